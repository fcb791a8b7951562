package se.zalrinia.android.alarmwear.lite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

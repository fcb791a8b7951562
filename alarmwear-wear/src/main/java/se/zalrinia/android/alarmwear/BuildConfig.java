package se.zalrinia.android.alarmwear;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}

package se.zalrinia.android.alarmwear;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Edits the vibration and wake settings that the alarms sent to the watch carry. */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

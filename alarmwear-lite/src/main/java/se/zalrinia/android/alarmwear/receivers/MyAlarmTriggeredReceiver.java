/*
 * Turns an alarm broadcast into a MyAlarm and sends it to the wearable through Utils.triggerWear.
 * Utils.getAlarmFromRawData parses the legacy Alarm from the intent. Its id, label, vibrate and
 * silent values are copied over, while the vibration and wake settings come from default shared
 * preferences. When there is no alarm data, it shows a toast and sends a fixed placeholder alarm
 * instead.
 */
package se.zalrinia.android.alarmwear.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import se.zalrinia.android.alarmwear.MyAlarm;
import se.zalrinia.android.alarmwear.Utils;
import se.zalrinia.android.alarmwear.legacy.Alarm;

public class MyAlarmTriggeredReceiver extends BroadcastReceiver {

    protected static final String TAG = "MyAlarmReceiver";

    public static final String START_ACTIVITY_PATH = "/start/MainActivity";

    public static final String STOP_ACTIVITY_PATH = "/stop/MainActivity";

    /**
     * Assigned only when the intent has extras, so with no extras the null check sees whatever an
     * earlier call on this instance left, or null on a fresh instance.
     */
    private Alarm alarm;

    protected String label;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();

        if (extras != null) {
            alarm = Utils.getInstance().getAlarmFromRawData(intent);
        }

        if (alarm != null) {
            MyAlarm myAlarm = new MyAlarm();
            myAlarm.id = alarm.id;
            myAlarm.label = alarm.label;
            myAlarm.vibrate = alarm.vibrate;
            myAlarm.silent = alarm.silent;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // These keys and defaults (1000 and 2000) match the test alarm in InfoActivity; a
            // stored value that is not an integer makes Integer.valueOf throw.
            myAlarm.vibro_time = Integer.valueOf(prefs.getString("pref_vibro_time", "1000"));
            myAlarm.vibro_repeat = prefs.getBoolean("pref_vibro_repeat", false);
            myAlarm.vibro_pause_time = Integer.valueOf(prefs.getString("pref_vibro_pause_time",
                    "2000"));
            myAlarm.wake_wear = prefs.getBoolean("pref_wake_wear", false);
            Utils.getInstance().triggerWear(context, myAlarm);
        }

        else {
            Toast.makeText(context, "null alarm", Toast.LENGTH_SHORT).show();
            // no alarm data: send a placeholder alarm instead
            MyAlarm myAlarm = new MyAlarm();
            // The placeholder has id 9, label "dummy", vibrate on and silent off, and it reads no
            // preferences, so its vibration and wake fields keep the MyAlarm defaults.
            myAlarm.id = 9;
            myAlarm.label = "dummy";
            myAlarm.vibrate = true;
            myAlarm.silent = false;
            Utils.getInstance().triggerWear(context, myAlarm);
        }
    }
}

/*
 * Handles any broadcast it receives by asking Utils to cancel the alarm on the wearable, passing
 * null instead of an alarm.
 */
package se.zalrinia.android.alarmwear.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.zalrinia.android.alarmwear.Utils;

public class MyAlarmCanceledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Utils.getInstance().cancelWear(context, null);
    }
}

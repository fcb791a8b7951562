/*
 * Receives messages from the wearable through the Wearable API. For ALARM_RESPONSE_PATH it
 * deserializes the payload with Utils.bytes2Obj, applies the MyAlarm state to the phone alarm, and
 * then rebroadcasts the outcome locally to InfoActivity. Messages on other paths go to the
 * superclass.
 */
package se.zalrinia.android.alarmwear;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.IOException;

public class PhoneWearableListenerService extends WearableListenerService {

    public static final String ALARM_RESPONSE_PATH = "/start/AlarmResponse";
    /**
     * These values are compared with MyAlarm.state from the wearable's reply.
     */
    private static final int STATE_DISMISS = 1;
    private static final int STATE_SNOOZE = 2;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        if (messageEvent.getPath().equals(ALARM_RESPONSE_PATH)) {

            byte[] data = messageEvent.getData();
            Object object = null;

            // Null data, or a failure to deserialize, leaves object null, so the instanceof check
            // fails and no action or broadcast follows.
            if (data != null) {
                try {
                    object = Utils.getInstance().bytes2Obj(data);
                } catch (ClassNotFoundException | IOException e) {
                    e.printStackTrace();
                }
            }

            if (object instanceof MyAlarm) {
                MyAlarm respAlarm = (MyAlarm)object;
                int state = respAlarm.state;

                if (state == STATE_DISMISS) {
                    Utils.getInstance().dismissAlarm(getApplicationContext());
                }

                if (state == STATE_SNOOZE) {
                    Utils.getInstance().snoozeAlarm(getApplicationContext());
                }

                Intent responseIntent = new Intent(InfoActivity.ACTION_ALARM_RESPONSE);
                // Any state other than 1 is reported as "Snooze". For example, state 0 calls
                // neither Utils method but still broadcasts "Snooze".
                responseIntent.putExtra(InfoActivity.KEY_RESPONSE, state == STATE_DISMISS ? "Dismiss" : "Snooze");

                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
                lbm.sendBroadcast(responseIntent);

            }

        } else {
            super.onMessageReceived(messageEvent);
        }
    }


    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);

    }


}

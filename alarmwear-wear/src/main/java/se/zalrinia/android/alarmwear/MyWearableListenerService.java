/*
 * Receives data-layer messages on the watch and turns them into alarm screens. A start message
 * carries a serialized MyAlarm, which is decoded, kept in a static field and unpacked into extras
 * on an intent that opens WearActivity. A stop message broadcasts WearActivity's cancel action
 * locally and clears the stored alarm. Messages on other paths go to the superclass handler.
 */
package se.zalrinia.android.alarmwear;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.IOException;

public class MyWearableListenerService extends WearableListenerService {

	public static final String START_ACTIVITY_PATH = "/start/MainActivity";
	public static final String STOP_ACTIVITY_PATH = "/stop/MainActivity";
	
	public static final String KEY_ALARM_VIBRATE = "alarm_vibrate";
	public static final String KEY_ALARM_SILENT = "alarm_silent";
	public static final String KEY_ALARM_LABEL = "alarm_label";
	public static final String KEY_ALARM_ID = "alarm_id";
	public static final String KEY_ALARM_VIBRO_TIME = "KEY_ALARM_VIBRO_TIME";
	public static final String KEY_ALARM_VIBRO_REPEAT = "KEY_ALARM_VIBRO_REPEAT";
	public static final String KEY_ALARM_VIBRO_PAUSE_TIME = "KEY_ALARM_VIBRO_PAUSE_TIME";
	
	
	public static final String ACTION_ALARM_ISSUED = "ACTION_ALARM_ISSUED";
	/**
	 * Holds the last alarm from a start message and is visible within the package. Each valid
	 * start message replaces it, and a stop message sets it to null.
	 */
	static MyAlarm myAlarm; 
	
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(START_ACTIVITY_PATH)) {
        	byte[] data = messageEvent.getData();
        	try {
				// If deserialization fails, the catch below only prints the trace, so no activity
				// starts. A decoded object of any other type is ignored.
				Object obj = Utils.getInstance().bytes2Obj(data);
				if (obj instanceof MyAlarm) {
					myAlarm = (MyAlarm) obj;
					Intent startIntent = new Intent(this, WearActivity.class);
	                startIntent.setAction(ACTION_ALARM_ISSUED);
	                startIntent.putExtra(KEY_ALARM_LABEL, myAlarm.label);
	                startIntent.putExtra(KEY_ALARM_ID, myAlarm.id);
	                startIntent.putExtra(KEY_ALARM_VIBRATE, myAlarm.vibrate);
	                startIntent.putExtra(KEY_ALARM_SILENT, myAlarm.silent);
	                startIntent.putExtra(KEY_ALARM_VIBRO_TIME, myAlarm.vibro_time);
	                startIntent.putExtra(KEY_ALARM_VIBRO_REPEAT, myAlarm.vibro_repeat);
	                startIntent.putExtra(KEY_ALARM_VIBRO_PAUSE_TIME, myAlarm.vibro_pause_time);
	                // This flag is needed because the activity is started from a service context,
	                // not an activity.
	                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
	                startActivity(startIntent);
				}
			} catch (ClassNotFoundException | IOException e) {
				e.printStackTrace();
			}
        }
        
        // This is a separate if, not else-if, so a start message also reaches the else branch and
        // goes to the superclass.
        if (messageEvent.getPath().equals(STOP_ACTIVITY_PATH)) {
        	 LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
             lbm.sendBroadcast(new Intent(WearActivity.ACTION_CANCEL_ACTIVITY));   
             myAlarm = null;
        }
        else {
            super.onMessageReceived(messageEvent);
        }
    }
}

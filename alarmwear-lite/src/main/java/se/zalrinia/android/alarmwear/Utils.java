/*
 * Serializes MyAlarm objects with Java serialization and sends them as Wearable messages to every
 * connected node, broadcasts dismiss and snooze actions to the clock app, and decodes the clock
 * app's raw parcelled alarm. The single instance holds no state, and sendToWear does its network
 * work on a new thread for each call.
 */
package se.zalrinia.android.alarmwear;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import se.zalrinia.android.alarmwear.legacy.Alarm;

public class Utils {

    public static final String ACTION_ALARM_DISMISS = "com.android.deskclock.ALARM_DISMISS";
    public static final String ACTION_ALARM_SNOOZE = "com.android.deskclock.ALARM_SNOOZE";
    public static final String EXTRA_ALARM_RAW = "intent.extra.alarm_raw";

    private static Utils instance;

    /**
     * Creates the one instance lazily; synchronized so that two first callers cannot each build
     * their own.
     */
    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /**
     * Closing the stream before toByteArray flushes its buffer, so the array holds the whole
     * object; an object that is not serializable fails with an IOException.
     */
    public byte[] obj2bytes(Object obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Inverse of obj2bytes; the stream is closed even when readObject throws, for example
     * ClassNotFoundException when the class is absent on this side.
     */
    public Object bytes2Obj(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /** Sends the alarm to the watch, which opens WearActivity with it. */
    public void triggerWear(Context context, MyAlarm alarm) {
        sendToWear(context, MyWearableListenerService.START_ACTIVITY_PATH, alarm);
    }

    /** Tells the watch that the alarm is over, which closes WearActivity. */
    public void cancelWear(Context context, MyAlarm alarm) {
        sendToWear(context, MyWearableListenerService.STOP_ACTIVITY_PATH, alarm);
    }

    /** Sends the alarm on the path to every connected node, off the main thread. */
    private void sendToWear(final Context context, final String path, MyAlarm alarm) {
        // Serializing happens on the caller's thread; if it fails, the stack trace is printed and
        // nothing is sent.
        final byte[] data;
        try {
            data = obj2bytes(alarm);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
                // blockingConnect and await block until they finish, which is why this runs on its
                // own thread.
                client.blockingConnect();
                // With no connected node nothing is sent; each node gets the same bytes, and each
                // send is awaited before the next.
                for (Node node : Wearable.NodeApi.getConnectedNodes(client).await().getNodes()) {
                    Wearable.MessageApi.sendMessage(client, node.getId(), path, data).await();
                }
                client.disconnect();
            }
        }).start();
    }

    public void dismissAlarm(Context context) {
        context.sendBroadcast(new Intent(ACTION_ALARM_DISMISS));
    }

    public void snoozeAlarm(Context context) {
        context.sendBroadcast(new Intent(ACTION_ALARM_SNOOZE));
    }

    /** Opens the store page of the package; false where nothing can open it. */
    public boolean openGooglePlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a context that is not an activity, such as a receiver or service, start
        // the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The clock app's alarm from its broadcast, null where the intent holds none. */
    public Alarm getAlarmFromRawData(Intent intent) {
        byte[] raw = intent.getByteArrayExtra(EXTRA_ALARM_RAW);
        if (raw == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(raw, 0, raw.length);
            // unmarshall leaves the read position at the end of the data; rewinding to 0 lets
            // Alarm read its fields from the start.
            parcel.setDataPosition(0);
            return new Alarm(parcel);
        } finally {
            // Alarm has copied its values out by now, so the parcel can be recycled; the finally
            // recycles it even when decoding throws.
            parcel.recycle();
        }
    }
}

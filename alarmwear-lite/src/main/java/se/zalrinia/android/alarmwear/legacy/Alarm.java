package se.zalrinia.android.alarmwear.legacy;

import android.net.Uri;
import android.os.Parcel;

/** The clock app's alarm, as its legacy broadcast marshals it into intent.extra.alarm_raw. */
public class Alarm {

    public int id;
    public String label;
    public boolean vibrate;
    public boolean silent;

    public Alarm(Parcel p) {
        id = p.readInt();
        p.readInt(); // enabled
        p.readInt(); // hour
        p.readInt(); // minutes
        p.readInt(); // days of week
        p.readLong(); // time
        vibrate = p.readInt() == 1;
        label = p.readString();
        p.readParcelable(Uri.class.getClassLoader()); // alert
        silent = p.readInt() == 1;
    }
}

/*
 * Application subclass holding a single public alarmIssued flag, which starts as false.
 */
package se.zalrinia.android.alarmwear;

import android.app.Application;

public class SnoozeWerarApp extends Application {

    public boolean alarmIssued = false;


}

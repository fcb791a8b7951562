/*
 * Shows an info screen with the app version, a button that sends a test alarm to the wearable,
 * and, when the proversion resource is false, a button that opens the Play Store listing for the
 * pro package. The test alarm uses the same vibration preferences that MyAlarmTriggeredReceiver
 * reads. While the activity is resumed, it listens on the LocalBroadcastManager for
 * ACTION_ALARM_RESPONSE, which PhoneWearableListenerService sends after the wearable answers. On
 * that broadcast it dismisses or snoozes through Utils and shows a toast. The options menu opens
 * SettingActivity.
 */
package se.zalrinia.android.alarmwear;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class InfoActivity extends Activity {

    /**
     * PhoneWearableListenerService builds its local broadcast from these constants, and MyReceiver
     * reads the KEY_RESPONSE extra as "Dismiss" or "Snooze".
     */
    public static final String ACTION_ALARM_RESPONSE = "se.zalrinia.android.alarmwear.ACTION_ALARM_RESPONSE";
    public static final String KEY_RESPONSE = "response";

    /**
     * Non-null only while registered: onResume creates and registers it, and onPause unregisters
     * it and clears it, so the null checks keep it from being registered twice or unregistered
     * twice.
     */
    private MyReceiver mMyReceiver;

    private TextView mTv;

    private Button mTrigger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.info_layout);

        mTv = (TextView) findViewById(R.id.inf_launcher_title);
        mTrigger = (Button) findViewById(R.id.inf_launcher_btn);
        mTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // test alarm sent to the wearable
                MyAlarm a = new MyAlarm();
                a.label = "Remember to buy milk";
                // The label is fixed, and the vibration values come from default shared
                // preferences, matching the keys and defaults used for real alarms.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InfoActivity.this);
                // The preference is stored as a string, so it is parsed here; a missing key gives
                // 1000, and a stored value that is not a decimal integer makes Integer.valueOf
                // throw NumberFormatException inside the click handler.
                a.vibro_time = Integer.valueOf(prefs.getString("pref_vibro_time", "1000"));
                a.vibro_repeat = prefs.getBoolean("pref_vibro_repeat", false);
                a.vibro_pause_time = Integer.valueOf(prefs.getString("pref_vibro_pause_time",
                        "2000"));
                // The application context is passed rather than the activity.
                Utils.getInstance().triggerWear(getApplicationContext(), a);
            }
        });
        Button playStoreBtn = (Button) findViewById(R.id.openGoolePlayStore);
        playStoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openGooglePlayStore returns false when the store cannot be opened, and only then
                // is the toast shown.
                if (!Utils.getInstance()
                        .openGooglePlayStore(getApplicationContext(),
                                "se.zalrinia.android.alarmwear.pro")) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.cantOpenPlayStore), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The button is only ever made visible here, so a pro build keeps whatever visibility the
        // layout declares.
        if (!getResources().getBoolean(R.bool.proversion)) {
            playStoreBtn.setVisibility(View.VISIBLE);
        }

        TextView tv = (TextView) findViewById(R.id.version);
        // "-" stays on screen if the package lookup throws.
        String versionStr = "-";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionStr = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv.setText(versionStr);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

        // Checking for null stops the receiver from being registered twice when onResume runs
        // without a matching onPause.
        if (mMyReceiver == null) {
            mMyReceiver = new MyReceiver();
            IntentFilter intentFilter = new IntentFilter(ACTION_ALARM_RESPONSE);
            lbm.registerReceiver(mMyReceiver, intentFilter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mMyReceiver != null) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
            lbm.unregisterReceiver(mMyReceiver);
            mMyReceiver = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled;
        // Only the settings item is handled here; any other item goes to the superclass, and its
        // return value is passed on.
        switch (item.getItemId()) {
            case R.id.action_settings:
                final Intent settingsIntent = new Intent(this, SettingActivity.class);
                startActivity(settingsIntent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }




    /**
     * A non-static inner class, so getString resolves against this activity while the given
     * context is used for Utils and the toast.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String responseCode = intent.getStringExtra(KEY_RESPONSE);

            // Only the exact strings "Dismiss" and "Snooze" cause an action; null or any other
            // value is ignored.
            if ("Dismiss".equals(responseCode)) {
                Utils.getInstance().dismissAlarm(context);
                Toast.makeText(context, getString(R.string.dismissed_from_wear), Toast.LENGTH_SHORT).show();
            }
            if ("Snooze".equals(responseCode)) {
                Utils.getInstance().snoozeAlarm(context);
                Toast.makeText(context, getString(R.string.snoozed_from_wear), Toast.LENGTH_SHORT).show();
            }
        }

    }
}

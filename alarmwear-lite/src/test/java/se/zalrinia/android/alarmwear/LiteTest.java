/*
 * Robolectric tests of the lite app's phone side, built around a paired peer and the shared
 * MyWearableListenerService.myAlarm. Helpers build a clock-app alarm broadcast from a hand-written
 * parcel, list the actions the app has broadcast, and drive InfoActivity's test alarm through the
 * watch screen and back. The tests check several paths: dismiss and snooze reaching the clock app,
 * opening the store page, settings carried into the alarm sent to the watch, decoding of the raw
 * alarm, closing the watch screen, and WearProActivity.
 */
package se.zalrinia.android.alarmwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.View;

import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import se.zalrinia.android.alarmwear.lite.WearProActivity;

/** The lite app's phone side and WearProActivity; its watch side runs WatchTest. */
@RunWith(RobolectricTestRunner.class)
public class LiteTest {

    @Before
    public void pairWatch() {
        Wearable.pair("peer");
        // Clears the static alarm so that no test inherits one left by an earlier test.
        MyWearableListenerService.myAlarm = null;
    }

    /** The clock app's alarm broadcast, its alarm marshalled in the order of its legacy parcel. */
    private static Intent alarmAlert() {
        Parcel p = Parcel.obtain();
        // Values follow the order in which Alarm's constructor reads them: id 3, enabled 1, hour
        // 6, minute 30, days 0x1f, then the time.
        p.writeInt(3);
        p.writeInt(1);
        p.writeInt(6);
        p.writeInt(30);
        p.writeInt(0x1f);
        p.writeLong(1700000000000L);
        // Next come vibrate 1, the label, the alert URI and silent 1; Alarm turns each 1 into
        // true.
        p.writeInt(1);
        p.writeString("Morning");
        p.writeParcelable(Uri.parse("content://media/internal/audio/media/7"), 0);
        p.writeInt(1);
        // marshall returns the bytes as an array, so the parcel can be recycled before the intent
        // is built.
        byte[] raw = p.marshall();
        p.recycle();
        // The raw bytes go under EXTRA_ALARM_RAW, the key that Utils.getAlarmFromRawData reads.
        return new Intent("com.android.deskclock.ALARM_ALERT").putExtra(Utils.EXTRA_ALARM_RAW, raw);
    }

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Collects every broadcast the application sent, in order; the tests check only whether an
        // action is among them.
        for (Intent intent : shadowOf(Peer.app()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /** InfoActivity's test alarm goes to the watch, where the button is pressed; the phone shows the answer. */
    private static WearActivity answerTestAlarm(InfoActivity info, int button, int shown) throws Exception {
        info.findViewById(R.id.inf_launcher_btn).performClick();
        Peer.deliver();
        WearActivity wear = Peer.open(WearActivity.class);
        wear.findViewById(button).performClick();
        Peer.deliver();
        // The condition holds once the phone's latest toast is the string resource given as shown.
        Peer.until(() -> info.getString(shown).equals(ShadowToast.getTextOfLatestToast()));
        return wear;
    }

    @Test
    public void testAlarmRoundTripDismissesThePhoneAlarm() throws Exception {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals(info.getString(R.string.inf_launcher_title), WatchTest.text(info, R.id.inf_launcher_title));
        assertEquals("1.0", WatchTest.text(info, R.id.version));
        WearActivity wear = answerTestAlarm(info, R.id.imagedismissBtn, R.string.dismissed_from_wear);
        assertEquals("Remember to buy milk", WatchTest.text(wear, R.id.title));
        // Dismiss must reach the clock app as a broadcast, and snooze must not.
        assertTrue(broadcasts().contains(Utils.ACTION_ALARM_DISMISS));
        assertFalse(broadcasts().contains(Utils.ACTION_ALARM_SNOOZE));
    }

    @Test
    public void snoozeOnTheWatchSnoozesThePhoneAlarm() throws Exception {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        answerTestAlarm(info, R.id.imagesnoozeBtn, R.string.snoozed_from_wear);
        assertTrue(broadcasts().contains(Utils.ACTION_ALARM_SNOOZE));
        assertFalse(broadcasts().contains(Utils.ACTION_ALARM_DISMISS));
    }

    @Test
    public void storeButtonOpensTheProPageOrSaysItCant() {
        // checkActivities makes startActivity throw for intents that nothing resolves, so the
        // first press takes the ActivityNotFoundException path and shows the toast.
        shadowOf(Peer.app()).checkActivities(true);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        View button = info.findViewById(R.id.openGoolePlayStore);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(info.getString(R.string.cantOpenPlayStore), ShadowToast.getTextOfLatestToast());

        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=se.zalrinia.android.alarmwear.pro"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Page";
        // Registering a handler for the market URI of the pro package lets the second press start
        // it.
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(page, store);
        button.performClick();
        assertEquals(page.getData(), shadowOf(Peer.app()).getNextStartedActivity().getData());
    }

    @Test
    public void settingsReachTheAlarmSentToTheWatch() throws Exception {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        shadowOf(info).clickMenuItem(R.id.action_settings);
        SettingActivity settings = Peer.open(SettingActivity.class);
        ((EditTextPreference) settings.findPreference("pref_vibro_time")).setText("300");
        ((CheckBoxPreference) settings.findPreference("pref_vibro_repeat")).setChecked(true);
        ((EditTextPreference) settings.findPreference("pref_vibro_pause_time")).setText("4000");
        ((CheckBoxPreference) settings.findPreference("pref_wake_wear")).setChecked(true);
        Peer.app().sendBroadcast(alarmAlert());
        Peer.deliver();
        // The started intent carries the four settings as extras under the listener service's
        // keys.
        Intent watch = shadowOf(Peer.app()).getNextStartedActivity();
        assertEquals(300, watch.getIntExtra(MyWearableListenerService.KEY_ALARM_VIBRO_TIME, 0));
        assertTrue(watch.getBooleanExtra(MyWearableListenerService.KEY_ALARM_VIBRO_REPEAT, false));
        assertEquals(4000, watch.getIntExtra(MyWearableListenerService.KEY_ALARM_VIBRO_PAUSE_TIME, 0));
        assertTrue(watch.getBooleanExtra(MyWearableListenerService.KEY_ALARM_WAKE_WEAR, false));
    }

    @Test
    public void alarmBroadcastIsDecodedOrReplacedByThePlaceholder() throws Exception {
        // Robolectric keeps one instance of a manifest receiver, unlike Android: the alarm without data goes first
        Peer.app().sendBroadcast(new Intent("com.android.deskclock.ALARM_ALERT"));
        Peer.deliver();
        assertEquals("null alarm", ShadowToast.getTextOfLatestToast());
        // When the intent has no raw data, the placeholder alarm is used: id 9, label dummy.
        assertEquals(9, MyWearableListenerService.myAlarm.id);
        assertEquals("dummy", MyWearableListenerService.myAlarm.label);

        Peer.app().sendBroadcast(alarmAlert());
        Peer.deliver();
        MyAlarm sent = MyWearableListenerService.myAlarm;
        assertEquals(3, sent.id);
        assertEquals("Morning", sent.label);
        assertTrue(sent.vibrate);
        assertTrue(sent.silent);
        // This test writes no settings, and the vibration values come out as 1000 and 2000.
        assertEquals(1000, sent.vibro_time);
        assertEquals(2000, sent.vibro_pause_time);
    }

    @Test
    public void alarmDoneClosesTheWatchScreen() throws Exception {
        Peer.app().sendBroadcast(alarmAlert());
        Peer.deliver();
        WearActivity wear = Peer.open(WearActivity.class);
        // An ALARM_DONE broadcast after the alert must lead the open watch screen to finish.
        Peer.app().sendBroadcast(new Intent("com.android.deskclock.ALARM_DONE"));
        Peer.deliver();
        Peer.until(wear::isFinishing);
    }

    @Test
    public void wearProOpensWearActivityAndCloses() {
        WearProActivity pro = Robolectric.buildActivity(WearProActivity.class).setup().get();
        // WearProActivity is already finishing after setup and has started WearActivity.
        assertTrue(pro.isFinishing());
        assertEquals(WearActivity.class.getName(), shadowOf(pro).getNextStartedActivity().getComponent().getClassName());
    }
}

package se.zalrinia.android.alarmwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

/** The watch side, in each app that carries it. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /**
     * Pairing and myAlarm are static and outlive a test, so both are reset to keep one test's
     * alarm or node from leaking into the next.
     */
    @Before
    public void unpair() {
        // With no ids, the connected list becomes empty, so every sendMessage fails until a test
        // pairs again.
        Wearable.pair();
        MyWearableListenerService.myAlarm = null;
    }

    /** The phone's start message, through MyWearableListenerService, opens WearActivity. */
    private static WearActivity alarm(boolean repeat) throws Exception {
        // Must come before Peer.send, which asserts success; that needs "peer" in the connected
        // list.
        Wearable.pair("peer");
        MyAlarm alarm = new MyAlarm();
        alarm.id = 7;
        alarm.label = "Take the pills";
        alarm.vibro_time = 500;
        alarm.vibro_repeat = repeat;
        alarm.vibro_pause_time = 2000;
        Peer.send(MyWearableListenerService.START_ACTIVITY_PATH, alarm);
        // The send only posts startService to the main looper; deliver idles until the service has
        // started and then runs its onStartCommand.
        Peer.deliver();
        return Peer.open(WearActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Stops the vibration under way and counts those that start in the next five seconds. WearActivity times
     * the repeats by the wall clock, which does not follow Robolectric's clock: the gaps between them vary.
     */
    private static int vibrations() {
        Vibrator vibrator = (Vibrator) Peer.app().getSystemService(Context.VIBRATOR_SERVICE);
        // Cancelling first keeps the vibration already under way from being counted as a new
        // start.
        vibrator.cancel();
        int starts = 0;
        boolean was = false;
        // Fifty steps of 100 ms cover five seconds; a start is an off-to-on change, so the samples
        // off, on, on, off, on count 2.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean now = shadowOf(vibrator).isVibrating();
            starts += now && !was ? 1 : 0;
            was = now;
        }
        return starts;
    }

    @Test
    public void startMessageShowsTheAlarmWakesAndVibratesOnce() throws Exception {
        WearActivity wear = alarm(false);
        assertEquals("Take the pills", text(wear, R.id.title));
        assertEquals("ID:7", text(wear, R.id.idlabel));
        assertEquals("Ver:1.0", text(wear, R.id.version_tv));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Vibrator vibrator = (Vibrator) wear.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf(vibrator).isVibrating());
        // Without repeat, the single 500 ms vibration is the only one, and nothing new starts
        // after the cancel.
        assertEquals(0, vibrations());
        assertFalse(wear.isFinishing());
    }

    @Test
    public void repeatVibratesAgainUntilTheStopMessageClosesIt() throws Exception {
        WearActivity wear = alarm(true);
        // Asserts at least one start rather than an exact count, since the number of repeats
        // within five seconds is not fixed.
        assertTrue(vibrations() >= 1);
        Peer.send(MyWearableListenerService.STOP_ACTIVITY_PATH, null);
        Peer.deliver();
        // Closing follows the service's handling on the main looper, so the test polls instead of
        // asserting at once.
        Peer.until(wear::isFinishing);
        assertNull(MyWearableListenerService.myAlarm);
        assertEquals(0, vibrations());
    }

    @Test
    public void dismissSendsTheAnswerToThePhoneAndConfirms() throws Exception {
        WearActivity wear = alarm(false);
        wear.findViewById(R.id.imagedismissBtn).performClick();
        // The first started service carries the dismiss answer, with its path and serialized
        // MyAlarm as extras.
        Intent answer = Peer.deliver().get(0);
        assertEquals(WearActivity.ALARM_RESPONSE_PATH, answer.getStringExtra(MessageApi.EXTRA_PATH));
        MyAlarm sent = (MyAlarm) Utils.getInstance().bytes2Obj(answer.getByteArrayExtra(MessageApi.EXTRA_DATA));
        assertEquals(7, sent.id);
        assertEquals(1, sent.state);
        Peer.until(wear::isFinishing);
        Intent confirmation = shadowOf(Peer.app()).getNextStartedActivity();
        assertEquals(ConfirmationActivity.SUCCESS_ANIMATION,
                confirmation.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
        assertEquals("Dismiss", confirmation.getStringExtra(ConfirmationActivity.EXTRA_MESSAGE));
        assertNull(MyWearableListenerService.myAlarm);
    }

    @Test
    public void snoozeWithNoNodeShowsTheFailure() throws Exception {
        WearActivity wear = alarm(false);
        // Unpairing after the alarm is open leaves no connected node when snooze looks one up.
        Wearable.pair();
        wear.findViewById(R.id.imagesnoozeBtn).performClick();
        Peer.until(wear::isFinishing);
        Intent confirmation = shadowOf(Peer.app()).getNextStartedActivity();
        assertEquals(ConfirmationActivity.FAILURE_ANIMATION,
                confirmation.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
        assertEquals("Node is null", confirmation.getStringExtra(ConfirmationActivity.EXTRA_MESSAGE));
        // No listener service was started, because nothing reached a node.
        assertNull(shadowOf(Peer.app()).getNextStartedService());
    }

    @Test
    public void noAlarmCountsDownInRedAndCloses() throws Exception {
        // Built without the listener service's intent, so the activity has no alarm.
        WearActivity wear = Robolectric.buildActivity(WearActivity.class).setup().get();
        // The title counts down through no_active_alarm, from 5 here to 1 below, before the
        // activity closes.
        Peer.until(() -> text(wear, R.id.title).equals(wear.getString(R.string.no_active_alarm, 5)));
        assertEquals(View.GONE, wear.findViewById(R.id.imagedismissBtn).getVisibility());
        Peer.until(() -> text(wear, R.id.title).equals(wear.getString(R.string.no_active_alarm, 1)));
        Peer.until(wear::isFinishing);
    }
}

/*
 * Shows an alarm on the watch and sends the user's answer back to the phone. onCreate copies the
 * alarm cached in the static MyWearableListenerService.myAlarm and vibrates. If repeat is on, a
 * handler loop vibrates once per pause period until canceled; with no cached alarm, the screen
 * shows a red five-second countdown and closes. A dismiss or snooze press sends a serialized
 * MyAlarm holding the alarm id and a state code to the first connected node, then shows a
 * confirmation and finishes. A local cancel broadcast, received while the activity is resumed,
 * stops the loop and closes the screen.
 */
package se.zalrinia.android.alarmwear;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.util.ArrayList;

public class WearActivity extends Activity implements View.OnClickListener {

	protected static final String TAG = "WearActivity";
	public static final String ALARM_RESPONSE_PATH = "/start/AlarmResponse";
	/**
	 * Message code of the self-rescheduling vibration loop; the handler ignores any other code.
	 */
	protected static final int MSG_UPDATE_TIME = 888;
	/**
	 * Local broadcast action that closes this screen; MyCancelReceiver hears it only between
	 * onResume and onPause.
	 */
	protected static final String ACTION_CANCEL_ACTIVITY = "ACTION_CANCEL_ACTIVITY";

	/**
	 * Milliseconds the screen is forced on after onStart before mReleaseRunnable drops the lock.
	 */
	private static final int WAKELOCK_RELEASE_TIMEOUT = 1000;
	private static final int VIBRATE_TIME = 1000;
	/**
	 * State codes carried by the response; showSuccess labels any state other than STATE_DISMISS
	 * as Snooze.
	 */
	private static final int STATE_DISMISS = 1;
	private static final int STATE_SNOOZE = 2;

	private String alarmLabel;
	private int alarmId;
	private boolean doVibrate;
	private boolean isSilent;
	/**
	 * True only when onCreate found a cached alarm; false hides the buttons and starts the
	 * countdown.
	 */
	private boolean enabled;

	private int vibTime = VIBRATE_TIME;
	private boolean vibRepeat;
	/**
	 * Period of the repeat loop in ms; it must be positive because it is the divisor in the delay
	 * computation.
	 */
	private int vibPauseTime = 2000;

	private TextView mTextView;
	private PowerManager.WakeLock mWakeLock;
	private Handler mWakeLockHandler;

	private GoogleApiClient mGoogleApiClient;

	/**
	 * Set by onStop or a cancel broadcast; once it is true, the loop stops rescheduling at its
	 * next message.
	 */
	protected boolean canceled;
	private MyCancelReceiver myCancelReceiver;
	public boolean liteMode;

	private Runnable mReleaseRunnable = new Runnable() {
		public void run() {
			releaseWakeLock();
		}
	};

	final Handler mUpdateTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case MSG_UPDATE_TIME: {

				if (shouldTimerBeRunning()) {
					vibrate(vibTime);
					long timeMs = System.currentTimeMillis();
					// Aligns the next tick to the next multiple of vibPauseTime on the wall clock.
					// With a 2000 ms pause and a time ending in 12345 ms, 12345 % 2000 = 345, so
					// the delay is 1655 and the tick lands at 14000.
					long delayMs = vibPauseTime - (timeMs % vibPauseTime);
					mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
				}
			}
				break;
			default:
				// do nothing
			}
		}
	};

	private boolean shouldTimerBeRunning() {
		return vibRepeat && !canceled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wear);

		alarmLabel = getString(R.string.unknown);

		// myAlarm is static state set outside this class; this screen shows whatever alarm is
		// cached there when it is created.
		if (MyWearableListenerService.myAlarm != null){

			enabled = true;
			alarmId = MyWearableListenerService.myAlarm.id;
			alarmLabel = MyWearableListenerService.myAlarm.label;
			doVibrate = MyWearableListenerService.myAlarm.vibrate;
			isSilent = MyWearableListenerService.myAlarm.silent;

			//vibrating parameters
			vibTime = MyWearableListenerService.myAlarm.vibro_time;
			vibRepeat = MyWearableListenerService.myAlarm.vibro_repeat;
			vibPauseTime = MyWearableListenerService.myAlarm.vibro_pause_time;

			canceled = false;
			// The first vibration happens at once, whether or not repeat is on.
			vibrate(vibTime);

			// Clears any tick already queued so that only the loop started here runs.
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
			if (shouldTimerBeRunning()) {
				// The first tick is handled right away, and each tick then reschedules itself with
				// the aligned delay.
				mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
			}

		}else
			enabled = false;

		final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
		// WatchViewStub inflates its layout later, so views are looked up and wired only in the
		// listener.
		stub.setOnLayoutInflatedListener(new MyViewStubInflatedListener());

	}

	@Override
	protected void onStart() {
		super.onStart();

		// bring screen on
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, rather than only
		// keeping it on.
		mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP),
						"MyWakelockTag");
		mWakeLockHandler = new Handler();

		// Keep screen up for max 1 second
		if (!mWakeLock.isHeld())
			mWakeLock.acquire();
		// Drops any release still pending from an earlier start so that only this timeout applies.
		mWakeLockHandler.removeCallbacksAndMessages(null);
		mWakeLockHandler.postDelayed(mReleaseRunnable, WAKELOCK_RELEASE_TIMEOUT);
	}

	@Override
	protected void onStop() {

		super.onStop();
		if (mWakeLockHandler != null) {
			mWakeLockHandler.removeCallbacksAndMessages(null);
		}
		releaseWakeLock();
		// Stops the repeat loop: its next tick sees canceled and does not reschedule.
		canceled = true;
	}

	private void releaseWakeLock() {

		// Releases only a held lock, so the timeout, a press and onStop can each call this in any
		// order.
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
	}

	@Override
	protected void onResume() {

		super.onResume();
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		// Registering only when no receiver exists keeps a single registration across repeated
		// resumes.
		if(myCancelReceiver == null){
			myCancelReceiver = new MyCancelReceiver();
			IntentFilter intentFilter = new IntentFilter(ACTION_CANCEL_ACTIVITY);
			lbm.registerReceiver(myCancelReceiver, intentFilter);		
		}
	}

	@Override
	protected void onPause(){

		super.onPause();
		if(myCancelReceiver != null){
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
			lbm.unregisterReceiver(myCancelReceiver);
			// Clearing the field lets the next onResume register afresh.
			myCancelReceiver = null;
		}
	}

	@Override
	public void onClick(View v) {

		// A press ends the forced screen-on at once instead of waiting for the timeout.
		releaseWakeLock();
		if (v.getId() == R.id.imagedismissBtn){
			doDismiss();
		}
		if (v.getId() == R.id.imagesnoozeBtn){
			doSnooze();
		}
	}

	private void doDismiss(){

		MyAlarm responseAlarm = new MyAlarm();
		responseAlarm.id = alarmId;
		responseAlarm.state = STATE_DISMISS;
		sendResponse(responseAlarm);
	}

	private void doSnooze(){

		final MyAlarm responseAlarm = new MyAlarm();
		responseAlarm.id = alarmId;
		responseAlarm.state = STATE_SNOOZE;
		sendResponse(responseAlarm);
	}

	private void sendResponse(final MyAlarm respAlarm){

		if (mGoogleApiClient != null) return; // a response is already on its way
		// The client field also serves as the in-flight flag; only a connection failure clears it,
		// which lets a later press try again.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle connectionHint) {
				Log.d(TAG, "onConnected: " + connectionHint);

				// Node lookup blocks on await, so it runs in the background; onPostExecute then
				// sends from the UI thread.
				new AsyncTask<Void, String, String>() {
					@Override
					protected String doInBackground(Void... params) {
						return getNodeId();
					}

					@Override
					protected void onPostExecute(String node) {
						byte[] bytes = null;
						// With no connected node the answer cannot be delivered, so a failure
						// confirmation is shown and the screen closes.
						if (node == null) {
							mGoogleApiClient.disconnect();
							showFailure("Node is null");
							finish();
						} else {
							try {

								bytes = Utils.getInstance().obj2bytes(respAlarm);
							} catch (IOException e) {
								e.printStackTrace();
							}
							PendingResult<MessageApi.SendMessageResult> pr = Wearable.MessageApi
							.sendMessage(mGoogleApiClient, node, ALARM_RESPONSE_PATH, bytes);
							pr.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {

								@Override
								public void onResult(final MessageApi.SendMessageResult sendMsgResult) {
									// Only a successful send shows the confirmation and clears the
									// cached alarm, so a later start shows the countdown instead;
									// on any result, the client disconnects and the screen closes.
									if (sendMsgResult.getStatus().isSuccess()) {
										showSuccess((respAlarm.state == STATE_DISMISS ? "Dismiss" : "Snooze"));
										MyWearableListenerService.myAlarm = null;
									}
									mGoogleApiClient.disconnect();
									finish();
								}
							});
						}
					}
				}.execute();
			}

			@Override
			public void onConnectionSuspended(int cause) {
				Log.d(TAG, "onConnectionSuspended: " + cause);
			}
		}).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				Log.d(TAG, "onConnectionFailed: " + result);
				mGoogleApiClient.disconnect();
				mGoogleApiClient = null;
			}
		}).addApi(Wearable.API).build();

		mGoogleApiClient.connect();
	}

	private ArrayList<String> getNodes() {

		ArrayList<String> results = new ArrayList<String>();
		// await blocks until the list arrives, so this must run off the main thread, as
		// doInBackground does.
		NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
		for (Node node : nodes.getNodes()) {
			results.add(node.getId());
		}
		return results;
	}

	private String getNodeId() {
		ArrayList<String> nodes = getNodes();
		// When several nodes are connected, only the first in the list gets the answer.
		return (nodes.isEmpty() ? null : nodes.get(0));
	}

	private void vibrate(int mSecs){
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(mSecs);
	}

	private void showSuccess(String msg) {
		Intent intent = new Intent(this, ConfirmationActivity.class);
		intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
		intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, msg);
		startActivity(intent);
	}

	private void showFailure(String msg) {
		Intent intent = new Intent(this, ConfirmationActivity.class);
		intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION);
		intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, msg);
		startActivity(intent);
	}

	private class MyCancelReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the vibration loop and clears the cached alarm so that a later start does not
			// show it again.
			canceled = true;
			MyWearableListenerService.myAlarm = null;
			finish();
		}
	}

	private final class MyViewStubInflatedListener implements WatchViewStub.OnLayoutInflatedListener{

		@Override
		public void onLayoutInflated(WatchViewStub stub){

			mTextView = (TextView) stub.findViewById(R.id.title);
			// alarmLabel was set in onCreate, before the stub finished inflating.
			mTextView.setText(alarmLabel);

			ImageView dismissBtn = (ImageView) stub.findViewById(R.id.imagedismissBtn);
			ImageView snoozeBtn = (ImageView) stub.findViewById(R.id.imagesnoozeBtn);
			dismissBtn.setOnClickListener(WearActivity.this);
			snoozeBtn.setOnClickListener(WearActivity.this);
			TextView textdismiss = (TextView) stub.findViewById(R.id.textdismiss);
			TextView textsnooze = (TextView) stub.findViewById(R.id.textsnooze);
			TextView version_tv = (TextView) stub.findViewById(R.id.version_tv);
			String version = "-";
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				version = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			version_tv.setText("Ver:" + version);

			TextView idlabel = (TextView) stub.findViewById(R.id.idlabel);
			idlabel.setText("ID:" + alarmId);

			// With no cached alarm, the screen becomes a red five-line notice without buttons.
			if(!enabled){
				dismissBtn.setVisibility(View.GONE);
				snoozeBtn.setVisibility(View.GONE);
				textdismiss.setVisibility(View.GONE);
				textsnooze.setVisibility(View.GONE);
				version_tv.setVisibility(View.GONE);

				mTextView.setBackgroundResource(R.color.red);
				mTextView.setMinLines(5);
				mTextView.setMaxLines(5);

				new AsyncTask<Void, Integer, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Counts 5 down to 1, one second apart, so the screen finishes about five
						// seconds after inflation.
						for(int j = 5 ; j > 0; j--){
							publishProgress(j);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
						}
						return null;
					}

					@Override
					protected void onProgressUpdate(Integer... values) {
						// Runs on the UI thread with each count passed to publishProgress,
						// formatted into the no_active_alarm string.
						mTextView.setText(getString(R.string.no_active_alarm,values[0]));
					}

					@Override
					protected void onPostExecute(Void result) {
						finish();
					}
				}.execute();
			}
		}
	}
}

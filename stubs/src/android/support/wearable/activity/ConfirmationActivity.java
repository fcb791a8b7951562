/*
 * Stand-in for ConfirmationActivity of the wearable UI support library (com.google.android.support:wearable,
 * not served): shows the message, white on green for success and on red for failure, then closes.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {
    public static final String EXTRA_MESSAGE = "android.support.wearable.activity.extra.MESSAGE";
    public static final String EXTRA_ANIMATION_TYPE = "android.support.wearable.activity.extra.ANIMATION_TYPE";
    public static final int SUCCESS_ANIMATION = 1;
    public static final int FAILURE_ANIMATION = 2;
    private static final int SHOW_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        boolean success = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION) == SUCCESS_ANIMATION;
        view.setBackgroundColor(success ? 0xFF2E7D32 : 0xFFC62828);
        setContentView(view);
        view.postDelayed(this::finish, SHOW_TIME);
    }
}

/*
 * Acts as a pass-through screen that sets its layout, starts WearActivity, then closes itself at
 * once.
 */
package se.zalrinia.android.alarmwear.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import se.zalrinia.android.alarmwear.WearActivity;

public class WearProActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wear_pro);
		startActivity(new Intent(this, WearActivity.class));
		// Finishing removes this activity from the back stack, so pressing Back in WearActivity
		// does not return here.
		finish();
	}

}

/*
 * A serializable record of one alarm's settings and state; the wearable listener service rebuilds
 * it from message bytes and reads its fields directly.
 */
package se.zalrinia.android.alarmwear;

import android.net.Uri;

import java.io.Serializable;

public class MyAlarm implements Serializable {

	/**
	 * Fixed version id, so serialized bytes decode only against a compatible class.
	 */
	private static final long serialVersionUID = 1L;
	public String label;
	public int hour;
	public int minutes;
	public int id;
	public boolean enabled;
	public long time;
	public boolean silent;
	public Uri alert;
	public boolean vibrate;
	
	//vibrating
	public int vibro_time;
	public boolean vibro_repeat;
	public int vibro_pause_time;
	
	public boolean wake_wear; //wake up wear
	public int state;
}

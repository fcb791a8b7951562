/*
 * Plain serializable alarm record with public fields read directly; the wear listener service
 * copies several of them into intent extras.
 */
package se.zalrinia.android.alarmwear;

import android.net.Uri;

import java.io.Serializable;

public class MyAlarm implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String label;
	public int hour;	
	public int id;
	public int state;
	public boolean vibrate;
	public boolean silent;
	public boolean enabled;
	public long time;
	public Uri alert;
	public int minutes;
	public int vibro_time;
	public boolean vibro_repeat;
	public int vibro_pause_time;
	
}

/*
 * Stand-in for Google Play services (the Wearable data layer on a paired phone and watch), which no
 * machine here has: the result of a connection attempt. The stand-in's connections never fail.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}

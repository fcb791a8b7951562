/*
 * Stand-in for Google Play services (the Wearable data layer on a paired phone and watch), which no
 * machine here has: an API that a GoogleApiClient is built for.
 */
package com.google.android.gms.common.api;

public class Api {
}

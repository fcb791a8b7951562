/*
 * Stand-in for Google Play services (the Wearable data layer on a paired phone and watch), which no
 * machine here has: the callback of a PendingResult, called on the main thread.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}

/*
 * Stand-in for the Google Play services result callback in this project: receives the result
 * of a PendingResult.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}

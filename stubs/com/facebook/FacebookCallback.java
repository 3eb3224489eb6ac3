/*
 * Stand-in for the Facebook result callback in this project: told whether a login or share
 * succeeded, was cancelled or failed.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

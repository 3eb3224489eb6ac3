/*
 * Sends the game's and the SDK's report records (an action and its fields) to the SDK server.
 */
package com.belrevex.overseas.sdk;

import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.util.Map;

/**
 * Stateless sender; HLSdk makes one per init and passes each report record through it.
 */
public class UserExtReporter {

    /**
     * The record goes out through BelrevexHttpMethods and the outcome is only logged, with the
     * server's reply on success or the exception on failure; nothing is returned or retried, and
     * action is final so both listeners can log it.
     */
    public void report(final String action, Map<String, String> data) {
        BelrevexHttpMethods.getInstance().report(action, data, new ObserverOnNextAndErrorListener<String>() {
            @Override
            public void onNext(String result) {
                LogUtil.print("report " + action + ": " + result);
            }

            @Override
            public void onError(BelrevexException e) {
                LogUtil.e("report " + action + " failed: " + e);
            }
        });
    }
}

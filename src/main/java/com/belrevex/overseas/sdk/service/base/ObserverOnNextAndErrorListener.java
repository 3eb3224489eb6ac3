/*
 * Receives a server call's result on the main thread: the data, or the error.
 */
package com.belrevex.overseas.sdk.service.base;

import com.belrevex.overseas.sdk.service.BelrevexException;

public interface ObserverOnNextAndErrorListener<T> {
    void onNext(T t);

    void onError(BelrevexException e);
}

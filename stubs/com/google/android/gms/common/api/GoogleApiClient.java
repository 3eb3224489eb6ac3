/*
 * Stand-in for the Google Play services API client in this project. It remembers its context,
 * the APIs it was built with and their options; connect() marks it connected and tells the
 * connection callbacks (posted to the main looper).
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    private final Context context;
    private final Map<Api<?>, Object> apiOptions;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Context context, Map<Api<?>, Object> apiOptions, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.apiOptions = apiOptions;
        this.callbacks = callbacks;
    }

    public void connect() {
        connected = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    /** The options this client was built with for the given API, or null if it was not added. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apiOptions.get(api);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apiOptions = new HashMap<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apiOptions.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public GoogleApiClient build() {
            if (apiOptions.isEmpty()) {
                throw new IllegalStateException("Must add at least one API");
            }
            return new GoogleApiClient(context, new HashMap<>(apiOptions), new ArrayList<>(callbacks));
        }
    }
}

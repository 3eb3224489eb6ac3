/*
 * Stand-in for the Facebook Graph "/me" request in this project. It answers from the access
 * token's own profile: "id" plus whichever of "name" and "email" the "fields" parameter asks for;
 * the answer is posted to the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
    }

    /**
     * The library sends the request over the network and returns a task; here nothing is sent,
     * nothing is returned, and the answer is built from the token alone.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = token == null ? null : buildMe();
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private JSONObject buildMe() {
        JSONObject me = new JSONObject();
        try {
            me.put("id", token.getUserId());
            String fields = parameters.getString("fields", "");
            for (String field : fields.split(",")) {
                String f = field.trim();
                if (f.equals("name") && token.getName() != null) {
                    me.put("name", token.getName());
                } else if (f.equals("email") && token.getEmail() != null) {
                    me.put("email", token.getEmail());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}

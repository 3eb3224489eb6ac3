/*
 * The SDK server's calls. Each reply is an envelope {"code","msg","data"}: code 0 hands the data,
 * converted, to onNext; any other code, or a failed call, goes to onError as a BelrevexException.
 * Replies arrive on the main thread. setUser makes later calls carry the user's uid and token.
 */
package com.belrevex.overseas.sdk.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccessHttpService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Each public method builds a request body and hands it to request, together with a path, a
 * converter and the caller's listener. request posts through AccessHttpService and decides between
 * onNext and onError. The converters are the only per-call difference in reply handling: they
 * shape the data field into a JSONObject, User, String map or String. Error codes from the server
 * pass through unchanged, while transport and parse failures all use -1.
 */
public class BelrevexHttpMethods {
    private static BelrevexHttpMethods instance;

    public static synchronized BelrevexHttpMethods getInstance() {
        if (instance == null) {
            instance = new BelrevexHttpMethods();
        }
        return instance;
    }

    private <T> void request(String path, Map<String, ?> body, final Function<Object, T> convert,
                             final ObserverOnNextAndErrorListener<T> listener) {
        AccessHttpService.post(path, body, new AccessHttpService.Response() {
            @Override
            public void onResponse(int type, String text) {
                T data;
                try {
                    // Any type other than 1 is an error with code -1 and the text as its message.
                    if (type != 1) {
                        throw new BelrevexException(-1, text);
                    }
                    JSONObject reply = JSON.parseObject(text);
                    // getIntValue gives 0 when code is missing, so a reply without a code counts
                    // as success.
                    if (reply.getIntValue("code") != 0) {
                        throw new BelrevexException(reply.getIntValue("code"), reply.getString("msg"));
                    }
                    // Conversion runs inside the try, so a wrong data shape, such as a non-object
                    // for TO_USER, reaches onError with code -1.
                    data = convert.apply(reply.get("data"));
                } catch (BelrevexException e) {
                    listener.onError(e);
                    return;
                } catch (RuntimeException e) {
                    listener.onError(new BelrevexException(-1, e));
                    return;
                }
                // Called outside the try, so an exception thrown by the listener's onNext does not
                // turn into an onError call.
                listener.onNext(data);
            }
        });
    }

    private static final Function<Object, JSONObject> TO_JSON_OBJECT = new Function<Object, JSONObject>() {
        @Override
        public JSONObject apply(Object data) {
            // A null data field passes through as null; a non-object throws ClassCastException.
            return (JSONObject) data;
        }
    };

    private static final Function<Object, User> TO_USER = new Function<Object, User>() {
        @Override
        public User apply(Object data) {
            // Maps fields by property name; a null data field throws, and request turns that into
            // onError.
            return ((JSONObject) data).toJavaObject(User.class);
        }
    };

    private static final Function<Object, Map<String, String>> TO_STRING_MAP = new Function<Object, Map<String, String>>() {
        @Override
        public Map<String, String> apply(Object data) {
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((JSONObject) data).entrySet()) {
                Object value = entry.getValue();
                // Values become text and nulls stay null; for example
                // {"orderId":"A1","amount":100} gives amount "100".
                map.put(entry.getKey(), value == null ? null : String.valueOf(value));
            }
            return map;
        }
    };

    private static final Function<Object, String> TO_STRING = new Function<Object, String>() {
        @Override
        public String apply(Object data) {
            // A null data field becomes the text "null".
            return String.valueOf(data);
        }
    };

    private static final Function<Object, String> TO_JSON_STRING = new Function<Object, String>() {
        @Override
        public String apply(Object data) {
            // Turns any data, such as an array of offers, back into JSON text.
            return JSON.toJSONString(data);
        }
    };

    /**
     * Asks the server for this channel's configuration.
     */
    public void init(Context context, ObserverOnNextAndErrorListener<JSONObject> listener) {
        Map<String, Object> body = new HashMap<>();
        // Both ids are 0 when the config asset could not be read.
        body.put("channelId", BuildPackageInfo.getInstance().getChannelId());
        body.put("productId", BuildPackageInfo.getInstance().getProductId());
        body.put("packageName", context.getPackageName());
        request("sdk/init", body, TO_JSON_OBJECT, listener);
    }

    /**
     * Guest login of this device; params may carry the captcha's randStr and ticket.
     */
    public void trialLogin(Context context, HashMap<String, Object> params, ObserverOnNextAndErrorListener<User> listener) {
        // Copies params so the caller's map is untouched; deviceId is put after the copy and
        // replaces any deviceId in params.
        Map<String, Object> body = new HashMap<>(params);
        body.put("deviceId", AccessHttpService.getDeviceId());
        request("user/trialLogin", body, TO_USER, listener);
    }

    public void channelLogin(Context context, String channel, String channelUid, String sessionId,
                             ObserverOnNextAndErrorListener<User> listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("channel", channel);
        body.put("channelUid", channelUid);
        body.put("sessionId", sessionId);
        request("user/channelLogin", body, TO_USER, listener);
    }

    /**
     * Binds a third-party account to the current user, or logs in with it when nobody is logged in.
     */
    public void bindChannelOrLogin(Context context, HashMap<String, String> data, ObserverOnNextAndErrorListener<User> listener) {
        // The caller's map is sent as the whole body.
        request("user/bindChannelOrLogin", data, TO_USER, listener);
    }

    public void setUser(User user) {
        // A null user passes null to both headers; a user with a null uid sends "null" as X-Uid.
        AccessHttpService.putHeader("X-Uid", user == null ? null : String.valueOf(user.getUid()));
        AccessHttpService.putHeader("X-Token", user == null ? null : user.getAccessToken());
    }

    public void payOrderRegist(Context context, OrderInfo orderInfo, ObserverOnNextAndErrorListener<Map<String, String>> listener) {
        // fastjson converts the order through its getters into a JSONObject, which becomes the
        // body; unset object fields are left out.
        request("pay/orderRegist", (JSONObject) JSON.toJSON(orderInfo), TO_STRING_MAP, listener);
    }

    /**
     * Confirms a Google purchase (URL-encoded JSON and signature) for an order.
     */
    public void googleSurePay(Context context, String channel, String orderId, String purchaseData, String signature,
                              ObserverOnNextAndErrorListener<String> listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("channel", channel);
        body.put("orderId", orderId);
        body.put("purchaseData", purchaseData);
        body.put("signature", signature);
        request("pay/googleSurePay", body, TO_STRING, listener);
    }

    /**
     * Pays a registered order in the SDK's pay screen; model is the PayActivity model.
     */
    public void payInApp(Context context, String model, HashMap<String, String> body, ObserverOnNextAndErrorListener<String> listener) {
        // model forms the last path segment, so it must match a server pay endpoint.
        request("pay/" + model, body, TO_STRING, listener);
    }

    public void report(String action, Map<String, String> data, ObserverOnNextAndErrorListener<String> listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("action", action);
        // The map is nested under data rather than merged into the body.
        body.put("data", data);
        request("sdk/report", body, TO_STRING, listener);
    }

    /**
     * The server's product offers, as a JSON array string.
     */
    public void offerProducts(ObserverOnNextAndErrorListener<String> listener) {
        request("sdk/offerProducts", new HashMap<String, Object>(), TO_JSON_STRING, listener);
    }
}

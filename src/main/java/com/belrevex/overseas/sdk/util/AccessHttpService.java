/*
 * HTTP transport to the SDK server named in the config asset. Each call posts a JSON body with the
 * common headers (device id, advertising id, and the user's uid and token once logged in) on a
 * worker thread; the reply reaches the caller on the main thread, type 1 with the body, type 0
 * with the failure.
 */
package com.belrevex.overseas.sdk.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.belrevex.overseas.sdk.Application.HLApplication;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccessHttpService {
    /**
     * A concurrent map because the advertising ID is put from a worker thread while posts iterate
     * it on others. Entries stay until removed, so a uid or token once set goes with every later
     * post.
     */
    private static final Map<String, String> headers = new ConcurrentHashMap<>();
    /**
     * Replies are posted here so that Response always runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Response {
        /**
         * type 1 means HTTP 200 with the response body; type 0 carries "HTTP <status>" or the
         * exception's text.
         */
        void onResponse(int type, String body);
    }

    public static void putGoogleAdidHeader(String googleAdid) {
        headers.put("X-Gaid", googleAdid);
    }

    /**
     * Sets a common header; a null value removes it.
     */
    public static void putHeader(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    /**
     * This install's device id, made once and kept.
     */
    public static synchronized String getDeviceId() {
        // Mode 0 is MODE_PRIVATE; HLApplication.appContext must be set before the first call.
        SharedPreferences prefs = HLApplication.appContext.getSharedPreferences("belrevex_device", 0);
        String id = prefs.getString("deviceId", null);
        // The first call makes a random UUID and stores it; synchronized so two threads calling
        // first cannot each create a different id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    public static void post(final String path, final Map<String, ?> body, final Response response) {
        final String url = BuildPackageInfo.getInstance().getServerUrl() + path;
        // Set on the caller's thread before the worker starts, so this post already sends it.
        headers.put("X-Device-Id", getDeviceId());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 unless a 200 response body was read.
                int type = 0;
                String text;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    // 10 s to connect, 15 s per read; a timeout ends in the catch and reaches the
                    // caller as type 0.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // The map is read when the worker runs, so a header changed just after post()
                    // may or may not go with this request.
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // The body stream is closed before getResponseCode, which sends the request
                    // and waits for the status.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
                    }
                    int status = connection.getResponseCode();
                    // Only 200 counts: a 204 or 201 gives type 0 with "HTTP 204" or "HTTP 201",
                    // and its body is not read.
                    if (status == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        }
                        type = 1;
                    } else {
                        text = "HTTP " + status;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    text = e.toString();
                }
                // Logs the whole response body or failure text.
                LogUtil.print("POST " + path + " -> " + text);
                // Copied into final locals so the main-thread Runnable can capture them.
                final int resultType = type;
                final String result = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.onResponse(resultType, result);
                    }
                });
            }
        }).start();
    }
}

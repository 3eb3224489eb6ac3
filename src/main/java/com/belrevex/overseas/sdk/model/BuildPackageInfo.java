/*
 * What this package was built with, read once from the config asset: channel and product ids,
 * the server address and the third-party settings (thirdInfo).
 */
package com.belrevex.overseas.sdk.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.overseas.sdk.Application.HLApplication;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the config asset once, on the first getInstance call, and keeps the parsed ids, server
 * address and thirdInfo map for the life of the process. Readers such as the HTTP init call and
 * the Adjust helper take values from it each time.
 */
public class BuildPackageInfo {
    public static final String CONFIG_ASSET = "belrevex_config.json";
    private static BuildPackageInfo instance;

    private int channelId;
    private int productId;
    private String serverUrl;
    private final Map<String, Object> thirdInfo = new HashMap<>();

    public static synchronized BuildPackageInfo getInstance() {
        if (instance == null) {
            instance = new BuildPackageInfo();
            // instance is assigned before the read, so if the asset is missing or bad the defaults
            // stay and the file is never read again.
            try (InputStream in = HLApplication.appContext.getAssets().open(CONFIG_ASSET)) {
                JSONObject config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // getIntValue gives 0 for a missing key.
                instance.channelId = config.getIntValue("id");
                instance.productId = config.getIntValue("productId");
                instance.serverUrl = config.getString("serverUrl");
                if (config.getJSONObject("thirdInfo") != null) {
                    // Copied into the final map, so getThirdInfo always returns the same map
                    // object.
                    instance.thirdInfo.putAll(config.getJSONObject("thirdInfo"));
                }
            } catch (Exception e) {
                LogUtil.e("config asset not readable: " + e);
            }
        }
        return instance;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getProductId() {
        return productId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public Map<String, Object> getThirdInfo() {
        return thirdInfo;
    }
}

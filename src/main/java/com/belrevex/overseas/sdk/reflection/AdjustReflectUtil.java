/*
 * Drives the optional Adjust attribution library through reflection, like AppsFlyerReflectUtil:
 * getInstance returns null when the library or its app token (thirdInfo "adjustAppToken") is
 * missing. Adjust_OnCreate starts Adjust in the sandbox or production environment after the
 * build's isSandBox flag, and AdjustLifecycleCallbacks reports resumes and pauses.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.util.LogUtil;

/**
 * Reaches Adjust only through Class.forName and reflective calls, so the SDK builds and runs
 * without the Adjust library. getInstance fills the static Class objects and app token.
 * Adjust_OnCreate and the lifecycle callbacks depend on those fields, so getInstance must succeed
 * before either is used.
 */
public class AdjustReflectUtil {
    private static AdjustReflectUtil instance;
    private static Class<?> classAdjust;
    private static Class<?> classAdjustConfig;
    private static String appToken;

    public static synchronized AdjustReflectUtil getInstance() {
        if (instance == null) {
            try {
                classAdjust = Class.forName("com.adjust.sdk.Adjust");
                classAdjustConfig = Class.forName("com.adjust.sdk.AdjustConfig");
                appToken = (String) BuildPackageInfo.getInstance().getThirdInfo().get("adjustAppToken");
                // No instance is kept in this case, so each later getInstance call repeats the
                // whole lookup and returns null again.
                if (TextUtils.isEmpty(appToken)) {
                    LogUtil.e("adjustAppToken 获取为空!");
                    return null;
                }
                instance = new AdjustReflectUtil();
            } catch (Exception e) {
                // Missing classes also leave instance null, so callers must check for null.
                LogUtil.print("无adjust模块");
            }
        }
        return instance;
    }

    public void Adjust_OnCreate(Context context) {
        try {
            // Only the string "1" selects the sandbox; a missing key, a JSON number 1 or any other
            // value means production.
            boolean sandbox = "1".equals(BuildPackageInfo.getInstance().getThirdInfo().get("isSandBox"));
            // Reads the static environment constant by name from AdjustConfig.
            String environment = (String) classAdjustConfig.getField(sandbox ? "ENVIRONMENT_SANDBOX" : "ENVIRONMENT_PRODUCTION").get(null);
            Object config = classAdjustConfig.getConstructor(Context.class, String.class, String.class)
                    .newInstance(context, appToken, environment);
            // Any reflective failure, such as a changed constructor or method signature, is caught
            // and only logged, and Adjust stays unstarted.
            classAdjust.getMethod("onCreate", classAdjustConfig).invoke(null, config);
        } catch (Exception e) {
            LogUtil.print("无adjust模块:" + e);
        }
    }

    private static void invoke(String method) {
        try {
            // If getInstance never loaded the class, classAdjust is null, and the resulting
            // exception is caught and logged like any other.
            classAdjust.getMethod(method).invoke(null);
        } catch (Exception e) {
            LogUtil.print("无adjust模块:" + e);
        }
    }

    /**
     * Forwards only resume and pause to Adjust's static onResume and onPause; the other lifecycle
     * events do nothing.
     */
    public static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            invoke("onResume");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            invoke("onPause");
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

/*
 * Wraps the AppsFlyer attribution library through reflection. The constructor resolves the library
 * classes and reads the dev key from the build's third-party info. It also fetches the library
 * singleton and builds a no-op conversion listener proxy. The other methods invoke library methods
 * on that cached singleton. start must run once, with the Application, before the uid methods
 * carry meaning. Every failure is caught and logged, and getUid returns an empty string on error.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AppsFlyerReflectUtil {
    private static AppsFlyerReflectUtil instance;
    private static Class class_AppsFlyerLib;
    private static Class class_AppsFlyerConversionListener;
    private static Object libInstance;
    private static String afDevKey;
    private static Object callback;
    private static Class class_AppsFlyerProperties;
    private static Object appsFlyerPropertiesInstance;

    /**
     * Synchronized so that concurrent first calls share one constructor run and one set of cached
     * static fields.
     */
    public static synchronized AppsFlyerReflectUtil getInstance() {
        if (null == instance) {
            // The constructor sets instance itself once the library is found, so a failed lookup
            // returns null and is tried again on the next call.
            new AppsFlyerReflectUtil();
        }
        return instance;
    }

    private AppsFlyerReflectUtil() {
        try {
            class_AppsFlyerConversionListener = Class.forName("com.appsflyer.AppsFlyerConversionListener");
            class_AppsFlyerLib = Class.forName("com.appsflyer.AppsFlyerLib");
            // The dev key comes from the packaged third-party info, not from code; it is passed to
            // the library's init in start.
            afDevKey = (String) BuildPackageInfo.getInstance().getThirdInfo().get("appsflyerDevKey");
            if (TextUtils.isEmpty(afDevKey)) {
                LogUtil.e("appsflyerDevKey 获取为空!");
                instance = null;
                return;
            }
            Method getInstance = class_AppsFlyerLib.getMethod("getInstance");
            libInstance = getInstance.invoke(null);

            // The proxy satisfies the listener parameter of init. It returns an empty string for
            // every call, so conversion and attribution callbacks are ignored.
            callback = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{class_AppsFlyerConversionListener}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    return "";
                }
            });
            instance = this;

        } catch (Exception e) {

            Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]" + "无appsflyer模块");
            instance = null;
            e.printStackTrace();
        }

    }

    /**
     * If the constructor failed before libInstance was set, libInstance.getClass() throws
     * NullPointerException. The catch logs it and nothing is started.
     */
    public void start(Application application) {
        Log.i("accessSdk", "-----------1.6.0");
        try {

            String channel_name = (String) BuildPackageInfo.getInstance().getThirdInfo().get("appsflyerChannelName");
            // Preinstall attribution is set only when a channel name is configured, and it must
            // run before init and start. The two other arguments are passed as null.
            if (!TextUtils.isEmpty(channel_name)) {
                Method setPreinstallAttribution = libInstance.getClass().getMethod("setPreinstallAttribution", String.class, String.class, String.class);
                setPreinstallAttribution.invoke(libInstance, channel_name, null, null);
            }

            Method init = libInstance.getClass().getMethod("init", String.class, AppsFlyerConversionListener.class, Context.class);
            init.invoke(libInstance, afDevKey, callback, application);
            Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]" + "appsflyer客户端激活成功！");

            // Boolean.parseBoolean yields true only for "true" in any letter case. A missing value
            // gives false and skips all debug logging setup.
            boolean appsflyer_debug = Boolean.parseBoolean((String) BuildPackageInfo.getInstance().getThirdInfo().get("appsflyer_debug"));
            if (appsflyer_debug) {
                Method setDebugLog = libInstance.getClass().getMethod("setDebugLog", boolean.class);
                setDebugLog.invoke(libInstance, true);
                Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]" + "这是appsflyer debug日志等级成功！");

                class_AppsFlyerProperties = Class.forName("com.appsflyer.AppsFlyerProperties");

                Method getInstance = class_AppsFlyerProperties.getMethod("getInstance");
                appsFlyerPropertiesInstance = getInstance.invoke(null);

                Method set = appsFlyerPropertiesInstance.getClass().getMethod("set", String.class, int.class);
                set.invoke(appsFlyerPropertiesInstance, "logLevel", 5);

                Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]" + "这是appsflyer logLevel日志等级成功！");
            }

            // The library is started last, after init and the optional debug settings, and it uses
            // the application context.
            Method start = libInstance.getClass().getMethod("start", Context.class);
            start.invoke(libInstance, application.getApplicationContext());
        } catch (Exception e) {
            LogUtil.print("无appsflyer模块:"+e.getMessage());
            e.printStackTrace();
        }
    }

    public String getUid(Context context) {
        try {
            Method getAppsFlyerUID = libInstance.getClass().getMethod("getAppsFlyerUID", Context.class);
            // The uid comes from the library's cached singleton. On any failure an empty string is
            // returned instead, so callers never get an exception.
            return (String) getAppsFlyerUID.invoke(libInstance, context);
        } catch (Exception e) {
            Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]" + "无appsflyer模块");
            e.printStackTrace();
        }
        return "";
    }

    public void setCustomerUid(String uid) {
        try {
            Method setCustomerUserId = libInstance.getClass().getMethod("setCustomerUserId", String.class);
            setCustomerUserId.invoke(libInstance, uid);
        } catch (Exception e) {
            Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]" + "无appsflyer模块");
            e.printStackTrace();
        }
    }

    public void startDeepLink(Context context) {
        try {
            LogUtil.e("apppSflyer startDeepLink方法被调用,这个方法从6.0开始已经被删除了,此处不应该被调用了");
        } catch (Exception e) {
            Log.i("accessSdk", " [ThreadName=" + Thread.currentThread().getName() + "]" + "无appsflyer模块");
            e.printStackTrace();
        }
    }

}

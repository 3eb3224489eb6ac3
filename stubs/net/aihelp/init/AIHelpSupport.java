/*
 * Stand-in for the AIHelp customer-support SDK in this project (reached by reflection). init
 * keeps the app's AIHelp credentials and tells the initialisation callback (posted to the main
 * looper); the show calls record what was asked to be shown in lastShown; the user info is kept
 * until reset.
 */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import java.util.HashMap;

public class AIHelpSupport {
    /** Description of the last page asked to be shown, or null. */
    public static volatile String lastShown;

    private static Context appContext;
    private static String appId;
    private static String appKey;
    private static String domain;
    private static boolean initialized;
    private static OnAIHelpInitializedCallback initCallback;
    private static UserConfig userConfig;

    public AIHelpSupport() {
    }

    public static synchronized void init(Context context, String appId, String appKey, String domain) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        AIHelpSupport.appId = appId;
        AIHelpSupport.appKey = appKey;
        AIHelpSupport.domain = domain;
        initialized = true;
        notifyInitialized();
    }

    public static synchronized void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initCallback = callback;
        if (initialized) {
            notifyInitialized();
        }
    }

    public static void showOPList(String title, String plugInSign, String cateId, String secId,
            String paramKey, String paramValue, HashMap<String, Object> customData, int selectIndex) {
        lastShown = "OPList{title=" + title + ", plugInSign=" + plugInSign + ", cateId=" + cateId
                + ", secId=" + secId + ", " + paramKey + "=" + paramValue + ", customData=" + customData
                + ", selectIndex=" + selectIndex + "}";
    }

    public static void showOperation(OperationConfig config) {
        lastShown = String.valueOf(config);
    }

    public static synchronized void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static synchronized UserConfig getUserConfig() {
        return userConfig;
    }

    public static synchronized void resetUserInfo() {
        userConfig = null;
    }

    private static void notifyInitialized() {
        OnAIHelpInitializedCallback callback = initCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onAIHelpInitialized);
        }
    }
}

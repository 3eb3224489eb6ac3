/*
 * Stand-in for the AIHelp customer-support SDK in this project (reached by reflection). init
 * tells the initialisation callback (posted to the main looper); the show calls are accepted
 * and show nothing; the user info is kept until reset.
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
    private static boolean initialized;
    private static OnAIHelpInitializedCallback initCallback;
    private static UserConfig userConfig;

    public AIHelpSupport() {
    }

    public static synchronized void init(Context context, String appId, String appKey, String domain) {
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
    }

    public static void showOperation(OperationConfig config) {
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

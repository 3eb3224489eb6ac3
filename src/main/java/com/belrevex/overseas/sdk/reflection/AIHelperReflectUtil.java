/*
 * Drives an optional AIHelp support library entirely through reflection, so the app still builds
 * and runs when that library is absent. getInstance resolves the library classes once into static
 * fields and returns null if any class is missing. Each later method looks up the needed method on
 * those classes and invokes it. Every failure, including a missing method, is caught and logged,
 * so no call ever throws. init should come before the show and user-info calls, since it
 * initialises the library and registers an initialization callback through a dynamic proxy.
 */
package com.belrevex.overseas.sdk.reflection;

import android.content.Context;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AIHelperReflectUtil {
    private static AIHelperReflectUtil instance;
    private static Class classAIHelpSupport;
    private static Class aiHelpCallback;
    private static Class classOperationConfigBuild;
    private static Class classUserConfig;
    private static Class classUserConfigBuilder;


    private AIHelperReflectUtil() {
    }

    /**
     * If any Class.forName fails, instance is reset to null and null is returned, so callers must
     * null-check the result. The next call tries the lookup again. Classes found before the
     * failure stay cached in the static fields.
     */
    public static AIHelperReflectUtil getInstance() {
        if (null == instance) {
            instance = new AIHelperReflectUtil();
            try {
                classAIHelpSupport = Class.forName("net.aihelp.init.AIHelpSupport");
                aiHelpCallback = Class.forName("net.aihelp.ui.listener.OnAIHelpInitializedCallback");
                classOperationConfigBuild = Class.forName("net.aihelp.config.OperationConfig$Builder");
                classUserConfig = Class.forName("net.aihelp.config.UserConfig");
                classUserConfigBuilder = Class.forName("net.aihelp.config.UserConfig$Builder");

            } catch (Exception e) {
                LogUtil.print("无AIHelp模块");
                instance = null;
                e.printStackTrace();
            }
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey, String domain) {
        try {
            Method m = classAIHelpSupport.getMethod("init", Context.class, String.class, String.class, String.class);
            // AIHelpSupport.init is static, so the receiver passed to invoke is null.
            m.invoke(null, context, appId, appKey, domain);
            //反射实现 aihelper 初始化回调
            AiHelpHandler aiHelpHandler = new AiHelpHandler();
            // The listener interface is only known at run time, so a java.lang.reflect.Proxy
            // implements it and sends every call to AiHelpHandler.
            Object callback = Proxy
                    .newProxyInstance(AIHelperReflectUtil.class.getClassLoader(), new Class[]{aiHelpCallback}, aiHelpHandler);

            Method method = classAIHelpSupport.getMethod("setOnAIHelpInitializedCallback", aiHelpCallback);
            method.invoke(classAIHelpSupport, callback);
        } catch (Exception e) {
            LogUtil.print("无AIHelp模块");
        }
    }


    public void showOPList(String title, String plugInSign, String cateId, String secId, String paramKey, String paramValue, HashMap<String, Object> customData, int selectIndex) {
        try {
            // getDeclaredMethod needs the exact eight-parameter signature, with HashMap rather
            // than Map and primitive int. Any mismatch raises NoSuchMethodException, which is only
            // logged.
            Method m = classAIHelpSupport.getDeclaredMethod("showOPList", String.class, String.class, String.class, String.class, String.class, String.class, HashMap.class, int.class);
            m.invoke(null, title, plugInSign, cateId, secId, paramKey, paramValue, customData, selectIndex);
        } catch (Exception e) {
            LogUtil.print("无AIHelp模块");
            e.printStackTrace();
        }
    }

    public void showCustomerService() {
        String className = "net.aihelp.config.OperationConfig";
        try {
            Class classOperationConfig = Class.forName(className);
            Method method = classOperationConfigBuild.getMethod("setSelectIndex", int.class);
            // Builds an operation config with select index 0 through the library's builder.
            // showOperation is then called on a fresh AIHelpSupport created through its
            // no-argument constructor.
            Object builder = classOperationConfigBuild.newInstance();
            method.invoke(builder, 0);
            Method methodBuild = classOperationConfigBuild.getMethod("build");
            Object operationConfig = methodBuild.invoke(builder);
            Method showOperation = classAIHelpSupport.getMethod("showOperation", classOperationConfig);
            showOperation.invoke(classAIHelpSupport.newInstance(), operationConfig);

        } catch (Exception e) {
            LogUtil.print("无AIHelp模块");
            e.printStackTrace();
        }
    }

    /**
     * Passing a null map makes the first get throw NullPointerException, which is caught and
     * logged like a missing module.
     */
    public void updateUserInfo(Map<String, String> infoMap) {
        try {
            String roleId = infoMap.get("ROLE_ID");
            if (TextUtils.isEmpty(roleId)) {
                roleId = "0";
            }
            String userId = infoMap.get("USERID");
            if (TextUtils.isEmpty(userId)) {
                userId = "0";
            }
            String roleName = infoMap.get("ROLE_NAME");
            if (TextUtils.isEmpty(roleName)) {
                roleName = "anonymous";
            }
            String serverId = infoMap.get("SERVER_ID");
            if (TextUtils.isEmpty(serverId)) {
                serverId = "-1";
            }

            // Prefixes the raw value, so a VIP entry of "3" becomes the user tag "VIP3"; no entry
            // gives no tag.
            String vip = TextUtils.isEmpty(infoMap.get("VIP")) ? "" : "VIP" + infoMap.get("VIP");
            if (TextUtils.isEmpty(vip)) {
                vip = "";
            }
            String role_level = infoMap.get("ROLE_LEVEL");
            if (TextUtils.isEmpty(role_level)) {
                role_level = "";
            }
            String zoneName = infoMap.get("ZONE_NAME");
            if (TextUtils.isEmpty(zoneName)) {
                zoneName = "";
            }
            String balance = infoMap.get("BALANCE");
            if (TextUtils.isEmpty(balance)) {
                balance = "";
            }

            // The custom-data JSON carries userId, roleLevel, zoneName and balance. None of these
            // have their own builder setter, while serverId is sent only through setServerId.
            JSONObject roleInfo = new JSONObject();

            roleInfo.put("roleId", roleId);
            roleInfo.put("userId", userId);
            roleInfo.put("roleName", roleName);
            roleInfo.put("roleLevel", role_level);
            roleInfo.put("vip", vip);
            roleInfo.put("zoneName", zoneName);
            roleInfo.put("balance", balance);

            Object userConfigBuild = classUserConfigBuilder.newInstance();
            LogUtil.e("ai_help roleInfo:" + roleInfo.toString());

            // The AIHelp user id is set from the role id, not from USERID. With an empty ROLE_ID
            // every player is sent as "0".
            classUserConfigBuilder.getMethod("setUserId", String.class).invoke(userConfigBuild, roleId);
            classUserConfigBuilder.getMethod("setUserName", String.class).invoke(userConfigBuild, roleName);
            classUserConfigBuilder.getMethod("setServerId", String.class).invoke(userConfigBuild, serverId);
            classUserConfigBuilder.getMethod("setUserTags", String.class).invoke(userConfigBuild, vip);
            classUserConfigBuilder.getMethod("setCustomData", String.class).invoke(userConfigBuild, roleInfo.toString());

            Object userConfig = classUserConfigBuilder.getMethod("build").invoke(userConfigBuild);

            classAIHelpSupport.getMethod("updateUserInfo", classUserConfig).invoke(classAIHelpSupport.newInstance(), userConfig);

        } catch (Exception e) {
            LogUtil.print("无AIHelp模块");
            e.printStackTrace();
        }
    }

    public void resetUserInfo() {
        LogUtil.print("aihelprestUserInfo");
        try {
            // The class object is passed as the receiver; invoke ignores the receiver for a static
            // method.
            classAIHelpSupport.getMethod("resetUserInfo").invoke(classAIHelpSupport);
        } catch (Exception e) {
            LogUtil.print("无AIHelp模块");
            e.printStackTrace();
        }
    }

    /**
     * Logs success when the library calls onAIHelpInitialized. It returns an empty string for
     * every proxied call, and that value is discarded for void methods.
     */
    class AiHelpHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            if (methodName.equals("onAIHelpInitialized")) {
                LogUtil.e("AiHelp init Success!");
            }
            return "";
        }
    }

}

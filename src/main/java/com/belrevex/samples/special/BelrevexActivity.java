/*
 * Bridges a script layer and the FastSdk channel SDK. Init registers named EventPlugin handlers
 * that the script invokes, and SDK callbacks answer back by raising Dist_* and SDK_* events with
 * fresh call tokens. All state is static and hangs on mainActivity, which has to be assigned
 * before OnCreate, Init or any lifecycle forwarder runs. OnCreate starts SDK initialisation; its
 * success callback installs the login listener and raises sdkReadyToStart, which the script polls
 * through SDK_READY_TO_START. Handlers read arguments by position from token 0 and either write a
 * reply into token 1 or trigger an event, posting UI work through runOnUiThread, while game
 * analytics are funnelled into FastSdk.setUserExtData as small string maps.
 */
package com.belrevex.samples.special;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ralrevia.luaext.APNUtil;
import com.ralrevia.luaext.EventPlugin;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and is never instantiated in this class; the host forwards its
 * Activity callbacks to the static On* methods and supplies the activity through mainActivity.
 */
public class BelrevexActivity  {
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String TAG = "BelrevexActivity";
    private static final int RC_SIGN_IN = 9001;
    /**
     * Gates sign-out: -1 until the first SDK_Login, 0 after a login request, 1 once SDK_Logout has
     * posted signOut, so repeated logout requests between logins post signOut once and a logout
     * before any login never does.
     */
    private static int logoutSuccessListenerHandle = -1;
    /**
     * Every SDK call and UI post in this class goes through this activity; it is read but never
     * assigned here, so the host must set it before OnCreate or Init's handlers run.
     */
    public static Activity mainActivity;
    /**
     * SDK_READY_TO_START and Init_SDK_Retry_Result each answer with one of these two strings.
     */
    public static String strSDKReady = "ready", strSDKUnReady = "unready";

    /**
     * Product cache shared by SetProductInfo, written from the SDK query callbacks, and
     * GetProductInfo, which serialises it on request; it starts empty, so a read before any query
     * yields an empty string.
     */
    public static List<PayProduct> productListCache = new ArrayList<PayProduct>();
    /**
     * Set true by the init success callback or forced true by the retry logic in
     * SDK_READY_TO_START, and read only by that handler.
     */
    private static boolean sdkReadyToStart = false;
    /**
     * Counts SDK_READY_TO_START polls since the last retry step; it resets to 0 each time it
     * passes 150 while the SDK is not ready.
     */
    private static int trigSDKReadyStartCount = 0;
    /**
     * Number of retry steps taken; once it exceeds 2 the ready flag is forced and
     * Init_SDK_Retry_Result starts answering unready.
     */
    private static int initSDKRetryCount = 0;
    private static String belrevex_currency = "";
    /**
     * Handler name registered on each successful login; invoking that handler raises
     * Dist_LoginSuccess_UK with the data of the login that registered it.
     */
    private static String EventCall = "Call!";
    private static String Default_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    private static String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Entry point for the host's onCreate; mainActivity has to be set first because InitSDK passes
     * it to FastSdk.
     */
    public static void OnCreate() {

        InitSDK();
    }

    /**
     * Hands the activity and a callback to FastSdk.onCreate; the result arrives only through the
     * callback, so readiness is not known when this method returns.
     */
    private static void InitSDK() {

        final InitCallback initCallback = new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                Log.d(TAG, "-------------------onInitSuccess-------------------");
                // Reports the init outcome as an analytics record before anything else reacts to
                // it, with CLASSFIELD ok here and fail in onInitFail.
                PostUserExtData("game_init_result","4","ok");
                // The login listener is installed before the ready flag is raised, so by the time
                // SDK_READY_TO_START answers ready, login results already have a receiver.
                BelrevexActivity.setLoginCallback();
                BelrevexActivity.sdkReadyToStart = true;
            }

            @Override
            public void onInitFail(String msg) {
                PostUserExtData("game_init_result","4","fail");
                Log.d(TAG, "-------------------onInitFail-------------------");
                // The flag stays false, leaving recovery to the poll counters in
                // SDK_READY_TO_START.
                BelrevexActivity.sdkReadyToStart = false;
            }
        };
        FastSdk.onCreate(BelrevexActivity.mainActivity, initCallback);

    }

    /**
     * Asks FastSdk for product info with a null id list and replaces the whole cache with the
     * result; a failure only logs and leaves the previous cache untouched.
     */
    private static void InitProductInfo()
    {
        FastSdk.getProductInfo(null,new ProductCallback(){

            @Override
            public void onProductInfo(List<PayProduct> list) {
                Log.d(TAG,"获取显示商品列表信息成功，信息："+list.toString());
                // The callback's list replaces the cache by reference; earlier entries are not
                // merged in.
                productListCache = list;
                for (PayProduct pp: productListCache)
                {
                    String itemId = pp.getItemId();// 商品id
                    String price = pp.getPrice();// 聚众查询单位为分的价格
                    String priceLocal = pp.getPriceLocal();// 本地查询单位的价格
                    String priceTag = pp.getPriceTag();// 货币标志

                }
            }

            @Override
            public void onFail(String msg) {
                Log.d(TAG,"获取显示商品列表信息失败");
            }});
    }


    /**
     * Registers the SDK-wide login listener; it is called from the init success callback, so this
     * listener is not in place before init succeeds.
     */
    private static void setLoginCallback() {
        FastSdk.setLoginCallback(new LoginCallback() {

            @Override
            public void onLoginFailed(String msg) {
                Log.d(TAG, "login fail:" + msg);
                // A fresh token with no parameters is used; the event name alone signals the
                // failure.
                EventPlugin.TrigEvent("Dist_LoginError_UK", EventPlugin.NewCallToken());
            }

            @Override
            public void onLoginSuccess(UserLoginResponse data) {
                // the response carries the access token, so only the uid is logged
                Log.d(TAG, "onLogin Success, uid:" + data.getUid());
                // Any exception in this block, such as a failed cast of an extend-info value, is
                // logged in the catch below and skips registering the Call! handler, so no
                // login-success event can follow for this login.
                try {
                    // Product and channel ids come from FastSdk's channel info, not from the login
                    // response.
                    final Integer productId = FastSdk.getChannelInfo().getProductId();
                    final String accessToken = data.getAccessToken();
                    final Long uid = data.getUid();
                    final String channel = data.getChannel();
                    final String channelUid = data.getChannelUid();
                    String name = data.getNickName();
                    Integer channelId = FastSdk.getChannelInfo().getId();
                    String biChannel = FastSdk.getChannelInfo().getBiChannel();

                    Boolean isQQ = null;
                    // 渠道为hoolaiysdk时可以获取该渠道是否是QQ
                    if (FastSdk.getChannelInfo().getChannel().equals("hoolaiysdk"))
                        isQQ = (Boolean)data.getExtendInfo().get("isQQ");
                    Boolean isBindPhone = null;
                    Boolean isBindEmail = null;
                    // 渠道为hoolai时可以获取是否绑定手机/邮箱
                    if (FastSdk.getChannelInfo().getChannel().equals("belrevex")) {
                        isBindPhone = (Boolean)data.getExtendInfo().get("isBindPhone");
                        isBindEmail = (Boolean)data.getExtendInfo().get("isBindEmail");
                    }

                    // loginMsg is used only by the debug log line that follows.
                    String loginMsg = "belrevex_uid：" + uid + "\n" +
                            "名称：" + name + "\n" +
                            "产品ID：" + productId + "\n" +
                            "渠道ID：" + channelId + "\n" +
                            "channelUid：" + channelUid + "\n" +
                            "channel：" + channel + "\n" +
                            "biChannel：" + biChannel;

                    Log.d(TAG, "login success:" + loginMsg);

                    // The login data is captured in final locals and reported only when something
                    // invokes the Call! handler; registering it does not raise
                    // Dist_LoginSuccess_UK by itself.
                    EventPlugin.RegHandler(EventCall, new Runnable() {
                        @Override
                        public void run() {
                            int call = EventPlugin.NewCallToken();

                            // The slot count is declared before any slot is filled, and five
                            // matches the indices 0 to 4 below; slot order is the contract with
                            // whoever handles Dist_LoginSuccess_UK.
                            EventPlugin.SetParamCount(call, 5);
                            // SetValStr stages a value that the following SetParam stores at the
                            // given index, so each pair must stay together and in this order.
                            EventPlugin.SetValStr(uid.toString());
                            EventPlugin.SetParam(call, 0); // uid

                            EventPlugin.SetValStr(productId.toString());
                            EventPlugin.SetParam(call, 1); // productId

                            EventPlugin.SetValStr(accessToken);
                            EventPlugin.SetParam(call, 2); // sessionId

                            EventPlugin.SetValStr(channel);
                            EventPlugin.SetParam(call, 3); // sdk

                            EventPlugin.SetValStr(channelUid);
                            EventPlugin.SetParam(call, 4); // origin sdk serial id

                            EventPlugin.TrigEvent("Dist_LoginSuccess_UK", call);
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, "login access error ", e);
                }
            }

            @Override
            public void onLogout(Object... args) {
                // Logout is forwarded on the UI thread, unlike the login callbacks above, which
                // raise their events directly.
                BelrevexActivity.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "runOnUiThread login onLogout ");
                        EventPlugin.TrigEvent("Dist_Logout", EventPlugin.NewCallToken());
                    }
                });
            }
        });
    }


    /**
     * Forwards activity results to FastSdk together with the shared activity, so the host has to
     * call this from its own onActivityResult.
     */
    public static void OnActivityResult(int requestCode, int resultCode, Intent data) {
        FastSdk.onActivityResult(BelrevexActivity.mainActivity, requestCode, resultCode, data);
    }

    /**
     * Packs one analytics record: PostUserExtData("game_init_result","4","ok") sends
     * ACTION=game_init_result, PHYLUM=4 and CLASSFIELD=ok through FastSdk.setUserExtData.
     */
    public static void PostUserExtData(String ACTION, String PHYLUM, String CLASSFIELD){
        Map<String,String> dataMap = new HashMap<String,String>();
        dataMap.put("PHYLUM", PHYLUM);
        dataMap.put("CLASSFIELD", CLASSFIELD);
        dataMap.put("ACTION", ACTION);
        FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
    }

    /**
     * Wraps a runnable so that running the wrapper only posts raw to the UI thread; the wrapper
     * may return before raw runs, and the handlers wrapped this way reply by triggering events
     * rather than by writing into token 1.
     */
    public static Runnable RunOnUIThread(final Runnable raw) {
        return new Runnable() {
        @Override
        public void run() {
            BelrevexActivity.mainActivity.runOnUiThread(raw);
        }};
    }


    /**
     * Starts the SDK login flow with no extra argument; the outcome comes back through the
     * listener installed by setLoginCallback.
     */
    private static void signIn() {

        FastSdk.login(BelrevexActivity.mainActivity, null);
    }


    /**
     * Requests SDK logout; Dist_Logout is raised later from the onLogout callback, not here.
     */
    private static void signOut() {

        FastSdk.logout(BelrevexActivity.mainActivity, null);

    }

    /**
     * This and the following forwarders pass the shared activity or the raw arguments to FastSdk;
     * each has to be called from the matching Activity callback after mainActivity is set.
     */
    public static void OnDestroy() {
        FastSdk.onDestroy(BelrevexActivity.mainActivity);
    }


    public static void OnResume() {
        FastSdk.onResume(BelrevexActivity.mainActivity);
    }


    public static void OnPause() {
        FastSdk.onPause(BelrevexActivity.mainActivity);
    }

    public static void OnBackPressed() {
        FastSdk.onBackPressed();
    }

    public static void OnStop() {
        FastSdk.onStop(BelrevexActivity.mainActivity);
    }


    public static void OnRestart() {
        FastSdk.onRestart(BelrevexActivity.mainActivity);
    }

    public static void OnStart() {
        FastSdk.onStart(BelrevexActivity.mainActivity);
    }

    public static void OnConfigurationChanged(Configuration newConfig) {
        FastSdk.onConfigurationChanged(BelrevexActivity.mainActivity, newConfig);
    }

    public static void OnNewIntent(Intent intent){
        FastSdk.onNewIntent(intent);
    }

    public static void OnSaveInstanceState(Bundle outState) {
        FastSdk.onSaveInstanceState(outState);
    }

    public static void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        FastSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
    /**
     * Replaces the cache with the given list as is, with no merge, so after a query for fewer ids
     * the others no longer appear in GetProductInfo output.
     */
    public static void SetProductInfo(List<PayProduct> productInfo)
    {
        productListCache = productInfo;
    }

    /**
     * Flattens the cache into four '#'-terminated fields per product in the order item id, local
     * price, price, price tag; one product gem1 with local price 6.00, price 600 and tag CNY gives
     * gem1#6.00#600#CNY#, and an empty cache gives an empty string.
     */
    public static String GetProductInfo()
    {
        String mStr = "";
        for (PayProduct pp: productListCache)
        {
           String itemId = pp.getItemId();// 商品id
           String price = pp.getPrice();// 聚众查询单位为分的价格
           String priceLocal = pp.getPriceLocal();// 本地查询单位的价格
           String priceTag = pp.getPriceTag();// 货币标志
           // Every field, the last included, ends in '#', so the string splits on '#' into groups
           // of four per product; a '#' inside a field would shift that grouping.
           mStr = mStr + itemId +"#" + priceLocal + "#" + price+"#" + priceTag +"#";

        }
        return mStr;
    }

    /**
     * Registers every script-facing handler; registration does not touch FastSdk, so it can run
     * before init completes, but the handlers dereference mainActivity when invoked.
     */
    public static void Init() {
        EventPlugin.RegHandler("GetAdvertisingId", new Runnable() {
            @Override
            public void run() {
                // If one of the three caught errors occurs, adInfo stays null and the reply below
                // is an empty string; other exceptions are not caught here. This handler is not
                // wrapped in RunOnUIThread, so the blocking Play services lookup runs on whichever
                // thread invokes it.
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BelrevexActivity.mainActivity);
                } catch (IOException e) {
                    // Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).
                    System.out.println("IOException...."+e);
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Google Play services is not available entirely.
                    System.out.println("GooglePlayServicesNotAvailableException...."+e);
                } catch (GooglePlayServicesRepairableException e) {
                    // Google Play Services is not available but user can fix this.
                    System.out.println("GooglePlayServicesRepairableException...."+e);
                }

                final String adId =  adInfo != null ? adInfo.getId() : "";
                // The reply is written into token 1 with a single slot at index 0 instead of being
                // raised as an event.
                EventPlugin.SetParamCount(1, 1);
                EventPlugin.SetValStr(adId);
                EventPlugin.SetParam(1, 0);
                System.out.println("GetAdvertisingId adId ="+adId);

            }
        });

        // Dispatches on argument 0, the report name; each branch reads its own further arguments
        // by position and sends one or two maps to setUserExtData. Positions differ between
        // branches, with levelup putting the level first and home_enter putting the role id first,
        // so callers must follow each branch's order.
        EventPlugin.RegHandler("SDK_Report", new Runnable() {
            @Override
            public void run() {
                System.out.println("SDK_Report");
                // GetParam(0, n) loads argument n of token 0 and the following GetValStr returns
                // it, so every read is such a pair.
                EventPlugin.GetParam(0, 0);
                String eventName = EventPlugin.GetValStr();
                System.out.println("eventId = "+eventName);

                if("created_role".equals(eventName)) {
                    // Nine arguments in all, indices 0 to 8; the map takes role id, name, level
                    // and zone fields together with fixed PHYLUM and ACTION codes.
                    EventPlugin.GetParam(0, 1);
                    String roleId = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 2);
                    String roleName = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 3);
                    String param3 = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 4);
                    String zoneId = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 5);
                    String zoneName = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 6);
                    String balance = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 7);
                    String vip = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 8);
                    String roleLevel = EventPlugin.GetValStr();

                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("ROLE_ID", roleId);
                    dataMap.put("ROLE_NAME", roleName);
                    dataMap.put("ROLE_LEVEL", roleLevel);
                    dataMap.put("ZONE_ID", zoneId);
                    dataMap.put("ZONE_NAME", zoneName);
                    dataMap.put("PHYLUM", "37");
                    dataMap.put("ACTION", "3");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);

                }
                else if ("sdk_login_begin".equals(eventName)) {
                    // Argument 1, a channel, becomes CLASSFIELD.
                    EventPlugin.GetParam(0, 1);
                    String channel = EventPlugin.GetValStr();
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("CLASSFIELD", channel);
                    dataMap.put("PHYLUM", "14");
                    dataMap.put("ACTION", "sdk_login_begin");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if ("sdk_login_done".equals(eventName)) {
                    // Arguments 1 to 3 are read, and CLASSFIELD carries argument 3, uidStr.
                    EventPlugin.GetParam(0, 1);
                    String account = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 2);
                    String channel = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 3);
                    String uidStr = EventPlugin.GetValStr();
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("CLASSFIELD", uidStr);
                    dataMap.put("PHYLUM", "31");
                    dataMap.put("ACTION", "sdk_login_done");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if("enter_server".equals(eventName)) {
                    // not reported
                }
                else if("home_enter".equals(eventName)) {
                    // Seven arguments in the order role id, name, level, zone id, zone name,
                    // balance, vip; the level comes third here.
                    EventPlugin.GetParam(0, 1);
                    String roleId = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 2);
                    String roleName = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 3);
                    String roleLevel = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 4);
                    String zoneId = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 5);
                    String zoneName = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 6);
                    String balance = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 7);
                    String vip = EventPlugin.GetValStr();

                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("ROLE_ID", roleId);
                    dataMap.put("ROLE_NAME", roleName);
                    dataMap.put("ROLE_LEVEL", roleLevel);
                    dataMap.put("ZONE_ID", zoneId);
                    dataMap.put("ZONE_NAME", zoneName);
                    dataMap.put("BALANCE", balance);
                    dataMap.put("VIP", vip);
                    dataMap.put("PHYLUM", "39");
                    dataMap.put("ACTION", "home_enter");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);

                    // A second record with the same role and zone fields, an ACTION of 1 and no
                    // PHYLUM follows the first, so each home_enter makes two setUserExtData calls
                    // in this order.
                    Map<String,String> dataMap2 = new HashMap<String,String>();
                    dataMap2.put("ROLE_ID", roleId);
                    dataMap2.put("ROLE_NAME", roleName);
                    dataMap2.put("ROLE_LEVEL", roleLevel);
                    dataMap2.put("ZONE_ID", zoneId);
                    dataMap2.put("ZONE_NAME", zoneName);
                    dataMap2.put("ACTION", "1");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap2);
                }
                else if("levelup".equals(eventName)) {

                    // levelup takes the level as argument 1, ahead of role id and name.
                    EventPlugin.GetParam(0, 1);
                    String roleLevel = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 2);
                    String roleId = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 3);
                    String roleName = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 4);
                    String zoneId = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 5);
                    String zoneName = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 6);
                    String balance = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 7);
                    String vip = EventPlugin.GetValStr();

                    System.out.println("BR levelup = "+roleLevel);

                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("ROLE_ID", roleId);
                    dataMap.put("ROLE_NAME", roleName);
                    dataMap.put("ROLE_LEVEL", roleLevel);
                    dataMap.put("ZONE_ID", zoneId);
                    dataMap.put("ZONE_NAME", zoneName);
                    dataMap.put("VIP", vip);
                    dataMap.put("PHYLUM", "41");
                    dataMap.put("ACTION", "2");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);

                    // The second record's action is the level appended to a prefix, so level 12
                    // gives af_lvl_12, with PHYLUM and CLASSFIELD sent as empty strings.
                    String action = "af_lvl_"+ roleLevel;
                    Map<String,String> dataMap2 = new HashMap<String,String>();
                    dataMap2.put("PHYLUM", "");
                    dataMap2.put("CLASSFIELD", "");
                    dataMap2.put("ACTION", action);
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap2);

                }
                else if("pay_begin".equals(eventName)) {
                    // pay_begin sends role id and level under its own action name.
                    EventPlugin.GetParam(0, 1);
                    String roleId = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 2);
                    String roleLevel = EventPlugin.GetValStr();

                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("ROLE_ID", roleId);
                    dataMap.put("ROLE_LEVEL", roleLevel);
                    dataMap.put("ACTION", "pay_begin");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if("pay_done".equals(eventName)) {
                    // pay_done reads six arguments; the first five go under their own keys and
                    // argument 6 only feeds the second record.
                    EventPlugin.GetParam(0, 1);
                    String roleId = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 2);
                    String roleLevel = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 3);
                    String price = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 4);
                    String productName = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 5);
                    String productDesc = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 6);
                    String afProductId = EventPlugin.GetValStr();        //af monetization id

                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("ROLE_ID", roleId);
                    dataMap.put("ROLE_LEVEL", roleLevel);
                    dataMap.put("price", price);
                    dataMap.put("productName", productName);
                    dataMap.put("productDesc", productDesc);
                    dataMap.put("ACTION", "pay_done");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);


                    // Example: afProductId pack_01 yields the action af_pay_pack_01.
                    String action = "af_pay_"+ afProductId;
                    Map<String,String> dataMap2 = new HashMap<String,String>();
                    dataMap2.put("PHYLUM", "");
                    dataMap2.put("CLASSFIELD", "");
                    dataMap2.put("ACTION", action);
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap2);
                }
                else if("vip_levelup".equals(eventName)) {
                    // vip_levelup with vip 5 sends a first record with VIP=5 and a second with
                    // ACTION af_vip_5.
                    EventPlugin.GetParam(0, 1);
                    String vip = EventPlugin.GetValStr();

                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("VIP", vip);
                    dataMap.put("ACTION", "vip_levelup");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);

                    String action = "af_vip_"+ vip;
                    Map<String,String> dataMap2 = new HashMap<String,String>();
                    dataMap2.put("PHYLUM", "");
                    dataMap2.put("CLASSFIELD", "");
                    dataMap2.put("ACTION", action);
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap2);
                }
                else if("uncompress".equals(eventName)) {
                    // The branches from here to announcement and match reports take no arguments;
                    // each maps a report name to constant PHYLUM, CLASSFIELD and ACTION values,
                    // and some share an ACTION, such as uncompress_result with ok or fail and
                    // hotupdate_result with ok or pass.
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "6");
                    dataMap.put("CLASSFIELD", "");
                    dataMap.put("ACTION", "uncompress");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if("uncompress_result_success".equals(eventName)) {
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "7");
                    dataMap.put("CLASSFIELD", "ok");
                    dataMap.put("ACTION", "uncompress_result");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if("uncompress_result_fail".equals(eventName)) {
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "7");
                    dataMap.put("CLASSFIELD", "fail");
                    dataMap.put("ACTION", "uncompress_result");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if("update_begin".equals(eventName)) {
                    // update_begin is reported under the action hotupdate, not its own report
                    // name.
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "8");
                    dataMap.put("CLASSFIELD", "");
                    dataMap.put("ACTION", "hotupdate");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if("update_done".equals(eventName)) {
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "9");
                    dataMap.put("CLASSFIELD", "ok");
                    dataMap.put("ACTION", "hotupdate_result");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if("unupdate_result_pass".equals(eventName)) {
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "9");
                    dataMap.put("CLASSFIELD", "pass");
                    dataMap.put("ACTION", "hotupdate_result");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if("announcement_open".equals(eventName)) {
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "32");
                    dataMap.put("CLASSFIELD", "");
                    dataMap.put("ACTION", "announcement_open");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if("announcement_close".equals(eventName)) {
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "33");
                    dataMap.put("CLASSFIELD", "");
                    dataMap.put("ACTION", "announcement_close");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if("sample_match_start".equals(eventName)) {
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "35");
                    dataMap.put("CLASSFIELD", "");
                    dataMap.put("ACTION", "sample_match_start");
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                }
                else if("last_chapter_id".equals(eventName)) {
                    // Chapter 7 gives the action af_chapter_7.
                    EventPlugin.GetParam(0, 1);
                    String chapterId = EventPlugin.GetValStr();

                    String action = "af_chapter_" + chapterId;
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "");
                    dataMap.put("CLASSFIELD", "");
                    dataMap.put("ACTION", action);
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);

                }
                else if("af_guildwar".equals(eventName)) {
                    // Argument 1 is appended as is, so 2 gives af_guildwar_2.
                    EventPlugin.GetParam(0, 1);
                    String guildwar= EventPlugin.GetValStr();

                    String action = "af_guildwar_" + guildwar;
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "");
                    dataMap.put("CLASSFIELD", "");
                    dataMap.put("ACTION", action);
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);

                }
                else if("get_assign_card".equals(eventName)) {
                    // Argument 1 is the day and argument 2 the quality; quality 6 or 7 picks the
                    // prefix, and any other quality leaves it empty so the action is the day
                    // alone. Example: day 3 with quality 7 gives af-getcard_sss_3.
                    EventPlugin.GetParam(0, 1);
                    String card_day = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, 2);
                    String card_quality = EventPlugin.GetValStr();

                    String card_score    //     SS  =6  SSS=7
                            = "";
                    if(  card_quality.equals("6")  ){
                        card_score ="af-getcard_ss_";
                    }
                    else if (  card_quality.equals("7")  ) {
                        card_score ="af-getcard_sss_";
                    }
                    String action = card_score + card_day;
                    Map<String,String> dataMap = new HashMap<String,String>();
                    dataMap.put("PHYLUM", "");
                    dataMap.put("CLASSFIELD", "");
                    dataMap.put("ACTION", action);
                    FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);

                }
                else {

                    // Any other non-null report name is forwarded as the action with no other
                    // keys; a null name sends nothing.
                    if(null != eventName) {
                        Map<String,String> dataMap = new HashMap<String,String>();
                        dataMap.put("ACTION", eventName);
                        FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);
                    }
                }

            }
        });

        EventPlugin.RegHandler("SDK_CustomPushUserOp", new Runnable() {
            @Override
            public void run() {

                // Argument 0 becomes the CLASSFIELD of a launch_game record.
                EventPlugin.GetParam(0, 0);
                String channel  = EventPlugin.GetValStr();
                System.out.println("SDK_CustomPushUserOp = "+channel);

                Map<String,String> dataMap = new HashMap<String,String>();
                dataMap.put("PHYLUM", "5");
                dataMap.put("CLASSFIELD", channel);
                dataMap.put("ACTION", "launch_game");
                FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);

            }
        });

        EventPlugin.RegHandler("ObbZipArchiveIsNone", new Runnable() {
            @Override
            public void run() {

                // Takes no arguments and sends one record whose only key is ACTION.
                System.out.println("ObbZipArchiveIsNone !");

                Map<String,String> dataMap = new HashMap<String,String>();
                dataMap.put("ACTION", "obb_zip_is_none");
                FastSdk.setUserExtData(BelrevexActivity.mainActivity, dataMap);

            }
        });

        Log.d(TAG, "\n"+"---------BelrevexActivity init-------------------"+"\n");
        // Posted to the UI thread; it raises Dist_SDK_Close, starts login, then sets the handle to
        // 0 so the next SDK_Logout will post signOut.
        EventPlugin.RegHandler("SDK_Login", RunOnUIThread( new Runnable() {
            @Override
            public void run() {
                EventPlugin.TrigEvent("Dist_SDK_Close", EventPlugin.NewCallToken());
                signIn();
                logoutSuccessListenerHandle = 0;
            }
        }));

        //trig event
        EventPlugin.RegHandler("SDK_READY_TO_START", new Runnable() {
            @Override
            public void run() {
                // The reply is written before the counters change, so the poll that forces
                // readiness still answers unready and the next poll answers ready.
                EventPlugin.SetParamCount(1, 1);
                EventPlugin.SetValStr( sdkReadyToStart? strSDKReady : strSDKUnReady);
                EventPlugin.SetParam(1, 0);

                // While init has not succeeded, poll 151 resets the counter and raises the retry
                // count to 1, poll 302 to 2, poll 453 to 3, and poll 604 finds the count above 2
                // and forces sdkReadyToStart true.
                trigSDKReadyStartCount++;

                if (!sdkReadyToStart && trigSDKReadyStartCount > 150) {
                    Log.d("SDK", "\n-------------------retry init-------------------\n");
                    Log.d("SDK", "\n-------initSDKRetryCount------start " + " " + initSDKRetryCount + "\n");
                    trigSDKReadyStartCount = 0;
                    // Once forced, the flag stays true, later polls skip this block and
                    // initSDKRetryCount stays at 3.
                    if ( initSDKRetryCount > 2) {
                        sdkReadyToStart = true;
                        return ;
                    }
                    ++initSDKRetryCount;

                    Log.d("SDK", "\n-------initSDKRetryCount------end " + " " + initSDKRetryCount + "\n");
                }
            }
        });

        EventPlugin.RegHandler("Init_SDK_Retry_Result", new Runnable() {
            @Override
            public void run() {
                EventPlugin.SetParamCount(1, 1);
                // Answers unready once more than two retry steps were taken, which is only after
                // readiness was forced, and ready otherwise, including while earlier retry steps
                // are still pending.
                EventPlugin.SetValStr(initSDKRetryCount > 2? strSDKUnReady : strSDKReady);
                EventPlugin.SetParam(1, 0);
                Log.d("SDK", "\n-------------------SDK_Init_Retry_Failed-------------------\n");
            }
        });

        // Reads every argument of token 0 as an item id, queries FastSdk for those ids and caches
        // the result; success raises no event and the data is read later through
        // SDK_IAP_GetProductsDetail, while failure raises Dist_OnProductInfo_Fail.
        EventPlugin.RegHandler("SDK_IAP_QueryProductsDetail", new Runnable() {
            @Override
            public void run() {

                List<String> list = new ArrayList<>();

                int excnt = EventPlugin.GetParamCount(0);
                Log.d(TAG,"excnt："+excnt);

                // i runs from 1 to excnt and reads index i-1, covering indices 0 to excnt-1; with
                // excnt 0 the id list is empty.
                for (int i = 1;i<=excnt;i++)
                {
                    EventPlugin.GetParam(0, i-1);
                    String itemId = EventPlugin.GetValStr();
                    list.add(itemId);
                }
                Log.d(TAG,"itemIds："+list.toString());
                FastSdk.getProductInfo(list,new ProductCallback(){
                    @Override
                    public void onProductInfo(List<PayProduct> list) {
                        Log.d(TAG,"获取显示商品列表信息成功，信息："+list.toString());
                            SetProductInfo(list);
                    }

                    @Override
                    public void onFail(String msg) {
                        Log.d(TAG,"获取显示商品列表信息失败");
                        EventPlugin.TrigEvent("Dist_OnProductInfo_Fail", EventPlugin.NewCallToken());
                         }});

            }
        });

        //logout
        EventPlugin.RegHandler("SDK_Logout", new Runnable() {
            @Override
            public void run() {
                System.out.println("SDK_Logout....");
                // The gate is checked and flipped before signOut is posted, so another SDK_Logout
                // handled afterwards does not post again until SDK_Login resets it.
                if (logoutSuccessListenerHandle == 0) {
                    logoutSuccessListenerHandle = 1;
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                    signOut();
                        }
                    });
                }
                // The reply is always true, whether or not signOut was posted.
                EventPlugin.SetParamCount(1, 1);
                EventPlugin.SetValBool(true);
                EventPlugin.SetParam(1, 0);
            }
        });

        // pay
        EventPlugin.RegHandler("SDK_Pay", new Runnable() {

            @Override
            public void run() {

                System.out.println("SDK_Pay....");
                // Arguments by position: 0 item id, 1 callback info, 2 title, 3 cash amount, 4
                // iapRMB, 5 productId.
                EventPlugin.GetParam(0, 0);
                final String iapID = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 1);
                final String orderCallbackInfo = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 2);
                final String iapTitle = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 3);
                // The int cast drops any fraction, so 6.9 arrives as 6.
                final int iapCash = (int)EventPlugin.GetValNum();
                EventPlugin.GetParam(0, 4);
                final double iapRMB = EventPlugin.GetValNum();
                EventPlugin.GetParam(0, 5);
                final String productId = EventPlugin.GetValStr();

                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayParams payParams = new PayParams();
                        payParams.setItemId(iapID);
                        payParams.setItemName(iapTitle);
                        payParams.setAmount(iapCash);
                        payParams.setCount(1);
                        payParams.setCallbackInfo(orderCallbackInfo);
                        // The outcome is reported only through these callbacks: success raises
                        // Dist_PaySuccess and failure Dist_PayFail, each with one string slot at
                        // index 0.
                        FastSdk.pay(BelrevexActivity.mainActivity, payParams, new PayCallback() {
                            @Override
                            public void onSuccess(String callbackInfo) {
                                int call = EventPlugin.NewCallToken();
                                EventPlugin.SetParamCount(call, 1);
                                EventPlugin.SetValStr(callbackInfo);
                                EventPlugin.SetParam(call, 0);
                                System.out.println("PayListener onSuccess param= " + callbackInfo);
                                EventPlugin.TrigEvent("Dist_PaySuccess", call);

                            }

                            @Override
                            public void onFail(String msg) {
                                int call = EventPlugin.NewCallToken();
                                EventPlugin.SetParamCount(call, 1);
                                EventPlugin.SetValStr(msg);
                                EventPlugin.SetParam(call, 0);
                                System.out.println("PayListener onFail param= " + msg);
                                EventPlugin.TrigEvent("Dist_PayFail", call);
                            }
                        });

                    }
                });
            }
        });

        EventPlugin.RegHandler("SDK_SharePhotoToFacebook", new Runnable() {
            @Override
            public void run() {
                // Arguments by position: 0 image path, 1 text, 2 link, 3 quote, 4 hash tag.
                EventPlugin.GetParam(0, 0);
                final String imgPath = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 1);
                String text = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 2);
                final String link = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 3);
                String quote = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 4);
                final String hashTag = EventPlugin.GetValStr();
                System.out.println("SDK_SharePhotoToFacebook: imagePath ="+imgPath);
                System.out.println("SDK_SharePhotoToFacebook: linkUrl ="+link);
                System.out.println("SDK_SharePhotoToFacebook: quote ="+quote);
                System.out.println("SDK_SharePhotoToFacebook: hashTag ="+hashTag);
                // Share choice by priority: a non-empty quote shares a link built from quote, link
                // and hash tag; otherwise a non-empty link shares that URL alone; otherwise the
                // image path is shared. An empty quote with a link set takes the second branch and
                // sends no hash tag.
                if(!TextUtils.isEmpty(quote)) {
                    FaceBookShareData data = new FaceBookShareData();
                    data.setHashTag(hashTag);
                    data.setQuote(quote);
                    data.setUrl(link);
                    System.out.println("SDK_SharePhotoToFacebook: FaceBookShareData!!");
                    // 分享自定义链接URL
                    FastSdk.facebookShare(FacebookShareType.LINK,data,  new FacebookShareCallback() {

                            @Override
                            public void onSuccess(String rawResult) {
                                // All three share paths raise the same three events, so the
                                // receiver cannot tell which path ran.
                                EventPlugin.TrigEvent("SDK_ShareImage_OnComplete", EventPlugin.NewCallToken());
                                Log.d(TAG, "SDK_SharePhotoToFacebook: FaceBookShareData onSuccess ---" + rawResult);
                            }

                            @Override
                            public void onCancel() {
                                EventPlugin.TrigEvent("SDK_ShareImage_OnCancel", EventPlugin.NewCallToken());
                                Log.d(TAG, "SDK_SharePhotoToFacebook: FaceBookShareData onCancel");
                            }

                            @Override
                            public void onError(String msg) {
                                EventPlugin.TrigEvent("SDK_ShareImage_OnError", EventPlugin.NewCallToken());
                                Log.d(TAG, "SDK_SharePhotoToFacebook: FaceBookShareData onError ---" + msg);
                            }
                    });

                }
                else if(!TextUtils.isEmpty(link)) {
                    System.out.println("SDK_SharePhotoToFacebook: linkUrl !!");
                    FastSdk.facebookShare(FacebookShareType.LINK, link, new FacebookShareCallback() {

                            @Override
                            public void onSuccess(String rawResult) {
                                EventPlugin.TrigEvent("SDK_ShareImage_OnComplete", EventPlugin.NewCallToken());
                                Log.d(TAG, "SDK_SharePhotoToFacebook: linkUrl onSuccess ---" + rawResult);
                            }

                            @Override
                            public void onCancel() {
                                EventPlugin.TrigEvent("SDK_ShareImage_OnCancel", EventPlugin.NewCallToken());
                                Log.d(TAG, "SDK_SharePhotoToFacebook: linkUrl onCancel");
                            }

                            @Override
                            public void onError(String msg) {
                                EventPlugin.TrigEvent("SDK_ShareImage_OnError", EventPlugin.NewCallToken());
                                Log.d(TAG, "SDK_SharePhotoToFacebook: linkUrl onError ---" + msg);
                            }
                    });
                }
                else {
                    System.out.println("SDK_SharePhotoToFacebook: imagePath !!");
                    FastSdk.facebookShare(FacebookShareType.IMAGE, imgPath, new FacebookShareCallback() {

                            @Override
                            public void onSuccess(String rawResult) {
                                EventPlugin.TrigEvent("SDK_ShareImage_OnComplete", EventPlugin.NewCallToken());
                                Log.d(TAG, "SDK_SharePhotoToFacebook: imagePath onSuccess ---" + rawResult);
                            }

                            @Override
                            public void onCancel() {
                                EventPlugin.TrigEvent("SDK_ShareImage_OnCancel", EventPlugin.NewCallToken());
                                Log.d(TAG, "SDK_SharePhotoToFacebook: imagePath onCancel");
                            }

                            @Override
                            public void onError(String msg) {
                                EventPlugin.TrigEvent("SDK_ShareImage_OnError", EventPlugin.NewCallToken());
                                Log.d(TAG, "SDK_SharePhotoToFacebook: imagePath onError ---" + msg);
                            }
                    });
                }

            }
        });

        // Posted to the UI thread, so the answer comes back as Dist_GetWIFI with one boolean slot
        // rather than as a direct reply.
        EventPlugin.RegHandler("SDK_GetWIFI", RunOnUIThread( new Runnable() {
            @Override
            public void run() {

                boolean isWifi = APNUtil.isWifi(BelrevexActivity.mainActivity);

                int call = EventPlugin.NewCallToken();
                EventPlugin.SetParamCount(call, 1);
                EventPlugin.SetValBool(isWifi);
                EventPlugin.SetParam(call, 0); // iswifi

                EventPlugin.TrigEvent("Dist_GetWIFI", call);
            }
        }));

        EventPlugin.RegHandler("SDK_Exit", RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The SDK picks the exit path: onExitSuccess tears the app down, while
                // onCustomExit asks the script to show its own confirmation.
                FastSdk.exit(BelrevexActivity.mainActivity, null, new ExitCallback() {
                    @Override
                    public void onExitSuccess(String msg) {
                        // 退出游戏,跳转到主界面
                        BelrevexActivity.mainActivity.moveTaskToBack(true);
                        // After finish a home intent is started and the process is killed, so the
                        // activity's remaining lifecycle callbacks may not reach FastSdk.
                        BelrevexActivity.mainActivity.finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        BelrevexActivity.mainActivity.startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void onCustomExit(String msg) {

                        EventPlugin.TrigEvent("Dist_ShowExitConfirm", EventPlugin.NewCallToken());
                    }

                });
                // Raised once exit has been requested, independently of which exit callback fires.
                EventPlugin.TrigEvent("Dist_CanShowSDKExit", EventPlugin.NewCallToken());
            }
        }));


        EventPlugin.RegHandler("SDK_HasAccountManage", new Runnable() {
            @Override
            public void run() {
                // Replies directly in token 1 with one boolean.
                boolean hasAccountManage = FastSdk.hasAccountManage();
                EventPlugin.SetParamCount(1, 1);
                EventPlugin.SetValBool(     hasAccountManage     );
                EventPlugin.SetParam(1, 0);
            }
        });

        EventPlugin.RegHandler("SDK_ShowAccountManage", RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, and no reply is written.
                FastSdk.accountManage(BelrevexActivity.mainActivity, null);
            }
        }));


        EventPlugin.RegHandler("SDK_GetProducts", new Runnable() {
            @Override
            public void run() {
                Map<Integer, String> codes = FastSdk.getSpecialFunctionCodes();
                // Function code 103 is invoked only when its entry in the SDK's special-function
                // table is a non-empty string; otherwise nothing is sent back to the script.
                if (!TextUtils.isEmpty(codes.get(103))) {
                    FastSdk.invokeSpecialFunction(103, new CommonCallback() {
                        @Override
                        public void process(final int functionCode, final boolean isSuccess, Object... objects) {
                            // Accepts only a successful result for code 103 whose first object is
                            // a String; it is parsed as a JSON array and re-serialised, so
                            // malformed JSON is caught below and no SDK_OfferProducts event is
                            // raised.
                            if (functionCode == 103 && isSuccess && objects[0] instanceof String) {
                                try {
                                    JSONArray array = JSON.parseArray(objects[0].toString());
                                    Log.i(TAG, "获取显示商品列表信息成功，信息：" + array.toJSONString());

                                    int call = EventPlugin.NewCallToken();
                                    EventPlugin.SetParamCount(call, 1);
                                    EventPlugin.SetValStr(array.toJSONString());
                                    EventPlugin.SetParam(call, 0);
                                    EventPlugin.TrigEvent("SDK_OfferProducts", call);
                                }
                                catch (Exception e){
                                    Log.i(TAG,"获取显示商品列表信息失败");
                                }
                            }
                        }
                    });
                }
            }
        });


        EventPlugin.RegHandler("SDK_BelrevexBIReport", new Runnable() {
            @Override
            public void run() {

                // Reads an exCode and one parameter and sends them through the BI interface on the
                // UI thread; the result is only printed, and nothing goes back to the script.
                EventPlugin.GetParam(0, 0);
                final String exCode = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 1);
                final String param1 = EventPlugin.GetValStr();

                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //参数为Activity对象
                        FastSdk.getBiInterface(BelrevexActivity.mainActivity)
                                .sendBIData(exCode, param1, new SendBICallback() {
                            @Override
                            public void onResult(String param) {
                                System.out.println("sendBIData : "+param);
                            }
                        });

                    }
                });
            }
        });

        EventPlugin.RegHandler("SDK_IAP_GetProductsDetail", new Runnable() {
            @Override
            public void run() {
                // Serves the cache without querying the SDK, so it reflects the last successful
                // SDK_IAP_QueryProductsDetail or SetProductInfo, in the GetProductInfo format,
                // written into token 1.
                String details = GetProductInfo();
                EventPlugin.SetParamCount(1, 1);
                EventPlugin.SetValStr(details);
                EventPlugin.SetParam(1, 0);
            }
        });

    }

}

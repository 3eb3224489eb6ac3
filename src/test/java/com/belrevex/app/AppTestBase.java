/*
 * Robolectric base for app tests that run against a local SdkServer. Before each test it reads the
 * server URL from the config asset and starts the server on that URL's port. A test then launches
 * UnityPlayerActivity, with listeners for script events registered before start-up. It calls Java
 * handlers through EventPlugin the way the script does, and polls the main looper until the
 * replies from worker threads have landed. After each test the activity is destroyed, the server
 * stopped, and every listed static is put back by reflection, so the next test starts like a fresh
 * process.
 */
package com.belrevex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.cmmuk.ggplayen.UnityPlayerActivity;
import com.ralrevia.luaext.EventPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** Starts the server stand-in on the config asset's port and the app as its host starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Started in startServer and stopped in tearDown; its reports list holds JSON records with
     * "action" and "data" fields, which relaunch and reported search.
     */
    protected SdkServer server;
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity game;
    /**
     * Per event name, one entry per time the event was raised, each holding that event's arguments
     * as strings; only names passed to listen get an entry.
     */
    protected final Map<String, List<List<String>>> events = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        // The path is resolved against the test's working directory, so tests must run from the
        // module root.
        String config = new String(Files.readAllBytes(Paths.get("assets/belrevex_config.json")));
        String url = JSON.parseObject(config).getString("serverUrl");
        // The regex keeps only the trailing port: a URL ending ":8080/" gives 8080; a URL without
        // a port leaves the whole string, and parseInt throws.
        server = new SdkServer(Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1"))).start();
    }

    /** Launches the game activity; the script side then listens for the given events. */
    protected void launch(String... scriptEvents) {
        // Listeners go in before setup so that events the game raises while it is created and
        // resumed are already recorded.
        for (String name : scriptEvents) {
            listen(name);
        }
        // setup drives the activity through create, start and resume before returning.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
    }

    protected void launchReady(String... scriptEvents) {
        launch(scriptEvents);
        // Polls until the SDK_READY_TO_START handler writes "ready" into the reply slot.
        await(() -> "ready".equals(call("SDK_READY_TO_START")));
    }

    /** Destroys the game activity and starts it again in the same process, as after a recreation. */
    protected void relaunch() {
        // Statics are not reset here, so the second launch sees the state the first one left in
        // the process.
        controller.pause().stop().destroy();
        launch();
        // Waits for the second game_init_result of the test (first launch plus this one); with a
        // third launch the count passes 2 and this would time out, so relaunch works once per
        // test.
        await(() -> server.reports.stream().filter(r -> "game_init_result".equals(r.getString("action"))).count() == 2);
    }

    protected void listen(String name) {
        events.put(name, new ArrayList<>());
        // Runs inside TrigEvent, where token 0 holds the event's arguments; each slot is read as a
        // string, so a Boolean arrives as "true" or "false" and an empty slot as null.
        EventPlugin.RegHandler(name, () -> {
            List<String> args = new ArrayList<>();
            for (int i = 0; i < EventPlugin.GetParamCount(0); i++) {
                EventPlugin.GetParam(0, i);
                args.add(EventPlugin.GetValStr());
            }
            events.get(name).add(args);
        });
    }

    /**
     * Null for a name that was never passed to listen.
     */
    protected List<List<String>> raised(String name) {
        return events.get(name);
    }

    /** Calls a Java handler as the script does and returns its reply (token 1, slot 0). */
    protected String call(String name, Object... args) {
        // Tokens from NewCallToken are 2 or more, so TrigEvent removes their slots after the call.
        int token = EventPlugin.NewCallToken();
        EventPlugin.SetParamCount(token, args.length);
        for (int i = 0; i < args.length; i++) {
            // Booleans are staged as Boolean; everything else is stringified, e.g. 5 becomes "5",
            // which GetValNum parses back to 5.0.
            if (args[i] instanceof Boolean) {
                EventPlugin.SetValBool((Boolean) args[i]);
            } else {
                EventPlugin.SetValStr(String.valueOf(args[i]));
            }
            EventPlugin.SetParam(token, i);
        }
        // Gives the reply one fresh empty slot before every call, so a handler that writes no
        // reply yields null instead of the previous call's reply.
        EventPlugin.SetParamCount(1, 1);
        EventPlugin.TrigEvent(name, token);
        // Read right after TrigEvent returns, so only a reply written synchronously by the handler
        // is seen; later results need await.
        EventPlugin.GetParam(1, 0);
        return EventPlugin.GetValStr();
    }

    protected void idle() {
        // Runs every task now queued on the main looper, including the reply callbacks
        // AccessHttpService posts from its workers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server replies come from other threads). */
    protected void await(BooleanSupplier condition) {
        // Ten-second deadline; the condition is checked after each idle pass, so one that already
        // holds returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                // The 20 ms pause gives worker threads time to finish and post their callbacks
                // before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the server to receive a report record of that action and returns its fields. */
    protected JSONObject reported(String action) {
        await(() -> server.reports.stream().anyMatch(r -> action.equals(r.getString("action"))));
        // With several records of the same action, reduce keeps the newest; the result is null if
        // that record has no "data" object.
        return server.reports.stream().filter(r -> action.equals(r.getString("action")))
                .reduce((first, last) -> last).get().getJSONObject("data");
    }

    /** Creates the screen that the app started last, as Android would. */
    protected <T extends Activity> T open(Class<T> screen) {
        // Waits because the start may happen in a callback that is still queued.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, unlike peek, so the next open looks at the
        // following start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built with the started intent, so its extras reach onCreate.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Puts back every static that the app (and the stand-ins) keep between starts. */
    @After
    public void tearDown() throws Exception {
        // Null when the test never called launch.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        String sdk = "com.belrevex.overseas.sdk.";
        // Each of these classes keeps a static "instance" that is set back to null, so the next
        // test builds it again.
        for (String className : new String[]{"HLSdk",
                "model.BelrevexChannelInfo", "model.BuildPackageInfo", "model.OrderInfo",
                "service.BelrevexHttpMethods", "reflection.AdjustReflectUtil", "reflection.AIHelperReflectUtil",
                "reflection.AppsFlyerReflectUtil"}) {
            reset(sdk + className, "instance", null);
        }
        reset(sdk + "login.OverseaLoginImp", "imp", null);
        reset(sdk + "pay.OverseaPayImp", "imp", null);
        // Google Play billing state: client, pay flag, pending callbacks and the cached product
        // details.
        String googlePay = sdk + "module.googlepay.GooglePayImp";
        reset(googlePay, "billingClient", null);
        reset(googlePay, "canPay", false);
        reset(googlePay, "mCallbackInfo", null);
        reset(googlePay, "payCallback", null);
        ((Map<?, ?>) get(googlePay, "skuDetailsMap")).clear();
        // HLSdk's advertising ID, report hook and zone/server ids go back to empty strings or
        // null.
        reset(sdk + "HLSdk", "googleADID", "");
        reset(sdk + "HLSdk", "userExtReporter", null);
        reset(sdk + "HLSdk", "zoneId", "");
        reset(sdk + "HLSdk", "serverId", "");
        reset(sdk + "Application.HLApplication", "appContext", null);
        // gameOrientation 0 is Configuration.ORIENTATION_UNDEFINED, the field's starting value, so
        // apply changes nothing until setUiType runs again.
        reset(sdk + "util.UISwitchUtil", "uiType", 0);
        reset(sdk + "util.UISwitchUtil", "gameOrientation", 0);
        ((Map<?, ?>) get(sdk + "util.AccessHttpService", "headers")).clear();
        reset(sdk + "activity.PayActivity", "payCallback", null);
        reset(sdk + "floatwindow.MyWindowManager", "floatButton", null);
        reset(sdk + "module.thirdpartylogins.facebook.FacebookLogin", "ac", null);
        reset(sdk + "module.thirdpartylogins.google.GoogleLogin", "ac", null);
        reset(sdk + "module.thirdpartylogins.google.GoogleLogout", "mGoogleLogout", null);
        reset(sdk + "module.thirdpartylogins.google.SignInActivity", "server_client_id", null);
        String channel = "com.belrevex.open.fastaccess.channel.impl.belrevex_global.BELREVEX_GLOBALChannelInterfaceImpl";
        reset(channel, "gaid", null);
        reset(channel, "activity", null);
        // The script class's flags, counters, listener handle and caches are reset for the next
        // start.
        String script = "com.belrevex.samples.special.BelrevexActivity";
        reset(script, "sdkReadyToStart", false);
        reset(script, "trigSDKReadyStartCount", 0);
        reset(script, "initSDKRetryCount", 0);
        reset(script, "logoutSuccessListenerHandle", -1);
        reset(script, "mainActivity", null);
        reset(script, "productListCache", new ArrayList<>());
        reset(script, "belrevex_currency", "");
        reset("com.ralrevia.main.GameActivity", "mainActivity", null);
        reset("com.ralrevia.luaext.DistributePlugin", "mainActivity", null);
        reset("com.ralrevia.luaext.DistributePlugin", "eventObject", null);
        ((Map<?, ?>) get("com.ralrevia.luaext.EventPlugin", "handlers")).clear();
        ((Map<?, ?>) get("com.ralrevia.luaext.EventPlugin", "params")).clear();
        ((AtomicInteger) get("com.ralrevia.luaext.EventPlugin", "nextToken")).set(2);
        // nextToken goes back to 2, matching its initializer, so tokens 0 and 1 stay reserved for
        // arguments and replies.
        reset("com.ralrevia.luaext.EventPlugin", "val", null);
        // The billing client's static purchase lists are cleared so purchases do not carry over.
        com.android.billingclient.api.BillingClient.ownedPurchases.clear();
        com.android.billingclient.api.BillingClient.pendingPayments.clear();
        // Facebook, Adjust, AppsFlyer and AIHelp statics are reset so each SDK initializes again.
        reset("com.facebook.AccessToken", "current", null);
        reset("com.facebook.FacebookSdk", "applicationContext", null);
        reset("com.facebook.login.LoginManager", "instance", null);
        reset("com.adjust.sdk.Adjust", "config", null);
        reset("com.appsflyer.AppsFlyerLib", "instance", null);
        reset("com.appsflyer.AppsFlyerProperties", "instance", null);
        reset("net.aihelp.init.AIHelpSupport", "initialized", false);
        reset("net.aihelp.init.AIHelpSupport", "initCallback", null);
        reset("net.aihelp.init.AIHelpSupport", "userConfig", null);
    }

    /**
     * Reads a static field, private or not; the null receiver works only for static fields, and a
     * missing class or field throws.
     */
    private static Object get(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Sets a static field by reflection; primitive fields take boxed values such as 0 or false,
     * and the value must match the field's type.
     */
    private static void reset(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}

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
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** Starts the server stand-in on the config asset's port and the app as its host starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SdkServer server;
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity game;
    protected final Map<String, List<List<String>>> events = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        String config = new String(Files.readAllBytes(Paths.get("assets/belrevex_config.json")));
        String url = JSON.parseObject(config).getString("serverUrl");
        server = new SdkServer(Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1"))).start();
    }

    /** Launches the game activity; the script side then listens for the given events. */
    protected void launch(String... scriptEvents) {
        for (String name : scriptEvents) {
            listen(name);
        }
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
    }

    protected void launchReady(String... scriptEvents) {
        launch(scriptEvents);
        await(() -> "ready".equals(call("SDK_READY_TO_START")));
    }

    protected void listen(String name) {
        events.put(name, new ArrayList<>());
        EventPlugin.RegHandler(name, () -> {
            List<String> args = new ArrayList<>();
            for (int i = 0; i < EventPlugin.GetParamCount(0); i++) {
                EventPlugin.GetParam(0, i);
                args.add(EventPlugin.GetValStr());
            }
            events.get(name).add(args);
        });
    }

    protected List<List<String>> raised(String name) {
        return events.get(name);
    }

    /** Calls a Java handler as the script does and returns its reply (token 1, slot 0). */
    protected String call(String name, Object... args) {
        int token = EventPlugin.NewCallToken();
        EventPlugin.SetParamCount(token, args.length);
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Boolean) {
                EventPlugin.SetValBool((Boolean) args[i]);
            } else {
                EventPlugin.SetValStr(String.valueOf(args[i]));
            }
            EventPlugin.SetParam(token, i);
        }
        EventPlugin.SetParamCount(1, 1);
        EventPlugin.TrigEvent(name, token);
        EventPlugin.GetParam(1, 0);
        return EventPlugin.GetValStr();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server replies come from other threads). */
    protected void await(BooleanSupplier condition) {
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the server to receive a report record of that action and returns its fields. */
    protected JSONObject reported(String action) {
        await(() -> server.reports.stream().anyMatch(r -> action.equals(r.getString("action"))));
        return server.reports.stream().filter(r -> action.equals(r.getString("action")))
                .reduce((first, last) -> last).get().getJSONObject("data");
    }

    /** Creates the screen that the app started last, as Android would. */
    protected <T extends Activity> T open(Class<T> screen) {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        reset("com.belrevex.overseas.sdk.login.OverseaLoginImp", "imp", null);
        reset("com.belrevex.overseas.sdk.pay.OverseaPayImp", "imp", null);
        reset("com.belrevex.overseas.sdk.module.googlepay.GooglePayImp", "billingClient", null);
        reset("com.belrevex.overseas.sdk.module.googlepay.GooglePayImp", "canPay", false);
        reset("com.belrevex.overseas.sdk.module.googlepay.GooglePayImp", "mCallbackInfo", null);
        ((Map<?, ?>) get("com.belrevex.overseas.sdk.module.googlepay.GooglePayImp", "skuDetailsMap")).clear();
        reset("com.belrevex.overseas.sdk.HLSdk", "instance", null);
        reset("com.belrevex.overseas.sdk.HLSdk", "googleADID", "");
        reset("com.belrevex.open.fastaccess.channel.impl.belrevex_global.BELREVEX_GLOBALChannelInterfaceImpl", "gaid", null);
        reset("com.belrevex.overseas.sdk.model.BelrevexChannelInfo", "instance", null);
        reset("com.belrevex.samples.special.BelrevexActivity", "sdkReadyToStart", false);
        reset("com.belrevex.samples.special.BelrevexActivity", "trigSDKReadyStartCount", 0);
        reset("com.belrevex.samples.special.BelrevexActivity", "initSDKRetryCount", 0);
        reset("com.belrevex.samples.special.BelrevexActivity", "logoutSuccessListenerHandle", -1);
        reset("com.belrevex.open.fastaccess.channel.impl.belrevex_global.BELREVEX_GLOBALChannelInterfaceImpl", "activity", null);
        ((Map<?, ?>) get("com.ralrevia.luaext.EventPlugin", "handlers")).clear();
        com.android.billingclient.api.BillingClient.ownedPurchases.clear();
        com.android.billingclient.api.BillingClient.pendingPayments.clear();
    }

    private static Object get(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void reset(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}

/*
 * Checks the channel facade end to end: init retries, a guest login read back through the script's
 * Call! poll, server selection, offers, role reports, HTTP error codes and start-up under
 * AccessApplication. Tests boot the game with launch or launchReady and drive it through call,
 * FastSdk or BelrevexHttpMethods. They read results from raised script events, reported records or
 * the server's maps. Work that finishes off the test thread is waited for with await, and
 * server.stop part-way through a test turns the later requests into network failures while the
 * earlier ones succeeded.
 */
package com.belrevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.SelectServerCallback;
import com.belrevex.open.fastaccess.channel.application.AccessApplication;
import com.belrevex.overseas.sdk.Application.HLApplication;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The channel facade joined to the overseas SDK and the server. */
public class ChannelTest extends AppTestBase {

    @Test
    public void initFailureRetriesThenForcesReady() {
        server.stop();
        launch();
        // Poll 1 answers unready while the retry result already reads ready. Polls 2 through 604,
        // 603 calls, must stay unready, then poll 605 reads ready and the retry result turns
        // unready, so changing how many polls the facade allows moves where this sequence breaks.
        assertEquals("unready", call("SDK_READY_TO_START"));
        assertEquals("ready", call("Init_SDK_Retry_Result"));
        for (int poll = 2; poll <= 604; poll++) {
            assertEquals("poll " + poll, "unready", call("SDK_READY_TO_START"));
        }
        assertEquals("ready", call("SDK_READY_TO_START"));
        assertEquals("unready", call("Init_SDK_Retry_Result"));
    }

    @Test
    public void guestLoginReachesTheScriptThroughCall() {
        launchReady("Dist_LoginSuccess_UK", "Dist_SDK_Close");
        call("SDK_Login");
        open(BaseContentActivity.class);
        // Call! is repeated, as a game script would poll for the login data, until a login success
        // has been raised.
        await(() -> {
            call("Call!");
            return !raised("Dist_LoginSuccess_UK").isEmpty();
        });
        List<String> slots = raised("Dist_LoginSuccess_UK").get(0);
        JSONObject user = server.users.values().iterator().next();
        // Slot order is uid, the fixed 1001, the access token, the fixed belrevex, then the uid
        // again.
        assertEquals(Arrays.asList(user.getString("uid"), "1001", user.getString("accessToken"), "belrevex",
                user.getString("uid")), slots);
        assertEquals(1, raised("Dist_SDK_Close").size());
    }

    @Test
    public void selectServerThroughTheChannelServer() {
        launchReady();
        server.gameServers.put("s1", "open");
        server.gameServers.put("s2", "maintain");
        List<String> results = new ArrayList<>();
        SelectServerCallback callback = new SelectServerCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFail(String code, String desc) {
                results.add(code);
            }
        };
        // Each call is awaited before the next, so results keep call order: open s1 gives ok, s2
        // in maintenance gives SERVER_MAINTAIN, and s1 after server.stop gives Network Problem
        // through onFail.
        FastSdk.selectServer(game, "s1", callback);
        await(() -> results.size() == 1);
        FastSdk.selectServer(game, "s2", callback);
        await(() -> results.size() == 2);
        server.stop();
        FastSdk.selectServer(game, "s1", callback);
        await(() -> results.size() == 3);
        assertEquals(Arrays.asList("ok", "SERVER_MAINTAIN", "Network Problem"), results);
    }

    @Test
    public void offersOfFunction103() {
        server.offers.add(new JSONObject().fluentPut("id", "pack_01").fluentPut("price", 499));
        launchReady("SDK_OfferProducts");
        call("SDK_GetProducts");
        await(() -> !raised("SDK_OfferProducts").isEmpty());
        // The event's first slot holds the offers as a JSON array that must equal server.offers.
        assertEquals(server.offers, JSON.parseArray(raised("SDK_OfferProducts").get(0).get(0)));
    }

    @Test
    public void roleRecordsUpdateAIHelpAndOrderZone() {
        launchReady();
        // Arguments are positional: r9 and Bo become the AIHelp user id and name, z4 the zone, and
        // the last one, 5, the ROLE_LEVEL of the report looked up as 3.
        call("SDK_Report", "created_role", "r9", "Bo", "x", "z4", "Zone 4", "0", "1", "5");
        assertEquals("5", reported("3").getString("ROLE_LEVEL"));
        assertEquals("r9", AIHelpSupport.getUserConfig().getUserId());
        assertEquals("Bo", AIHelpSupport.getUserConfig().getUserName());
        assertEquals("z4", HLSdk.getZoneId());
    }

    @Test
    public void serverErrorCodesBecomeExceptions() {
        launchReady();
        List<Integer> codes = new ArrayList<>();
        ObserverOnNextAndErrorListener<User> listener = new ObserverOnNextAndErrorListener<User>() {
            @Override
            public void onNext(User user) {
                codes.add(0);
            }

            @Override
            public void onError(BelrevexException e) {
                codes.add(e.getCode());
            }
        };
        // An empty token fails with CHANNEL_LOGIN_VALIDATE_FAILED and a non-empty one reaches
        // onNext, recorded as 0. After server.stop, onError gets -1.
        BelrevexHttpMethods.getInstance().channelLogin(game, "google", "g1", "", listener);
        await(() -> codes.size() == 1);
        BelrevexHttpMethods.getInstance().channelLogin(game, "google", "g1", "token", listener);
        await(() -> codes.size() == 2);
        server.stop();
        BelrevexHttpMethods.getInstance().channelLogin(game, "google", "g1", "token", listener);
        await(() -> codes.size() == 3);
        assertEquals(Arrays.asList(BelrevexException.CHANNEL_LOGIN_VALIDATE_FAILED, 0, -1), codes);
    }

    @Test
    @Config(application = AccessApplication.class)
    public void channelApplicationHooksForAnotherApplication() {
        assertSame(RuntimeEnvironment.getApplication(), HLApplication.appContext);
        assertEquals("local-app-token", Adjust.getConfig().getAppToken());
        // The advertising id is awaited before launchReady so that both the open-app report's
        // CLASSFIELD and the server's game_init_result gaid carry it.
        await(() -> !HLSdk.googleADID.isEmpty());
        launchReady();
        assertEquals(HLSdk.googleADID, reported("reyunOverSeaOpenApp").getString("CLASSFIELD"));
        reported("game_init_result");
        assertTrue(server.reports.stream().anyMatch(r -> "game_init_result".equals(r.getString("action"))
                && HLSdk.googleADID.equals(r.getString("gaid"))));
    }
}

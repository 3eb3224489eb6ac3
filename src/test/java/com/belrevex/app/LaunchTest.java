package com.belrevex.app;

import static org.junit.Assert.assertEquals;

import com.belrevex.overseas.sdk.HLSdk;

import org.junit.Test;

/** The app as the README starts it: the host launches, the SDK initialises, the script polls. */
public class LaunchTest extends AppTestBase {

    @Test
    public void appStartsAndAnswersReady() {
        launch();
        await(() -> "ready".equals(call("SDK_READY_TO_START")));
        System.out.println("SDK_READY_TO_START -> ready");
        assertEquals("ok", reported("game_init_result").getString("CLASSFIELD"));
    }

    @Test
    public void advertisingIdFoundBeforeTheGameReachesTheServer() {
        await(() -> !HLSdk.googleADID.isEmpty());
        launchReady();
        assertEquals(HLSdk.googleADID, reported("reyunOverSeaOpenApp").getString("CLASSFIELD"));
    }
}

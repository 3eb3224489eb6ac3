/*
 * Calls the script-facing handlers one by one after launchReady and checks each answer: constant
 * true answers, the OBB path and check, clipboard, Wi-Fi state, the advertising id, report
 * mapping, Facebook sharing and exit. Answers come back from call directly, through raised events
 * after the looper idles, or as reported records and server.biReports. Device state is set up with
 * Robolectric shadows before the handler that reads it is called.
 */
package com.belrevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.facebook.FacebookActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The handlers GameActivity and BelrevexActivity register, called as the game script calls them. */
public class ScriptEventsTest extends AppTestBase {

    @Test
    public void constantAnswersAndAccountManage() {
        launchReady();
        for (String name : new String[]{"SDK_HasAccountSystem", "IsKeepPackageObb", "SDK_CanAccessClipboard", "SDK_HasAccountManage"}) {
            assertEquals(name, "true", call(name));
        }
    }

    @Test
    public void obbPathAndChecksWithReports() throws Exception {
        // A mounted external storage dir backs the game's OBB dir, where main.1.<package>.obb is
        // looked for.
        ShadowEnvironment.addExternalDir("external");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launchReady();
        File obb = new File(game.getObbDir(), "main.1." + game.getPackageName() + ".obb");
        assertEquals(obb.getAbsolutePath(), call("GET_MAIN_OBB_PATH"));

        // A missing file answers false with not_find_obb, and content b answers false with
        // obb_not_match. Content a passes, and removing OBB_CHECK_MD5 from the metadata turns the
        // same file false.
        assertEquals("false", call("CHECK_MAIN_OBB"));
        reported("not_find_obb");

        Files.write(obb.toPath(), "b".getBytes());
        assertEquals("false", call("CHECK_MAIN_OBB"));
        reported("obb_not_match");

        Files.write(obb.toPath(), "a".getBytes());
        assertEquals("true", call("CHECK_MAIN_OBB"));

        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.remove("OBB_CHECK_MD5");
        assertEquals("false", call("CHECK_MAIN_OBB"));
    }

    @Test
    public void copyToClipboard() {
        launchReady("Dist_CopyToClipboard");
        call("SDK_CopyToClipboard", "player-42");
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, raised("Dist_CopyToClipboard").size());
    }

    @Test
    public void wifiStateIsRaised() {
        launchReady("Dist_GetWIFI");
        ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting mobile and then Wi-Fi as the active network gives false and then true, raised in
        // that order.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        call("SDK_GetWIFI");
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        call("SDK_GetWIFI");
        idle();
        assertEquals(Arrays.asList(Arrays.asList("false"), Arrays.asList("true")), raised("Dist_GetWIFI"));
    }

    @Test
    public void advertisingIdIsTheDevicesId() throws Exception {
        launchReady();
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(game).getId(), call("GetAdvertisingId"));
    }

    @Test
    public void reportsReachTheServer() {
        launchReady();
        call("SDK_Report", "home_enter", "r1", "Ann", "12", "z3", "Zone 3", "500", "2");
        // Arguments map to report fields by position and action. levelup's 13 becomes ROLE_LEVEL
        // and af_lvl_13, get_assign_card's 3 gives af-getcard_sss_3, pay_done's pack_01 gives
        // af_pay_pack_01, and update_begin is reported as hotupdate.
        assertEquals("39", reported("home_enter").getString("PHYLUM"));
        assertEquals("Ann", reported("1").getString("ROLE_NAME"));
        call("SDK_Report", "levelup", "13", "r1", "Ann", "z3", "Zone 3", "500", "2");
        assertEquals("13", reported("2").getString("ROLE_LEVEL"));
        reported("af_lvl_13");
        call("SDK_Report", "get_assign_card", "3", "7");
        reported("af-getcard_sss_3");
        call("SDK_Report", "sdk_login_done", "acc", "google", "100001");
        assertEquals("100001", reported("sdk_login_done").getString("CLASSFIELD"));
        call("SDK_Report", "pay_done", "r1", "13", "4.99", "Gems", "300 gems", "pack_01");
        assertEquals("4.99", reported("pay_done").getString("price"));
        reported("af_pay_pack_01");
        call("SDK_Report", "vip_levelup", "5");
        assertEquals("5", reported("vip_levelup").getString("VIP"));
        reported("af_vip_5");
        call("SDK_Report", "last_chapter_id", "7");
        reported("af_chapter_7");
        call("SDK_Report", "update_begin");
        assertEquals("8", reported("hotupdate").getString("PHYLUM"));
        // An empty action must not stop the report after it from arriving.
        call("SDK_Report", "");
        call("SDK_Report", "tutorial_done");
        reported("tutorial_done");
        call("SDK_CustomPushUserOp", "push_7");
        assertEquals("push_7", reported("launch_game").getString("CLASSFIELD"));
        call("ObbZipArchiveIsNone");
        reported("obb_zip_is_none");
        call("SDK_BelrevexBIReport", "bi_101", "level=3");
        idle();
        await(() -> server.biReports.stream().anyMatch(r -> "bi_101".equals(r.getString("exCode"))));
    }

    @Test
    public void shareLinkQuoteAndImage() throws Exception {
        launchReady("SDK_ShareImage_OnComplete", "SDK_ShareImage_OnCancel", "SDK_ShareImage_OnError");
        // The first argument is an image path, empty here, and the third a link; an OK result with
        // post_id counts as a completed share.
        call("SDK_SharePhotoToFacebook", "", "hi", "https://game.example/ev", "Join me", "#game");
        answerShare(Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertEquals(1, raised("SDK_ShareImage_OnComplete").size());

        call("SDK_SharePhotoToFacebook", "", "hi", "https://game.example/ev", "", "");
        answerShare(Activity.RESULT_CANCELED, null);
        assertEquals(1, raised("SDK_ShareImage_OnCancel").size());

        File image = new File(game.getFilesDir(), "shot.png");
        // The image is copied from the project's drawable resource, resolved against the working
        // directory.
        Files.copy(new File("res/drawable/hl_login_vk.png").toPath(), image.toPath());
        call("SDK_SharePhotoToFacebook", image.getPath(), "", "", "", "");
        answerShare(Activity.RESULT_CANCELED, new Intent().putExtra("error", "network"));
        assertEquals(1, raised("SDK_ShareImage_OnError").size());

        // With neither an image nor a link, no share activity starts and a second error is raised
        // once the looper idles.
        call("SDK_SharePhotoToFacebook", "", "", "", "Bad link", "");
        idle();
        assertEquals(2, raised("SDK_ShareImage_OnError").size());
    }

    private void answerShare(int resultCode, Intent result) {
        // Idling lets the share activity start first, and the started activity must be
        // FacebookActivity. Idling after the result lets the share callbacks run.
        idle();
        Intent share = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        shadowOf(game).receiveResult(share, resultCode, result);
        idle();
    }

    @Test
    public void exitIsTheGamesOrTheChannels() {
        launchReady("Dist_ShowExitConfirm", "Dist_CanShowSDKExit");
        // By default exit is left to the game: both events are raised and the activity keeps
        // running. With setShowExitDialog(true), the SDK's own dialog confirms and finishes the
        // game without raising Dist_ShowExitConfirm again.
        call("SDK_Exit");
        assertEquals(1, raised("Dist_ShowExitConfirm").size());
        assertEquals(1, raised("Dist_CanShowSDKExit").size());
        assertFalse(game.isFinishing());

        com.belrevex.overseas.sdk.model.BelrevexChannelInfo.getInstance().setShowExitDialog(true);
        call("SDK_Exit");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        assertEquals(1, raised("Dist_ShowExitConfirm").size());
    }
}

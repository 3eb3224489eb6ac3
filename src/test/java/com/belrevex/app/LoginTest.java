/*
 * Exercises the login flow from the script's SDK_Login to Dist_LoginSuccess_UK or
 * Dist_LoginError_UK, plus binding, logout and the account page. startLogin stores a login type so
 * SDK_Login takes the guest, Facebook, Google or VK path. Sign-in screens are answered through
 * Robolectric's shadowed activity results, and loggedIn polls the script's Call! until enough
 * successes are raised. A small HTTP helper talks to the server directly to solve its captcha or
 * to create a channel user ahead of time. Tests then check the raised slots, the stored login
 * type, BelrevexChannelInfo and the server's user records.
 */
package com.belrevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.belrevex.overseas.sdk.activity.AccountManagerActivity;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.SignInActivity;
import com.belrevex.overseas.sdk.service.global.TencentVerificationCode;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Logins from the script's SDK_Login to Dist_LoginSuccess_UK, and binding, logout, account page. */
public class LoginTest extends AppTestBase {

    /**
     * Storing the type before SDK_Login makes the login follow that stored path; NONE leaves the
     * stored type as it is.
     */
    private void startLogin(int storedType) {
        launchReady("Dist_LoginSuccess_UK", "Dist_LoginError_UK", "Dist_Logout");
        if (storedType != LoginTypeConstants.NONE) {
            AccountManager.storeLoginType(storedType);
        }
        call("SDK_Login");
    }

    /** The script asks for the login data until it is there; returns the login's five slots. */
    private List<String> loggedIn(int count) {
        // Succeeds once at least count successes exist and returns the count-th one, so
        // loggedIn(2) reads the second login's slots after a first login.
        await(() -> {
            call("Call!");
            return raised("Dist_LoginSuccess_UK").size() >= count;
        });
        return raised("Dist_LoginSuccess_UK").get(count - 1);
    }

    private static Intent account(String... extras) {
        Intent intent = new Intent();
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the missing value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private void answerGoogle(String id) {
        Activity screen = open(com.belrevex.overseas.sdk.module.thirdpartylogins.google.SignInActivity.class);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                account("id", id, "idToken", "tok-" + id, "email", id + "@mail.test", "displayName", "G " + id));
    }

    @Test
    public void guestLoginIsTheSameUserOnTheSameDevice() {
        startLogin(LoginTypeConstants.NONE);
        open(BaseContentActivity.class);
        String uid = loggedIn(1).get(0);
        assertEquals(LoginTypeConstants.GUEST, AccountManager.getLoginType());
        // The Account button on the game screen opens the account page; logging in again from
        // there must give back the first guest uid.
        clickButton(game, "Account");
        open(AccountManagerActivity.class);
        call("SDK_Login");
        open(BaseContentActivity.class);
        assertEquals(uid, loggedIn(2).get(0));
    }

    @Test
    public void storedFacebookLogin() {
        startLogin(LoginTypeConstants.FACEBOOK);
        open(BaseContentActivity.class);
        SignInActivity screen = open(SignInActivity.class);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // In Facebook's result, user_id becomes slot 4, and name reaches the server user's
        // nikeName field.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                account("user_id", "fb1", "token", "fbtok", "name", "Fay", "email", "fay@mail.test"));
        List<String> slots = loggedIn(1);
        assertEquals("facebook", slots.get(3));
        assertEquals("fb1", slots.get(4));
        assertEquals(LoginTypeConstants.FACEBOOK, AccountManager.getLoginType());
        assertEquals("Fay", server.findUser("facebook", "fb1").getString("nikeName"));
    }

    @Test
    public void facebookAuthorizationErrorWithoutTokenRaisesLoginError() {
        startLogin(LoginTypeConstants.FACEBOOK);
        open(BaseContentActivity.class);
        SignInActivity screen = open(SignInActivity.class);
        // A cancel that carries an authorization error and no token must end the login with one
        // error event and close the sign-in screen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                account("error", "denied", "error_type", "authorization"));
        idle();
        assertEquals(1, raised("Dist_LoginError_UK").size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storedGoogleLogin() {
        startLogin(LoginTypeConstants.GOOGLE);
        open(BaseContentActivity.class);
        answerGoogle("g1");
        List<String> slots = loggedIn(1);
        assertEquals("google", slots.get(3));
        assertEquals("g1", slots.get(4));
    }

    @Test
    public void storedVkLogin() {
        startLogin(LoginTypeConstants.VK);
        BaseContentActivity screen = open(BaseContentActivity.class);
        // The VK request is started by the content screen itself, so its result is delivered there
        // rather than to a separate sign-in activity.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, account("user_id", "vk7", "access_token", "vktok"));
        assertEquals("vk", loggedIn(1).get(3));
    }

    @Test
    public void loginViewGoogleButtonUsesChannelLogin() {
        // showLoginView makes the content screen show channel buttons, and its Google button leads
        // to the same Google sign-in screen that answerGoogle answers.
        server.channelConfig.put("showLoginView", true);
        startLogin(LoginTypeConstants.NONE);
        BaseContentActivity screen = open(BaseContentActivity.class);
        clickButton(screen, "Google");
        answerGoogle("g5");
        assertEquals("g5", loggedIn(1).get(4));
        assertTrue(screen.isFinishing());
    }

    private static void clickButton(Activity screen, String text) {
        // Idling the main looper first lets pending posts build the views. The first view whose
        // text matches is clicked, and an empty match throws IndexOutOfBoundsException.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /** Talks to the server stand-in directly (GET without a body). */
    private String http(String path, String body) throws Exception {
        // The path's leading slash is dropped before it is appended, so /captcha appends captcha
        // to the server URL.
        String url = BuildPackageInfo.getInstance().getServerUrl() + path.substring(1);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Writing a body turns the request into a POST; a null body keeps it a GET.
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream throws IOException on an error status, which fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private TencentVerificationCode captcha() {
        // Waits until the latest shown dialog is the captcha dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof TencentVerificationCode);
        return (TencentVerificationCode) ShadowDialog.getLatestDialog();
    }

    /** Solves the server's captcha page as the person would; the dialog gets the page's result. */
    private TencentVerificationCode solveCaptcha() throws Exception {
        TencentVerificationCode captcha = captcha();
        String page = http("/captcha", null);
        int a = Integer.parseInt(attribute(page, "data-a"));
        int b = Integer.parseInt(attribute(page, "data-b"));
        // The page carries two numbers and a challenge. Answering with their sum, for example a 3
        // and b 4 giving answer=7, returns the server's verify result, which is handed to the
        // dialog as a solved captcha would be.
        captcha.onResult(http("/captcha/verify?challenge=" + attribute(page, "data-challenge") + "&answer=" + (a + b), null));
        return captcha;
    }

    @Test
    public void captchaThenGuestLogin() throws Exception {
        // With verifyLimit at 0 the guest login shows the captcha dialog first; once it is solved,
        // the login succeeds and the dialog is no longer showing.
        server.verifyLimit = 0;
        startLogin(LoginTypeConstants.NONE);
        open(BaseContentActivity.class);
        TencentVerificationCode captcha = solveCaptcha();
        loggedIn(1);
        assertTrue(!captcha.isShowing());
    }

    @Test
    public void captchaClosedWithBackEndsTheGuestLogin() {
        server.verifyLimit = 0;
        startLogin(LoginTypeConstants.NONE);
        BaseContentActivity screen = open(BaseContentActivity.class);
        // Backing out of the captcha must end the login: the content screen finishes and one login
        // error is raised.
        captcha().onBackPressed();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, raised("Dist_LoginError_UK").size());
    }

    @Test
    public void googleLoginPassesTheVerifyLimitWithTheCaptcha() throws Exception {
        server.verifyLimit = 0;
        startLogin(LoginTypeConstants.GOOGLE);
        open(BaseContentActivity.class);
        // Here the captcha dialog is awaited after the Google answer, before the login success is
        // read.
        answerGoogle("g8");
        solveCaptcha();
        assertEquals("g8", loggedIn(1).get(4));
    }

    @Test
    public void failedGuestLoginEndsTheLogin() {
        startLogin(LoginTypeConstants.NONE);
        // The server is stopped after SDK_Login but before the content screen opens, so the guest
        // request itself fails.
        server.stop();
        BaseContentActivity screen = open(BaseContentActivity.class);
        await(() -> raised("Dist_LoginError_UK").size() == 1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backOnTheLoginViewEndsTheLogin() {
        server.channelConfig.put("showLoginView", true);
        startLogin(LoginTypeConstants.NONE);
        BaseContentActivity screen = open(BaseContentActivity.class);
        idle();
        // Pressing back on the login view, with no login attempted, ends the login with one error
        // event.
        screen.onBackPressed();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, raised("Dist_LoginError_UK").size());
    }

    private static String attribute(String page, String name) {
        // Matches name="value" and fails the test if it is absent; the value cannot contain a
        // double quote.
        Matcher m = Pattern.compile(name + "=\"([^\"]+)\"").matcher(page);
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void cancelledLoginRaisesLoginError() {
        startLogin(LoginTypeConstants.FACEBOOK);
        open(BaseContentActivity.class);
        SignInActivity screen = open(SignInActivity.class);
        // A cancel with no result data is also a login error.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, raised("Dist_LoginError_UK").size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutRaisesDistLogoutAndForgetsTheLogin() {
        startLogin(LoginTypeConstants.NONE);
        open(BaseContentActivity.class);
        loggedIn(1);
        // SDK_Logout answers true at once. Dist_Logout is read after the looper idles, and by then
        // the stored type and the login info must be cleared.
        assertEquals("true", call("SDK_Logout"));
        idle();
        assertEquals(1, raised("Dist_Logout").size());
        assertEquals(LoginTypeConstants.NONE, AccountManager.getLoginType());
        assertNull(BelrevexChannelInfo.getInstance().getUserLoginInfo());
    }

    private AccountManagerActivity openAccountPage() {
        call("SDK_ShowAccountManage");
        return open(AccountManagerActivity.class);
    }

    @Test
    public void bindGoogleToTheGuestAccount() {
        startLogin(LoginTypeConstants.NONE);
        open(BaseContentActivity.class);
        String uid = loggedIn(1).get(0);
        AccountManagerActivity page = openAccountPage();
        clickButton(page, "Google");
        answerGoogle("g2");
        await(() -> "google account bound".equals(ShadowToast.getTextOfLatestToast()));
        // Binding keeps the guest uid and records google g2 in the user's tripartiteBindInfo JSON,
        // while AccountManager keeps the bound email under that uid.
        User user = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser();
        assertEquals(uid, String.valueOf(user.getUid()));
        assertEquals("g2", JSON.parseObject((String) user.getExtendInfo().get("tripartiteBindInfo")).getString("google"));
        assertEquals("g2@mail.test", AccountManager.getBindInfo(user.getUid()).getString("google"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindConflictSwitchesAccount() throws Exception {
        startLogin(LoginTypeConstants.NONE);
        // Creating google g4 on the server first makes the later bind a conflict. The confirm
        // dialog's positive button logs out, and the next SDK_Login, without reopening the content
        // screen, logs in as g4's user.
        http("/user/channelLogin", "{\"channel\":\"google\",\"channelUid\":\"g4\",\"sessionId\":\"t\"}");
        open(BaseContentActivity.class);
        loggedIn(1);
        clickButton(openAccountPage(), "Google");
        answerGoogle("g4");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, raised("Dist_Logout").size());
        call("SDK_Login");
        List<String> slots = loggedIn(2);
        assertEquals(server.findUser("google", "g4").getString("uid"), slots.get(0));
        assertEquals("g4", slots.get(4));
    }

    @Test
    public void loginScreenCoveringTheGameKeepsTheLoginOpen() {
        startLogin(LoginTypeConstants.NONE);
        // The game ends paused, as when the login screen covers it, and 1600 ms of looper time
        // pass; the login must still complete afterwards.
        controller.pause().resume().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        open(BaseContentActivity.class);
        loggedIn(1);
        controller.resume();
    }

    @Test
    public void recreatedGameLogsInAgain() {
        startLogin(LoginTypeConstants.NONE);
        open(BaseContentActivity.class);
        String uid = loggedIn(1).get(0);
        // After relaunch a second login report must arrive, carrying the same guest uid.
        relaunch();
        call("SDK_Login");
        open(BaseContentActivity.class);
        await(() -> server.reports.stream().filter(r -> "login".equals(r.getString("action"))).count() == 2);
        assertEquals(uid, reported("login").getString("uid"));
    }

    @Test
    public void staleLoginBroadcastIsIgnored() {
        startLogin(LoginTypeConstants.NONE);
        // With SDK_Login pending and no content screen opened, a LOGIN local broadcast for uid 7
        // must not be taken as the login result.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        User stale = new User();
        stale.setUid(7L);
        Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN")
                .putExtra("loginResult", true).putExtra("user", new LoginInfo(stale, LoginTypeConstants.GUEST, "guest"));
        LocalBroadcastManager.getInstance(game).sendBroadcast(intent);
        idle();
        assertNull(BelrevexChannelInfo.getInstance().getUserLoginInfo());
    }
}

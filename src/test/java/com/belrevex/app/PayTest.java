/*
 * Covers product queries and the pay flows, from the script's SDK_Pay to Dist_PaySuccess or
 * Dist_PayFail and the server's orders. Tests log in as guest and query product details to fill
 * the cache. They prepare billing by placing Purchase objects in BillingClient.pendingPayments or
 * ownedPurchases. The server's channelConfig selects Google billing, a wallet or a web checkout,
 * and results are checked in raised events, server.orders and server.wallets.
 */
package com.belrevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.activity.PayActivity;
import com.belrevex.overseas.sdk.activity.WebViewPurchaseActitivy;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Product queries and the pay paths, from the script's events to the server's orders. */
public class PayTest extends AppTestBase {

    private long loginGuest() {
        // Waits until BelrevexChannelInfo holds login info, then returns the guest uid, which keys
        // server.wallets.
        launchReady("Dist_PaySuccess", "Dist_PayFail", "Dist_OnProductInfo_Fail");
        call("SDK_Login");
        open(BaseContentActivity.class);
        await(() -> BelrevexChannelInfo.getInstance().getUserLoginInfo() != null);
        return BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
    }

    private void queryProducts(String... ids) {
        // The cast to Object[] passes the ids as the varargs array itself, one argument per id;
        // the helper then waits until the cache answers non-empty.
        call("SDK_IAP_QueryProductsDetail", (Object[]) ids);
        await(() -> !call("SDK_IAP_GetProductsDetail").isEmpty());
    }

    private static Purchase purchase(String sku, String token) throws Exception {
        // Builds the purchase JSON with purchaseState 1, signed with sig- plus the token, so token
        // t1 gives sig-t1.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":1}", "sig-" + token);
    }

    private void pay(String sku, String callbackInfo, int cents) {
        // The price is passed twice, as cents and as units: 499 gives 4.99.
        call("SDK_Pay", sku, callbackInfo, "Gems", cents, cents / 100.0, "1001");
    }

    private JSONObject onlyOrder() {
        assertEquals(1, server.orders.size());
        return server.orders.values().iterator().next();
    }

    @Test
    public void productQueryFillsTheCache() {
        launchReady("Dist_OnProductInfo_Fail");
        queryProducts("gem_60", "gem_300", "unknown");
        // Each known product adds id#currency#cents#price#, and unknown ids add nothing. A query
        // with no ids raises one Dist_OnProductInfo_Fail.
        assertEquals("gem_60#USD#99#$0.99#gem_300#USD#499#$4.99#", call("SDK_IAP_GetProductsDetail"));
        call("SDK_IAP_QueryProductsDetail");
        idle();
        assertEquals(1, raised("Dist_OnProductInfo_Fail").size());
    }

    @Test
    public void paidGooglePurchaseIsConfirmed() throws Exception {
        loginGuest();
        queryProducts("gem_60");
        // The pending payment keyed by sku answers the purchase. After confirmation the order is
        // paid and no purchase is left owned.
        BillingClient.pendingPayments.put("gem_60", purchase("gem_60", "t1"));
        pay("gem_60", "cb-1", 99);
        await(() -> !raised("Dist_PaySuccess").isEmpty());
        assertEquals(Arrays.asList("cb-1"), raised("Dist_PaySuccess").get(0));
        assertEquals("paid", onlyOrder().getString("status"));
        assertEquals("gem_60", onlyOrder().getString("itemId"));
        assertTrue(BillingClient.ownedPurchases.isEmpty());
    }

    @Test
    public void recreatedGameQueriesAndPaysAgain() throws Exception {
        loginGuest();
        relaunch();
        queryProducts("gem_60");
        BillingClient.pendingPayments.put("gem_60", purchase("gem_60", "t6"));
        pay("gem_60", "cb-6", 99);
        await(() -> !raised("Dist_PaySuccess").isEmpty());
        assertEquals("paid", onlyOrder().getString("status"));
    }

    @Test
    public void cancelledPurchasePaidLaterIsPickedUpOnResume() throws Exception {
        loginGuest();
        queryProducts("gem_60");
        // With no pending payment the purchase answers USER_CANCELED and the order stays created.
        // An owned purchase found on the next resume then gets that order paid.
        pay("gem_60", "cb-2", 99);
        await(() -> !raised("Dist_PayFail").isEmpty());
        assertEquals(Arrays.asList("USER_CANCELED"), raised("Dist_PayFail").get(0));
        assertEquals("created", onlyOrder().getString("status"));

        BillingClient.ownedPurchases.add(purchase("gem_60", "t2"));
        controller.pause().resume();
        await(() -> "paid".equals(onlyOrder().getString("status")));
    }

    @Test
    public void purchaseWithoutSkuDetailsFails() {
        loginGuest();
        // Paying without a query leaves no SkuDetails, so the pay fails before any order is
        // registered.
        pay("gem_980", "cb-3", 999);
        idle();
        assertEquals(Arrays.asList("SkuDetail is not exist"), raised("Dist_PayFail").get(0));
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void failedConfirmationIsKeptAndResent() throws Exception {
        loginGuest();
        queryProducts("gem_60", "gem_300");
        BillingClient.pendingPayments.put("gem_60", purchase("gem_60", "t3"));
        pay("gem_60", "cb-4", 99);
        // Waits up to 10 s of real time for the order to be created, then removes it so the
        // purchase confirmation fails and PayFail is raised.
        long end = System.currentTimeMillis() + 10000;
        while (server.orders.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        String orderId = server.orders.keySet().iterator().next();
        JSONObject order = server.orders.remove(orderId);
        await(() -> !raised("Dist_PayFail").isEmpty());
        // The failed confirmation is kept as one line, orderId||{...}, in a file under the app's
        // files dir. Once the order is restored, paying again resends it until the order is paid
        // and the file is empty.
        File retry = new File(game.getFilesDir(), "order_file_" + game.getPackageName() + ".dll");
        List<String> records = Files.readAllLines(retry.toPath());
        assertEquals(1, records.size());
        assertTrue(records.get(0).startsWith(orderId + "||{"));

        server.orders.put(orderId, order);
        pay("gem_300", "cb-5", 499);
        await(() -> "paid".equals(server.orders.get(orderId).getString("status")));
        await(() -> retry.length() == 0);
    }

    @Test
    public void walletPayment() {
        server.channelConfig.put("payType", "wallet");
        long uid = loginGuest();
        server.wallets.put(uid, 1000L);
        pay("gem_300", "cb-6", 499);
        idle();
        PayActivity screen = open(PayActivity.class);
        ArrayList<View> item = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(item, "Gems", View.FIND_VIEWS_WITH_TEXT);
        // The item row reads the name, two spaces and the price, so 499 cents shows 4.99. Paying
        // takes 499 from the wallet's 1000, leaving 501.
        assertEquals("Gems  4.99", ((TextView) item.get(0)).getText().toString());
        clickText(screen, "Pay");
        await(() -> !raised("Dist_PaySuccess").isEmpty());
        assertEquals(Long.valueOf(501), server.wallets.get(uid));
        assertTrue(screen.isFinishing());
    }

    private static void clickText(Activity screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    @Test
    public void thirdPartyCheckout() {
        server.channelConfig.put("payType", "mycard");
        server.channelConfig.put("payChannel", "mycard");
        // Registering the channel in payChannels lets the order be created; the next test leaves
        // it out and gets Order regist fail. with no order.
        server.payChannels.add("mycard");
        loginGuest();
        pay("gem_300", "cb-7", 499);
        WebViewPurchaseActitivy page = open(WebViewPurchaseActitivy.class);
        Intent checkout = page.getIntent();
        String url = checkout.getStringExtra("purchaseUrl");
        assertTrue(url.endsWith("/checkout?orderId=" + onlyOrder().getString("orderId")));
        assertFalse(page.isFinishing());
        WebView view = findWebView(page);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Finishing a page on the done URL with status=paid closes the checkout. Its result code
        // is then handed back to the game as the activity result, which raises PaySuccess with the
        // callback info.
        shadowOf(view).getWebViewClient().onPageFinished(view, url.replace("/checkout?", "/checkout/done?") + "&status=paid");
        assertTrue(page.isFinishing());
        shadowOf(game).receiveResult(checkout, shadowOf(page).getResultCode(), null);
        idle();
        assertEquals(Arrays.asList("cb-7"), raised("Dist_PaySuccess").get(0));
    }

    private static WebView findWebView(Activity page) {
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        // The WebView is taken as the first child of the content view.
        return (WebView) content.getChildAt(0);
    }

    @Test
    public void thirdPartyCheckoutWithoutOrderIdFails() {
        server.channelConfig.put("payType", "mycard");
        server.channelConfig.put("payChannel", "mycard");
        loginGuest();
        pay("gem_300", "cb-8", 499);
        await(() -> !raised("Dist_PayFail").isEmpty());
        assertEquals(Arrays.asList("Order regist fail."), raised("Dist_PayFail").get(0));
        assertTrue(server.orders.isEmpty());
    }
}

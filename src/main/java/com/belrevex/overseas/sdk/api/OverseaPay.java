/*
 * The pay module: Google Play purchases, the SDK's own pay screen, third-party checkout and
 * product queries.
 */
package com.belrevex.overseas.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.model.ServerPayType;

import java.util.List;

/**
 * HLSdk.pay picks one of the three pay methods from the channel config's pay type.
 */
public interface OverseaPay {
    void init(IHLSdk sdk, Activity activity, LoginCallback loginCallback);

    /**
     * HLSdk calls this after filling OrderInfo, passing the item id as payLoad and the goods'
     * extInfo as orderId.
     */
    void googlePay(Activity activity, String payLoad, String orderId, PayCallback payCallback);

    /**
     * HLSdk calls this with false for the wallet and cash card pay types.
     */
    void pay(Activity activity, GoodsInfo goods, boolean hasServerRegistOrder, PayCallback payCallback);

    /**
     * HLSdk passes the channel's pay channel and a ServerPayType built from the config's pay type.
     */
    void thirdPartyPay(Activity activity, GoodsInfo goods, String channel, ServerPayType payType, PayCallback payCallback);

    void productInfo(Activity activity, List<String> productIds, ProductCallback productCallback);

    /**
     * HLSdk forwards every activity result here before its own share and web checkout handling.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onResume(Context context);

    void onDestroy(Context context);
}

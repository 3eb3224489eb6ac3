/*
 * The channel implementation of this build: it drives the overseas SDK (HLSdk) and turns its
 * results into the channel's callbacks. It keeps the game activity in a static field; an
 * advertising ID that arrived before the activity (parked in gaid) is sent as the
 * reyunOverSeaOpenApp record once the activity is set.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.MessageCallback;
import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BELREVEX_GLOBALChannelInterfaceImpl extends AbstractChannelInterfaceImpl {
    /**
     * Set by onCreate and read by getProductInfo and share, which use it instead of an activity
     * argument; it is null before onCreate. Because it is static, it holds the last activity
     * passed to onCreate.
     */
    public static Activity activity;
    /**
     * Written outside this class; onCreate reads it once and then clears it.
     */
    public static String gaid;

    /**
     * The game's callback, set through setLoginCallback. It is null until then, and while it is
     * null the wrapper below drops each result.
     */
    private LoginCallback loginCallback;

    /**
     * Passed to HLSdk.init, so every SDK login event goes through this wrapper and is turned into
     * the game's callback types.
     */
    private final com.belrevex.overseas.sdk.api.LoginCallback sdkLoginCallback = new com.belrevex.overseas.sdk.api.LoginCallback() {
        @Override
        public void onLoginSuccess(User user) {
            if (loginCallback != null) {
                // The SDK's User is converted into a UserLoginResponse before it reaches the game.
                loginCallback.onLoginSuccess(new UserLoginResponse(user));
            }
        }

        @Override
        public void onLoginFailed(String msg) {
            if (loginCallback != null) {
                loginCallback.onLoginFailed(msg);
            }
        }

        @Override
        public void onLogout() {
            if (loginCallback != null) {
                // The game's onLogout takes varargs but is called here with none.
                loginCallback.onLogout();
            }
        }

        @Override
        public void loginErrInfo(String channel, String msg) {
            // Goes through this wrapper's own onLoginFailed, so the null check still applies and
            // the game sees a single message. For example, channel "google" and msg "timeout"
            // become "google: timeout".
            onLoginFailed(channel + ": " + msg);
        }
    };

    @Override
    public void onCreate(Activity gameActivity, final InitCallback callback) {
        // Runs first so that the application context that getChannelInfo needs is stored.
        super.onCreate(gameActivity, callback);
        HLSdk.getInstance().init(gameActivity, sdkLoginCallback, new MessageCallback() {
            @Override
            public void process(int type, boolean isSuccess, String msg) {
                // The message type is not looked at; isSuccess alone picks the callback.
                if (isSuccess) {
                    callback.onInitSuccess(msg);
                } else {
                    callback.onInitFail(msg);
                }
            }
        });
        // From here on, product queries and shares use this activity.
        activity = gameActivity;
        if (gaid != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ACTION", "reyunOverSeaOpenApp");
            map.put("CLASSFIELD", gaid);
            // Cleared before setUserExtData so that a later onCreate, for example for a recreated
            // activity, does not send the same record again.
            gaid = null;
            setUserExtData(gameActivity, map);
        }
    }

    @Override
    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    @Override
    public void login(Activity gameActivity, Object custom) {
        HLSdk.getInstance().login(gameActivity);
    }

    @Override
    public void logout(Activity gameActivity, Object custom) {
        HLSdk.getInstance().logout(gameActivity);
    }

    @Override
    public void pay(Activity gameActivity, final PayParams params, final PayCallback callback) {
        GoodsInfo goods = new GoodsInfo();
        goods.setItemId(params.getItemId());
        goods.setItemName(params.getItemName());
        goods.setItemAmount(params.getAmount());
        goods.setExtInfo(params.getCallbackInfo());
        HLSdk.getInstance().pay(gameActivity, goods, new com.belrevex.overseas.sdk.api.PayCallback() {
            @Override
            public void onSuccess() {
                // The SDK's success carries no data, so the game is handed back the callbackInfo
                // from the params it passed in.
                callback.onSuccess(params.getCallbackInfo());
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    @Override
    public void getProductInfo(List<String> itemIds, final ProductCallback callback) {
        // Uses the static activity rather than an argument, so onCreate must have run first.
        HLSdk.getInstance().productInfo(activity, itemIds, new com.belrevex.overseas.sdk.api.ProductCallback() {
            @Override
            public void onProductInfo(List<PayProduct> products) {
                // Converts each SDK product into the channel's own PayProduct with the same four
                // values, keeping the order. An empty result gives an empty list.
                List<com.belrevex.open.fastaccess.channel.callback.PayProduct> list = new ArrayList<>();
                for (PayProduct p : products) {
                    list.add(new com.belrevex.open.fastaccess.channel.callback.PayProduct(p.getItemId(), p.getPrice(), p.getPriceLocal(), p.getPriceTag()));
                }
                callback.onProductInfo(list);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    @Override
    public void facebookShare(FacebookShareType type, FaceBookShareData data, FacebookShareCallback callback) {
        // The type argument is not looked at: this overload shares a link built from the data's
        // URL and quote.
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(data.getUrl()))
                .setQuote(data.getQuote());
        if (data.getHashTag() != null && !data.getHashTag().isEmpty()) {
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(data.getHashTag()).build());
        }
        share(builder.build(), callback);
    }

    @Override
    public void facebookShare(FacebookShareType type, String linkOrImagePath, FacebookShareCallback callback) {
        // Any type other than LINK, which here means IMAGE, is treated as the path of an image
        // file.
        if (type == FacebookShareType.LINK) {
            share(new ShareLinkContent.Builder().setContentUrl(Uri.parse(linkOrImagePath)).build(), callback);
        } else {
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // and that value is what the photo gets.
            SharePhoto photo = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(linkOrImagePath)).build();
            share(new SharePhotoContent.Builder().addPhoto(photo).build(), callback);
        }
    }

    /**
     * Both share overloads end here. Facebook's result is mapped onto the game's callback: success
     * passes only the post id, and an error passes only the exception message.
     */
    private void share(ShareContent content, final FacebookShareCallback callback) {
        HLSdk.getInstance().share(activity, content, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onSuccess(result.getPostId());
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error.getMessage());
            }
        });
    }

    @Override
    public void exit(Activity gameActivity, Object custom, final ExitCallback callback) {
        // The type is ignored. True goes to onExitSuccess and false to onCustomExit, with the
        // SDK's message in both cases.
        HLSdk.getInstance().exit(gameActivity, new MessageCallback() {
            @Override
            public void process(int type, boolean isSuccess, String msg) {
                if (isSuccess) {
                    callback.onExitSuccess(msg);
                } else {
                    callback.onCustomExit(msg);
                }
            }
        });
    }

    @Override
    public boolean hasAccountManage() {
        // Always true, since accountManage forwards to HLSdk without any condition.
        return true;
    }

    @Override
    public void accountManage(Activity gameActivity, Object custom) {
        // The activity and custom arguments are not passed to the SDK.
        HLSdk.getInstance().accountManage();
    }

    /**
     * Function 103 answers the server's product offers as a JSON array string.
     */
    @Override
    public void invokeSpecialFunction(final int functionCode, final CommonCallback callback) {
        // Any other code fails at once, without a request. For example, code 42 gets isSuccess
        // false with the message "unsupported function 42".
        if (functionCode != 103) {
            callback.process(functionCode, false, "unsupported function " + functionCode);
            return;
        }
        BelrevexHttpMethods.getInstance().offerProducts(new ObserverOnNextAndErrorListener<String>() {
            @Override
            public void onNext(String offers) {
                // The offers string is the single extra object, so the game reads it as
                // objects[0]; on error, objects[0] is the exception message instead.
                callback.process(functionCode, true, offers);
            }

            @Override
            public void onError(BelrevexException e) {
                callback.process(functionCode, false, e.getMessage());
            }
        });
    }

    @Override
    public void setUserExtData(Activity gameActivity, Map<String, String> data) {
        // A static call that does not pass on the activity argument. onCreate also comes through
        // here to send the stored advertising ID record.
        HLSdk.setUserExtData(data);
    }

    @Override
    protected void post(String path, Map<String, Object> body, final AsyncHttpResponse response) {
        // The reply's type and message are passed on unchanged; callers such as
        // SelectServerResponse treat type 1 as a reply with a body.
        AccessHttpService.post(path, body, new AccessHttpService.Response() {
            @Override
            public void onResponse(int type, String msg) {
                response.getMsg(type, msg);
            }
        });
    }

    /**
     * Only this hook and onResume, onPause, onDestroy and onConfigurationChanged reach the SDK.
     * The other lifecycle hooks keep the base class's empty bodies.
     */
    @Override
    public void onActivityResult(Activity gameActivity, int requestCode, int resultCode, Intent data) {
        HLSdk.getInstance().onActivityResult(gameActivity, requestCode, resultCode, data);
    }

    @Override
    public void onResume(Activity gameActivity) {
        HLSdk.getInstance().onResume(gameActivity);
    }

    @Override
    public void onPause(Activity gameActivity) {
        HLSdk.getInstance().onPause(gameActivity);
    }

    @Override
    public void onDestroy(Activity gameActivity) {
        HLSdk.getInstance().onDestroy(gameActivity);
    }

    @Override
    public void onConfigurationChanged(Activity gameActivity, Configuration config) {
        HLSdk.getInstance().onConfigurationChanged(gameActivity, config);
    }
}

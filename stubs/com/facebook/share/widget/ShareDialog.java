/*
 * Stand-in for the Facebook share dialog in this project. show() checks the content first (a
 * link needs an http/https URL, a photo share needs a photo with a bitmap) and reports bad
 * content as an error at once (posted); good content opens the stand-in Facebook screen for
 * request code 64207, whose result (RESULT_OK + "post_id" = success, "error" = failure, else
 * cancel) reaches the registered callback through the CallbackManager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private static final int SHARE_REQUEST_CODE = 64207;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("CallbackManager must come from CallbackManager.Factory.create()");
        }
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(SHARE_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
            } else if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareContent content) {
        String problem = validate(content);
        if (problem != null) {
            FacebookCallback<Sharer.Result> target = callback;
            if (target != null) {
                new Handler(Looper.getMainLooper()).post(() -> target.onError(new FacebookException(problem)));
            }
            return;
        }
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), SHARE_REQUEST_CODE);
    }

    private static String validate(ShareContent content) {
        if (content instanceof ShareLinkContent) {
            Uri url = ((ShareLinkContent) content).getContentUrl();
            String scheme = url == null ? null : url.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return "Content URL must be an http:// or https:// url";
            }
            return null;
        }
        if (content instanceof SharePhotoContent) {
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo.getBitmap() != null) {
                    return null;
                }
            }
            return "SharePhotoContent needs at least one photo with a bitmap";
        }
        return "Unsupported share content: " + (content == null ? "null" : content.getClass().getSimpleName());
    }
}

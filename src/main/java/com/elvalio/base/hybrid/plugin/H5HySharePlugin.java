/*
 * Passes share requests from the page to CTShare and reports the outcome back through
 * callBackToH5. shareToPlatform reads a single share description, builds a CTShareModel and runs
 * one share, while share hands an array of share infos to H5SharePlugin.callHyShareAction. Both
 * set h5Fragment.isUseH5Back before they post their work to a main-looper handler. The static
 * getShareResultListener turns each CTShare result into a ret, data, errmsg, errcode envelope and
 * is also passed to callHyShareAction, which lets any plugin and tag be used.
 */
package com.elvalio.base.hybrid.plugin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 混合分享
 */

public class H5HySharePlugin extends H5Plugin {

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public static final String TAG = "HyShare_a";

    /**
     * With an empty callback tag or a null plugin, the returned listener does nothing, so the
     * share result is dropped and no reply is sent.
     */
    public static CTShare.CTShareResultListener getShareResultListener(final H5Plugin plugin, final String callbackTagName) {
        if (StringUtil.emptyOrNull(callbackTagName) || plugin == null) {
            return new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult ctShareResult, CTShare.CTShareType ctShareType, String s) {

                }
            };
        }
        return new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult ctShareResult, CTShare.CTShareType ctShareType, String s) {
                JSONObject obj = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    // The share type name is placed in data for both success and failure replies.
                    obj.put("shareType", ctShareType.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a success result gives ret true and errcode 0.
                if (ctShareResult == CTShare.CTShareResult.CTShareResultSuccess) {
                    try {
                        jsonObject.put("ret", true);
                        jsonObject.put("data", obj);
                        jsonObject.put("errmsg", "");
                        jsonObject.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    plugin.callBackToH5(callbackTagName, jsonObject);
                } else {
                    // Cancel, fail and param-error results replace s with a message carrying codes
                    // -202, -201 and -203, and any other result keeps the text CTShare passed in.
                    // Every non-success result is sent with ret false and errcode 1.
                    if (ctShareResult == CTShare.CTShareResult.CTShareResultCancel) {
                        s = "(-202)分享被取消";
                    } else if (ctShareResult == CTShare.CTShareResult.CTShareResultFail) {
                        s = "(-201)分享失败";
                    } else if (ctShareResult == CTShare.CTShareResult.CTShareResultParamError) {
                        s = "(-203)分享参数有错误";
                    }
                    try {
                        jsonObject.put("ret", false);
                        jsonObject.put("data", obj);
                        jsonObject.put("errmsg", s);
                        jsonObject.put("errcode", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    plugin.callBackToH5(callbackTagName, jsonObject);
                }
            }
        };
    }


    @JavascriptInterface
    public void shareToPlatform(String url) {

        final H5URLCommand cmd = new H5URLCommand(url);
        final H5HySharePlugin h5HySharePlugin = this;
        final JSONObject object = cmd.getArgumentsDict();
        // Set on the calling thread before the share work is posted.
        h5Fragment.isUseH5Back = true;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Every field uses optString with an empty default, so missing keys become empty
                // strings and no exception is thrown.
                String shareType = object.optString("shareType", "");
                String imageUrl = object.optString("imageUrl", "");
                String title = object.optString("title", "");
                String text = object.optString("text", "");
                String linkUrl = object.optString("linkUrl", "");
                JSONObject options = object.optJSONObject("options");
                String miniProgramPath = object.optString("miniProgramPath", "");
                String miniProgramID = object.optString("miniProgramID", "");
                String miniprogramType = object.optString("miniprogramType", "");
                // Despite its name, this holds the isDisableShareResultToast flag, which defaults
                // to false when options or the key is absent.
                boolean isShowResultToast = false;
                if (options != null) {
                    isShowResultToast = options.optBoolean("isDisableShareResultToast");
                }

                final CTShareModel model;
                // An imageUrl that starts with "data:" is decoded into a Bitmap. Any other value,
                // including an empty one, is passed to the model as a URL string.
                if (!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")) {
                    Bitmap bitmap = CommonUtil.base64ToBitmap(imageUrl);
                    model = new CTShareModel(title, text, linkUrl, bitmap);
                } else {
                    model = new CTShareModel(title, text, linkUrl, imageUrl);
                }
                // The mini-program path is set only when it is non-empty, and the ID is passed
                // with it even if the ID is empty.
                if (!StringUtil.emptyOrNull(miniProgramPath)) {
                    model.setMiniProgramPath(miniProgramPath, miniProgramID);
                }

                if (!StringUtil.emptyOrNull(miniprogramType)) {
                    model.setMiniprogramType(miniprogramType);
                }


                // The flag is inverted here, so isDisableShareResultToast true gives
                // setShowResultToast(false), and an absent flag shows the toast.
                model.setShowResultToast(!isShowResultToast);
                // The share type is resolved from the shareType name string, which may be empty.
                final CTShare.CTShareType type = CTShare.CTShareType.getShareTypeByName(shareType);

                // Without an activity no share runs and the page gets no reply.
                if (h5Activity != null) {
                    // A new CTShare is created for each request, with null as its second argument.
                    CTShare ctShare = new CTShare(h5Activity, null);
                    ctShare.doOneShare(model, type, getShareResultListener(h5HySharePlugin, cmd.getCallbackTagName()));
                }
            }
        });
    }

    @JavascriptInterface
    public void share(String url) {

        final H5URLCommand cmd = new H5URLCommand(url);
        final JSONObject object = cmd.getArgumentsDict();
        final H5HySharePlugin h5HySharePlugin = this;
        h5Fragment.isUseH5Back = true;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // shareInfos is null when the key is absent, and it is passed on as is.
                JSONArray shareInfos = object.optJSONArray("shareInfos");
                JSONObject options = object.optJSONObject("options");
                boolean isShowResultToast = false;
                if (options != null) {
                    isShowResultToast = options.optBoolean("isDisableShareResultToast");
                }
                if (h5Activity != null) {
                    // Unlike shareToPlatform, the disable flag is passed without inversion, so
                    // callHyShareAction interprets it.
                    H5SharePlugin.callHyShareAction(h5Activity, h5HySharePlugin, shareInfos, null, isShowResultToast, cmd.getCallbackTagName());
                }
            }

        });
    }
}

/*
 * Lets a page start native sharing and learn the outcome. shareToPlatform builds one CTShareModel
 * from its arguments and shares it to the single platform named by shareType. share instead passes
 * a list of share entries to H5SharePluginV2.callHyShareAction. Both parse the command on the
 * calling thread, post the work to the main thread, and neither share nor reply when
 * parentActivity is null. getShareResultListener turns a share result into the ret, data, errmsg,
 * errcode envelope and sends it to the page's callback name.
 */
package com.elvalio.base.hy.plugin.h5v2;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5HySharePluginV2  extends H5Plugin {
    public static final String TAG = "HyShare_a";
    /**
     * Main-looper handler, so all share work runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    @JavascriptInterface
    public void shareToPlatform(String msg) {
        if (!permissionIsGranted(TAG, "shareToPlatform")) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(msg);
        final JSONObject object = cmd.getArgumentsDict();
        final H5Plugin finalThis = this;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String shareType = object.optString("shareType","");
                String imageUrl = object.optString("imageUrl","");
                String title = object.optString("title","");
                // The page's text and linkUrl keys feed the model's description and jump URL.
                String desc = object.optString("text","");
                String jumpUrl = object.optString("linkUrl","");
                JSONObject optionsInfo = object.optJSONObject("options");
                String mini_path = object.optString("miniProgramPath","");
                String mini_gwid = object.optString("miniProgramID","");
                String mini_ghost_id = object.optString("miniprogramType","");
                // Stays false when options is missing, so the result toast is shown unless the
                // page turns it off.
                boolean isDisableShareResultToast = false;
                if(optionsInfo!=null){
                    isDisableShareResultToast = optionsInfo.optBoolean("isDisableShareResultToast");
                }
                CTShareModel shareModel;
                // An imageUrl starting with data: is decoded as base64 into a Bitmap; anything
                // else, including an empty string, is passed to the model as a URL.
                if(!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")){
                    Bitmap bmp = CommonUtil.base64ToBitmap(imageUrl);
                    shareModel = new CTShareModel(title, desc, jumpUrl, bmp);
                }else {
                    shareModel = new CTShareModel(title, desc, jumpUrl, imageUrl);
                }
                // The path is set together with miniProgramID only when the path is non-empty,
                // while miniprogramType is applied on its own.
                if (!StringUtil.emptyOrNull(mini_path)) {
                    shareModel.setMiniProgramPath(mini_path,mini_gwid);
                }
                if (!StringUtil.emptyOrNull(mini_ghost_id)) {
                    shareModel.setMiniprogramType(mini_ghost_id);
                }
                shareModel.setShowResultToast(!isDisableShareResultToast);
                CTShare.CTShareType cTShareplatformType = CTShare.CTShareType.getShareTypeByName(shareType);

                if (parentActivity != null) {
                    CTShare cTShare = new CTShare(parentActivity, null);
                    // Passing this plugin and the callback name lets the result listener reply to
                    // the page.
                    cTShare.doOneShare(shareModel, cTShareplatformType, getShareResultListener(finalThis, cmd.getCallbackTagName()));
                }
            }
        });

    }

    @JavascriptInterface
    public void share(String msg) {
        if (!permissionIsGranted(TAG, "share")) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(msg);
        final JSONObject object = cmd.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // optJSONArray yields null when shareInfos is absent, and that null is handed on;
                // the fourth argument to callHyShareAction is always null.
                JSONArray shareInfoslist = object.optJSONArray("shareInfos");

                JSONObject optionsInfo = object.optJSONObject("options");
                boolean isDisableShareResultToast = false;
                if(optionsInfo!=null){
                    isDisableShareResultToast = optionsInfo.optBoolean("isDisableShareResultToast");
                }

                if(parentActivity!=null){
                    H5SharePluginV2.callHyShareAction(parentActivity, H5HySharePluginV2.this, shareInfoslist, null, isDisableShareResultToast, cmd.getCallbackTagName());
                }

            }
        });

    }
    /**
     * With an empty tag name or a null plugin, returns a listener that ignores the result, so
     * sharing proceeds without any reply.
     */
    public static CTShare.CTShareResultListener getShareResultListener(final H5Plugin plugin, final String tagname) {
        if (StringUtil.emptyOrNull(tagname) || plugin == null) {
            return new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult cTShareResult, CTShare.CTShareType type,
                                               String errInfo) {

                }
            };
        }

        return new CTShare.CTShareResultListener() {

            @Override
            public void onShareResultBlock(CTShare.CTShareResult cTShareResult, CTShare.CTShareType type,
                                           String errInfo) {
                JSONObject jsonData = new JSONObject();
                JSONObject returnDic = new JSONObject();

                try {
                    // type.getName() fills data.shareType, which both branches send.
                    jsonData.put("shareType", type.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success replies with ret true and errcode 0.
                if (cTShareResult == CTShare.CTShareResult.CTShareResultSuccess) {

                    try {
                        returnDic.put("ret", true);
                        returnDic.put("data", jsonData);
                        returnDic.put("errmsg", "");
                        returnDic.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    plugin.callBackToH5(tagname, returnDic);

                } else {

                    String errMsg = errInfo;

                    // Cancel, fail and parameter-error results replace errInfo with fixed messages
                    // carrying -202, -201 and -203; any other non-success result keeps errInfo as
                    // given, and errcode is 1 for every failure.
                    if (cTShareResult == CTShare.CTShareResult.CTShareResultCancel) {
                        errMsg = "(-202)分享被取消";
                    } else if (cTShareResult == CTShare.CTShareResult.CTShareResultFail) {
                        errMsg = "(-201)分享失败";
                    } else if (cTShareResult == CTShare.CTShareResult.CTShareResultParamError) {
                        errMsg = "(-203)分享参数有错误";
                    }

                    try {
                        returnDic.put("ret", false);
                        returnDic.put("data", jsonData);
                        returnDic.put("errmsg", errMsg);
                        returnDic.put("errcode", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    plugin.callBackToH5(tagname, returnDic);
                }

            }
        };
    }
}

/*
 * Receives callbacks from the WeChat SDK and turns them into app actions before closing. onCreate
 * and onNewIntent pass the incoming intent to the shared IWXAPI, which calls back onReq for
 * messages shown from WeChat and onResp for the results of share, mini program launch and login
 * requests. Links carried in those callbacks go through handleUrl. handleUrl dispatches app scheme
 * URLs, and otherwise opens the home screen if it has not been created yet. onReq and onResp both
 * end with finish.
 */
package com.elvalio.base.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvalio.base.R;
import com.elvalio.base.router.CFURLUtil;
import com.elvalio.base.router.DispatcherLogic;
import com.elvalio.base.router.SchemeDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ctrip.BaseApplication;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.business.share.CTShare;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends CtripBaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4666, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        try {
            Intent originalIntent = getIntent();
            // Errors from the SDK are only logged; finish is called only from onReq and onResp, so
            // the activity is not closed here.
            IWXAPI wxapi = CTShareUtil.getInstance().getIWXAPI();
            wxapi.handleIntent(originalIntent, this);//接收微信的请求调用
        } catch (Throwable tr) {
            LogUtil.e(TAG, "onCreate-", tr);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4668, new Class[]{Intent.class}).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        try {
            // setIntent makes later getIntent calls return this intent rather than the one the
            // activity was created with.
            setIntent(intent);
            IWXAPI wxapi = CTShareUtil.getInstance().getIWXAPI();
            wxapi.handleIntent(intent, this);
        } catch (Throwable tr) {
            LogUtil.e(TAG, "onNewIntent-", tr);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (PatchProxy.proxy(new Object[]{baseReq}, this, changeQuickRedirect, false, 4667, new Class[]{BaseReq.class}).isSupported) {
            return;
        }
        LogUtil.d(TAG, "req msg");
        // Only show-message requests are handled: the message's media object is taken as an
        // app-extend object and its extInfo goes to handleUrl. Every request type then finishes
        // the activity.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            ShowMessageFromWX.Req showMsgReq = (ShowMessageFromWX.Req) baseReq;
            WXMediaMessage mediaMessage = showMsgReq.message;
            if (mediaMessage != null) {
                WXAppExtendObject appExtendObject = (WXAppExtendObject) mediaMessage.mediaObject;
                if (appExtendObject != null) {
                    String extInfo = appExtendObject.extInfo;
                    handleUrl(extInfo);
                }
            }
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 4669, new Class[]{BaseResp.class}).isSupported) {
            return;
        }
        LogUtil.d(TAG, "response msg BaseResp.errCode " + baseResp.errCode + "  getType:" + baseResp.getType());
        // A send-message response counts as a share result only when it carries a transaction.
        // With a registered listener the outcome is reported as unknown; without one, a success
        // toast is shown.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && !StringUtil.emptyOrNull(baseResp.transaction)) {//分享结果回调
            if (WXBaseEntryActivity.shareResultListener != null) {
                weixinShareCallBackHandle(WXBaseEntryActivity.shareResultListener, WXBaseEntryActivity.shareTypeEnum, baseResp);
            } else {
                weixinShareCallBackHandle();
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // Mini program launch response: extMsg, the error code and whether the home screen
            // exists are logged as a trace, then extMsg is handled as a link.
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;// 拉起小程序回调
            String extraData = launchMiniProgramResp.extMsg;
            Map<String, String> map = new HashMap<>();
            map.put("extraDataUrl", extraData);
            map.put("baseRespErrCode", baseResp.errCode + "");
            map.put("appHomeIsExist", BaseApplication.instance().isHomeCreated ? "1" : "0");
            UBTLogUtil.logDevTrace("wx_miniprogram_open_app", map);
            LogUtil.d(TAG, "response msg BaseResp WXLaunchMiniProgram : " + extraData);
            handleUrl(extraData);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Login response: the error code and auth code are posted as JSON on CtripWXRespEvent;
            // a JSON error is only printed.
            try {
                JSONObject json = new JSONObject();
                json.put("errCode", baseResp.errCode);
                json.put("code", ((SendAuth.Resp) baseResp).code);
                CtripEventCenter.getInstance().sendMessage("CtripWXRespEvent", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * 微信分享回调处理
     *
     * @param respListener 分享结果监听
     * @param type         分享类型
     * @param resp         微信回调结果
     */
    public void weixinShareCallBackHandle(final CTShare.CTShareResultListener respListener, CTShare.CTShareType type, BaseResp resp) {
        if (PatchProxy.proxy(new Object[]{respListener, type, resp}, this, changeQuickRedirect, false, 4670, new Class[]{CTShare.CTShareResultListener.class, CTShare.CTShareType.class, BaseResp.class}).isSupported) {
            return;
        }
        //微信分享回调
        LogUtil.d("CTShareTrace", "weixinShareCallBackHandle : " + CTShare.dictionary.toString());
        UBTLogUtil.logTrace("c_share_result_unknown", CTShare.dictionary);
        // The metric value is the elapsed milliseconds since the share began; a share started at
        // 10,000 and reported at 12,500 gives 2,500.
        long beginTime = CTShare.shareStartTime;
        UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - beginTime, CTShare.dictionary);
        // 直接返回分享结果未知
        respListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone, type, "分享结果未知");
    }

    /**
     * 无分享结果监听时提示分享成功
     */
    private void weixinShareCallBackHandle() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4672, new Class[]{}).isSupported) {
            return;
        }
        Toast.makeText(this, getString(R.string.share_sdk_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4671, new Class[]{}).isSupported) {
            return;
        }
        super.finish();
    }

    private void goAppHome() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4675, new Class[]{}).isSupported) {
            return;
        }
        try {
            // Runs only when the home screen has not been created: a VIEW intent for the home
            // scheme, limited to this app's package, is routed through DispatcherLogic. Exceptions
            // are logged and swallowed.
            if (!BaseApplication.instance().isHomeCreated) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(SchemeDispatcher.getHomeScheme(this)));
                intent.setPackage(getPackageName());
                DispatcherLogic.processIntent(this, intent);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "go App home exception", e);
        }
    }

    private void handleUrl(String eventUrl) {
        if (PatchProxy.proxy(new Object[]{eventUrl}, this, changeQuickRedirect, false, 4674, new Class[]{String.class}).isSupported) {
            return;
        }
        // Starts false and becomes true only after a scheme is dispatched; an empty URL, a URL
        // that is not an app scheme, or any exception falls back to goAppHome.
        boolean isProcessed = false;
        try {
            if (!TextUtils.isEmpty(eventUrl)) {
                // Decodes the link once as UTF-8 before the scheme check, so %2F becomes /.
                eventUrl = URLDecoder.decode(eventUrl, "UTF-8");
                if (CFURLUtil.isCFSchemeUrl(eventUrl)) {
                    SchemeDispatcher.sendScheme(this, eventUrl);
                    isProcessed = true;
                }
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "handleUrl exception," + e.getMessage(), e);
            isProcessed = false;
        }
        if (!isProcessed) {
            goAppHome();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4673, new Class[]{}).isSupported) {
            return;
        }
        super.onDestroy();
    }
}

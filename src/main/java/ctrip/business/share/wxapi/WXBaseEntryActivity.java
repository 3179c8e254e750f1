/*
 * Receives the WeChat SDK's callback for a share and turns it into a share result. onCreate hands
 * the launching intent to the shared IWXAPI with this activity as the handler, and the SDK then
 * calls onReq or onResp. onReq only logs. onResp passes every response whose type is not 1 to
 * weixinShareCallBackHandle. That method maps errCode to a fail, cancel or success result, logs a
 * trace and a timing metric, notifies the static listener, may show a toast, and finishes the
 * activity. The static fields are shared state that nothing here assigns beyond their defaults.
 */
package ctrip.business.share.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Patch hook checked at the start of every method; when a patch reports isSupported, the
     * method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "WXEntryActivity";
    public static CTShare.CTShareType shareTypeEnum = null;
    /**
     * Dereferenced in each handled errCode branch, so it must be assigned before a response with
     * errCode -4, -3, -2 or 0 arrives.
     */
    public static CTShare.CTShareResultListener shareResultListener = null;
    /**
     * When true, each handled result also shows a toast on this activity before it finishes.
     */
    public static boolean isShowResultToast = false;

    public WXBaseEntryActivity() {
    }

    public void onCreate(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 41970, new Class[]{Bundle.class}).isSupported) {
            LogUtil.d("WXEntryActivity", "onCreate executed");
            super.onCreate(bundle);
            // handleIntent parses the launching intent and calls back onReq or onResp on this
            // activity; without this call no result would ever reach the listener.
            CTShareUtil.getInstance().getIWXAPI().handleIntent(this.getIntent(), this);
        }
    }

    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41971, new Class[0]).isSupported) {
            super.onResume();
        }
    }

    public void onReq(BaseReq req) {
        if (!PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, 41972, new Class[]{BaseReq.class}).isSupported) {
            LogUtil.e("WXEntryActivity", "onReq openId : " + req.openId);
            LogUtil.e("WXEntryActivity", "onReq transaction : " + req.transaction);
            LogUtil.e("WXEntryActivity", "onReq type : " + req.getType());
        }
    }

    public void onResp(BaseResp resp) {
        if (!PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 41973, new Class[]{BaseResp.class}).isSupported) {
            LogUtil.e("WXEntryActivity", resp.getType() + "(" + resp.errStr + ")");
            // Responses of type 1 are only logged above; they get no result callback and do not
            // finish the activity here.
            if (resp.getType() != 1) {
                this.weixinShareCallBackHandle(resp);
            }

        }
    }

    private void weixinShareCallBackHandle(BaseResp resp) {
        if (!PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 41974, new Class[]{BaseResp.class}).isSupported) {
            // Both -4 and -3 report CTShareResultFail with the SDK's errStr; -4 toasts a fixed
            // text while -3 toasts a resource string. Any other errCode matches no case, so
            // nothing is reported and the activity is not finished here.
            switch(resp.errCode) {
                case -4:
                    UBTLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                    // The metric value is the elapsed milliseconds since CTShare.shareStartTime,
                    // so a share started 2500 ms earlier logs 2500.
                    UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
                    shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
                    if (isShowResultToast) {
                        CTUtil.showToast(this, "auth denied");
                    }

                    // Each handled branch finishes after reporting, so the activity does not stay
                    // on the back stack once the result is delivered.
                    this.finish();
                    break;
                case -3:
                    UBTLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                    UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
                    shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
                    if (isShowResultToast) {
                        CTUtil.showToast(this, this.getString(R.string.share_sdk_failure));
                    }

                    this.finish();
                    break;
                case -2:
                    UBTLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
                    UBTLogUtil.logMetric("o_bbz_share_cancel", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
                    // Unlike the failure branches, cancel and success pass a localized resource
                    // string as the message instead of resp.errStr.
                    shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareTypeEnum, this.getString(R.string.share_sdk_cancel));
                    if (isShowResultToast) {
                        CTUtil.showToast(this, this.getString(R.string.share_sdk_cancel));
                    }

                    this.finish();
                    break;
                case 0:
                    UBTLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
                    UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
                    shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareTypeEnum, this.getString(R.string.share_sdk_success));
                    if (isShowResultToast) {
                        CTUtil.showToast(this, this.getString(R.string.share_sdk_success));
                    }

                    this.finish();
            }

        }
    }
}

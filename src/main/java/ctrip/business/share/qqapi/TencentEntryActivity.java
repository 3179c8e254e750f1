/*
 * Receives a QQ or Qzone share request through static fields and intent extras, hands the extras
 * Bundle to the Tencent SDK, and reports the outcome back to the caller. onCreate builds the SDK
 * instance, then either opens a fixed web page when the QQ share button is turned off, or routes
 * to qqShare or qzoneShare based on shareTypeEnum. Both share paths pass the same qqShareListener.
 * Its callbacks log a trace and a timing metric, invoke shareResultListener, may show a toast, and
 * finish the activity. The static shareResultListener and shareTypeEnum must be assigned before
 * the activity is started.
 */
package ctrip.business.share.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTShareLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;

public class TencentEntryActivity extends Activity {
    private static final String TAG = "TencentEntryActivity";
    private Tencent mTencent;
    //设置选择页面是否显示Toast
    public static final String KEY_RESULT_TOAST = "tencent_result_toast";
    /**
     * Read from the KEY_RESULT_TOAST extra in onCreate, defaulting to true; each listener outcome
     * checks it before showing a toast.
     */
    private boolean isShowToast;

    /**
     * Static, so the caller sets both before launching and all instances share them; the listener
     * callbacks and the null-params paths call shareResultListener directly, and onCreate reads
     * shareTypeEnum to pick the share path.
     */
    public static CTShare.CTShareResultListener shareResultListener;
    public static CTShare.CTShareType shareTypeEnum;

    /**
     * Robust patch hook: each method first asks PatchProxy whether a loaded patch replaces it, and
     * returns early when it does.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * One listener serves both QQ and Qzone shares; cancel, complete and error each finish the
     * activity, while onWarning only logs.
     */
    IUiListener qqShareListener = new IUiListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onCancel() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41863, new Class[0]).isSupported) {
                return;
            }
            UBTLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
            // The metric value is the elapsed milliseconds since CTShare.shareStartTime; for
            // example, a start of 10000 and a current time of 12500 give 2500.
            UBTLogUtil.logMetric("o_bbz_share_cancel", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);

            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareTypeEnum, getString(R.string.share_sdk_cancel));
            if (isShowToast) {
                CTUtil.showToast(TencentEntryActivity.this, getString(R.string.share_sdk_cancel));
            }
            finish();
        }

        @Override
        public void onComplete(Object values) {
            if (PatchProxy.proxy(new Object[]{values}, this, changeQuickRedirect, false, 41865, new Class[]{Object.class}).isSupported) {
                return;
            }
            // A completed SDK callback counts as success only if the device has network; otherwise
            // it is reported as a connection failure with its own message.
            if (CTUtil.checkNetworkState(TencentEntryActivity.this)) {
                UBTLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
                UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);

                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareTypeEnum, getString(R.string.share_sdk_success));
                if (isShowToast) {
                    CTUtil.showToast(TencentEntryActivity.this, getString(R.string.share_sdk_success));
                }
            } else {
                UBTLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);

                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, getString(R.string.share_sdk_connect_fail));
                if (isShowToast) {
                    CTUtil.showToast(TencentEntryActivity.this, getString(R.string.share_sdk_connect_fail));
                }
            }
            finish();
        }

        @Override
        public void onError(UiError e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 41866, new Class[]{UiError.class}).isSupported) {
                return;
            }
            // Copies the shared dictionary into a fresh map so that adding share_error_msg does
            // not alter CTShare.dictionary; a null dictionary just yields a map holding only the
            // error.
            HashMap<String, String> fullMap = new HashMap<>();
            HashMap<String, String> dict = CTShare.dictionary;
            if (dict != null) {
                fullMap.putAll(dict);
            }
            fullMap.put("share_error_msg", e.toString());

            UBTLogUtil.logTrace("c_share_result_failed", fullMap);
            UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, fullMap);

            // Passes the SDK's own errorMessage to the caller, while the toast uses the generic
            // failure string.
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, e.errorMessage);
            if (isShowToast) {
                CTUtil.showToast(TencentEntryActivity.this, getString(R.string.share_sdk_failure));
            }
            finish();
        }

        @Override
        public void onWarning(int warningCode) {
            if (PatchProxy.proxy(new Object[]{new Integer(warningCode)}, this, changeQuickRedirect, false, 41864, new Class[]{Integer.TYPE}).isSupported) {
                return;
            }
            // A raw HashMap lets the Integer warning code sit beside the String entries; the
            // metric value is 0 because no duration is measured here, and the activity stays open.
            HashMap fullMap = new HashMap<>();
            HashMap<String, String> dict = CTShare.dictionary;
            if (dict != null) {
                fullMap.putAll(dict);
            }
            fullMap.put("warning_code", warningCode);
            UBTLogUtil.logMetric("o_bbz_share_warning", 0f, fullMap);
        }
    };

    private void qqShare(Bundle params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 41859, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // With no extras there is nothing to share, so the failure is reported and the method
        // returns without finishing the activity.
        if (params == null) {
            UBTLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);

            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, getString(R.string.share_sdk_param_error));
            return;
        }
        // The SDK calls qqShareListener later; the open-app log is written after the hand-off.
        mTencent.shareToQQ(this, params, this.qqShareListener);
        CTShareLogUtil.startOpenThirdAppLog("qq");
    }

    private void qzoneShare(Bundle params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 41860, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        LogUtil.d("TencentEntryActivity ", "qzoneShare");
        if (params == null) {
            UBTLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            UBTLogUtil.logMetric("o_bbz_share_fail", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, getString(R.string.share_sdk_param_error));
            return;
        }
        // Qzone shares reuse qqShareListener, so their outcomes are reported the same way as QQ
        // shares.
        mTencent.shareToQzone(this, params, this.qqShareListener);
        CTShareLogUtil.startOpenThirdAppLog("qq");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 41861, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        // Closes on any returned result without reading requestCode, resultCode or data.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41857, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate: " + toString());
        // Called before createInstance so the permission flag is already set when the SDK instance
        // is built.
        Tencent.setIsPermissionGranted(true);
        mTencent = Tencent.createInstance(TencentAuth.QQ_APP_ID, this, CTUtil.getFileProviderAuthorities(this));
        Intent intent = getIntent();
        // All intent extras form the share Bundle; a null Bundle is handled inside qqShare and
        // qzoneShare.
        Bundle params = intent.getExtras();
        isShowToast = intent.getBooleanExtra(KEY_RESULT_TOAST, true);
        // When the QQ share option is not shown, no share is attempted: a browser opens the fixed
        // page, and this activity finishes without notifying shareResultListener. A shareTypeEnum
        // other than QQ or QQZone matches no branch and leaves the activity open.
        if (!CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeQQ)) {
            Uri uri = Uri.parse("http://qzs.qq.com/open/mobile/login/qzsjump.html");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            finish();
        } else if (shareTypeEnum == CTShare.CTShareType.CTShareTypeQQ) {
            qqShare(params);
        } else if (shareTypeEnum == CTShare.CTShareType.CTShareTypeQQZone) {
            qzoneShare(params);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41862, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41858, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
    }
}

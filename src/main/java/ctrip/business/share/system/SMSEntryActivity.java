/*
 * Opens the device's SMS composer prefilled with the text from the KEY_CONTENT extra, and when the
 * composer returns, logs the share and reports a neutral finished result. onCreate chooses the
 * composer intent by API level and starts it for result. onActivityResult then logs a trace and an
 * elapsed-time metric, notifies shareResultListener if it is set, may show a toast, and finishes.
 * The caller sets the static shareResultListener and shareTypeEnum before launching.
 */
package ctrip.business.share.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

public class SMSEntryActivity extends Activity {
    public static final String KEY_CONTENT = "sms_share_content";
    public static final String KEY_SHOW_RESULT_TOAST = "sms_show_result_toast";
    private boolean isShowToast;
    /**
     * Lets onActivityResult tell the composer's result apart from any other request.
     */
    private static final int SMS_REQUEST_CODE = 65521;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static and shared by all instances; the caller sets it before launch, and it may be null
     * because every use is guarded.
     */
    public static CTShare.CTShareResultListener shareResultListener;
    public static CTShare.CTShareType shareTypeEnum;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 41876, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel and send are handled identically: both log c_share_result_finish with the success
        // metric and report CTShareResultNone. A composer result with any other resultCode matches
        // no case and leaves the activity open.
        if (requestCode == SMS_REQUEST_CODE) {
            switch (resultCode) {
                // 取消
                case Activity.RESULT_CANCELED:
                    UBTLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
                    // Elapsed time since CTShare.shareStartTime; for example, a start of 5000 ms
                    // and a return at 9200 ms log 4200.
                    UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
                    if (shareResultListener != null) {
                        shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_none));
                    }
                    if (isShowToast) {
                        CTUtil.showToast(this, getString(R.string.share_sdk_finish));
                    }
                    finish();
                    break;
                // 确认发送
                case Activity.RESULT_OK:
                    UBTLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
                    UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
                    if (shareResultListener != null) {
                        shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_none));
                    }
                    if (isShowToast) {
                        CTUtil.showToast(this, getString(R.string.share_sdk_finish));
                    }
                    finish();
                    break;
            }
        } else {
            // A result for any other request code ends the share the same way as the composer's
            // result.
            UBTLogUtil.logTrace("c_share_result_finish", CTShare.dictionary);
            UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, CTShare.dictionary);
            if (shareResultListener != null) {
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_none));
            }
            if (isShowToast) {
                CTUtil.showToast(this, getString(R.string.share_sdk_finish));
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41875, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        LogUtil.d("tag", "sdk int:" + CTUtil.getSDKVersionInt());
        String content = this.getIntent().getStringExtra(KEY_CONTENT);
        Uri uri = Uri.parse("smsto:");
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Below API level 19 the composer is found through the mms-sms MIME type on ACTION_VIEW;
        // from 19 on, a new ACTION_SENDTO intent with the smsto: Uri replaces it.
        if (CTUtil.getSDKVersionInt() < 19) {
            i.setType("vnd.android-dir/mms-sms");
        } else {
            i = new Intent(Intent.ACTION_SENDTO, uri);
        }
        isShowToast = getIntent().getBooleanExtra(KEY_SHOW_RESULT_TOAST, true);
        // The text goes in the sms_body extra, which both intent forms receive because it is added
        // after the choice is made.
        i.putExtra("sms_body", content);
        // Started for result so that returning from the composer triggers onActivityResult, the
        // only place this activity finishes.
        startActivityForResult(i, SMS_REQUEST_CODE);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41877, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
    }
}

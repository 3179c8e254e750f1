/*
 * Shares a title, body text and an optional local image by email through the system chooser, then
 * reports a neutral finished result to the caller exactly once. onCreate reads the extras and
 * calls shareToEmail. That method turns the image path into a Uri and picks V1, a mailto SENDTO
 * chooser started for result. When there is an attachment and the remote config allows it, it
 * picks V2 instead: explicit SEND intents per mail app, started without a result. Completion comes
 * through onActivityResult for V1, the second onResume for V2, or an exception; all of them go to
 * onShareFinish, which ignores repeat calls and finishes the activity.
 */
package ctrip.business.share.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTShareMCDConfig;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailEntryActivity extends Activity {
    public static final String KEY_CONTENT = "email_share_content";
    public static final String KEY_TITLE = "email_share_title";
    public static final String KEY_WEBPAGE_URL = "email_share_webpage_url";
    public static final String KEY_IMAGE_URL = "email_share_image_url";
    public static final String KEY_SHOW_RESULT_TOAST = "email_show_result_toast";
    private boolean isShowToast;
    /**
     * Passed to startActivityForResult in V1; onActivityResult does not compare it, so any
     * returned result ends the share.
     */
    private static final int EMAIL_REQUEST_CODE = 65522;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 第一次进入页面不会返回
     */
    private boolean isFirstOnResume = true;
    /**
     * Set only after V2's startActivity succeeds, so onResume can tell a return from a mail app on
     * the V2 path from other resumes.
     */
    private boolean isFromShareToEmailV2;
    /**
     * Makes onShareFinish run once, even though onActivityResult, onResume and the exception
     * handlers can each call it.
     */
    private boolean hasCallOnShareFinish = false;

    public static CTShare.CTShareResultListener shareResultListener;
    public static CTShare.CTShareType shareTypeEnum;


    /**
     * Always reports CTShareResultNone with the share_sdk_none text, whatever callFrom says;
     * callFrom and errorMsg only go into the logged map.
     */
    private void onShareFinish(String callFrom, String errorMsg) {
        if (PatchProxy.proxy(new Object[]{callFrom, errorMsg}, this, changeQuickRedirect, false, 41874, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (hasCallOnShareFinish) {
            return;
        }
        hasCallOnShareFinish = true;

        Map<String, String> currentDict = new HashMap<String, String>();
        currentDict.put("callFrom", callFrom);
        currentDict.put("errorMsg", errorMsg);
        // Dictionary entries are added after callFrom and errorMsg, so a dictionary key with
        // either name replaces them.
        currentDict.putAll(CTShare.dictionary);
        UBTLogUtil.logTrace("c_share_result_finish", currentDict);
        UBTLogUtil.logMetric("o_bbz_share_success", System.currentTimeMillis() - CTShare.shareStartTime, currentDict);

        // The listener is checked for null, so the share can still finish, log and toast with no
        // caller attached.
        if (shareResultListener != null) {
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultNone, shareTypeEnum, getString(R.string.share_sdk_none));
        }
        if (isShowToast) {
            CTUtil.showToast(this, getString(R.string.share_sdk_finish));
        }
        finish();
    }

    private void shareToEmail(String title, String content, String imageUrl) {
        if (PatchProxy.proxy(new Object[]{title, content, imageUrl}, this, changeQuickRedirect, false, 41868, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        Uri imageUri = null;
        // imageUri stays null when the path is empty, the file is missing, or FileUtil.getFileUri
        // throws; the exception is only printed.
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                File file = new File(imageUrl);
                if (file.exists()) {
                    imageUri = FileUtil.getFileUri(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an attachment the share always goes through V1; with one,
        // CTShareMCDConfig.userShareEmailV2() chooses between V2 and V1.
        if (imageUri == null) {
            shareToEmailV1(title, content, imageUri);
        } else {
            if (CTShareMCDConfig.userShareEmailV2()) {
                shareToEmailV2(title, content, imageUri);
            } else {
                shareToEmailV1(title, content, imageUri);
            }
        }
    }

    private void shareToEmailV1(String title, String content, Uri imageUri) {
        if (PatchProxy.proxy(new Object[]{title, content, imageUri}, this, changeQuickRedirect, false, 41869, new Class[]{String.class, String.class, Uri.class}).isSupported) {
            return;
        }
        try {
            Uri uri = Uri.parse("mailto:");
            // SENDTO with a bare mailto: Uri limits the chooser to mail apps; the subject and body
            // travel as extras.
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.putExtra(Intent.EXTRA_SUBJECT, title); // 主题
            i.putExtra(Intent.EXTRA_TEXT, content); // 正文
            if (imageUri != null) {
                i.putExtra(Intent.EXTRA_STREAM, imageUri);   // 附件
            }
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Started for result, so returning from the chooser or the mail app lands in
            // onActivityResult, which calls onShareFinish.
            startActivityForResult(Intent.createChooser(i, "请选择邮件发送系统"), EMAIL_REQUEST_CODE);
        } catch (Exception e) {
            LogUtil.d("tag", "share email v1 exception:" + e);
            // A failed launch still ends the share, with the exception text passed as errorMsg.
            onShareFinish("shareToEmailV1", e.toString());
        }
    }

    private void shareToEmailV2(String title, String content, Uri imageUri) {
        if (PatchProxy.proxy(new Object[]{title, content, imageUri}, this, changeQuickRedirect, false, 41870, new Class[]{String.class, String.class, Uri.class}).isSupported) {
            return;
        }
        try {
            Intent filterIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            // The mailto query only finds which apps handle email; the intents actually sent are
            // ACTION_SEND aimed at each found component, so the attachment can go with them.
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(filterIntent, 65600);
            List<Intent> targetedShareIntents = new ArrayList<>();
            for (ResolveInfo resolveInfo : resInfo) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(resolveInfo.activityInfo.packageName);
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, content);
                if (imageUri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    // setFlags replaces any earlier flags with just the read grant, which lets the
                    // chosen mail app open the image Uri.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                targetedShareIntents.add(intent);
            }
            // The last targeted intent becomes the chooser's base and the rest become initial
            // intents; with three mail apps, the third is the base and the first two are extra
            // entries. With no mail app, remove(-1) throws and the catch below finishes the share.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), "请选择邮件发送系统");
            // 添加其他分享选项
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Intent[]{}));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Launched without a result, so completion is detected in onResume instead of
            // onActivityResult.
            startActivity(chooserIntent);
            isFromShareToEmailV2 = true;
        } catch (Exception e) {
            LogUtil.d("tag", "share email v2 exception:" + e);
            onShareFinish("shareToEmailV2", e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 41871, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are only recorded in callFrom; every returned result ends the
        // share the same way.
        onShareFinish("onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 41867, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        CtripStatusBarUtil.setTransparent(this);

        String title = getIntent().getStringExtra(KEY_TITLE);
        String content = getIntent().getStringExtra(KEY_CONTENT);
        String webpageUrl = getIntent().getStringExtra(KEY_WEBPAGE_URL);
        String imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
        // Toasts default to on when the caller does not send KEY_SHOW_RESULT_TOAST.
        isShowToast = getIntent().getBooleanExtra(KEY_SHOW_RESULT_TOAST, true);

        shareToEmail(title, content, imageUrl);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41872, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        if (!isFirstOnResume && isFromShareToEmailV2) {
            // 从邮件应用返回后结束分享
            onShareFinish("onResume", null);
        }
        // Cleared after the check, so the resume that directly follows onCreate's launch never
        // ends the share; V1 shares end through onActivityResult instead.
        isFirstOnResume = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 41873, new Class[]{MotionEvent.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Any touch reaching this activity closes it directly without going through onShareFinish,
        // so no result is reported to the listener.
        finish();
        return super.onTouchEvent(event);
    }
}

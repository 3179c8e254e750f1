/*
 * Shares app content to outside channels: it decides which share buttons can be shown, then sends
 * a share model to WeChat, QQ, QQ Zone, Weibo, SMS, email, the clipboard, a local image dialog or
 * the system chooser. A lazily created singleton holds the application context, a cached WeChat
 * API handle and Weibo auth info, which both the availability checks and the share methods reuse.
 * Most channels start an entry activity and pass the model's fields as intent extras. WeChat is
 * the exception: its request message is built here and sent on a background thread. Each method
 * first asks PatchProxy whether a patched body handles the call, and if so returns that result
 * instead.
 */
package ctrip.business.share.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareImageDialog;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.R;
import ctrip.business.share.qqapi.TencentAuth;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.wbsina.WBSinaAuth;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXAuth;
import ctrip.business.systemshare.CTSystemShare;
import ctrip.business.systemshare.CTSystemShareParams;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享相关工具统一工具类
 */
public class CTShareUtil {

    /**
     * Handle passed to every PatchProxy.proxy call in this class; when the returned result reports
     * isSupported, the method returns at once and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * WeChat API handle, created lazily by getIWXAPI; isShowShareBtWithShareType and shareToWeiXin
     * also store it here, and callWXApi reads it later on a background thread.
     */
    private IWXAPI mApi;
    /**
     * Captured once from FoundationContextHolder when the singleton is built; since it is not
     * known to be an activity, every activity started from it adds FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * Built on the first getInstance call and cleared by resetInstance, so the next getInstance
     * builds a new instance that picks up the current context.
     */
    private static CTShareUtil sInstance;
    /**
     * Weibo auth info, built at most once by isShowShareBtWithShareType when both Weibo keys are
     * non-empty; it stays null otherwise.
     */
    public AuthInfo mAuthInfo = null;
    /**
     * Lowest value of getWXAppSupportAPI at which shareToWeiXin sends its request; below it the
     * user sees a not-supported tip and nothing is sent.
     */
    private static final int SUPPORT_FRIEND_LINE_LEVEL = 0x21020001;

    private CTShareUtil() {
        mContext = FoundationContextHolder.getContext();
    }

    /**
     * Makes a WeChat transaction id by appending the current time in milliseconds, e.g. header
     * "img" at 1000 ms gives "img1000"; a null header gives only the digits.
     */
    private String buildTransaction(final String transactionheader) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{transactionheader}, this, changeQuickRedirect, false, 41903, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return transactionheader == null ? String.valueOf(System.currentTimeMillis()) : transactionheader + System.currentTimeMillis();
    }

    /**
     * Sends the request off the calling thread; the null check on mApi happens when the task runs,
     * so if the handle is null by then nothing is sent or logged.
     */
    private void callWXApi(final SendMessageToWX.Req req) {
        if (PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, 41901, new Class[]{SendMessageToWX.Req.class}).isSupported) {
            return;
        }

        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41918, new Class[0]).isSupported) {
                    return;
                }
                if (mApi != null) {
                    mApi.sendReq(req);
                    // The open-app and parameter logs are written only after sendReq has been
                    // called.
                    CTShareLogUtil.startOpenThirdAppLog("wechat");
                    CTShareLogUtil.shareCallWXApiParams(req);
                }

            }

        });
    }

    /**
     * Lazy singleton: the first call builds the instance with the current foundation context, and
     * later calls return that same object until resetInstance clears it.
     */
    public static CTShareUtil getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 41899, new Class[0]);
        if (proxyResult.isSupported) {
            return (CTShareUtil) proxyResult.result;
        }
        if (sInstance == null) {
            sInstance = new CTShareUtil();
        }
        return sInstance;

    }

    /**
     * 分享数据到其它APP
     */
    private void shareTileMessageToMore(String title, String content) {
        if (PatchProxy.proxy(new Object[]{title, content}, this, changeQuickRedirect, false, 41916, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Plain-text fallback share through the system chooser. Any exception, such as no app
        // being able to handle the intent, is swallowed, so the user simply sees nothing.
        Intent share = new Intent(Intent.ACTION_SEND);
        // The subject is set only when a title is present.
        if (!TextUtils.isEmpty(title)) {
            share.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        share.putExtra(Intent.EXTRA_TEXT, content);

        share.setType("text/plain");
        try {
            // The chooser has no title; NEW_TASK is needed because mContext is the foundation
            // context and may not be an activity.
            Intent intent = Intent.createChooser(share, null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public IWXAPI getIWXAPI() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41898, new Class[0]);
        if (proxyResult.isSupported) {
            return (IWXAPI) proxyResult.result;
        }
        if (mApi == null) {
            // Created only once; every later call returns the cached handle, even after
            // registerApp has been called on it.
            mApi = WXAPIFactory.createWXAPI(mContext, WXAuth.APP_ID);
        }
        return mApi;
    }

    /**
     * 判断设备是否安装Email
     */
    public boolean isEmailIntentAvailable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41910, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Returns true when at least one activity resolves a text ACTION_SEND intent with the
        // default category; a false result is also logged as Email not installed.
        boolean isAvailable = false;
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setType("plain/text");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if ((list != null) && (list.size() > 0)) {
            isAvailable = true;
        }
        if (!isAvailable) {
            CTShareLogUtil.logCheckNotInstalled("Email");
        }
        return isAvailable;
    }

    /**
     * 判断系统是否有自带短信软件
     */
    public boolean isSMSIntentAvailable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41906, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean isAvailable = false;
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Below API 19 the probe is an ACTION_VIEW with the mms-sms type; from 19 on it is an
        // ACTION_SENDTO with an empty smsto: URI. Either way, one matching activity is enough.
        if (CTUtil.getSDKVersionInt() < 19) {
            intent.putExtra("sms_body", "");
            intent.setType("vnd.android-dir/mms-sms");
        } else {
            Uri uri = Uri.parse("smsto:");
            intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", "");
        }
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if ((list != null) && (list.size() > 0)) {
            isAvailable = true;
        }
        if (!isAvailable) {
            CTShareLogUtil.logCheckNotInstalled("sms");
        }
        return isAvailable;
    }

    /**
     * Decides per channel whether its button is shown. WeChat needs the app installed and a
     * non-empty app id. QQ and QQ Zone also need privacy-restricted mode to be off. Weibo needs
     * that mode off, an SD card and the Weibo app. SMS and email defer to the intent probes, and
     * all other types are always shown.
     */
    public boolean isShowShareBtWithShareType(final CTShare.CTShareType type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 41915, new Class[]{CTShare.CTShareType.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        //隐私受限模式下不展示QQ和微博渠道
        boolean isNeedShowAll = !CTUtil.isPrivacyRestrictedModeForShareSDK();

        switch (type) {
            case CTShareTypeWeixinFriend:
            case CTShareTypeWeixinCircle:
                // Stores the handle in mApi so the later share call reuses the same instance.
                mApi = getIWXAPI();
                return mApi.isWXAppInstalled() && !CTUtil.emptyOrNull(WXAuth.APP_ID);

            case CTShareTypeQQ:
            case CTShareTypeQQZone:
                return isNeedShowAll && CTUtil.isPkgInstalled(mContext, "com.tencent.mobileqq") && !CTUtil.emptyOrNull(TencentAuth.QQ_APP_ID);

            case CTShareTypeSinaWeibo:
            case CTShareTypeWeiboSuperGroup:
                // Side effect only: auth info is built the first time both Weibo keys are present.
                // The returned value does not depend on mAuthInfo.
                if (mAuthInfo == null && !StringUtil.emptyOrNull(WBSinaAuth.CONSUMER_KEY) && !StringUtil.emptyOrNull(WBSinaAuth.REDIRECTURL)) {
                    mAuthInfo = new AuthInfo(mContext, WBSinaAuth.CONSUMER_KEY,
                            WBSinaAuth.REDIRECTURL, "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                }
                // The Weibo install check goes through the current activity from
                // FoundationContextHolder, not through mContext.
                return (isNeedShowAll && CTUtil.isSdCardExist() && WBAPIFactory.createWBAPI(FoundationContextHolder.getCurrentActivity()).isWBAppInstalled());

            case CTShareTypeSMS:
                return isSMSIntentAvailable();

            case CTShareTypeEmail:
                return isEmailIntentAvailable();

            default:
                return true;
        }
    }

    /**
     * 是否安装微信客户端 有微信返回true，没有返回false
     */

    public boolean isWXAppInstalled() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41902, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Any exception from creating or querying the handle leaves the result false.
        boolean installed = false;
        try {
            IWXAPI api = getIWXAPI();
            installed = api.isWXAppInstalled();
        } catch (Exception e) {
        }
        return installed;
    }

    /**
     * Only the static reference is cleared; callers that still hold the old instance keep using
     * its cached handles.
     */
    public void resetInstance() {
        sInstance = null;
    }

    /**
     * 分享无正文带附件的邮件
     */
    public void shareAttachFileToEmail(CTShareModel shareContent) {
        // Sends an email whose attachment is a copy of the model's image. The copy goes to
        // qrcode.png under the share root path, overwriting any earlier copy. If the source file
        // does not exist, the email is sent without an attachment. Any exception, including a
        // failed copy stream, is only logged, and no chooser opens.
        if (PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 41908, new Class[]{CTShareModel.class}).isSupported) {
            return;
        }
        try {
            File fileToSend = null;
            File oldFile = new File(shareContent.getImageUrl());
            if (oldFile.exists()) {
                String fileName = CTUtil.getShareRootPath(mContext) + "qrcode.png";
                fileToSend = new File(fileName);
                boolean copyResult = CTUtil.copyFile(new FileInputStream(oldFile), new FileOutputStream(fileToSend));
                LogUtil.d("CTShare", "copy sucess:" + copyResult);
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
            share.putExtra(Intent.EXTRA_TEXT, shareContent.getMessage());
            if (null != fileToSend) {
                // The attachment is the URI of the copy, not of the original image path.
                share.putExtra(Intent.EXTRA_STREAM, FileUtil.getFileUri(fileToSend));
            }
            share.setType("image/*");
            share.setType("message/rfc822");
            Intent chooser = Intent.createChooser(share, "请选择邮件发送系统");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(chooser);
        } catch (Exception e) {
            LogUtil.d("CTShare", "share email exception:" + e);
        }
    }

    /**
     * systemshare方法
     * @param context , shareContent , shareCallback 需要一个activity对象用来启动fragment(如果要启动系统Chooser)
     * @return void
     */
    public void shareInfoToMore(
            Context context, CTShareModel shareContent, CTSystemShare.OnSystemShareCallback shareCallback) {
        if (PatchProxy.proxy(new Object[]{context, shareContent, shareCallback}, this, changeQuickRedirect, false, 41917, new Class[]{Context.class, CTShareModel.class, CTSystemShare.OnSystemShareCallback.class}).isSupported) {
            return;
        }
        // The file URL and name decide whether the system share can handle this MIME type; if not,
        // only the title and message are shared as plain text.
        CTSystemShareParams ctSystemShareParams = new CTSystemShareParams(shareContent.getFileUrl(), shareContent.getFileName());
        if (CTSystemShare.isSupportMimeType(ctSystemShareParams)) {
            // CTSystemShare needs a FragmentActivity to host its fragment. For any other context
            // the callback, if given, receives Fail and nothing is shared.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                CTSystemShare ctSystemShare = new CTSystemShare(activity);
                ctSystemShare.doShare(ctSystemShareParams, shareCallback);
            } else {
                if (shareCallback != null)
                    shareCallback.onResult(CTSystemShare.ShareResult.Fail, "context is not FragmentActivity");
                return;
            }
        } else {
            // On this plain-text path the callback is never called.
            shareTileMessageToMore(shareContent.getTitle(), shareContent.getMessage());
        }
    }

    /**
     * 支持分享各种文件类型的邮件
     */
    public void shareMuiltipleFileToEmail(
            CTShareModel shareContent,
            ArrayList<Uri> fileList) {
        if (PatchProxy.proxy(new Object[]{shareContent, fileList}, this, changeQuickRedirect, false, 41909, new Class[]{CTShareModel.class, ArrayList.class}).isSupported) {
            return;
        }
        //有多个文件分享
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, shareContent.getMessage());
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
        share.setType("image/*");
        share.setType("message/rfc822");
        Intent chooser = Intent.createChooser(share, "请选择邮件发送系统");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
    }

    public void shareToClipboard(CTShareModel shareContent) {
        if (PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 41913, new Class[]{CTShareModel.class}).isSupported) {
            return;
        }
        try {
            // Uses the android.text ClipboardManager and copies only the message. The success
            // toast appears whether or not the service was found; only an exception shows the
            // failure toast.
            ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (copy != null) {
                copy.setText(shareContent.getMessage());
            }
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_copy_success_hint));
        } catch (Exception e) {
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_copy_fail_hint));
        }
    }

    /**
     * 展示本地生成的分享图片
     */
    public void shareToCreateImage(Context context, CTShareModel shareContent) {
        // Shows the generated image in a CTShareImageDialog, which gets the path through the
        // "ImagePath" argument. An empty image URL shows a toast and stops. The context is cast to
        // FragmentActivity, so it must be one.
        if (PatchProxy.proxy(new Object[]{context, shareContent}, this, changeQuickRedirect, false, 41914, new Class[]{Context.class, CTShareModel.class}).isSupported) {
            return;
        }
        String url = shareContent.getImageUrl();
        if (CTUtil.emptyOrNull(url)) {
            CTUtil.showToast(context, "生成的图片不存在");
            return;
        }
        CTShareImageDialog prdcutDialog = new CTShareImageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ImagePath", url);
        prdcutDialog.setArguments(bundle);
        FragmentActivity mFragmentActivity = ((FragmentActivity) context);
        FragmentTransaction fragmentTransaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment prev = mFragmentActivity.getSupportFragmentManager().findFragmentByTag("ShareImageDialog");
        // Any dialog already shown under the same tag is removed in the same transaction, so at
        // most one image dialog is on screen.
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        try {
            // show commits the transaction; an IllegalStateException, such as after the activity
            // saved its state, is caught, and the dialog is simply not shown.
            prdcutDialog.show(fragmentTransaction, "ShareImageDialog");
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    /**
     * 跳转SDK去邮件分享：分享文本、链接、图片
     */
    public void shareToEmail(CTShareModel shareContent) {
        if (PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 41907, new Class[]{CTShareModel.class}).isSupported) {
            return;
        }
        // Email sharing of text, link and image is left to EmailEntryActivity; this method only
        // passes the model's fields and the toast flag as extras.
        Intent intent = new Intent(mContext, EmailEntryActivity.class);
        intent.putExtra("email_share_title", shareContent.getTitle());
        intent.putExtra("email_share_content", shareContent.getMessage());
        intent.putExtra("email_share_image_url", shareContent.getImageUrl());
        intent.putExtra("email_share_webpage_url", shareContent.getWebpageUrl());
        intent.putExtra("email_show_result_toast", shareContent.isShowResultToast());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 跳转SDK去共享给QQ：分享文本、链接、图片和直接分享本地图
     */
    public void shareToQQ(CTShareModel shareContent) {
        if (PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 41911, new Class[]{CTShareModel.class}).isSupported) {
            return;
        }
        // QQ sharing needs the QQ package installed; otherwise a toast is shown and nothing
        // starts.
        if (!CTUtil.isPkgInstalled(mContext, "com.tencent.mobileqq")) {
            CTUtil.showToast(mContext, "未安装QQ");
            return;
        }

        final Bitmap bmp = shareContent.getBitMap();
        final String title = shareContent.getTitle();
        final String desc = shareContent.getMessage();
        final String url = shareContent.getWebpageUrl();
        String imageUrl = shareContent.getImageUrl();
        Bundle bundleQQ = new Bundle();
        Intent intent = new Intent(mContext, TencentEntryActivity.class);
        intent.putExtra("tencent_result_toast", shareContent.isShowResultToast());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //有链接或既无位图也无图片地址时按图文链接分享
        boolean bTextShare = !CTUtil.emptyOrNull(url) || (((null == bmp) && CTUtil.emptyOrNull(imageUrl)));
        // Picks one of three requests for TencentEntryActivity. A link, or neither a bitmap nor an
        // image URL, gives a type 1 link share. Otherwise a non-empty image URL gives a type 5
        // local image. A bitmap with no URL gives a type 1 text share, and the bitmap itself is
        // never passed. E.g. url empty, bitmap null, imageUrl "/a.png" makes bTextShare false and
        // bImageLShare true, so type 5 is sent.
        boolean bImageLShare = !CTUtil.emptyOrNull(imageUrl);
        if (bTextShare) {
            //分享到qq的是链接、图片和文字
            String targetUrl = CTUtil.emptyOrNull(url) ? "http://m.travel.example/html5" : url;
            // A link share always carries an image: if none was given, the location icon from
            // CTUtil is used.
            imageUrl = CTUtil.emptyOrNull(imageUrl) ? CTUtil.getLocationIcon(mContext) : imageUrl;
            bundleQQ.putInt("req_type", 1);
            bundleQQ.putString("targetUrl", targetUrl);
            bundleQQ.putString("title", title);
            bundleQQ.putString("summary", desc);
            bundleQQ.putString("imageUrl", imageUrl);
            intent.putExtras(bundleQQ);
        } else if (bImageLShare) {
            //直接分享本地图片
            bundleQQ.putInt("req_type", 5);
            // For a type 5 request only the local image path is sent; the title and message are
            // not.
            bundleQQ.putString("imageLocalUrl", imageUrl);
            intent.putExtras(bundleQQ);
        } else {
            //分享文本
            bundleQQ.putInt("req_type", 1);
            bundleQQ.putString("title", title);
            bundleQQ.putString("summary", desc);
            intent.putExtras(bundleQQ);
        }
        mContext.startActivity(intent);
    }

    /**
     * 跳转SDK去共享给QQ空间：图文并茂分享
     */
    public void shareToQzone(CTShareModel shareContent) {
        if (PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 41912, new Class[]{CTShareModel.class}).isSupported) {
            return;
        }
        // Same QQ package check as shareToQQ, with the same toast.
        if (!CTUtil.isPkgInstalled(mContext, "com.tencent.mobileqq")) {
            CTUtil.showToast(mContext, "未安装QQ");
            return;
        }
        Bitmap bitmap = shareContent.getBitMap();
        String title = shareContent.getTitle();
        String desc = shareContent.getMessage();
        String url = shareContent.getWebpageUrl();
        String imageUrl = shareContent.getImageUrl();

        Bundle bundleQZone = new Bundle();
        Intent intent = new Intent(mContext, TencentEntryActivity.class);
        intent.putExtra("tencent_result_toast", shareContent.isShowResultToast());
        // A QQ Zone request is always type 1 with title, summary, target link and an image list.
        bundleQZone.putInt("req_type", 1); //1代表分享
        bundleQZone.putString("title", title);
        bundleQZone.putString("summary", desc);
        // An empty link is replaced by a fixed default link so the share always has a click
        // target.
        if (CTUtil.emptyOrNull(url)) {
            url = "http://m.travel.example";
        }
        // The image list is empty or holds one entry, the image URL; the model's bitmap is not
        // sent.
        ArrayList<String> images = new ArrayList<String>();
        if (!CTUtil.emptyOrNull(imageUrl)) {
            images.add(imageUrl);
        }
        bundleQZone.putString("targetUrl", url);//点击跳转到该地址
        bundleQZone.putStringArrayList("imageUrl", images);

        intent.putExtras(bundleQZone);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * SMSEntryActivity receives only the message text and the toast flag; the title, link and
     * image are not passed.
     */
    public void shareToSMS(CTShareModel shareContent) {
        if (PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 41905, new Class[]{CTShareModel.class}).isSupported) {
            return;
        }
        Intent intent = new Intent(mContext, SMSEntryActivity.class);
        intent.putExtra("sms_show_result_toast", shareContent.isShowResultToast());
        intent.putExtra("sms_share_content", shareContent.getMessage());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void shareToSinaWB(CTShareModel shareContent, CTShare.CTShareType shareType) {
        if (PatchProxy.proxy(new Object[]{shareContent, shareType}, this, changeQuickRedirect, false, 41904, new Class[]{CTShareModel.class, CTShare.CTShareType.class}).isSupported) {
            return;
        }
        Intent intent = new Intent(mContext, WBSinaEntryActivity.class);
        // Weibo sharing runs in WBSinaEntryActivity; this method maps the model's image path,
        // link, message and toast flag onto extras.
        intent.putExtra("weibo_share_pic_url", shareContent.getImageUrl());
        intent.putExtra("weibo_share_link_url", shareContent.getWebpageUrl());
        intent.putExtra("weibo_share_content", shareContent.getMessage());
        intent.putExtra("weibo_show_result_toast", shareContent.isShowResultToast());
        if (shareType == CTShare.CTShareType.CTShareTypeWeiboSuperGroup) {
            // Super-group parameters are sent only for the super-group share type.
            intent.putExtra("weibo_share_SuperGroupParams", shareContent.getSuperGroupParams());
        }
        if (shareContent.getMultiImagesPath() != null) {
            // The image list is cast to ArrayList, so the model must hold an ArrayList here, not
            // another List type.
            intent.putExtra("weibo_share_pic_list", (ArrayList) shareContent.getMultiImagesPath());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * @param shareContent
     * @param toCircle     是否为朋友圈
     */
    public void shareToWeiXin(CTShareModel shareContent, boolean toCircle) {
        // The boolean is passed to the patch proxy as a Byte, 1 for moments and 0 for a chat
        // session.
        if (PatchProxy.proxy(new Object[]{shareContent, new Byte((byte) (toCircle ? 1 : 0))}, this, changeQuickRedirect, false, 41900, new Class[]{CTShareModel.class, boolean.class}).isSupported) {
            return;
        }
        mApi = getIWXAPI();
        // The app is registered with WeChat on every call before the install check.
        mApi.registerApp(WXAuth.APP_ID);
        if (!mApi.isWXAppInstalled()) {
            CTUtil.showToast(mContext, "未安装微信");
            return;
        }
        Bitmap bitmap = shareContent.getBitMap();
        String title = shareContent.getTitle();
        String desc = shareContent.getMessage();
        String url = shareContent.getWebpageUrl();
        String imageUrl = shareContent.getImageUrl();

        String mpPath = shareContent.getMiniProgramPath();
        int mpType = StringUtil.toInt(shareContent.getMiniprogramType());
        boolean isWithShareTicket = shareContent.isWithShareTicket();
        // Thumbnail size limit in KB: 128 for a mini program card and 32 for a webpage card; the
        // image branch uses its own 32 KB limit.
        int size = 128;


        // Three modes, chosen in this order: a non-empty link gives a webpage or mini program
        // share; otherwise a bitmap or image URL gives an image share; otherwise plain text is
        // shared.
        boolean bTextShare = !CTUtil.emptyOrNull(url);
        boolean bImageShare = !((null == bitmap) && CTUtil.emptyOrNull(imageUrl));

        WXMediaMessage mediaMessage = new WXMediaMessage();
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        if (bTextShare) {
            // The thumbnail source, in order: the file at imageUrl if it exists, else the bundled
            // launcher drawable; with no imageUrl, the model's bitmap, else that same drawable.
            if (!CTUtil.emptyOrNull(imageUrl)) {
                File file = new File(imageUrl);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(imageUrl);
                } else {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.common_share_launcher);
                }
            } else if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.common_share_launcher);
            }

            // If decoding still produced no bitmap, a toast is shown and nothing is sent.
            if (bitmap == null) {
                CTUtil.showToast(mContext, "分享的图片不存在");
                return;
            }

            if (!CTUtil.emptyOrNull(mpPath) && !toCircle) {//小程序地址不为空且不是朋友圈时，走小程序
                size = 128;
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = url;//兼容低版本的网页链接
                // With no mini program id in the model, a fixed fallback id string is used.
                miniProgram.userName = StringUtil.emptyOrNull(shareContent.getMiniProgramID()) ? "YOUR_MINI_PROGRAM_ORIGINAL_ID" : shareContent.getMiniProgramID();// 小程序原始id
                miniProgram.path = mpPath;//小程序页面路径

                miniProgram.withShareTicket = isWithShareTicket;

                // Type 1 maps to the test build and type 2 to the preview build; any other parsed
                // value gives the release type 0.
                switch (mpType) {
                    case 0:
                        miniProgram.miniprogramType = 0; // 正式版
                        break;
                    case 1:
                        miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
                        break;
                    case 2:
                        miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
                        break;
                    default:
                        miniProgram.miniprogramType = 0; // 正式版
                        break;
                }



                mediaMessage = new WXMediaMessage(miniProgram);
            } else {
                size = 32;
                mediaMessage = new WXMediaMessage();
                WXWebpageObject webpageObj = new WXWebpageObject();
                webpageObj.webpageUrl = url;
                mediaMessage.mediaObject = webpageObj;
            }

            try {
                mediaMessage.thumbData = CTUtil.bmpToByteArray(bitmap, false);
                int quality = 1;
                // While the thumbnail is over size*1024 bytes, e.g. 32768 for a webpage card, the
                // factor doubles (2, 4, 8...) and the image is read again from imageUrl, or from
                // the location icon if there is no URL. Any Throwable ends the loop and leaves the
                // last thumbData in place.
                while (mediaMessage.thumbData.length > (size * 1024)) {
                    quality = quality * 2;
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = CTUtil.getLocationIcon(mContext);
                    }
                    Bitmap bbt = CTUtil.getBitmap(imageUrl, quality);
                    mediaMessage.thumbData = CTUtil.bmpToByteArray(bbt, true);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            mediaMessage.title = title;
            mediaMessage.description = desc;
            req.transaction = buildTransaction("webpage");

            // The bitmap is released once its bytes are in thumbData and the message is filled in.
            if (!bitmap.isRecycled())
                bitmap.recycle();
        } else if (bImageShare) {
            WXImageObject imgObj = null;
            try {
                // An image share still needs an image URL: a model with only a bitmap gets a toast
                // here and sends nothing.
                if (CTUtil.emptyOrNull(imageUrl)) {
                    CTUtil.showToast(mContext, "分享的图片不存在");
                    return;
                }

                imgObj = new WXImageObject();
                imgObj.setImagePath(imageUrl);

                // When WeChat reports support at or above this level, the plain path is replaced
                // by a FileProvider content URI. WeChat's package gets read permission on it. If
                // this fails, the plain path set just above stays.
                if (mApi.getWXAppSupportAPI() >= 0x27000D00) {
                    try {
                        File sharefile = new File(imageUrl);
                        Uri fileUri = FileProvider.getUriForFile(mContext, CTUtil.getFileProviderAuthorities(mContext), sharefile);
                        mContext.grantUriPermission("com.tencent.mm",
                                fileUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        imgObj.setImagePath(fileUri.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The thumbnail starts at factor 1 and, like the link branch, doubles until it
                // fits 32 KB. Any exception leaves thumbData as it was.
                mediaMessage.thumbData = CTUtil.bmpToByteArray(CTUtil.getBitmap(imageUrl, 1), true);

                mediaMessage.mediaObject = imgObj;

                int scale = 1;
                while (mediaMessage.thumbData.length > 32 * 1024) {
                    scale = scale * 2;
                    Bitmap bmp = CTUtil.getBitmap(imageUrl, scale);
                    mediaMessage.thumbData = CTUtil.bmpToByteArray(bmp, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            req.transaction = buildTransaction("img");
        } else {
            // Text mode: the message is both the text object's content and the description.
            WXTextObject textObj = new WXTextObject();
            textObj.text = desc;

            mediaMessage.mediaObject = textObj;
            mediaMessage.description = desc;
            mediaMessage.title = title;
            req.transaction = buildTransaction("text");
        }

        req.message = mediaMessage;

        // The support level is checked only after the message is built. Below
        // SUPPORT_FRIEND_LINE_LEVEL a tip is shown and the request is dropped, for chat and
        // moments alike.
        int getWXAppSupportAPI = mApi.getWXAppSupportAPI();
        if (getWXAppSupportAPI >= SUPPORT_FRIEND_LINE_LEVEL) {
            // Moments goes to the timeline scene and everything else to a chat session; the send
            // itself runs on a background thread through callWXApi.
            req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            callWXApi(req);
        } else {
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_weixin_friend_line_not_support_tip));
        }
    }
}

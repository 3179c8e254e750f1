/*
 * Performs the shares. WeChat goes through a WeChatShare built by WeChatShareFactory, QQ and Weibo
 * through a system ACTION_SEND chooser aimed at their package, and SMS and email through system
 * intents. Failures are reported as a map with "desc" and "code", built from a "text$code" string.
 * For WeChat the callback is also stored, so that a result code passed later to getWeChatErrCode
 * can complete it. ShareFactory hands out one instance, so the stored callback and the app id are
 * shared by all callers.
 */
package com.lantalio.react.modules.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Share {
    /**
     * These result codes reach JavaScript as the string "code" in a failure map.
     */
    public static final int NOT_INSTALL_APP = -101;
    public static final int INVALID_ARGUMENT = -102;
    public static final int INVALID_SEN_MESS = -103;
    public static final int FAIL_SHARE = -201;
    public static final int CANCEL_SHARE = -301;
    public static final int SUCCESS_SHARE = -401;

    private String appid;
    /**
     * Holds the callback of the most recent WeChat share. A newer WeChat share replaces it, and
     * getWeChatErrCode clears it once it has been used.
     */
    private WeChatShare.Callback wechatCallback;

    public String getAppid() {
        return appid;
    }

    protected void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * 微信–朋友圈
     */
    public void timeline(Map hashTable, WeChatShare.Callback weChatCallback, Context activity) {
        // The callback is stored before validation, so even a call that fails right here leaves it
        // in place for getWeChatErrCode.
        this.wechatCallback = weChatCallback;

        if (TextUtils.isEmpty(getAppid()) || activity == null) {
            weChatCallback.fail(encapsulationErrorMess("分享参数错误，没有appid" + "$" + INVALID_ARGUMENT));
            return;
        }
        WeChatShare weChatShare = new WeChatShareFactory(activity, getAppid()).getInstance();
        // WeChat must be installed and must report timeline support; otherwise the share fails
        // with NOT_INSTALL_APP.
        if (!weChatShare.hasInstallWeixin()||!weChatShare.isSupportTimeLine()) {
            weChatCallback.fail(encapsulationErrorMess("没有安装微信" + "$" + NOT_INSTALL_APP));
            return;
        }
        weChatShare.share(1, hashTable, weChatCallback);
    }

    /**
     * 微信–好友
     */
    public void wechatMessage(Map hashTable, WeChatShare.Callback weChatCallback, Context activity) {
        this.wechatCallback = weChatCallback;
        if (TextUtils.isEmpty(getAppid()) || activity == null) {
            weChatCallback.fail(encapsulationErrorMess("分享参数错误，没有appid" + "$" + INVALID_ARGUMENT));
            return;
        }
        WeChatShare weChatShare = new WeChatShareFactory(activity, getAppid()).getInstance();
        if (!weChatShare.hasInstallWeixin()||!weChatShare.isSupportTimeLine()) {
            weChatCallback.fail(encapsulationErrorMess("没有安装微信" + "$" + NOT_INSTALL_APP));
            return;
        }
        // Differs from timeline only in passing 0 to share where timeline passes 1.
        weChatShare.share(0, hashTable, weChatCallback);
    }

    /**
     * QQ分享–好友
     */
    public void qqMessage(Map hashTable, Share.Callback callback, Context activity) {
        if (hashTable == null) {
            callback.fail(encapsulationErrorMess("分享参数错误，分享QQ好友没有数据" + "$" + INVALID_ARGUMENT));
            return;
        }

        // QQ is targeted by an explicit component, the activity named in QQACTIVITYNAME, whereas
        // weibo restricts only the package.
        if (AppInstallHelper.isInstalled(activity, AppInstallHelper.QQPACKAGENAME, AppInstallHelper.QQACTIVITYNAME)) {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(AppInstallHelper.QQPACKAGENAME, AppInstallHelper.QQACTIVITYNAME);
            intent.setComponent(cn);
            shareComment(intent, hashTable, callback, activity);
        } else {
            callback.fail(encapsulationErrorMess("您还没有安装QQ" + "$" + NOT_INSTALL_APP));
        }
    }

    /**
     * 微博分享
     */
    public void weibo(Map hashTable, Share.Callback callback, Context activity) {
        if (hashTable == null) {
            callback.fail(encapsulationErrorMess("分享参数错误，分享微博没有数据" + "$" + INVALID_ARGUMENT));
            return;
        }

        if (AppInstallHelper.isInstalled(activity, AppInstallHelper.WEIBOPACKAGENAME, AppInstallHelper.WEIBOACTIVITYNAME)) {
            Intent intent = new Intent();
            // Restricting only the package lets the system choose any Weibo activity that accepts
            // the send intent.
            intent.setPackage( AppInstallHelper.WEIBOPACKAGENAME);
            shareComment(intent, hashTable, callback, activity);
        } else {
            callback.fail(encapsulationErrorMess("您还没有安装weibo" + "$" + NOT_INSTALL_APP));
        }
    }

    /**
     * 短信分享
     */
    public void sms(Map<String, String> hashTable, Share.Callback callback, Context context,StringBuffer mess) {
        Uri smsToUri = Uri.parse("smsto:");

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        if (mess != null) {
            intent.putExtra("sms_body", mess.toString());
        }
        intent.setType("vnd.android-dir/mms-sms");
        try {
            context.startActivity(intent);
            // Success is reported with an empty map as soon as the messaging activity starts. If
            // no SMS app is found, the exception becomes a FAIL_SHARE failure.
            callback.success(new HashMap());
        } catch (Exception e) {
            callback.fail(encapsulationErrorMess("短信分享失败，没有找到短信软件" + "$" + FAIL_SHARE));
        }
    }

    /**
     * 邮件分享
     */
    public void email(Map<String, String> hashTable, Share.Callback callback, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        // "title" becomes the mail subject and "desc" the body; a missing key leaves that extra
        // unset.
        if (hashTable.containsKey("title")) {
            intent.putExtra(Intent.EXTRA_SUBJECT, (String) hashTable.get("title"));
        }
        if (hashTable.containsKey("desc")) {
            intent.putExtra(Intent.EXTRA_TEXT, hashTable.get("desc"));
        }
        try {
            context.startActivity(Intent.createChooser(intent, "请选择邮件发送内容"));
            // Success is reported once the chooser opens, not when the mail is sent.
            callback.success(new HashMap());
        } catch (Exception e) {
            callback.fail(encapsulationErrorMess("邮件分享失败，没有找到邮件软件" + "$" + FAIL_SHARE));
        }
    }

    /**
     * 调取系统分享，目前微博，QQ等用到
     */
    private void shareComment(Intent intent, Map<String, String> hashTable, Share.Callback callback, Context context) {
        intent.setType("text/*");
        intent.setAction(Intent.ACTION_SEND);
        if (hashTable.containsKey("title")) {
            intent.putExtra(Intent.EXTRA_TITLE, (String) hashTable.get("title"));
        }
        // Text is set only when both desc and link are present, joined as desc + " ," + link, so
        // "Hi" and "x" give "Hi ,x". A title alone produces no text.
        if (hashTable.containsKey("desc") && hashTable.containsKey("link")) {
            intent.putExtra(Intent.EXTRA_TEXT, (String) hashTable.get("desc") + " ," + (String) hashTable.get("link"));
        }
        context.startActivity(Intent.createChooser(intent, "分享"));
        // Success is reported right after the chooser starts, before the user picks a target.
        callback.success(new HashMap());
    }

    /**
     * @param mess 格式为 "描述$错误码"
     */
    private Map<String, String> encapsulationErrorMess(String mess) {
        // Splits the message at the first "$", so "text$-101" gives desc "text" and code "-101". A
        // non-empty message must contain "$"; a null or empty one yields null instead of a map.
        int errorCodeLoaction;
        Map<String, String> resultMap = null;
        if (!TextUtils.isEmpty(mess)) {
            errorCodeLoaction = mess.indexOf("$");
            resultMap = new HashMap<String, String>();
            resultMap.put("desc", mess.substring(0, errorCodeLoaction));
            resultMap.put("code", mess.substring(errorCodeLoaction + 1));
        }
        return resultMap;
    }

    /**
     * @param errCode 微信分享结果码
     */
    protected void getWeChatErrCode(int errCode) {
        switch (errCode) {
        case SUCCESS_SHARE:
            // Success is delivered with a null map because the message is empty. The callback is
            // then cleared so that a repeated code cannot fire it twice.
            if(wechatCallback!=null)wechatCallback.success(encapsulationErrorMess(""));
            wechatCallback = null;
            break;
        case CANCEL_SHARE:
            // A cancel fails with code "-301". Any other code is ignored and leaves the stored
            // callback in place.
            if(wechatCallback!=null)wechatCallback.fail(encapsulationErrorMess("微信分享取消" + "$" + errCode));
            wechatCallback = null;
            break;

        default:
            break;
        }
    }

    /**
     * Result listener for the non-WeChat shares; success maps are empty and failure maps hold
     * "desc" and "code".
     */
    public interface Callback {
        void success(Map<String, String> map_result);

        void fail(Map<String, String> map_result);
    }
}

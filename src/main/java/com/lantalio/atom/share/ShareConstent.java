/*
 * Central constants for the share feature: broadcast action names and the extra keys carried with
 * them, bundle keys, default share texts and domain, numeric result codes, and ordered substring
 * lists used to pick share targets.
 */
package com.lantalio.atom.share;

public class ShareConstent
{
    public static final String BROADCAST_ACITON = "com.qunar.share.response";

    public static final String BROADCAST_SHARE_RESULT = "SHARE_RESULT";

    public static final String BROADCAST_SHARE_CHANNEL = "SHARE_CHANNEL";

    public static final String BROADCAST_SHARE_WX_CHANNEL = "SHARE_WX_CHANNEL";

    public static final String  BROADCAST_WXAUTH2_ACITON = "com.qunar.share.wxauth2.response";

    public static final String BROADCAST_RESULT_WX = "share.wx.response";
    public static final String BROADCAST_RESULT_WX_CODE = "share.wx.response.code";
    public static final String BROADCAST_RESULT_EVENT = "share.event.name";

    public static final String  BROADCAST_WECHAT_PAY_AUTH_ACITON = "com.qunar.pay.auth.response";
    public static final String  BROADCAST_WECHAT_PAY_AUTH_ERRCODE = "errCode";
    public static final String  BROADCAST_WECHAT_PAY_AUTH_BUSINESSTYPE = "businessType";

    public static final String BROADCAST_FROM_BIG_GIFT = "SHARE_FROM_BIG_GIFT";
    public static final String BROADCAST_RESULT_BIG_GIFT = "share.biggift.response";

    /**
     * These defaults and bundle keys are plain statics rather than final constants, so any code
     * holding the class can reassign them at runtime.
     */
    public static String DEFAULT_TITLE = "示例应用";
    public static String DEFAULT_CONTENT = "聪明你的旅行";
    public static String DEFAULT_URL = "http://touch.travelsite.example";
    public static String WEB_DOMAIN = "travelsite.example";
    public static String BUNDLE_KEY_SHARETYPE = "shareType";
    public static String BUNDLE_KEY_SHAREBMP = "shareBmp";
    public static String BUNDLE_KEY_SHARECARDBMP = "shareCardBmp";
    public static String BUNDLE_KEY_SHARECARDBMP_URL = "shareCardBmpUrl";
    public static String BUNDLE_KEY_PARAMS = "params";
    public static String BUNDLE_KEY_SHAREWEB="shareWeb";
    
    public static final String BROADCAST_SHARE_CUSTOM_FROM = "SHARE_CUSTOM_FROM";
    public static final String BROADCAST_SHARE_CUSTOM_CHANNEL = "SHARE_CUSTOM_CHANNEL";
    public static final String BROADCAST_SHARE_CUSTOM_RESULT = "SHARE_CUSTOM_RESULT";
    
    /**
     * These three codes are the only status values that ShareLogUtils.shareCallbackLog turns into
     * a readable status text.
     */
    public static final int SHARE_CALLBACK_STATUS_SUC = 0;
    public static final int SHARE_CALLBACK_STATUS_FAIL = 1;
    public static final int SHARE_CALLBACK_STATUS_CANCEL = 2;
    public static final int BIG_GIFT_CANCEL = 0;
    public static final int BIG_GIFT_OK = 1;
    
    /**
     * Each entry is a substring matched against an activity's class or package name, and the list
     * order sets the ranking.
     */
    public static String[] sortArr = { "com.tencent.mm.ui.tools.ShareImgUI",
        "朋友圈", "com.sina.weibo", "TencentWeiboIntent", "JumpActivity",// qq空间动态 qq分享
        "QZonePublishMoodActivity",
        "mail", "mms" };

    /**
     * ShareBrowserHelper.getChannel reads this list by index: 2 and 3 are the two microblog
     * targets, 4 is "mail" and 5 is "mms". Inserting or reordering entries changes which app those
     * indexes pick.
     */
    public static String[] sortArr4Web = { "com.tencent.mm.ui.tools.ShareImgUI",
        "朋友圈", "com.sina.weibo", "TencentWeiboIntent",
        "mail", "mms" };

    public static String[] appSortArr = { "com.tencent.mm.ui.tools.ShareImgUI",
        "朋友圈", "com.sina.weibo", "TencentWeiboIntent",
        "com.tencent.mobileqq.activity.JumpActivity",// qq好友
        "QZonePublishMoodActivity",// qq空间动态
        "com.tencent.mm.ui.tools.AddFavoriteUI",// 微信收藏分享
        "alipay",// 支付宝分享
        "mms", "mail", "gm" };// 短信 邮件
    
    
    /**
     * The mini program type string is "release".
     */
    public static final String MINIPROGRAMTYPE = "release";
}

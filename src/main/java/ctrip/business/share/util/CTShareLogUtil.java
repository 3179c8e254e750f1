/*
 * Reports share-flow events to UBT logging. It sends a metric when an app is not installed, traces
 * for initialisation and clicks, and dev traces for WeChat request parameters and third-party app
 * openings. startOpenThirdAppLog logs errCode 0 at once and then schedules a check on the UI
 * thread. That check logs errCode 1 only if CTShareConfig has a source and the source reports the
 * app is still in the foreground. With no source set, the delayed check logs nothing.
 */
package ctrip.business.share.util;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import ctrip.business.share.content.bean.CTShareTemplateItem;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CTShareLogUtil {

    public static ChangeQuickRedirect changeQuickRedirect;

    //微博：分享第三方的参数标识
    public static final String LOG_SHARE_APP_WEIBO = "weibo";
    //微信：分享第三方的参数标识
    public static final String LOG_SHARE_APP_WECHAT = "wechat";
    //QQ：分享第三方的参数标识
    public static final String LOG_SHARE_APP_QQ = "qq";

    //记录分享应用未安装
    public static void logCheckNotInstalled(String appName) {
        if (PatchProxy.proxy(new Object[]{appName}, null, changeQuickRedirect, true, 41890, new Class[]{String.class}).isSupported) {
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("appName",appName);
        // The metric value is a constant 0.0f, and the appName tag tells the reports apart.
        UBTLogUtil.logMetric("o_platform_share_check_not_installed",0.0f, map);
    }

    /**
     * 分享初始化
     * @param extraMap
     * @param templateList
     */
    public static void shareInitLog(Map<String,String> extraMap,List<CTShareTemplateItem> templateList) {
        if (PatchProxy.proxy(new Object[]{extraMap, templateList}, null, changeQuickRedirect, true, 41886, new Class[]{Map.class, List.class}).isSupported) {
            return;
        }
        Map<String,String> map = new HashMap<>();
        if(extraMap!=null){
            // The entries are copied into a fresh map, so the caller's map never receives ttype; a
            // ttype key passed in extraMap is overwritten.
            map.putAll(extraMap);
        }
        if(!CTUtil.isEmptyCollection(templateList)){
            String s = "";
            for (CTShareTemplateItem item : templateList) {
                // Each template type is followed by a comma, so types A and B give "A,B,", and a
                // null type appears as "null,".
                s += item.templateType + ",";
            }
            if(!TextUtils.isEmpty(s)){
                map.put("ttype", s);
            }
        }
        UBTLogUtil.logTrace("c_share_init", map);
    }

    public static void shareInitOneLog(Map<String,String> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 41887, new Class[]{Map.class}).isSupported) {
            return;
        }
        UBTLogUtil.logTrace("c_share_init_one", map);
    }

    public static void shareOperationClickLog(Map<String,String> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, 41888, new Class[]{Map.class}).isSupported) {
            return;
        }
        UBTLogUtil.logTrace("c_share_operation_click", map);
    }

    public static void shareCallWXApiParams(SendMessageToWX.Req req) {
        if (PatchProxy.proxy(new Object[]{req}, null, changeQuickRedirect, true, 41889, new Class[]{SendMessageToWX.Req.class}).isSupported) {
            return;
        }
        // A null request logs nothing.
        if (req == null)
            return;
        Map<String,String> map = new HashMap<>();
        map.put("transaction", req.transaction);
        map.put("userOpenId", req.userOpenId);
        if (req.message != null) {
            map.put("title", req.message.title);
            map.put("description", req.message.description);
            // The instanceof checks are independent, so only the keys of the matching media type
            // are added; HashMap accepts the null values the SDK fields may hold.
            if (req.message.mediaObject instanceof WXMiniProgramObject) {
                WXMiniProgramObject obj = (WXMiniProgramObject) req.message.mediaObject;
                // Appending "" turns the int and boolean fields into strings for the String map.
                map.put("miniprogramType", obj.miniprogramType + "");
                map.put("webpageUrl", obj.webpageUrl);
                map.put("path", obj.path);
                map.put("withShareTicket", obj.withShareTicket + "");
            }
            if (req.message.mediaObject instanceof WXWebpageObject) {
                WXWebpageObject obj = (WXWebpageObject) req.message.mediaObject;
                map.put("webpageUrl", obj.webpageUrl);
            }
            if (req.message.mediaObject instanceof WXImageObject) {
                WXImageObject obj = (WXImageObject) req.message.mediaObject;
                map.put("imagePath", obj.imagePath);
            }
            if (req.message.mediaObject instanceof WXTextObject) {
                WXTextObject obj = (WXTextObject) req.message.mediaObject;
                map.put("text", obj.text);
            }
        }
        Map<String,String> map1 = new HashMap<>();
        // The whole parameter map is flattened into one string by HashMap.toString, in the form
        // {key=value, ...}, with no fixed key order.
        map1.put("wxParams",map.toString());
        UBTLogUtil.logDevTrace("c_bbz_share_wx_request", map1);
    }

    public static void startOpenThirdAppLog(final String shareApp){
        if (PatchProxy.proxy(new Object[]{shareApp}, null, changeQuickRedirect, true, 41891, new Class[]{String.class}).isSupported) {
            return;
        }
        // The first report, errCode 0, is sent at once, before the delayed check.
        logOpenThirdPage(shareApp,0);
        // 2秒后，如果仍在前台，上报 errCode 1
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41894, new Class[0]).isSupported) {
                    return;
                }
                // The instance is looked up twice, and the null check keeps a missing source from
                // throwing on the delayed UI-thread run.
                if(CTShareConfig.getInstance().getShareConfigSource()!=null && CTShareConfig.getInstance().getShareConfigSource().isAppOnForegroundFroShare()){
                   logOpenThirdPage(shareApp,1);
                }
            }
        },2000);
    }


    /**
     * isSuccess is passed through unchanged as errCode: 0 from the immediate call and 1 from the
     * delayed foreground check.
     */
    private static void logOpenThirdPage(String shareType, int isSuccess) {
        if (PatchProxy.proxy(new Object[]{shareType, new Integer(isSuccess)}, null, changeQuickRedirect, true, 41892, new Class[]{String.class, int.class}).isSupported) {
            return;
        }
        Map<String, Object> logMap = new HashMap<>();
        // The int is autoboxed into a Map<String, Object>, unlike the String-only maps used by the
        // other methods.
        logMap.put("errCode", isSuccess);
        logMap.put("shareType", shareType);
        UBTLogUtil.logDevTrace("o_bbz_share_open_third_page", logMap);
    }
}

/*
 * Funnels ad tracking events and click-URL rewriting through one lazily created singleton. The
 * trackingLink overloads fill in default values and end in the six-argument form, which logs the
 * event and hands it to a shared ADMonitorTask on a background thread. filterLinkUrl reuses that
 * same task on the caller's thread, passing touch-down and touch-up coordinates to rewrite click
 * URLs. The remaining helpers do literal placeholder substitution in one URL or in a list of URLs.
 * Each public method first asks PatchProxy whether a redirect handles the call, and if so returns
 * that result instead of running its own body.
 */
package ctrip.android.adlib.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理
 */

public class ADMonitorManager {
    //启动.splash
    public static final String SPLASH = "splash";
    //插屏显示
    public static final String SHOW = "show";
    //插屏关闭
    public static final String INSERT_CLOSE = "close";
    //插屏点击
    public static final String INSERT_COMPONENT_CLICK = "componentClick";
    //点击.click
    public static final String CLICK = "background";
    //下载开始
    public static final String DOWNLOAD_START = "downloadStart";
    //下载结束
    public static final String DOWNLOAD_OVER = "downloadEnd";
    //唤端成功
    public static final String SCHEME_SUCCESS = "awakenSuccess";
    //唤端失败
    public static final String SCHEME_FAILED = "awakenFailure";
    //唤端启动
    public static final String SCHEME_START = "awakenStart";
    //安装完成
    public static final String INSTALL_COMPLETE = "installComplete";
    //已安装
    public static final String INSTALL_YES = "installed";
    //未安装
    public static final String INSTALL_NO = "uninstalled";
    //启动点击详情
    public static final String DETAIL = "detail";
    //启动点击跳过
    public static final String SKIP = "pass";

    public static final String AD_PV_SUMA = "102839";

    public static final String AD_PV_CLICK = "102840";

    public static final String AD_PV_AD = "102842";

    private ADMonitorManager() {
    }

    private static ADMonitorManager INSTANCE;
    /**
     * Created on first use by either tracking or filterLinkUrl, then kept, so both paths share one
     * ADMonitorTask instance.
     */
    private ADMonitorTask task = null;

    /**
     * Returns the redirected result when PatchProxy supports the call, otherwise creates the
     * single instance on the first call and returns the same one afterwards.
     */
    public static ADMonitorManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6282, new Class[0]);
        if (result.isSupported) {
            return (ADMonitorManager) result.result;
        }
        if (INSTANCE == null) {
            INSTANCE = new ADMonitorManager();
        }
        return INSTANCE;
    }

    public void trackingLink(Object adObject, String buType, String event) {
        if (PatchProxy.proxy(new Object[]{adObject, buType, event}, this, changeQuickRedirect, false, 6283,
                new Class[]{Object.class, String.class, String.class}).isSupported) {
            return;
        }
        // Fills in time 0, an empty trackingId and a null clickId.
        trackingLink(adObject, buType, event, 0, "", null);
    }

    public void trackingLink(Object adObject, String buType, String event, String trackingId, String clickId) {
        if (PatchProxy.proxy(new Object[]{adObject, buType, event, trackingId, clickId}, this, changeQuickRedirect, false, 6284,
                new Class[]{Object.class, String.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        // Time defaults to 0, while the given trackingId and clickId pass through unchanged.
        trackingLink(adObject, buType, event, 0, trackingId, clickId);
    }

    public void trackingLink(Object adObject, String buType, String event, String trackingId) {
        if (PatchProxy.proxy(new Object[]{adObject, buType, event, trackingId}, this, changeQuickRedirect, false, 6285,
                new Class[]{Object.class, String.class, String.class, String.class}).isSupported) {
            return;
        }
        // Only clickId is defaulted, to null, with time 0.
        trackingLink(adObject, buType, event, 0, trackingId, null);
    }

    public void trackingLink(Object adObject, String buType, String event, double time) {
        if (PatchProxy.proxy(new Object[]{adObject, buType, event, new Double(time)}, this, changeQuickRedirect, false, 6286,
                new Class[]{Object.class, String.class, String.class, double.class}).isSupported) {
            return;
        }
        // Keeps the caller's time but uses an empty trackingId and a null clickId, the same
        // defaults as the three-argument form.
        trackingLink(adObject, buType, event, time, "", null);
    }

    public void trackingLink(final Object adObject, final String buType, final String event, final double time, final String trackingId, final String clickId) {
        if (PatchProxy.proxy(new Object[]{adObject, buType, event, new Double(time), trackingId, clickId}, this, changeQuickRedirect, false, 6287,
                new Class[]{Object.class, String.class, String.class, double.class, String.class, String.class}).isSupported) {
            return;
        }
        // Logs buType and event joined with no separator, on the caller's thread before the
        // hand-off.
        AdLogUtil.d("ADMonitorManager", buType + event);
        // The work is queued, so this method returns before monitorAction runs; the parameters are
        // final so the anonymous Runnable can capture them.
        ADThreadUtils.runOnBackgroundThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                // The Runnable has its own redirect field, so it can be redirected separately from
                // the enclosing method.
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6291, new Class[0]).isSupported) {
                    return;
                }
                if (task == null) {
                    task = new ADMonitorTask();
                }
                task.monitorAction(adObject, buType, event, time, trackingId, clickId);
            }
        });
    }

    /**
     * @Description 过滤广告链接
     */
    public String filterLinkUrl(String url, int downX, int downY, int upX, int upY) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Integer(downX), new Integer(downY), new Integer(upX), new Integer(upY)}, this, changeQuickRedirect, false, 6288,
                new Class[]{String.class, int.class, int.class, int.class, int.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null or empty URL comes back as-is, and the task is not created for it.
        if (AdStringUtil.emptyOrNull(url)) {
            return url;
        }
        if (task == null) {
            task = new ADMonitorTask();
        }
        return task.replaceClickUrl(url, downX, downY, upX, upY);
    }

    public String rePlaceTS(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 6289,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (AdStringUtil.emptyOrNull(url)) {
            return url;
        }

        // The time is read once, so every placeholder in the URL gets the same value; for example
        // "a?t=__TS__&s=__TS__" at time 1234 becomes "a?t=1234&s=1234".
        long t = System.currentTimeMillis();
        if (url.contains("__TS__")) {
            url = url.replace("__TS__", t + "");
        }
        return url;
    }


    /**
     * Builds a new list in which every literal occurrence of regx in each entry is replaced by
     * value.
     */
    public List<String> rePlaceUrl(List<String> list,
                                   String regx,
                                   String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list, regx, value}, this, changeQuickRedirect, false, 6290,
                new Class[]{List.class, String.class, String.class});
        if (result.isSupported) {
            return (List<String>) result.result;
        }
        // For null or empty input, the original list reference is returned rather than a copy.
        if (list == null || list.isEmpty() || regx == null || value == null) {
            return list;
        }
        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String temp = list.get(i);
            // Null entries are dropped, so the result can be shorter than the input.
            if (temp == null) {
                continue;
            }
            // String.replace is literal, not a regular expression, and replaces every match; for
            // example "x__ID__y__ID__" with regx "__ID__" and value "7" becomes "x7y7".
            if (temp.contains(regx)) {
                temp = temp.replace(regx, value);
            }
            resultList.add(temp);
        }
        return resultList;
    }

    /**
     * PatchProxy checks this field on every call to decide whether a method is redirected.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}

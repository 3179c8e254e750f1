package com.lantalio.hy.browser.util;

import android.text.TextUtils;

import com.lantalio.hy.browser.HyActivityManager;
import com.lantalio.hy.hywebview.HyWebViewInfo;

import java.util.List;

/**
 * The hybrid page facts appended to crash and page logs: the hybrid id and url of the hy web page
 * opened last in the process, read from the newest open web view of the {@link HyActivityManager}
 * stack.
 */
public class CrashAppend {
    private static final CrashAppend INSTANCE = new CrashAppend();

    public static CrashAppend getInstance() {
        return INSTANCE;
    }

    private CrashAppend() {
    }

    /** The hybrid id of the newest open hy web page that has one, or "". */
    public String getLastHybridId() {
        List<HyActivityManager.ActivityItem> items = HyActivityManager.getInstance().getActivityItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            List<HyWebViewInfo> infos = items.get(i).getHyWebViews();
            for (int j = infos.size() - 1; j >= 0; j--) {
                String hybridId = infos.get(j).getHybridId();
                if (!TextUtils.isEmpty(hybridId)) {
                    return hybridId;
                }
            }
        }
        return "";
    }

    /** The url of the newest open hy web page that has one, or "". */
    public String getLastUrl() {
        List<HyActivityManager.ActivityItem> items = HyActivityManager.getInstance().getActivityItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            List<HyWebViewInfo> infos = items.get(i).getHyWebViews();
            for (int j = infos.size() - 1; j >= 0; j--) {
                String url = infos.get(j).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return "";
    }
}

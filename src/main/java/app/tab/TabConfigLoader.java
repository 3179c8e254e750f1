/*
 * Copies one server-provided tab description onto a TabItem. bindTabInfo sets the text fields only
 * when they are non-empty and always copies the flags and productNo. It takes the URL from
 * resolveTabUrl, which fills in or completes the "my" tab's URL and, outside production, lets a
 * per-tab developer setting override it.
 */
package app.tab;

import android.text.TextUtils;

import com.elvalio.atom.uc.init.TabInfo;
import com.elvalio.base.env.EnvConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.CtripURLUtil;

import app2.AppFlavor;
import app.home.tab.TabItem;

public class TabConfigLoader {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static String resolveTabUrl(TabInfo.TabInfoItem tabInfo) {
        PatchProxyResult patchProxyResult;
        patchProxyResult = PatchProxy.proxy(new Object[]{tabInfo}, null, changeQuickRedirect, true, 790, new Class[]{TabInfo.TabInfoItem.class});
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        String tabUrl = tabInfo.tabUrl;
        if ("my".equals(tabInfo.tabId)) {
            if (TextUtils.isEmpty(tabUrl)) {
                tabUrl = AppFlavor.getMyCashUrl();
            } else {
                // A relative path gets the base server URL prepended; for example "/my/index"
                // becomes the base URL followed by "/my/index". CRN URLs and anything starting
                // with http or https, in any letter case, are left alone.
                if (!CtripURLUtil.isCRNURL(tabUrl) && !tabUrl.toLowerCase().startsWith("http")) {
                    tabUrl = EnvConfig.getBaseServerUrl() + tabUrl;
                }
            }
        }
        // Outside production a non-empty developer URL wins over everything above, including the
        // "my" tab rules.
        if (!Env.isProEnv()) {
            String devTabURL = EnvConfig.getDevEnvSetting().getTabCRNURL(tabInfo.tabId);
            if (!TextUtils.isEmpty(devTabURL))
                tabUrl = devTabURL;
        }
        return tabUrl;
    }

    public static void bindTabInfo(TabItem tabItem, TabInfo.TabInfoItem tabInfo) {
        if (!(PatchProxy.proxy(new Object[]{tabItem, tabInfo}, null, changeQuickRedirect, true, 789, new Class[]{TabItem.class, TabInfo.TabInfoItem.class}).isSupported)) {
            if (tabInfo == null) {
                return;
            }
            // An empty tabId, tabName or resolved URL leaves the item's current title, subtitle or
            // badge in place, while the four setters at the end overwrite unconditionally.
            if (!TextUtils.isEmpty(tabInfo.tabId)) {
                tabItem.setTitle(tabInfo.tabId);
            }
            if (!TextUtils.isEmpty(tabInfo.tabName)) {
                tabItem.setSubtitle(tabInfo.tabName);
            }
            String tabUrl = resolveTabUrl(tabInfo);
            if (!TextUtils.isEmpty(tabUrl)) {
                tabItem.setBadge(tabUrl);
            }
            tabItem.setVisible(tabInfo.reloadIfNotLogin);
            tabItem.setEnabled(tabInfo.needPreLoad);
            tabItem.setRedDotVisible(tabInfo.anchor);
            tabItem.setTabId(tabInfo.productNo);
        }
    }
}

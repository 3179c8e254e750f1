/*
 * Stands in for ActivityManager.getRunningAppProcesses behind a privacy check. The lancet
 * annotations route calls to that method into this static method, except calls from the firewall
 * package itself. The real process list is returned only when the privacy manager answers listen;
 * otherwise callers get an empty list rather than null.
 */
package ctrip.business.pic.album.ui.base;

import android.app.ActivityManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import firewall2.FirewallHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumBaseFragmentBoostWeave {

    public static ChangeQuickRedirect changeQuickRedirect;

    private AlbumBaseFragmentBoostWeave() {
    }

    /**
     * The negative lookahead excludes class paths that begin with the firewall package, so that
     * package's own calls reach the real method.
     */
    @NameRegex(value = "(?!com/ctrip/infosec/firewall/).*")
    @TargetClass(value = "android.app.ActivityManager")
    @Proxy(value = "getRunningAppProcesses")
    static List getRunningAppProcesses(ActivityManager am) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{am}, null, changeQuickRedirect, true, 40130, new Class[]{ActivityManager.class});
        if (proxy.isSupported) {
            return (List) proxy.result;
        }

        // 隐私检查未放行时返回空列表
        ActionType type = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.app.ActivityManager", "getRunningAppProcesses");

        if (ActionType.listen.equals(type)) {
            return am.getRunningAppProcesses();
        }

        return new ArrayList<>();
    }

}

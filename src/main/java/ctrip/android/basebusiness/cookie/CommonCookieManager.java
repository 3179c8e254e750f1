/*
 * Writes two cookies, a client ID and a personal-recommendation flag, to the main cookie domain.
 * When running inside the IBU app it writes both again to the common trip domain. It then asks the
 * cookie store to sync on a background thread. The single shared instance comes from a nested
 * holder class that is loaded lazily.
 */
package ctrip.android.basebusiness.cookie;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.util.CtripCookieManager;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * 共用cookie manager
 */
public class CommonCookieManager {

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, and
     * class initialization runs once, so no explicit locking is needed.
     */
    public static class CommonCookieManagerHolder {
        private static final CommonCookieManager INSTANCE = new CommonCookieManager();

        private CommonCookieManagerHolder() {
        }
    }

    public static CommonCookieManager getInstance() {
        return CommonCookieManagerHolder.INSTANCE;
    }

    /**
     * 设置通用的客户端ID
     */
    public void setCommonCookie() {
        String domain = CtripCookieManager.instance().getCookieDomain();
        CtripCookieManager.instance().setCookie(domain, "_n_cid=" + ClientID.getClientID() + ";Domain=" + domain + ";Path = /;HttpOnly=true");
        BaseInfoProvider baseInfoProvider = FoundationLibConfig.getBaseInfoProvider();
        // The flag defaults to "1", including when no base info provider is configured; only an
        // explicit false from getPersonRecommendConfig turns it into "0".
        String personRecommendConfig = "1";
        if (baseInfoProvider != null) {
            boolean instrumentation = FoundationLibConfig.getBaseInfoProvider().getPersonRecommendConfig();
            if (!instrumentation) {
                personRecommendConfig = "0";
            }
        }
        CtripCookieManager.instance().setCookie(domain, "x-ctx-personal-recommend=" + personRecommendConfig + ";Domain=" + domain + ";Path = /;HttpOnly=true");
        if (AppInfoUtil.isInIBUApp()) {
            String tripCommonDomain = CtripCookieManager.instance().getTripCommonCookieDomain();
            CtripCookieManager.instance().setCookie(tripCommonDomain, "_n_cid=" + ClientID.getClientID() + ";Domain=" + tripCommonDomain + ";Path = /;HttpOnly=true");
            CtripCookieManager.instance().setCookie(tripCommonDomain, "x-ctx-personal-recommend=" + personRecommendConfig + ";Domain=" + tripCommonDomain + ";Path = /;HttpOnly=true");
        }
        // Sync is requested only after every setCookie call above, and runs off the calling
        // thread.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                CtripCookieManager.instance().syncCookie();
            }
        });
    }
}

/*
 * Supplies the common fields attached to trace logs by overriding DefaultCommParams getters to
 * read from app-wide sources. AppInfoConfig gives the source id and version, RCInfo the device and
 * client identifiers, UCDataCache the signed-in user, and Env the debug flag. Each getter except
 * getProduct first lets the PatchProxy hook return a value. Otherwise it reads its source on every
 * call, so values reflect the current state rather than the state at construction.
 */
package trace;

import android.content.Context;
import android.text.TextUtils;

import com.elvalio.atom.pagetracev2.api.DefaultCommParams;
import com.elvalio.atom.uc.common.global.RCInfo;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.config.AppInfoConfig;

public class CommonParamsProvider extends DefaultCommParams {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Constructor
     *
     * @param context context
     */
    public CommonParamsProvider(Context context) {
        super(context);
    }

    @Override
    public String getProduct() {
        // A fixed product string; unlike the other getters it is not routed through PatchProxy.
        return "ctrip_finance_app";
    }

    @Override
    public String getCid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3157, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The cid field carries the app source id rather than a value from RCInfo.
        return AppInfoConfig.getSourceId();
    }

    @Override
    public String getVid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3155, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return AppInfoConfig.getAppVersionName();
    }

    @Override
    public String getPid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3154, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return RCInfo.getInstance().getPid();
    }

    @Override
    public String getGid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3156, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String gid = RCInfo.getInstance().getGid();
        // TextUtils.isEmpty treats both null and an empty string as missing, so in either case the
        // fid is returned instead.
        if (TextUtils.isEmpty(gid)) {
            gid = RCInfo.getInstance().getFid();
        }
        return gid;
    }

    @Override
    public String getDid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3158, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The device id field is filled with RCInfo's ADID.
        return RCInfo.getInstance().getADID();
    }

    @Override
    public String getUserId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3159, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The user id comes from UCDataCache's current platform open id.
        return UCDataCache.getCurPlatOpenId();
    }

    @Override
    public String getOrgChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3160, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Read through getUserInfo on each call, so the channel follows changes to the cached user
        // info.
        return UCDataCache.getUserInfo().orgChannel;
    }

    @Override
    public String getClientId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3161, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return RCInfo.getInstance().getClientID();
    }

    @Override
    public boolean isDebug() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3162, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Debug is true in every environment that Env does not report as production.
        return !Env.isProductEnv();
    }

}

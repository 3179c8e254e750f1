/*
 * Base for requests described by an IServiceMap. The constructor copies the loading flag,
 * serviceCode and operation from getServiceMap(), and getUrl appends the map's desc to the
 * environment's app server URL. The constructor calls the overridable getServiceMap and
 * isNeedAddRiskInfo, so subclass versions of these run before the subclass's own fields are
 * initialized and must not rely on them.
 */
package com.elvalio.atom.uc.base.http;

import com.elvalio.base.env.EnvConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class CFSimpleHttpRequest extends CFBaseHTTPRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CFSimpleHttpRequest() {
        addPrivateParams = isNeedAddRiskInfo();
        needShowLoading = getServiceMap().isShowLoading();
        serviceCode = getServiceMap().getServiceCode();
        operation = getServiceMap().getOperation();
    }

    /**
     * Override to return true so that addCommonParams attaches the RCInfo risk info.
     */
    public boolean isNeedAddRiskInfo() {
        return false;
    }

    @Override
    public String getUrl() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1632, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The URL is plain concatenation with no separator added, so any slash must come from the
        // server URL or the desc.
        return EnvConfig.getAppServerUrl() + getServiceMap().getDesc();
    }

    public abstract IServiceMap getServiceMap();
}

/*
 * Supplies the Gs variant of CTCtripCityBaseTransformer: it reads the GsCurrentCity recommendation
 * from a located CTCtripCity and tags results with the Gs type string taken from the configured
 * city-mapping module.
 */
package ctrip.business.cityselector.custom;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCtripCity;
import ctrip.business.basecomponent.BaseComponent;

public class CTCtripCityGsTransformer extends CTCtripCityBaseTransformer {
    public static ChangeQuickRedirect changeQuickRedirect;

    CTCtripCityGsTransformer() {
    }

    @Override
    CTCtripCity.RecommendPosition getRecommendPosition(CTCtripCity cityResult) {
        // Passes GsCurrentCity through as it is, null included; cityResult itself must not be
        // null.
        return cityResult.GsCurrentCity;
    }

    @Override
    String getSourceType() {
        // If a Robust patch is registered for this method, its result replaces the config lookup
        // below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37271, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return BaseComponent.getConfig().getCityMappingModule().getCityGsType();
    }
}

/*
 * Supplies the Htl variant of CTCtripCityBaseTransformer: it reads the HtlCurrentCity
 * recommendation from a located CTCtripCity and tags results with the base type string from the
 * configured city-mapping module.
 */
package ctrip.business.cityselector.custom;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCtripCity;
import ctrip.business.basecomponent.BaseComponent;

public class CTCtripCityHtlTransformer extends CTCtripCityBaseTransformer {
    public static ChangeQuickRedirect changeQuickRedirect;

    CTCtripCityHtlTransformer() {
    }

    @Override
    CTCtripCity.RecommendPosition getRecommendPosition(CTCtripCity cityResult) {
        // Passes HtlCurrentCity through as it is, null included; cityResult itself must not be
        // null.
        return cityResult.HtlCurrentCity;
    }

    @Override
    String getSourceType() {
        // If a Robust patch is registered for this method, its result replaces the config lookup
        // below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37272, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return BaseComponent.getConfig().getCityMappingModule().getCityBaseType();
    }
}

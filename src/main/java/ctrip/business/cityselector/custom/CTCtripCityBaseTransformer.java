/*
 * Template for turning a geo address and its located city into a city-selector model: subclasses
 * supply the recommend position and the source type, and accept builds the model, tags it with
 * that source type and stores the address JSON under "address" in its extension string, e.g.
 * {"address":{...}}.
 */
package ctrip.business.cityselector.custom;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.business.cityselector.data.CTCitySelectorCityModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Classname CTCtripCityBaseTransformer
 * @Description 将{@see CTCtripCity}转成{@see CTCitySelectorCityModel}
 */
public abstract class CTCtripCityBaseTransformer implements CTCtripCityTransformer {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * May return null; the result is passed straight to CTCitySelectorCityModel.create.
     */
    abstract @Nullable CTCtripCity.RecommendPosition getRecommendPosition(CTCtripCity ctCtripCity);
    abstract String getSourceType();

    @Override
    public @Nullable
    CTCitySelectorCityModel accept(CTGeoAddress geoAddress, CTCtripCity ctCtripCity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{geoAddress, ctCtripCity}, this, changeQuickRedirect, false, 37270, new Class[]{CTGeoAddress.class, CTCtripCity.class});
        if (result.isSupported) {
            return (CTCitySelectorCityModel) result.result;
        }
        // Either input missing yields no model.
        if (ctCtripCity == null || geoAddress == null) {
            return null;
        }
        CTCitySelectorCityModel citySelectorCityModel = CTCitySelectorCityModel.create(geoAddress, getRecommendPosition(ctCtripCity));
        // create may return null, and that null is passed on to the caller.
        if (citySelectorCityModel == null) {
            return null;
        }
        citySelectorCityModel.setSourceType(getSourceType());
        try {
            JSONObject jsonObject = geoAddress.toJSONObjectForHybrid();
            JSONObject extJsonObject = new JSONObject();
            extJsonObject.put("address", jsonObject);
            citySelectorCityModel.setExtension(extJsonObject.toString());
        } catch (JSONException jsonException) {
        }
        return citySelectorCityModel;
    }
}

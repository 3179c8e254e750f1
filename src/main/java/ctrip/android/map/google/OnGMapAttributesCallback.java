package ctrip.android.map.google;

import org.json.JSONObject;

/** Gets the properties the Google map page reports (zoom, centre, bounds...). */
public interface OnGMapAttributesCallback {
    void onMapProperties(JSONObject properties);
}

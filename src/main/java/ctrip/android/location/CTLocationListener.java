/*
 * Base callback class whose methods all have empty bodies. A caller overrides only the events it
 * needs: a geo address, a city, both together, a coordinate, or a failure with or without a
 * diagnostic model.
 */
package ctrip.android.location;

import com.meituan.robust.ChangeQuickRedirect;

public class CTLocationListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void onGeoAddressSuccess(CTGeoAddress address) {
    }

    public void onLocationCtripCity(CTCtripCity city) {
    }

    public void onLocationGeoAddressAndCtripCity(CTGeoAddress address, CTCtripCity city) {
    }

    public void onLocationFail(CTLocation.CTLocationFailType type) {
    }

    public void onLocationFail(CTLocation.CTLocationFailType type, DiagnosticMessageModel model) {
    }

    public void onCoordinateSuccess(CTCoordinate2D coordinate) {
    }
}

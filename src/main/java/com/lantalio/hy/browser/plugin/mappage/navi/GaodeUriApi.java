/*
 * Builds an Amap route intent from a start point, an end point and a travel pattern. The
 * constructor stores the points and turns the pattern into Amap's route type. createIntent then
 * writes both into an androidamap URI aimed at the Amap package.
 */
package com.lantalio.hy.browser.plugin.mappage.navi;

import android.content.Intent;
import android.net.Uri;

/**
 * Gaode (Amap) route plan: androidamap://route?sourceApplication=..&slat=..&slon=..&sname=..
 * &dlat=..&dlon=..&dname=..&dev=0&t=.. in package com.autonavi.minimap (GCJ-02 coordinates).
 */
public class GaodeUriApi extends UriApi {

    private static final String PACKAGE_NAME = "com.autonavi.minimap";

    /** Amap route type, the uri's t: 0 driving, 1 transit, 2 walking. */
    private int routeType = 0;

    /**
     * @param mode travel pattern: 1 transit, 2 driving, 3 walking
     */
    public GaodeUriApi(double fromLat, double fromLng, String fromName,
            double toLat, double toLng, String toName, int mode) {
        super(fromLat, fromLng, fromName, toLat, toLng, toName);
        setMode(mode);
    }

    // pattern: 1 公交, 2 驾车, 3 步行
    @Override
    void setMode(Object mode) {
        // A mode that is not an Integer is treated as driving (2).
        int p = mode instanceof Integer ? (Integer) mode : 2;
        if (p == 1) {
            routeType = 1;
        } else if (p == 3) {
            routeType = 2;
        } else {
            // Any value other than 1 or 3 is normalised to driving. For example, mode 5 leaves
            // pattern 2 and t=0, and mode 3 gives pattern 3 and t=2.
            p = 2;
            routeType = 0;
        }
        pattern = p;
    }

    @Override
    public Intent createIntent() {
        StringBuilder rst = new StringBuilder("androidamap://route?");
        // The src name is sent only when it is not empty. Null names become empty values so the
        // URI never contains "null".
        rst.append("sourceApplication=").append(isSrcValid() ? src : "")
                .append("&slat=").append(fromLat).append("&slon=").append(fromLng)
                .append("&sname=").append(fromName == null ? "" : fromName)
                .append("&dlat=").append(toLat).append("&dlon=").append(toLng)
                .append("&dname=").append(toName == null ? "" : toName)
                .append("&dev=0&t=").append(routeType);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rst.toString()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setPackage limits the intent to the Amap app, so no other map app opens the route.
        intent.setPackage(PACKAGE_NAME);
        return intent;
    }
}

package ctrip.android.view.h5v2.view;

import java.util.List;

import ctrip.android.view.h5.view.H5BridgePackageNames;

/**
 * The hybrid packages the v2 H5 web view makes sure are present before a url is loaded (the name is kept as its
 * caller uses it; same rule as H5BridgePackageNames).
 */
public class AppConfig {

    public static List<String> decode(String url) {
        return H5BridgePackageNames.getPackageNames(url);
    }
}

package ctrip.android.view.h5v2.view;

import java.util.List;

import ctrip.android.view.h5.view.H5ReloadPackageNames;

/**
 * The hybrid packages the v2 H5 web view makes sure are present before the page is reloaded (the name is kept as its
 * caller uses it; same rule as H5ReloadPackageNames).
 */
public class FastLoginPresenter {

    public static List<String> decode(String url) {
        return H5ReloadPackageNames.getPackageNames(url);
    }
}

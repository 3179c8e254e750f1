/*
 * Lists the platforms a map navigation call can come from; each constant carries a lowercase
 * string identifier that getName returns.
 */
package ctrip.android.map.navigation;

import com.meituan.robust.ChangeQuickRedirect;

/**
 *调用平台
 */
public enum CTMapNavigationCallPlatform {
    CRN ("crn"),
    CRN_CRNMAP ("crn_crnmap"),
    HYBRID ("hybrid"),
    FLUTTER ("flutter"),
    NATIVE ("native");

    public static ChangeQuickRedirect changeQuickRedirect;
    private String name;
    CTMapNavigationCallPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

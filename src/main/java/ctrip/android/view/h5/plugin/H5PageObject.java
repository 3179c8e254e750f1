/*
 * Pairs a page name with the H5Fragment that hosts it; the constructor stores both references
 * unchanged, without checks.
 */
package ctrip.android.view.h5.plugin;

import ctrip.android.view.h5.view.H5Fragment;

public class H5PageObject {
    public String pageName;
    public H5Fragment h5Container;

    public H5PageObject(String pageName, H5Fragment h5Container){
        this.pageName=pageName;
        this.h5Container=h5Container;
    }
}

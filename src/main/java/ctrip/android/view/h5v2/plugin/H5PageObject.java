/*
 * Links a page name to an h5v2 H5Fragment container; the constructor copies both arguments into
 * the public fields as given.
 */
package ctrip.android.view.h5v2.plugin;

import ctrip.android.view.h5v2.view.H5Fragment;

public class H5PageObject {
    public String pageName;
    public H5Fragment h5Container;

    public H5PageObject(String pageName, H5Fragment h5Container){
        this.pageName=pageName;
        this.h5Container=h5Container;
    }
}

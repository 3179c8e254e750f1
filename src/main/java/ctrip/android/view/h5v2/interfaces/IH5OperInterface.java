package ctrip.android.view.h5v2.interfaces;

import java.util.HashMap;

/**
 * An H5 page that can be told to load a url from outside (e.g. by pay). loadUrlWithResult returns
 * 0 when the url was loaded; other values name why not (see the implementing fragments).
 */
public interface IH5OperInterface {

    int loadUrlWithResult(String url, HashMap<String, String> headers);
}

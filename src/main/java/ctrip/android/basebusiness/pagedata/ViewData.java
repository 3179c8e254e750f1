package ctrip.android.basebusiness.pagedata;

import java.io.Serializable;

/**
 * Data a page is opened with. Serializable so it can ride in an Intent or a saved-state Bundle.
 */
public class ViewData implements Serializable {
    private static final long serialVersionUID = 1L;
}

/*
 * Holds the string keys used to pass options between city selector components, the page code, and
 * several color ints parsed once when the class loads.
 */
package ctrip.business.cityselector;

import android.graphics.Color;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public final class CTCitySelectorConstants {


    public static final String KEY_CRN_URL = "KEY_CRN_URL";
    public static final String KEY_SEARCH_EXTENSION = "KEY_SEARCH_EXTENSION";
    public static final String KEY_EXTRA_CRN_URL = "KEY_EXTRA_CRN_URL";
    public static final String KEY_FRAGMENT_CLZ = "KEY_FRAGMENT_CLZ";
    public static final String KEY_EXTRA_FRAGMENT_CLZ = "KEY_EXTRA_FRAGMENT_CLZ";
    public static final String KEY_EXTRA_SHOW_TYPE = "KEY_EXTRA_SHOW_TYPE";
    public static final String SECOND_PAGE_TAG = "SECOND_PAGE_TAG";
    /**
     * Unlike the other keys, its value is lowercase and differs from the constant's name, so match
     * on the constant rather than on the literal name.
     */
    public static final String KEY_HIDE_SEARCH_PAGE_WHEN_EMPTY_SEARCH = "key_hide_search_page_when_empty_search";

    public static final String PAGE_CODE = "city_select";

    public static final String KEY_SEARCH_HINT = "KEY_SEARCH_HINT";

    /**
     * Color.parseColor turns each #RRGGBB string into an opaque ARGB int during class
     * initialization, and a malformed string would throw at that point.
     */
    public static final int COLOR_BLACK = Color.parseColor("#111111");

    public static final int COLOR_BLUE = Color.parseColor("#006FF6");
    public static final int COLOR_555555 = Color.parseColor("#555555");

    public static final int COLOR_888888 = Color.parseColor("#888888");

    public static final int COLOR_GRAY = Color.parseColor("#F4F4F4");
}

/*
 * Constants shared by the scheme routing: the app scheme (read from GlobalEnv once when the class
 * initializes), the "finance" host, path segments matched ignoring case, the saved-state key and
 * the request code used for every launch.
 */
package com.lantalio.atom.meglive.scheme;

import com.lantalio.atomenv.GlobalEnv;

public class SchemeConstants {

    public static final String SCHEME_QUNARAPHONE = GlobalEnv.getInstance().getScheme();

    public static final String SCHEME_HTTP = "http";

    public static final String SCHEME_ML = "finance";

    public static final String KEY_URL = "url";
    public static final String KEY_VALID = "isIntentValid";

    public static final String SCHEME_TYPE_LIVENESS = "facelivenessdetector";
    public static final String SCHEME_TYPE_DYNAMIC_START = "dynamicStart";
    public static final String SCHEME_TYPE_QMPCAMERA = "opencustomcamera";
    public static final String SCHEME_TYPE_APPSETTING = "toappsetting";

    /**
     * SchemeActivity.onActivityResult does not check this code; it relays any result.
     */
    public static final int MONKEY_REQUEST_CODE = 777;

}

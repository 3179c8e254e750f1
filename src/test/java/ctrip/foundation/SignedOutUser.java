package ctrip.foundation;

import android.app.Application;

/**
 * The foundation set up as AppInitializer.initFoundation does, with placeholder app values and a
 * signed-out user. Not a test.
 */
public final class SignedOutUser {

    private SignedOutUser() {
    }

    /** With no source id. */
    public static void start(Application app) {
        start(app, "");
    }

    public static void start(Application app, String sourceId) {
        FoundationLibConfig.init(app, "5125", app.getPackageName(), "3.7.2", "372", "32", "", sourceId, new BaseInfoProvider() {
            public String getUserId() { return ""; }
            public String getUserAuth() { return ""; }
            public String getUserSAuth() { return ""; }
            public String getClientID() { return ""; }
        });
    }
}

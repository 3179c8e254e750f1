// Stand-in for ACRA (private fork of ch.acra:acra); called members only.
package org.acra;

import android.app.Application;
import android.os.Build;

import org.acra.annotation.ReportsCrashesParameters;

public class ACRA {

    private static final ErrorReporter ERROR_REPORTER = new ErrorReporter();
    private static volatile String cParam;

    /**
     * Unlike ACRA's init, which sets up crash reporting, this stub installs no uncaught-exception
     * handler.
     */
    public static boolean init(Application application, String env, String cParam, ReportsCrashesParameters parameters) {
        ERROR_REPORTER.setContext(application);
        ACRA.cParam = cParam;
        return application != null;
    }

    public static ErrorReporter getErrorReporter() {
        return ERROR_REPORTER;
    }

    public static void setcParam(String cParam) {
        ACRA.cParam = cParam;
    }

    static String getcParam() {
        return cParam;
    }

    /** True in the ":acra" sender process. */
    public static boolean isACRASenderServiceProcess() {
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return name != null && name.endsWith(":acra");
    }
}

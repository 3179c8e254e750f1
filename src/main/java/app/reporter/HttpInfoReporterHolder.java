/*
 * Lazily looks up the reporter registered as "CTHttp" in the service locator and keeps it in one
 * static field shared by all callers.
 */
package app.reporter;

import ctrip.flipper.business.IHttpInfoReporter;

import locator.ServiceLocator;

public class HttpInfoReporterHolder {
    private static volatile IHttpInfoReporter reporter;

    public static synchronized IHttpInfoReporter getHttpInfoReporter(){
        if (reporter == null) {
            synchronized (HttpInfoReporterHolder.class) {
                if (reporter == null) {
                    try {
                        // If the lookup or the cast throws, the trace is printed and null is
                        // returned, and the next call tries the lookup again.
                        reporter = (IHttpInfoReporter) ServiceLocator.getService("CTHttp");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return reporter;
    }
}

package app.reporter;

import ctrip.flipper.business.IRNProfileReporter;

import java.util.concurrent.CopyOnWriteArrayList;

import locator.ServiceLocator;

public class RNProfileReporterHolder {
    private static volatile IRNProfileReporter reporter;
    private static final CopyOnWriteArrayList<String> pendingProfiles =
            new CopyOnWriteArrayList<>();

    /**
     * Queued profiles are delivered when getRNProfileReporter first resolves the reporter,
     * and on every later enqueue once the reporter is available.
     */
    public static synchronized void enqueueProfile(String json) {
        pendingProfiles.add(json);
        IRNProfileReporter r = reporter;
        if (r != null) {
            try {
                drainPending(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void drainPending(IRNProfileReporter r) {
        while (!pendingProfiles.isEmpty()) {
            r.reportRNProfile(pendingProfiles.get(0));
            pendingProfiles.remove(0);
        }
    }

    public static synchronized IRNProfileReporter getRNProfileReporter(){
        if (reporter == null) {
            synchronized (RNProfileReporterHolder.class) {
                if (reporter == null) {
                    try {
                        reporter = (IRNProfileReporter) ServiceLocator.getService("CTRNProfile");
                        // Replays the queue in enqueue order, removing each profile once reported.
                        // Profiles enqueued after this first lookup are not sent from here.
                        drainPending(reporter);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return reporter;
    }
}

package app.reporter;

import ctrip.flipper.business.IRNProfileReporter;

import java.util.concurrent.CopyOnWriteArrayList;

import locator.ServiceLocator;

public class RNProfileReporterHolder {
    private static volatile IRNProfileReporter reporter;
    private static final CopyOnWriteArrayList<String> pendingProfiles =
            new CopyOnWriteArrayList<>();

    /**
     * Queued profiles are delivered only when getRNProfileReporter first resolves the reporter.
     * Nothing else empties this queue.
     */
    public static void enqueueProfile(String json) {
        pendingProfiles.add(json);
    }

    public static synchronized IRNProfileReporter getRNProfileReporter(){
        if (reporter == null) {
            synchronized (RNProfileReporterHolder.class) {
                if (reporter == null) {
                    try {
                        reporter = (IRNProfileReporter) ServiceLocator.getService("CTRNProfile");
                        // Replays the queue in enqueue order and then clears it. Profiles enqueued
                        // after this first lookup are not sent from here.
                        for (String json : pendingProfiles) {
                            reporter.reportRNProfile(json);
                        }
                        pendingProfiles.clear();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return reporter;
    }
}

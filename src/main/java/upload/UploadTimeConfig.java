package upload;

/**
 * When a timed page-trace upload runs: whether it uploads even below the count threshold, and
 * after what delay (ms). Defaults: forced, right away.
 */
public final class UploadTimeConfig {

    private static volatile boolean timeForce = true;
    private static volatile long delayTime = 0;

    private UploadTimeConfig() {
    }

    public static boolean isTimeForce() {
        return timeForce;
    }

    public static long getDelayTime() {
        return delayTime;
    }
}

package app.threads;

import android.os.HandlerThread;

/**
 * Makes and frees the handler threads the task executor runs on.
 */
public class HandlerThreadHelper {

    /** A started HandlerThread with the given name. */
    public static HandlerThread createHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    /** Quits the thread's looper once its queued messages are done; null is ignored. */
    public static void releaseHandlerThread(HandlerThread thread) {
        if (thread != null) {
            thread.quitSafely();
        }
    }
}

package ctrip.foundation.util.threadUtils;

/**
 * Posts work to the main (UI) thread's queue; a short form of ThreadUtils.post.
 */
public class UiHandler {

    public static void post(Runnable runnable) {
        ThreadUtils.post(runnable);
    }
}

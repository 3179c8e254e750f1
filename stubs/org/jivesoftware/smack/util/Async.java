/* Stand-in for the private Smack 4.2 (XMPP) fork used by the server push, not served by a registry: called members only. It connects to nothing; connecting fails with "not available". */
package org.jivesoftware.smack.util;

public class Async {
    /** Runs the runnable on a new daemon thread with the given name and returns the thread. */
    public static Thread go(Runnable runnable, String threadName) {
        Thread thread = new Thread(runnable, threadName);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}

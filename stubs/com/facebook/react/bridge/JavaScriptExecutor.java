// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** The engine that runs the JS bundle. No engine runs on the JVM: executors only carry their name. */
public abstract class JavaScriptExecutor {

    /** Makes the executor of a new instance. */
    public interface Factory {
        JavaScriptExecutor create() throws Exception;
    }

    public void close() {
    }

    public abstract String getName();
}

// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** A JS executor written in Java (remote debugging). */
public interface JavaJSExecutor {

    interface Factory {
        JavaJSExecutor create() throws Exception;
    }

    class ProxyExecutorException extends Exception {
        public ProxyExecutorException(Throwable cause) {
            super(cause);
        }
    }

    void close();

    void loadBundle(String sourceURL) throws ProxyExecutorException;

    String executeJSCall(String methodName, String jsonArgsArray) throws ProxyExecutorException;

    void setGlobalVariable(String propertyName, String jsonEncodedValue);
}

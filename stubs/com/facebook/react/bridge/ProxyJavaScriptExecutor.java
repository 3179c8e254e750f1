// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** Runs JS through a {@link JavaJSExecutor} (remote debugger). */
public class ProxyJavaScriptExecutor extends JavaScriptExecutor {

    public static class Factory implements JavaScriptExecutor.Factory {
        private final JavaJSExecutor.Factory mJavaJSExecutorFactory;

        public Factory(JavaJSExecutor.Factory javaJSExecutorFactory) {
            mJavaJSExecutorFactory = javaJSExecutorFactory;
        }

        @Override
        public JavaScriptExecutor create() throws Exception {
            return new ProxyJavaScriptExecutor(mJavaJSExecutorFactory.create());
        }
    }

    private JavaJSExecutor mJavaJSExecutor;

    public ProxyJavaScriptExecutor(JavaJSExecutor executor) {
        mJavaJSExecutor = executor;
    }

    @Override
    public void close() {
        if (mJavaJSExecutor != null) {
            mJavaJSExecutor.close();
            mJavaJSExecutor = null;
        }
    }

    @Override
    public String getName() {
        return "ProxyJavaScriptExecutor";
    }
}

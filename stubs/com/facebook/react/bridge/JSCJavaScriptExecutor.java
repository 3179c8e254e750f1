// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.bridge;

/** The JavaScriptCore executor of the older React Native stack. */
public class JSCJavaScriptExecutor extends JavaScriptExecutor {

    public static class Factory implements JavaScriptExecutor.Factory {
        private final WritableNativeMap mJSCConfig;

        public Factory(WritableNativeMap jscConfig) {
            mJSCConfig = jscConfig;
        }

        @Override
        public JavaScriptExecutor create() throws Exception {
            return new JSCJavaScriptExecutor(mJSCConfig);
        }
    }

    private final ReadableNativeMap mJSCConfig;

    public JSCJavaScriptExecutor(ReadableNativeMap jscConfig) {
        mJSCConfig = jscConfig;
    }

    @Override
    public String getName() {
        return "JSCJavaScriptExecutor";
    }
}

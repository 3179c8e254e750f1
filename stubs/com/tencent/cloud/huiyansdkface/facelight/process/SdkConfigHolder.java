// Stand-in for the Tencent cloud face SDK (com.tencent.cloud.huiyansdkface.facelight.process
// .SdkConfigHolder), not served by any registry: called members only.
package com.tencent.cloud.huiyansdkface.facelight.process;

/**
 * Holds the face SDK's configuration. The SDK's native liveness libraries are not in this build,
 * so the configuration never asks to load them.
 */
public class SdkConfigHolder {

    private static final SdkConfigHolder INSTANCE = new SdkConfigHolder();

    private final SdkConfig sdkConfig = new SdkConfig();

    public static SdkConfigHolder getInstance() {
        return INSTANCE;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /** Switches of the SDK. */
    public static class SdkConfig {
        /** Whether the YouTu liveness native library is to be loaded. */
        public boolean needLoadYtLibrary() {
            return false;
        }
    }
}

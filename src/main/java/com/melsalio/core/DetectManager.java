/*
 * Detection manager kept as a holder-class singleton. It shares the static BuildInfo instance and
 * holds an upload listener.
 */
package com.melsalio.core;

public class DetectManager extends BaseManager {
    public static BuildInfo buildInfo = BuildInfo.SingleHolder.instance;
    public Uploader listener;

    // 单例持有类
    public static final class SdkHolder {
        public static final DetectManager instance = new DetectManager();
    }

    public DetectManager() {
    }
}

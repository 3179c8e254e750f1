// Stand-in for the xCrash SDK (private fork of com.iqiyi.xcrash); called members only.
// The real SDK loads libxcrash.so; this one handles Java crashes only, writing tombstones to
// <files>/tombstones.
package xcrash;

import android.content.Context;

import java.io.File;

public final class XCrash {

    private static volatile String pageCode = "";
    private static volatile boolean blockDeviceInfo;
    private static volatile InitParameters parameters;
    private static volatile File logDir;

    private XCrash() {
    }

    /**
     * Unlike xCrash, which returns at once on a second call, each call here replaces the
     * parameters and redoes the Java handler setup. It always returns 0 and installs no native or
     * ANR handling, so nativeCallback and anrCallback are stored but never called.
     */
    public static synchronized int init(Context context, InitParameters params) {
        parameters = params == null ? new InitParameters() : params;
        logDir = new File(context.getFilesDir(), "tombstones");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        JavaCrashHandler.getInstance().initialize(parameters);
        return 0;
    }

    public static void setPageCode(String code) {
        pageCode = code == null ? "" : code;
    }

    public static void setBlockDeviceInfo(boolean block) {
        blockDeviceInfo = block;
    }

    static String getPageCode() {
        return pageCode;
    }

    static boolean isBlockDeviceInfo() {
        return blockDeviceInfo;
    }

    static File getLogDir() {
        return logDir;
    }

    public static class InitParameters {
        String appVersion;
        String clientID;
        String apkBuildID;
        boolean javaRethrow = true;
        int javaLogCountMax = 10;
        ICrashCallback javaCallback;
        ICrashCallback nativeCallback;
        ICrashCallback anrCallback;

        public InitParameters setAppVersion(String appVersion) { this.appVersion = appVersion; return this; }
        public InitParameters setClientID(String clientID) { this.clientID = clientID; return this; }
        public InitParameters setAPKBuildID(String apkBuildID) { this.apkBuildID = apkBuildID; return this; }
        public InitParameters setJavaRethrow(boolean rethrow) { this.javaRethrow = rethrow; return this; }
        public InitParameters setJavaLogCountMax(int max) { this.javaLogCountMax = max; return this; }
        /**
         * These setters ignore their arguments in this stub, so the options they set in xCrash
         * have no effect here.
         */
        public InitParameters setJavaDumpAllThreadsWhiteList(String[] list) { return this; }
        public InitParameters setJavaDumpAllThreadsCountMax(int max) { return this; }
        public InitParameters setJavaCallback(ICrashCallback callback) { this.javaCallback = callback; return this; }
        public InitParameters setNativeRethrow(boolean rethrow) { return this; }
        public InitParameters setNativeLogCountMax(int max) { return this; }
        public InitParameters setNativeDumpAllThreadsWhiteList(String[] list) { return this; }
        public InitParameters setNativeDumpAllThreadsCountMax(int max) { return this; }
        public InitParameters setNativeCallback(ICrashCallback callback) { this.nativeCallback = callback; return this; }
        public InitParameters setPlaceholderCountMax(int max) { return this; }
        public InitParameters setPlaceholderSizeKb(int kb) { return this; }
        public InitParameters setAnrCheckProcessState(boolean check) { return this; }
        public InitParameters setAnrRethrow(boolean rethrow) { return this; }
        public InitParameters setAnrLogCountMax(int max) { return this; }
        public InitParameters setAnrCallback(ICrashCallback callback) { this.anrCallback = callback; return this; }
        public InitParameters setLogFileMaintainDelayMs(int ms) { return this; }
        public InitParameters setJavaLogcatEventsLines(int lines) { return this; }
        public InitParameters setJavaLogcatSystemLines(int lines) { return this; }
        public InitParameters setJavaLogcatMainLines(int lines) { return this; }
        public InitParameters setNativeLogcatEventsLines(int lines) { return this; }
        public InitParameters setNativeLogcatSystemLines(int lines) { return this; }
        public InitParameters setNativeLogcatMainLines(int lines) { return this; }
        public InitParameters setAnrLogcatEventsLines(int lines) { return this; }
        public InitParameters setAnrLogcatSystemLines(int lines) { return this; }
        public InitParameters setAnrLogcatMainLines(int lines) { return this; }
        public InitParameters disableAnrCrashHandler() { return this; }
    }
}

// Stand-in for the xCrash SDK (private fork of com.iqiyi.xcrash); called members only.
package xcrash;

public interface ICrashCallback2 extends ICrashCallback {
    void onCrash(String logPath, String emergency, boolean nativeCrash, boolean anr) throws Exception;
}

// Stand-in for the xCrash SDK (private fork of com.iqiyi.xcrash); called members only.
package xcrash;

public interface ICrashCallback {
    void onCrash(String logPath, String emergency) throws Exception;
}

/*
 * Abstract source of app identity and switches for the crash engine. Subclasses must supply the
 * source, client and user IDs and the foreground state. The other methods return defaults that
 * subclasses may override: crash and log on, ANR off, empty strings and maps, and a null listener
 * and page ID.
 */
package ctrip.android.crash;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.Collections;
import java.util.Map;

public abstract class CrashContextProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract String getSourceId();

    public abstract String getClientID();

    public abstract String getUserId();

    public abstract boolean isAppOnForeground();

    public boolean isCrashOpen() {
        return true;
    }

    public boolean isLogOpen() {
        return true;
    }

    public boolean isANROpen() {
        return false;
    }

    public String getBuildId() {
        return "";
    }

    public boolean isMainProcess() {
        return true;
    }

    public boolean needFilterException(Throwable throwable) {
        return false;
    }

    public Map<String, Object> extData() {
        return Collections.EMPTY_MAP;
    }

    public ICrashCatchedListener getCrashCatchedListener() {
        return null;
    }

    public boolean encodeHeartBeat() {
        return true;
    }

    public Map<String, Object> extDeviceData() {
        return Collections.EMPTY_MAP;
    }

    public String getLastUrl() {
        return "";
    }

    public String getLastActivityName() {
        return "";
    }

    public String getLastFragmentName() {
        return "";
    }

    /**
     * A null or empty page ID makes the crash callback fall back to the engine's own current-page
     * lookup.
     */
    public String getPageID() {
        return null;
    }
}

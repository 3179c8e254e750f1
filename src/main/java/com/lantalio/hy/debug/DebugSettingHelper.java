package com.lantalio.hy.debug;

import android.text.TextUtils;

import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.storage.StorageManager;

import java.util.Map;

/**
 * Reads the hy debug settings (DebugData, storage "hy_debug"). Every switch is off in release
 * builds.
 */
public class DebugSettingHelper {
    private static final String SP_NAME = "hy_debug";
    private static final String CLEAR_CACHE_NAME = "clear_cache";
    private static final String HOST_OPEN_NAME = "host_open";
    /** Domain setting that lets debug pages open any domain. */
    public static final String DOMAIN_ALL = "all";

    private static DebugData data() {
        return new DebugData(ProjectManager.getInstance().getContext());
    }

    private static boolean debugBuild() {
        return !ProjectManager.getInstance().isRelease();
    }

    public static boolean isDebugOpen() {
        return debugBuild() && data().getDebugOpen();
    }

    /** Offline packages are served and their hits recorded. */
    public static boolean isCacheZip() {
        return isDebugOpen() && data().getCache();
    }

    /** .js/.css/.string files always come from the network. */
    public static boolean isClearCache() {
        return isDebugOpen() && StorageManager.getInstance().getStorage(SP_NAME).getBoolean(CLEAR_CACHE_NAME);
    }

    /** The host mappings are applied. */
    public static boolean isHostOpen() {
        return isDebugOpen() && StorageManager.getInstance().getStorage(SP_NAME).getBoolean(HOST_OPEN_NAME)
                && !data().getHosts().isEmpty();
    }

    /** Only the company's own domains may be opened (the domain setting is not "all"). */
    public static boolean isQunarDomen() {
        return !(isDebugOpen() && DOMAIN_ALL.equalsIgnoreCase(data().getDomain()));
    }

    public static boolean containsHost(String host) {
        return getHostIP(host) != null;
    }

    /** The mapped address of the host, or null. */
    public static String getHostIP(String host) {
        if (TextUtils.isEmpty(host) || !isDebugOpen()) {
            return null;
        }
        for (Map.Entry<Integer, HostBean> e : data().getHosts().entrySet()) {
            HostBean bean = e.getValue();
            if (bean != null && host.equalsIgnoreCase(bean.host)) {
                return bean.ip;
            }
        }
        return null;
    }
}

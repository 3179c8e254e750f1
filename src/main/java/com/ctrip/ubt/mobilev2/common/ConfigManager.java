package com.ctrip.ubt.mobilev2.common;

import android.text.TextUtils;

import com.ctrip.ubt.mobile.common.DispatcherContext;

import java.util.ArrayDeque;

/**
 * Server addresses of the tracking uploader, read from the agent's config: IP_LIST (a comma
 * separated list of "ip:port"), HTTP_SERVER (the host name) and HTTP_SERVER_IPV6.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private String ipListValue;
    private ArrayDeque<String> ipList = new ArrayDeque<>();

    /**
     * The list in config order, made anew when IP_LIST changes; until then the same list is
     * returned, keeping the order IPManager gave it (failed addresses moved to the back).
     */
    public synchronized ArrayDeque<String> getIPList() {
        String value = DispatcherContext.getInstance().getConfigString("IP_LIST", "");
        if (value == null || !value.equals(ipListValue)) {
            ipListValue = value;
            ipList = new ArrayDeque<>();
            if (!TextUtils.isEmpty(value)) {
                for (String ip : value.split(",")) {
                    String trimmed = ip.trim();
                    if (trimmed.length() > 0 && !ipList.contains(trimmed)) {
                        ipList.add(trimmed);
                    }
                }
            }
        }
        return ipList;
    }

    public String getHostName() {
        return DispatcherContext.getInstance().getConfigString("HTTP_SERVER", "");
    }

    public String getIPV6HostName() {
        return DispatcherContext.getInstance().getConfigString("HTTP_SERVER_IPV6", "");
    }
}

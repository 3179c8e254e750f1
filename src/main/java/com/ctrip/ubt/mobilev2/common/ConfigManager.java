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

    /** A fresh list each call, in config order. */
    public ArrayDeque<String> getIPList() {
        ArrayDeque<String> list = new ArrayDeque<>();
        String value = DispatcherContext.getInstance().getConfigString("IP_LIST", "");
        if (!TextUtils.isEmpty(value)) {
            for (String ip : value.split(",")) {
                String trimmed = ip.trim();
                if (trimmed.length() > 0 && !list.contains(trimmed)) {
                    list.add(trimmed);
                }
            }
        }
        return list;
    }

    public String getHostName() {
        return DispatcherContext.getInstance().getConfigString("HTTP_SERVER", "");
    }

    public String getIPV6HostName() {
        return DispatcherContext.getInstance().getConfigString("HTTP_SERVER_IPV6", "");
    }
}

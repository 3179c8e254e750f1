package com.lantalio.libtask;

/**
 * The proxy that ProxyConductor sends its requests through (the real URL goes in the Target-Url
 * header). Unset, requests go straight to their URL.
 */
public class ProxyConfig {

    private static final ProxyConfig INSTANCE = new ProxyConfig();

    private volatile String proxyUrl;

    private ProxyConfig() {
    }

    public static ProxyConfig getInstance() {
        return INSTANCE;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    String getProxyUrl() {
        return proxyUrl;
    }
}

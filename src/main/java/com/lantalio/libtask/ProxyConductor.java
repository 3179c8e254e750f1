package com.lantalio.libtask;

import android.text.TextUtils;

import java.util.List;

/**
 * A CrossConductor sent through the proxy of ProxyConfig: the request goes to the proxy with the
 * real URL in the Target-Url header. Without a proxy it goes straight to the URL.
 */
public class ProxyConductor extends CrossConductor {

    public static final String HEADER_TARGET_URL = "Target-Url";

    private String targetUrl;

    public ProxyConductor(TaskCallback... callbacks) {
        super(callbacks);
    }

    @Override
    public void setParams(Object... params) {
        super.setParams(params);
        targetUrl = url;
    }

    @Override
    protected void prepareParams() {
        super.prepareParams();
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        addHeader(HEADER_TARGET_URL, targetUrl);
        String proxyUrl = ProxyConfig.getInstance().getProxyUrl();
        setUrl(TextUtils.isEmpty(proxyUrl) ? targetUrl : proxyUrl);
    }

    /**
     * Builds a ProxyConductor posting form parts to url.
     */
    public static class Builder {
        private String url;
        private List<FormPart> formParts;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFormParts(List<FormPart> formParts) {
            this.formParts = formParts;
            return this;
        }

        public ProxyConductor create(TaskCallback... callbacks) {
            ProxyConductor conductor = new ProxyConductor(callbacks);
            conductor.setParams(url, formParts, null);
            return conductor;
        }
    }
}

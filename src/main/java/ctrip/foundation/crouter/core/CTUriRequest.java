/*
 * One navigation request, assembled by Builder: a context, a target URL, a URL-mapping flag and
 * page params. params is never null, and url is the only field that can change after building.
 */
package ctrip.foundation.crouter.core;

import android.content.Context;
import android.text.TextUtils;

import ctrip.foundation.ProguardKeep;

/**
 * Router 跳转请求
 */
@ProguardKeep
public class CTUriRequest {
    private Context mContext;
    
    private String url;
    
    private boolean urlMappingEnable = true;
    
    private CTUriRequestParams params;

    private CTUriRequest(Builder builder) {
        mContext = builder.mContext;
        url = builder.url;
        urlMappingEnable = builder.urlMappingEnable;
        if (builder.params == null) {
            params = new CTUriRequestParams();
        } else {
            params = builder.params;
        }
    }

    public Context getContext() {
        return mContext;
    }


    public CTUriRequestParams getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Empty only when the URL and the webview text are both empty, so a request carrying just
     * webview text still reaches the handlers.
     */
    public boolean isUriEmpty() {
        return TextUtils.isEmpty(url) && TextUtils.isEmpty(params.getWebviewShowText());
    }

    public boolean isUrlMappingEnable() {
        return urlMappingEnable;
    }

    public void setUrl(String url){
        this.url = url;
    }

    @ProguardKeep
    public static class Builder {

        private Context mContext;

        private String url;

        private boolean urlMappingEnable = true;

        private CTUriRequestParams params;

        public Builder() {
            params = new CTUriRequestParams();
        }

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        /**
         * Overwrites this builder's fields with the request's and builds at once. The new request
         * shares the same params object, so editing one request's params affects the other. A null
         * request builds from the builder's current state.
         */
        public CTUriRequest copy(CTUriRequest request) {
            if (request != null) {
                mContext = request.mContext;
                url = request.url;
                params = request.params;
                urlMappingEnable = request.urlMappingEnable;
            }
            return build();
        }


        public Builder params(CTUriRequestParams params) {
            // null keeps the params created in the constructor.
            if (params != null) {
                this.params = params;
            }
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder urlMappingEnable(boolean urlMappingEnable) {
            this.urlMappingEnable = urlMappingEnable;
            return this;
        }


        public CTUriRequest build() {
            return new CTUriRequest(this);
        }
    }
}

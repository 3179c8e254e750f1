package com.lantalio.network;

/**
 * Where requests with an invalid url (port out of range) are reported.
 */
public class NetUrlError {

    /** Told the url of an invalid request. */
    public interface UrlErrorCallBack {
        void urlError(String url);
    }

    private static volatile UrlErrorCallBack urlErrorCallBack;

    public static UrlErrorCallBack getUrlErrorCallBack() {
        return urlErrorCallBack;
    }

    public static void setUrlErrorCallBack(UrlErrorCallBack callBack) {
        urlErrorCallBack = callBack;
    }
}

package com.elvalio.atom.pagetracev2.api;

/**
 * What the page trace needs to know about the app, device and user to tag and send its logs.
 */
public interface ITalneLioParams {

    String getVid();

    String getCid();

    String getGid();

    String getClientId();

    String getDid();

    String getOrgChannel();

    String getUserId();

    String getProduct();

    String getPid();

    boolean isDebug();

    /** The url the trace logs are uploaded to. */
    String getServiceUrl();
}

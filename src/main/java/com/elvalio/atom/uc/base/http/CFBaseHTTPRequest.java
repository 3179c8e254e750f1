package com.elvalio.atom.uc.base.http;

import ctrip.android.http.ParamsIgnore;

/**
 * Base of the requests sent to the app's own user-center server. Its public fields are sent as
 * form parameters (CTHTTPParamsHelper flattens them); the common identity fields are filled by
 * {@link CFHTTPRequestUtil#addCommonParams}. Fields marked {@link ParamsIgnore} only steer the
 * client: loading indicator, log identifiers and whether risk info is added.
 */
public abstract class CFBaseHTTPRequest {
    @ParamsIgnore
    public boolean needShowLoading;
    @ParamsIgnore
    public String progressMsg;
    @ParamsIgnore
    public boolean addPrivateParams;
    /** Service code for the request log. */
    @ParamsIgnore
    public String serviceCode;
    /** Operation name for the request log. */
    @ParamsIgnore
    public String operation;

    public String clientId;
    public String appSite;
    public String gid;
    public String uid;
    public String vid;
    public String pid;
    public String cid;
    public String app;
    public String fid;
    public String osVersion;
    public String osType;
    public String riskTermInfo;

    /** Full url the request is posted to. */
    public abstract String getUrl();
}

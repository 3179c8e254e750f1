package com.elvalio.atom.pagetracev2.api;

import android.content.Context;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.config.AppInfoConfig;

import app.torremex.DeviceInfo2;

/**
 * Fallback parameter set used when init gets no ITalneLioParams. Every field it cannot supply
 * returns null.
 */
public class DefaultCommParams implements ITalneLioParams {
    private Context context;

    public DefaultCommParams(Context context) {
        this.context = context;
    }

    @Override
    public String getVid() {
        // The context may be null here, because TalneLioConfig.getParams builds this class with a
        // null context when no params were ever set.
        return DeviceInfo2.getAppVersion(context);
    }

    @Override
    public String getCid() {
        return AppInfoConfig.getSourceId();
    }

    @Override
    public String getGid() {
        // gid and clientId both return the same client ID.
        return ClientID.getClientID();
    }

    @Override
    public String getClientId() {
        return ClientID.getClientID();
    }

    @Override
    public String getDid() {
        return null;
    }

    @Override
    public String getOrgChannel() {
        return null;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getProduct() {
        return null;
    }

    @Override
    public String getPid() {
        return null;
    }

    @Override
    public boolean isDebug() {
        return Env.isTestEnv();
    }

    @Override
    public String getServiceUrl() {
        // Returning null makes TalneLioConfig.getTraceUrl choose its built-in debug or release
        // URL.
        return null;
    }
}

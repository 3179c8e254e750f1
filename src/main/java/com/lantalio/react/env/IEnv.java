package com.lantalio.react.env;

/**
 * The app's identity values (product, version, user and device ids, scheme) and its bundle
 * environment, as QGlobalEnv hands them out.
 */
public interface IEnv {

    String getPid();

    String getVid();

    String getUid();

    String getUUid();

    String getGid();

    String getCid();

    String getMac();

    String getSid();

    String getScheme();

    EnvType getType();

    String getUserId();
}

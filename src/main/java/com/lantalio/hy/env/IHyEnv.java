package com.lantalio.hy.env;

/**
 * Build/environment facts the hy container needs from the host app (see AbstracHyEnv).
 */
public interface IHyEnv {

    String getAtomVersion();

    String getVersionName();

    String getVersionCode();

    boolean isRelease();

    boolean isDev();

    boolean isBeta();

    String getScheme();
}

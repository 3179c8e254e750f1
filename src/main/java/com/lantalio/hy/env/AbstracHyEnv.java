/*
 * Supplies fixed default values for IHyEnv: release is true, dev and beta are false, the version
 * name is "0.0.0", the version code is "0", the scheme is empty and the atom version is null, and
 * subclasses override whichever values differ.
 */
package com.lantalio.hy.env;

/**
 * 环境相关抽象类，默认全是生产环境的配置
 * <ol><b>请保持与{@link IHyEnv}一致</b>
 */
public class AbstracHyEnv implements IHyEnv {

    @Override
    public String getAtomVersion() {
        return null;
    }

    @Override
    public String getVersionName() {
        return "0.0.0";
    }

    @Override
    public String getVersionCode() {
        return "0";
    }

    @Override
    public boolean isRelease() {
        return true;
    }

    @Override
    public boolean isDev() {
        return false;
    }

    @Override
    public boolean isBeta() {
        return false;
    }

    @Override
    public String getScheme() {
        return "";
    }
}

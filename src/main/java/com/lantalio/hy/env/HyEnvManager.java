package com.lantalio.hy.env;

/**
 * Holds the host app's IHyEnv; until one is set the production defaults of AbstracHyEnv apply.
 */
public class HyEnvManager {
    private static final HyEnvManager INSTANCE = new HyEnvManager();
    private volatile IHyEnv hyEnv = new AbstracHyEnv();

    public static HyEnvManager getInstance() {
        return INSTANCE;
    }

    public IHyEnv getHyEnv() {
        return hyEnv;
    }

    public void setHyEnv(IHyEnv hyEnv) {
        if (hyEnv != null) {
            this.hyEnv = hyEnv;
        }
    }
}

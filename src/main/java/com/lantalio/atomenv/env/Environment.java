package com.lantalio.atomenv.env;

/**
 * A server environment the app can run against; GlobalEnv.setEnv switches to it until the
 * environment is locked.
 */
public abstract class Environment {

    public static final String RELEASE = "release";
    public static final String BETA = "beta";
    public static final String DEV = "dev";

    /** One of RELEASE, BETA, DEV. */
    public abstract String getName();
}

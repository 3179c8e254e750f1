/*
 * Environment subclass whose getName is fixed to the RELEASE constant.
 */
package com.lantalio.atomenv.env;

/**
 * The production environment.
 */
public class ReleaseEnvironment extends Environment {

    @Override
    public String getName() {
        return RELEASE;
    }
}

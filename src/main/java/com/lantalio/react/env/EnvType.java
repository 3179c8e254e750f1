package com.lantalio.react.env;

/**
 * Where a hybrid's bundles come from: the released packages, a beta branch build, or a developer's
 * packager.
 */
public enum EnvType {
    RELEASE,
    BETA,
    DEV
}

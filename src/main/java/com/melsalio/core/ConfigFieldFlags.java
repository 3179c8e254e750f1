package com.melsalio.core;

/**
 * Marks which optional switches and counts of a config were set explicitly, so that copying a
 * config takes over only those and leaves the defaults for the rest.
 */
public class ConfigFieldFlags {
    public boolean firstSwitchSet;
    public boolean secondSwitchSet;
    public boolean thirdSwitchSet;
    public boolean firstCountSet;
    public boolean secondCountSet;
}

package com.lantalio.upgrader.platform;

/**
 * An app-supplied way to run the upgrade check; when set on a Checker it replaces the default
 * request, and reports through the Checker's getCheckCallback().
 */
public interface CheckUpdate {

    void checkUpdate();
}

package com.lantalio.hy.plugin;

/**
 * Where a plugin handler was registered: for every web view (GLOBAL) or for one project only.
 */
public enum PluginAuthorityEnum {
    GLOBAL,
    PROJECT
}

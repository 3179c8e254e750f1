package com.elvalio.base.hybrid.plugin;

/**
 * The app's permission plugin for H5 pages: the container's permission plugin under this app's
 * plugin set.
 */
public class H5PermissionPlugin extends ctrip.android.view.h5.plugin.H5PermissionPlugin {
}

package com.elvalio.base.hy.plugin.h5v2;

/**
 * The app's permission plugin for H5 pages: the container's permission plugin under this app's
 * plugin set.
 */
public class H5PermissionPluginV2 extends ctrip.android.view.h5v2.plugin.H5PermissionPlugin {
}

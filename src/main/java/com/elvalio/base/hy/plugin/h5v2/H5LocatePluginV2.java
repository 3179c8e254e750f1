package com.elvalio.base.hy.plugin.h5v2;

import ctrip.android.view.h5v2.plugin.H5BaseLocatePlugin;

/**
 * The app's location plugin for H5 pages: the container's location plugin under this app's
 * plugin set.
 */
public class H5LocatePluginV2 extends H5BaseLocatePlugin {
}

package com.elvalio.base.hybrid.plugin;

import ctrip.android.view.h5.plugin.H5BaseLocatePlugin;

/**
 * The app's location plugin for H5 pages: the container's location plugin under this app's
 * plugin set.
 */
public class H5LocatePlugin extends H5BaseLocatePlugin {
}

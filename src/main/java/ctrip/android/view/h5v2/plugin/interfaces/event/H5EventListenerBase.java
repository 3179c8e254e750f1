/*
 * Common base for the H5 event listeners; any listener extending it must return its current
 * H5URLCommand.
 */
package ctrip.android.view.h5v2.plugin.interfaces.event;

import ctrip.android.view.h5v2.plugin.H5URLCommand;

public interface H5EventListenerBase {
    H5URLCommand getUrlCommand();
}

/*
 * Base interface for H5 listeners, exposing an H5URLCommand through getUrlCommand.
 */
package ctrip.android.view.h5.interfaces;

import ctrip.android.view.h5.plugin.H5URLCommand;

/**
 * APIInvokeExecuter 提供对hybrid的调用
 *
 */

public interface H5EventListenerBase {

    H5URLCommand getUrlCommand();

}

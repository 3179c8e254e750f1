/*
 * Calendar hooks for hybrid pages: adding a calendar entry after a permission step, and a notice
 * that the activity was destroyed.
 */
package ctrip.android.view.h5.interfaces;

import ctrip.android.view.h5.plugin.H5URLCommand;

/**
 * APIInvokeExecuter 提供对hybrid的调用
 *
 */

public interface H5CalendarEventListener extends H5EventListenerBase {

    void onActivityDestroyed();

    void addCalendarAfterPermission(H5URLCommand command);
}

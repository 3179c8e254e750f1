package com.lantalio.qav.uelog;

import android.app.Activity;

/**
 * Names the page an activity shows, for the UE log (web pages may be named by their url).
 */
public interface IPageNameFinder {

    String getPageName(Activity activity, boolean isWebView);
}

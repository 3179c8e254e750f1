/*
 * Opens a URL with a page title, either in general or in an H5 ad container that takes a file path
 * and a resize flag.
 */
package ctrip.business.basecomponent.module;

import android.content.Context;

public interface IRouterModule {

    void openUrl(Context context, String url, String title);
    void goToH5AdvContainer(Context context, String url, String title, String filePath, boolean isResizable);

}

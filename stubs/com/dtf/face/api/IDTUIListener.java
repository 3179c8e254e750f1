// Stand-in for the ZOLOZ/DTF face SDK (com.dtf.face.api.IDTUIListener); called members only.
package com.dtf.face.api;

import android.app.Activity;

import java.util.List;

/** Lets the app adjust the face SDK's texts, close button and permission prompt. */
public interface IDTUIListener {

    String onAlertTitle(String strTitle);

    String onAlertMessage(String strMessage);

    String onAlertOKButton(String strOK);

    String onAlertCancelButton(String strCancel);

    /** Drawable id of the scan page's close button, 0 for the SDK's own. */
    int onPageScanCloseImage();

    boolean onIsPageScanCloseImageLeft();

    /** Returns true when the app showed its own explanation for the requested permissions. */
    boolean onPermissionRequest(Activity activity, List<String> permissions, String appName);
}

/*
 * Business hooks a hybrid page can trigger: address callback, empty invoice title, device info,
 * and reading contacts and SMS. It also inherits getUrlCommand from H5EventListenerBase.
 */
package ctrip.android.view.h5.interfaces;

import android.net.Uri;

import ctrip.android.view.h5.plugin.H5URLCommand;

public interface H5BusinessEventListener extends H5EventListenerBase {

    /* address */
    void callbackAddressToHybrid(Uri data);

    /* invoice */
    void emptyInvoiceTitleCallback();

    /* opt method about device */
    void getDeviceInfoByFragment(H5URLCommand command);

    /* cat tools */
    void readContact();

    /* readSMS */
    void readSMS(H5URLCommand command);

}

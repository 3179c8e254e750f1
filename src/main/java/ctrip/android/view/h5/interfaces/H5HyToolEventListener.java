package ctrip.android.view.h5.interfaces;

import android.net.Uri;

/**
 * APIInvokeExecuter 提供对hybrid的调用
 *
 */

public interface H5HyToolEventListener {

    // this is tool events, common event do not need override
    /* cat tools */
    void readContact();

    /**
     * Passes the returned address Uri back to the hybrid page.
     */
    void callbackAddressToHybrid(Uri data);

}

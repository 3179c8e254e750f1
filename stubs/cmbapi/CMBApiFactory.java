// Stand-in for the China Merchants Bank (CMB) pay SDK (cmbapi, not served by a registry): called members only.
package cmbapi;

import android.app.Activity;
import android.content.Intent;

public class CMBApiFactory {
    /** The stand-in's API finds no CMB result in any intent. */
    public static CMBApi createCMBAPI(Activity activity, String appId) {
        return new CMBApi() {
            @Override
            public boolean handleIntent(Intent intent, CMBEventHandler handler) {
                return false;
            }
        };
    }
}

package ctrip.android.view.cmbapi;

import android.app.Activity;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;

/**
 * Creates the China Merchants Bank SDK's API object for CmbPayActivity, keyed to the merchant's
 * CMB app id; one manager per process (Holder.getInstance()).
 */
public class CmbApiManager {

    public static class Holder {
        private static final CmbApiManager INSTANCE = new CmbApiManager();

        public static CmbApiManager getInstance() {
            return INSTANCE;
        }
    }

    private CmbApiManager() {
    }

    public CMBApi createCmbApi(Activity activity, String appId) {
        return CMBApiFactory.createCMBAPI(activity, appId);
    }
}

package com.elvalio.atom.uc.logic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elvalio.atom.home.manager.InitDataManager;
import com.elvalio.atom.uc.model.net.cell.resp.InitResult;
import com.elvalio.base.util.PrivacyStateManager;

import ctrip.foundation.crouter.CTRouter;

/**
 * Privacy policy and protocol handling of the welcome / privacy pages: opening a protocol page,
 * recording that the user agreed, and the built-in protocol list.
 */
public class AgreementManager {

    /** Opens a protocol page (an H5 url or an app scheme such as "hy?url=..."). */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        CTRouter.openUri(context, url);
    }

    /** Records the agreement and closes the privacy page with RESULT_OK. */
    public static void agreePrivacyPolicy(Activity activity) {
        PrivacyStateManager.getInstance().setPrivacyAgreed();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /** The protocols shown when the server sent none. */
    public static InitResult.ProtocolConfig getDefaultProtocolConfig() {
        return InitDataManager.getInstance().getDefaultProtocolConfig();
    }
}

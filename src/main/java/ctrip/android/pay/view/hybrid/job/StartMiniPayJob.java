/*
 * Handles a hybrid (H5) request by logging a dev trace and opening the password-or-fingerprint
 * verification dialog, which is built from the H5 container, the request JSON and the caller's
 * result listener.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.android.pay.presenter.HybridPasswordOrFingerVerifyPresenter;

import org.json.JSONObject;

public class StartMiniPayJob extends AbstractJob {

    public static ChangeQuickRedirect changeQuickRedirect;

    public StartMiniPayJob(Fragment fragment) {
        super(fragment);
    }

    public StartMiniPayJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject paramsJson, PayBusinessResultListener listener) {
        // If a hot patch is registered in changeQuickRedirect for this method, the patch runs
        // instead and isSupported causes the body below to be skipped.
        if (PatchProxy.proxy(new Object[]{paramsJson, listener}, this, changeQuickRedirect, false,
                23010, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported) {
            return;
        }
        PayLogUtil.logDevTrace("o_pay_doBussiness_12000", null);
        new HybridPasswordOrFingerVerifyPresenter(h5Container, paramsJson, listener).showDialog();
    }
}

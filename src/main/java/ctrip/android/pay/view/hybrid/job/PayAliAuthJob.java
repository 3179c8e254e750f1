/*
 * Handles a hybrid request to start Alipay authorization: once the Robust patch check passes, it
 * makes sure a JSON argument exists, writes it to the payment file log, and hands it, the listener
 * and h5Container to a new PayAliPayAuthPresenter.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.auth.presenter.PayAliPayAuthPresenter;
import ctrip.android.pay.foundation.util.PayFileLogUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;

import org.json.JSONObject;

public class PayAliAuthJob extends AbstractJob {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PayAliAuthJob(Fragment fragment) {
        super(fragment);
    }

    public PayAliAuthJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject paramString, PayBusinessResultListener listener) {
        // When an installed patch supports this call, isSupported is true and the patch has
        // already run, so the body is skipped.
        if (PatchProxy.proxy(new Object[]{paramString, listener},
                this, changeQuickRedirect, false, 22976, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported) {
            return;
        }
        // A null argument becomes an empty object, so neither the log line nor the presenter
        // receives null.
        if (paramString == null) {
            paramString = new JSONObject();
        }

        PayFileLogUtil.INSTANCE.payFileWritePaymentLog("HYBRID_LOG_TAG | getPayAliAuthJob：paramString-" + paramString);
        PayAliPayAuthPresenter payAliPayAuthPresenter =
                new PayAliPayAuthPresenter(h5Container, paramString, listener);
    }
}

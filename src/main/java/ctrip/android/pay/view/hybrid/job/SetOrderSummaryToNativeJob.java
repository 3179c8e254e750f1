/*
 * Receives an order summary from H5, writes it to the payment file log and answers H5 through the
 * URI manager; the summary is not stored or parsed beyond its string form.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayFileLogUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;

import org.json.JSONObject;

/**
 * Logs the order summary passed from H5 and calls back.
 */
public class SetOrderSummaryToNativeJob extends AbstractJob {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SetOrderSummaryToNativeJob(Fragment fragment) {
        super(fragment);
    }

    public SetOrderSummaryToNativeJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject paramString, PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{paramString, listener},
                this, changeQuickRedirect, false, 22985, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported) {
            return;
        }
        if (paramString != null) {
            PayFileLogUtil.INSTANCE.payFileWritePaymentLog("HYBRID_LOG_TAG |  OrderSummayJsonValue :" + paramString.toString());
        } else {
            // A null summary is reported only by a toast, and only outside the production
            // environment; production builds stay silent.
            if (!Env.isProductEnv()) {
                CommonUtil.showToast("订单概要传入的Json为null");
            }
        }

        // The callback runs on both branches with a null result, so H5 always gets an answer even
        // when no summary was sent.
        CtripPayInit.INSTANCE.getUriManager().callBackToH5(null, listener);
    }

}

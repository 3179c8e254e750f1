/*
 * Starts Alipay withholding signing for H5 using the url field of the request. When the url is
 * present, doJob stores the listener in the static listener field and hands both to
 * PayWithholding.openAlipayWithholding with the wallet source. When the url is empty, it replies
 * to H5 at once with resultCode 1.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.business.sign.PayWithholding;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAliPayWithHoldJob extends AbstractJob {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This field is shared by all instances and overwritten by each call that has a url. It
     * therefore holds only the most recent such listener, and nothing here ever clears it.
     */
    public static PayBusinessResultListener listener;

    public OpenAliPayWithHoldJob(Fragment h5Fragment) {
        super(h5Fragment);
    }

    public OpenAliPayWithHoldJob(Activity h5Container) {
        super(h5Container);
    }


    @Override
    public void doJob(JSONObject inJsonObj, PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{inJsonObj, listener}, this, changeQuickRedirect, false, 22974, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported)
            return;
        // A null request is ignored, and H5 gets no reply.
        if (inJsonObj != null) {
            LogUtil.d("aliPay_inJsonObj = " + inJsonObj.toString());
            String alipayDeliverUrl = PayResourcesUtil.INSTANCE.getStringFromJson(inJsonObj, "url") ;
            if (!TextUtils.isEmpty(alipayDeliverUrl)) {
                //拉起支付宝免密代扣
                OpenAliPayWithHoldJob.listener = listener;
                PayWithholding.openAlipayWithholding(h5Container, alipayDeliverUrl, PayWithholding.INSTANCE.getSOURCE_FROM_WALLET(), listener);
            } else {
                try {
                    JSONObject resultJsonObj = new JSONObject();
                    resultJsonObj.put("resultCode", 1);
                    CtripPayInit.INSTANCE.getUriManager().callBackToH5(resultJsonObj, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

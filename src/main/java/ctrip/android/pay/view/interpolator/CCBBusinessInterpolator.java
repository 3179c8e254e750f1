/*
 * Provides the base flow for a bank mobile payment carried out in an in-app H5 page. goThirdPay
 * logs the start, registers this object in GlobalDataController under the ThirdPayInterpolator
 * class name, calls the verifySignature hook (empty here) and opens the jump URL. handleResponse
 * later removes that registration, reads the result from the returned Intent and reports it
 * through payResult, which subclasses implement. getLogTraceMap supplies the trace fields that
 * subclasses attach to their logs.
 */
package ctrip.android.pay.view.interpolator;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.R;
import ctrip.android.pay.business.listener.IThirdPayResult;
import ctrip.android.pay.business.listener.ThirdPayResponseListener;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.view.PayWebViewManager;

import java.util.Arrays;
import java.util.HashMap;

public abstract class CCBBusinessInterpolator extends ThirdPayInterpolator implements IThirdPayResult {

    public static ChangeQuickRedirect changeQuickRedirect;

    protected ThirdPayRequestViewModel mRequestViewModel;
    protected FragmentActivity mContext;

    /**
     * This hook runs before the page opens and does nothing unless a subclass overrides it.
     */
    public void verifySignature() {
    }

    public CCBBusinessInterpolator(ThirdPayResponseListener listener,
                                   ThirdPayRequestViewModel mRequestViewModel,
                                   FragmentActivity mContext, boolean status) {
        super(listener, status);
        this.mRequestViewModel = mRequestViewModel;
        this.mContext = mContext;
    }

    public HashMap<String, String> getLogTraceMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23051, new Class[0]);
        if (proxyResult.isSupported) {
            return (HashMap<String, String>) proxyResult.result;
        }
        // orderId and businessType are appended to "", so a null value becomes the text "null".
        // requestId is stored exactly as returned.
        HashMap<String, String> map = new HashMap<>();
        map.put("requestId", mRequestViewModel.getLogTrace().getMRequestID());
        map.put("orderId", mRequestViewModel.getLogTrace().getMOrderID() + "");
        map.put("businessType", mRequestViewModel.getLogTrace().getMBuzTypeEnum() + "");
        return map;
    }

    @Override
    public void goThirdPay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23049, new Class[0]).isSupported) {
            return;
        }
        PayLogTraceUtil.INSTANCE.logTrace(mRequestViewModel.getLogTrace(), "o_pay_begin_ccb");
        GlobalDataController.putPayController(this, ThirdPayInterpolator.class.getName());
        verifySignature();
        PayWebViewManager.jumpToPayH5Fragment(mContext, PayResourcesUtil.INSTANCE.getString(R.string.pay_third_ccb_mobile),
                true, mRequestViewModel.getJumpUrl(),
                "com.chinamworld.main", "URL");

    }

    @Override
    public void handleResponse(Object intentObj) {

        if (PatchProxy.proxy(new Object[]{intentObj}, this, changeQuickRedirect, false, 23050, new Class[]{Object.class}).isSupported) {
            return;
        }
        // The registration is removed first, so the entry made in goThirdPay is cleared on every
        // path, including the failure paths below.
        GlobalDataController.removePayController(ThirdPayInterpolator.class.getName());
        // 结果码: 0 支付成功, 2 未成功
        if (intentObj == null || !(intentObj instanceof Intent)) {
            payResult(-1, 2, "");
            return;
        }
        // The extra is split on '&' and must contain the exact token SUCCESS=Y. For example,
        // "ORDERID=1&SUCCESS=Y" gives 0, while "SUCCESS=N" or "SUCCESS=y" gives 2. The first
        // argument is always -1.
        String param = ((Intent) intentObj).getStringExtra("CCBPARAM");
        if (param != null) {
            String[] strParams = param.split("&");
            if (Arrays.asList(strParams).contains("SUCCESS=Y")) {
                payResult(-1, 0, "");
            } else {
                payResult(-1, 2, "");
            }
        } else {
            payResult(-1, 2, "");
        }
    }

}

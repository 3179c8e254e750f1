/*
 * Opens the native wallet bind-card flow for H5 and passes its result back. doJob fills a
 * FastPayEntryModel with the request JSON, operate code 11002 and caller 2. It gets an ICtripPay
 * from the Bus route payFast/initFastPayWithEntry and commits it on h5Container. The callback
 * closes the native page and forwards the result code to H5.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.android.pay.business.initpay.FastPayEntryModel;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.initpay.IOnPayCallBack;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GoWalletAndBindCardJob extends AbstractJob{
    public static ChangeQuickRedirect changeQuickRedirect;

    public GoWalletAndBindCardJob(Fragment h5Fragment) {
        super(h5Fragment);
    }

    public GoWalletAndBindCardJob(Activity h5Container) {
        super(h5Container);
    }

    @Override
    public void doJob(JSONObject inJsonObj, final PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{inJsonObj, listener}, this, changeQuickRedirect, false, 22970, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported)
            return;
        // The request is serialised outside the try block below, so a null inJsonObj is not caught
        // there.
        FastPayEntryModel fastPayEntryModel=new FastPayEntryModel();
        fastPayEntryModel.setCacheBean(inJsonObj.toString());
        fastPayEntryModel.setOperateCode(11002);
        fastPayEntryModel.setCaller(2);
        fastPayEntryModel.setCallBack(new IOnPayCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onResult(Activity activity, String resultJson) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, resultJson}, this, changeQuickRedirect, false, 22971, new Class[]{Activity.class, String.class});
                if (proxyResult.isSupported)
                    return (Boolean) proxyResult.result;
                try {
                    // The native activity is finished before the result is parsed. It therefore
                    // closes even when resultJson is malformed, in which case no reply reaches H5.
                    activity.finish();
                    JSONObject responsObj = new JSONObject(resultJson);
                    // Unlike GetBindCardStatusJob, this code is forwarded exactly as received,
                    // without being reduced to 0 or 1.
                    int resultcode = responsObj.getInt("resultcode");
                    JSONObject jsResult = new JSONObject();
                    jsResult.put("resultCode",resultcode);
                    CtripPayInit.INSTANCE.getUriManager().callBackToH5(jsResult, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returns true once handled, whatever the parse outcome.
                return true;
            }
        });
        try {
            Object oFastPay= Bus.callData(null,"payFast/initFastPayWithEntry",fastPayEntryModel);
            // A null or non-ICtripPay result from the route commits nothing. Throwable is caught,
            // so failures only print a trace.
            if(oFastPay!=null&&(oFastPay instanceof ICtripPay))
                ((ICtripPay)oFastPay).commit(h5Container);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

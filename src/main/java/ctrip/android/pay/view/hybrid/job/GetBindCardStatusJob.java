/*
 * Asks the native fast-pay module for the user's bound-card status and returns it to H5. doJob
 * fills a FastPayEntryModel with the request JSON, operate code 11001 and caller 2. It obtains an
 * ICtripPay through the Bus route payFast/initFastPayWithEntry and commits it on h5Container. The
 * callback then reduces the result code to 0 or 1 and sends it to H5.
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

/**
 *	获取绑卡状态
 */
public class GetBindCardStatusJob extends AbstractJob{
    /**
     * These are the values H5 receives as resultCode: the callback keeps 0 as it is and maps every
     * other code to 1.
     */
    public static final int CARD_BINDED = 0;
    public static final int CARD_NOT_BINDED = 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    public GetBindCardStatusJob(Fragment h5Fragment) {
        super(h5Fragment);
    }

    public GetBindCardStatusJob(Activity h5Container) {
        super(h5Container);
    }

    @Override
    public void doJob(JSONObject inJsonObj, final PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{inJsonObj, listener}, this, changeQuickRedirect, false, 22965, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported)
            return;
        // inJsonObj is serialised before the try block below, so it must not be null.
        FastPayEntryModel fastPayEntryModel=new FastPayEntryModel();
        fastPayEntryModel.setCacheBean(inJsonObj.toString());
        fastPayEntryModel.setOperateCode(11001);
        fastPayEntryModel.setCaller(2);
        fastPayEntryModel.setCallBack(new IOnPayCallBack() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onResult(Activity activity, String resultJson) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, resultJson}, this, changeQuickRedirect, false, 22966, new Class[]{Activity.class, String.class});
                if (proxyResult.isSupported)
                    return (Boolean) proxyResult.result;
                try {
                    JSONObject responsObj = new JSONObject(resultJson);
                    int resultcode = responsObj.getInt("resultcode");
                    // For example, resultcode 0 stays 0, while 3 and -1 both become 1.
                    if(resultcode!=0){
                        resultcode = 1;
                    }
                    JSONObject callbackJsonObject=new JSONObject();
                    callbackJsonObject.put("resultCode", resultcode);
                    CtripPayInit.INSTANCE.getUriManager().callBackToH5(callbackJsonObject, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returns true after handling, whether or not parsing succeeded.
                return true;
            }
        });
        try {
            Object oFastPay=Bus.callData(null,"payFast/initFastPayWithEntry",fastPayEntryModel);
            // If the Bus route returns null or something other than an ICtripPay, nothing is
            // committed and H5 gets no reply. Throwable is caught, so a failing route only prints
            // a trace.
            if(oFastPay!=null&&(oFastPay instanceof ICtripPay))
                ((ICtripPay)oFastPay).commit(h5Container);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reports to H5 whether PayWechatUtil finds the WeChat mark. The answer goes back through the URI
 * manager callback as resultCode 1 for yes and 0 for no.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayWechatUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *获取当前设备唤醒类型接口
 */
public class GetAwakeTypeJob extends AbstractJob {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GetAwakeTypeJob(Fragment h5Fragment) {
        super(h5Fragment);
    }

    public GetAwakeTypeJob(Activity h5Container) {
        super(h5Container);
    }

    @Override
    public void doJob(JSONObject inJsonObj, PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{inJsonObj, listener}, this, changeQuickRedirect, false, 22964, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported)
            return;
        // A null request is replaced with an empty object so that the reply can still be built.
        if(inJsonObj==null)
            inJsonObj = new JSONObject();
        try {
            int resultcode = PayWechatUtil.INSTANCE.hasWeChatMark() ? 1 : 0;
            // The code is written into the request object itself. As a result, every field H5 sent
            // is echoed back alongside resultCode, and the caller's object is modified.
            inJsonObj.put("resultCode", resultcode);
            CtripPayInit.INSTANCE.getUriManager().callBackToH5(inJsonObj, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

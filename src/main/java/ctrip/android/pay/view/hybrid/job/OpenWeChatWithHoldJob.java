/*
 * Starts WeChat withholding signing by passing the request's url field, the wallet source and the
 * listener to PayWithholding.openWechatWithholding.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.business.sign.PayWithholding;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

public class OpenWeChatWithHoldJob extends AbstractJob {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Because the field is static, each call with a url replaces the listener stored by the
     * previous call, across all instances.
     */
    public static PayBusinessResultListener listener;

    public OpenWeChatWithHoldJob(Fragment h5Fragment) {
        super(h5Fragment);
    }

    public OpenWeChatWithHoldJob(Activity h5Container) {
        super(h5Container);
    }


    @Override
    public void doJob(JSONObject inJsonObj,PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{inJsonObj, listener}, this, changeQuickRedirect, false, 22975, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported)
            return;
        if(inJsonObj != null){
            LogUtil.d("weChat_inJsonObj = "+inJsonObj.toString());
            String weChatDeliverUrl = PayResourcesUtil.INSTANCE.getStringFromJson(inJsonObj,"url") ;
            // Unlike OpenAliPayWithHoldJob, an empty url or a null request sends no reply to H5.
            // The listener is then neither stored nor called.
            if(!TextUtils.isEmpty(weChatDeliverUrl)) {
                //拉起微信免密代扣
                OpenWeChatWithHoldJob.listener = listener;
                PayWithholding.openWechatWithholding(weChatDeliverUrl, PayWithholding.INSTANCE.getSOURCE_FROM_WALLET(), listener);
            }
        }
    }

}

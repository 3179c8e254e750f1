/*
 * Starts an Alipay or WeChat payment on the first onResume and finishes the activity on the next
 * one. The first time, it reads the ThirdPayCacheBean from the transaction. It builds a
 * ThirdPayRequestViewModel from the bean's url and alipayType, then calls goPay on the
 * interpolator that matches thridPartyType. isPayStarted then stays true, so the following resume
 * finishes the activity.
 */
package ctrip.android.pay.view.sdk.thirdpay;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.view.interpolator.AliPayInterpolator;
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;

/**
 * 第三方支付跳转Activity
 */
public class CtripThirdPayActivity extends CtripPayBaseActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    private boolean isPayStarted = false;//标记APP打开了第三方原生客户端支付

    @Override
    public void onResume(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23411, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        // isPayStarted is set even when the cache bean is missing or of another type. In that case
        // the second resume simply finishes.
        if(!isPayStarted) {
            CtripThirdPayTransaction ctripThirdPayTransaction = (CtripThirdPayTransaction)getCtripPayTransaction();
            CacheBean cacheBean = ctripThirdPayTransaction.getCacheBean();
            if (cacheBean != null && cacheBean instanceof ThirdPayCacheBean) {
                ThirdPayCacheBean bean = (ThirdPayCacheBean) cacheBean;
                ThirdPayRequestViewModel thirdModel = new ThirdPayRequestViewModel(new LogTraceViewModel(0l, "", 0, "", ""));
                thirdModel.setJumpUrl(bean.url);
                thirdModel.setUrlType(bean.alipayType);
                // Any thridPartyType other than the three Alipay values and WxPay starts nothing.
                switch (bean.thridPartyType) {
                    case AliCounterPay:
                    case AliQuickPay:
                    case AliWapPay:
                        new AliPayInterpolator(ctripThirdPayTransaction.getPayWorker(), thirdModel, this, true).goPay();
                        break;
                    case WxPay:
                        new WeChatPayInterpolator(ctripThirdPayTransaction.getPayWorker(), thirdModel, true).goPay();
                        break;
                }
            }
            isPayStarted = true;
        } else {
            finish();
        }
    }
}

/*
 * Holds the identifiers for one payment route: brand ID, brand type, channel ID, router way ID, a
 * token for repeated queries, and a charge mode. Each CreditCardViewItemModel embeds one as
 * payWayViewModel. Its instance fields are strings and an int, so a clone_2 copy cannot change the
 * original through them.
 */
package ctrip.android.pay.foundation.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class PayWayViewModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String brandID = "";          // 品类ID [新]银行卡品牌ID
    public String brandType = "";        // 品牌类型 [新]银行卡csv码
    public String channelID = "";        // 渠道ID
    public String routerWayId = "";      // 每个查询接口过来都唯一
    public String paymentWayToken = "";  // 微信手机支付需要多次查询 用这个
    public int chargeMode = 0;
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19194, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return clone_2();
    }

    
    public PayWayViewModel clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19193, new Class[0]);
        if (result.isSupported) {
            return (PayWayViewModel) result.result;
        }
        PayWayViewModel model = null;
        try {
            // A failed super.clone is only logged, and null goes back to callers of both clone and
            // clone_2.
            model = (PayWayViewModel) super.clone();
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return model;
    }
}

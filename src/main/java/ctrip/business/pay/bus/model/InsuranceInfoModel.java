/*
 * Holds the insurance provider, a whole-number amount and a currency code, and formats them for
 * logs.
 */
package ctrip.business.pay.bus.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.ViewModel;

public class InsuranceInfoModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 保险供应商名称
     */
    public String provider;
    /**
     * 保险金额（/元）
     */
    public long amount;
    /**
     * 货币代码
     */
    public String currency;

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39212, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Unlike the CRN model, no unit follows the amount. For example, provider A, amount 30 and
        // currency CNY give InsuranceInfoModel{provider=A, amount=30, currency='CNY'}.
        return "InsuranceInfoModel{" +
                "provider=" + provider +
                ", amount=" + amount +
                ", currency='" + currency + '\'' +
                '}';
    }
}

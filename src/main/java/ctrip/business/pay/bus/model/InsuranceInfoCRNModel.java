/*
 * Holds the insurance provider, amount and currency as strings and formats them for logs.
 */
package ctrip.business.pay.bus.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.ViewModel;

public class InsuranceInfoCRNModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 保险供应商名称
     */
    public String provider;
    /**
     * 保险金额（/元）
     */
    public String amount;
    /**
     * 货币代码
     */
    public String currency;

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39211, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Appends the yuan sign after the amount and keeps the InsuranceInfoModel label. For
        // example, provider A, amount 12.5 and currency CNY give InsuranceInfoModel{provider=A,
        // amount=12.5元, currency='CNY'}.
        return "InsuranceInfoModel{" +
                "provider=" + provider +
                ", amount=" + amount +
                "元" +
                ", currency='" + currency + '\'' +
                '}';
    }
}

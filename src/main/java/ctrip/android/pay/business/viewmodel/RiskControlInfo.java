/*
 * Holds risk-control answers keyed by pay type, each value being a RiskSubtypeInfo. clone gives a
 * field-by-field copy, so the copy and the original share one map until reset replaces the field
 * with null.
 */
package ctrip.android.pay.business.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

public class RiskControlInfo extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until assigned. Readers must check for null, since reset sets this field back to null
     * rather than emptying the map.
     */
    public HashMap<BasicPayTypeEnum, RiskSubtypeInfo> riskTypeInfoMap = null; // 风控返回


    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15972, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        RiskControlInfo riskControlInfo = clone_2();
        return riskControlInfo;
    }

    public RiskControlInfo clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15971, new Class[0]);
        if (result.isSupported) {
            return (RiskControlInfo) result.result;
        }
        RiskControlInfo riskControlInfo = null;
        try {
            // Shallow copy: the map itself is not copied, so entries put into it through either
            // object show in both.
            riskControlInfo = (RiskControlInfo) super.clone();
        } catch (Exception e) {
           LogUtil.d("Exception",e);
        }
        return riskControlInfo;
    }

    /**
     * 清空风控返回信息
     */
    public void reset() {
        riskTypeInfoMap = null;
    }
}

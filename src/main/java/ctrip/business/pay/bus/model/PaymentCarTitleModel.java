/*
 * Carries the car rental details shown in the payment header and checks whether all of them are
 * filled in.
 */
package ctrip.business.pay.bus.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

/**
 * 框框头车辆信息
 */
public class PaymentCarTitleModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String carmodel;
    public String takecartime;
    public String takecaraddress;
    public String recartime;
    public String recaraddress;
    public String useduration;

    public boolean isValid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39215, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // All six fields are required. A model with every field filled except an empty useduration
        // returns false, and only when none is empty or null does it return true.
        if (StringUtil.emptyOrNull(carmodel) || StringUtil.emptyOrNull(takecartime) || StringUtil.emptyOrNull(takecaraddress)
                || StringUtil.emptyOrNull(recartime) || StringUtil.emptyOrNull(recaraddress) || StringUtil.emptyOrNull(useduration)) {
            return false;
        }
        return true;
    }

}

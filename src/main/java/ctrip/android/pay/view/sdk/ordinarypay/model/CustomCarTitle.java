/*
 * Holds the six display strings of a car-rental order title and checks that they are complete.
 * isValid returns true only when none of the six fields is null or empty, so a blank useDuration
 * alone makes it false.
 */
package ctrip.android.pay.view.sdk.ordinarypay.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

public class CustomCarTitle extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String carModel; // 车型
    public String takeCarTime; // 取车时间
    public String takeCarAddress; // 取车地点
    public String recarTime; // 还车时间
    public String recarAddress; // 还车地点
    public String useDuration; // 总用时

    public boolean isValid() {
        // When the Robust PatchProxy reports the call as supported, its boxed Boolean result is
        // returned instead of running the check below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23396, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (StringUtil.emptyOrNull(carModel) || StringUtil.emptyOrNull(takeCarTime)
                || StringUtil.emptyOrNull(takeCarAddress) || StringUtil.emptyOrNull(recarTime)
                || StringUtil.emptyOrNull(recarAddress) || StringUtil.emptyOrNull(useDuration)) {
            return false;
        } else {
            return true;
        }
    }
}

/*
 * Carries the hotel stay details shown in the payment header and checks whether the required ones
 * are present.
 */
package ctrip.business.pay.bus.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

/**
 * 酒店框框头信息
 */
public class PaymentHotelTitleModel extends ViewModel{
    public static ChangeQuickRedirect changeQuickRedirect;

    public String title;
    public String checkin;
    public String checkout;
    public String night;
    public String room;
    public String content;

    public boolean isValid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39216, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only checkin, checkout, night and room are required. Title and content are not checked,
        // so a model with both of those empty still returns true.
        if (StringUtil.emptyOrNull(checkin) || StringUtil.emptyOrNull(checkout) || StringUtil.emptyOrNull(night)
                || StringUtil.emptyOrNull(room)) {
            return false;
        }
        return true;
    }
}

/*
 * Payment page state shared by callers through public fields: result, text items, device info,
 * order info, business type, request ID and insurance data. getStringFromTextList scans textList
 * in order and returns the value of the first item whose Key equals the given key, or "" if none
 * matches. isInvailed returns true when the order's pay token is null or empty.
 */
package ctrip.android.pay.business.cachebean;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.business.initpay.PayResultModel;
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel;
import ctrip.android.pay.foundation.server.enumModel.BasicBusinessTypeEnum;
import ctrip.android.pay.foundation.viewmodel.TextItemModel;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PayBaseCacheBean extends CacheBean {

    public static ChangeQuickRedirect changeQuickRedirect;
    public PayResultModel payResultModel = null;
    public List<TextItemModel> textList = new ArrayList<>();
    public CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel = new CtripPaymentDeviceInfosModel();
    public PayOrderInfoViewModel orderInfoModel = new PayOrderInfoViewModel();
    public boolean isHttpABTest;
    public boolean isHttpV2ABTest;
    /**
     * Defaults to the value of BasicBusinessTypeEnum.NULL until a business type is assigned.
     */
    public int busType = BasicBusinessTypeEnum.NULL.getValue();
    public String requestID = "";
    public Calendar lastGuranteeDay;
    public int useEType;
    public String paymentNotifyUrl = "";
    public ArrayList<InsuranceInfoModel> insuranceInfos;

    public String getStringFromTextList(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 13991, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (this.textList != null && this.textList.size() > 0) {
            for (TextItemModel model : this.textList) {
                // Calls equals on the argument, so a null key throws once the list has items. With
                // duplicate keys the first entry wins: for ("a","x") then ("a","y"), key "a" gives
                // "x".
                if (key.equals(model.Key)) {
                    return model.Value;
                }
            }
        }
        // The same empty string comes back for a null list, an empty list or no match. Callers
        // cannot tell these cases apart from an entry whose value is "".
        return "";
    }


    public boolean isInvailed() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13992, new Class[0]);
        if (result.isSupported)
            return (Boolean) result.result;
        // Reads through orderInfoModel.payOrderCommModel without null checks, so both must be set
        // before this is called.
        return StringUtil.emptyOrNull(orderInfoModel.payOrderCommModel.getPayToken());
    }
}

/*
 * Holds one pay type's risk-control state: whether the check passed, the reference ID and card
 * data used to send an SMS code, and the code and password the user entered. clone goes through
 * clone_2, which makes a field-by-field copy.
 */
package ctrip.android.pay.business.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

public class RiskSubtypeInfo extends ViewModel{
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean riskCtrlPassed = false;  // 风控返回
    public String referenceID = ""; // 用于发送短信验证码
    public BindCardInformationModel bindCardInformationModel = null; // 用于发送短信验证码
    public CreditCardViewItemModel selectBankCard = null;  // 当前用户选中的银行卡用于发送验证码
    public BasicPayTypeEnum risk_PayType = null;  // 风控支付模块区分
    public String verifyCodeFromInput = "";//用户短信信息
    public String password = "";//支付密码

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15974, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        RiskSubtypeInfo info = clone_2();
        return info;
    }

    public RiskSubtypeInfo clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15973, new Class[0]);
        if (result.isSupported) {
            return (RiskSubtypeInfo) result.result;
        }
        // Null is returned if super.clone throws; the exception is only logged.
        RiskSubtypeInfo info = null;
        try {
            // Shallow copy: bindCardInformationModel, selectBankCard and risk_PayType point to the
            // same objects as in the original, while the strings are immutable, so sharing them
            // does not matter.
            info = (RiskSubtypeInfo) super.clone();
        } catch (Exception e) {
            LogUtil.d("Exception",e);
        }
        return info;
    }
}

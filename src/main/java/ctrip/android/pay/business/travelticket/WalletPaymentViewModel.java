/*
 * Extends the ticket model for cash balance with an account id and a frozen amount. Both clone
 * paths end in clone_3, which reuses the parent's clone_2 for the shared amounts and then rebuilds
 * the frozen amount. setUpWithProtoModelV2 fills the model through the parent and then forces the
 * type to W.
 */
package ctrip.android.pay.business.travelticket;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.CtripPayInfo;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * 游币类型。
 */
public class WalletPaymentViewModel extends TravelTicketPaymentModel {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 当前绑定的游币帐号PK ID
     */
    public String mPaymentID = "";

    /**
     * 现金余额当前冻结金额（单位：分）
     */
    public PriceType mFrozenCashBalance = new PriceType();

    @Override
    public TravelTicketPaymentModel clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15314, new Class[0]);
        if (result.isSupported) {
            return (TravelTicketPaymentModel) result.result;
        }
        return clone_3();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15315, new Class[]{});
        if (result.isSupported) {
            return result.result;
        }
        return clone_3();
    }

    /**
     * The cast needs the parent's clone_2 to return an object of this runtime class. On any
     * exception it logs and returns o as it stands, which may be null.
     */
    public WalletPaymentViewModel clone_3() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15313, new Class[0]);
        if (result.isSupported) {
            return (WalletPaymentViewModel) result.result;
        }
        WalletPaymentViewModel o = null;
        try {
            o = (WalletPaymentViewModel) super.clone_2();
            if (mFrozenCashBalance != null) {
                o.mFrozenCashBalance = new PriceType(mFrozenCashBalance.priceValue);
            }
            if (mPaymentID != null) {
                // Strings are immutable, so the copy can share the same reference.
                o.mPaymentID = mPaymentID;
            }
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return o;
    }

    public void setUpWithProtoModelV2(CtripPayInfo ctripPayInfo, boolean formatDemand) {
        if (PatchProxy.proxy(new Object[]{ctripPayInfo, new Byte((byte) (formatDemand ? 1 : 0))}, this, changeQuickRedirect, false, 15312, new Class[]{CtripPayInfo.class, Boolean.TYPE}).isSupported) {
            return;
        }
        setUpWithModelV2(ctripPayInfo, formatDemand);
        // Forces type W and sortId 3, whatever type code ctripPayInfo carried.
        setTicketType(TravelTicketTypeEnum.W);
    }

}

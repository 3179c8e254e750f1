/*
 * Holds the payment way and the selected installment plan for an installment payment, and copies
 * itself so that edits to the copy leave the original's amounts untouched. clone forwards to
 * clone_2 unless PatchProxy supplies a result. clone_2 starts from the parent's clone, then
 * rebuilds the price objects and the selected stage info.
 */
package ctrip.android.pay.business.takespand;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

/**
 * 获取分期检查分期变更取得的数据整合
 */
public class TakeSpendStageViewPageModel extends ViewModel {

    public static ChangeQuickRedirect changeQuickRedirect;

    // 当前使用的支付方式
    public String paymentWayToken = "";
    public String routerWayId = "";
    public String brandId = "";
    public String brandType = "";
    public String channelId = "";
    public String paymentWayID = "";

    public PriceType canUsedBalance = new PriceType();//可用余额
    public String payCurrency = "";

    //***********选中的分期数信息*****************************************//
    public StageInformationModel selectStageInfoModel = new StageInformationModel();

    /**
     * Stays 0 until a caller sets a mode.
     */
    public int chargeMode = 0;
    /**
     * 关于分期的优惠券
     */
    public ArrayList<FncCouponInfoModel> coupons;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15195, new Class[]{});
        if (result.isSupported) {
            return result.result;
        }
        return clone_2();
    }

    /**
     * Rebuilds canUsedBalance. It gives selectStageInfoModel a fresh copy through cloneModel, with
     * new PriceType objects for stageFee and stageRepaymentAmount. coupons and the string fields
     * are not rebuilt here. If selectStageInfoModel is null, the copy gets a new empty
     * StageInformationModel instead of null.
     */
    public TakeSpendStageViewPageModel clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15194, new Class[0]);
        if (result.isSupported) {
            return (TakeSpendStageViewPageModel) result.result;
        }
        TakeSpendStageViewPageModel o = null;
        try {
            o = (TakeSpendStageViewPageModel) super.clone();
            // A null balance is left as super.clone produced it.
            if (this.canUsedBalance != null)
                o.canUsedBalance = new PriceType(this.canUsedBalance.priceValue);
            StageInformationModel temp = new StageInformationModel();
            if (selectStageInfoModel != null) {
                temp = selectStageInfoModel.cloneModel();
                if (selectStageInfoModel.stageFee != null)
                    temp.stageFee = new PriceType(selectStageInfoModel.stageFee.priceValue);
                if (selectStageInfoModel.stageRepaymentAmount != null)
                    temp.stageRepaymentAmount = new PriceType(selectStageInfoModel.stageRepaymentAmount.priceValue);
            }
            o.selectStageInfoModel = temp;
        } catch (Exception e) {
            // Any exception is logged and o is returned as it stands: null if super.clone failed,
            // otherwise a partly rebuilt copy.
            LogUtil.d("Exception", e);
        }
        return o;
    }

}

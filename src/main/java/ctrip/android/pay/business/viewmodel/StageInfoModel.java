/*
 * Holds the installment options and coupons returned for a credit payment, together with what the
 * user has selected. The raw server list stageInformationList is the source: createWrapList
 * rebuilds the display list from it, and getCurrentSelectInfo picks the selected entry from it by
 * a status bit. assignCoupons keeps at most one coupon as the selection, and fetchSelectedCoupon
 * returns that coupon only while it is available, dropping it otherwise.
 */
package ctrip.android.pay.business.viewmodel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.model.TagShowModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取信用卡分期信息返回Model
 */

public class StageInfoModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String payCurrency = ""; //原始订单币种
    public PriceType payBalance = new PriceType(); // 原始订单总价
    public int currentStatus = 0;
    public boolean available = false;
    public boolean isFirstLoad = false;
    public ArrayList<StageInformationModel> stageInformationList = new ArrayList<>();  // 返回的分期信息列表
    /**
     * Derived data: call createWrapList after replacing stageInformationList, or this list keeps
     * the old entries.
     */
    public List<StageInfoWarpModel> stageInfoWarpModelList = new ArrayList<>(); // 包装返回的分期信息列表，供app端展示用
    public ArrayList<FncCouponInfoModel> coupons = new ArrayList<>();
    public ArrayList<FncCouponInfoModel> allCoupons = new ArrayList<>();
    public TagShowModel tagShowList;
    public boolean hasLoadedStageAgo = false; // 是否进入过组合支付页
    public FncCouponInfoModel recommendCouponInfoModel = null; // 联网拿回券中推荐逻辑
    public boolean shouldSMSVerify = false;  // 仅做缓存变量用
    // 用于储存当前选中信息
    public String payPhone = "";
    public String referenceID = "";
    public String verifyCode = "";
    public String userName = "";   // 当前银行卡对应的信用卡用户名
    public String realSource = "";
    public String verifySerialNo = "";
    public String cid = "";
    public String contractMobile = "";
    public String contractIdentityCode = "";
    public String contracUserName = "";
    public String pID = "";
    public String idCardWithMask = "";
    public int selectedtermstatus = 0;//选中分期期数是否可用
    public String selectedtermtip = "";//白条余额不足，不能分期文案
    public String deductionPrompt = ""; //关联代金券，没有使用的提醒
    public String selectedCouponTip = "";// 用于储存不参与活动的券提示
    public String instalmentAmountDesc = "";  // 用于储存当前期数和分期详情信息,仅当前期数可用的时候用
    public String fundDescInfo = "";
    public String logo = "";
    public String loadingLogo = "";
    public String fundChangeToast = "";//需要弹出toast
    public String fullName = "";//公司名
    public String shortName = "";//品牌
    public String fundTitle = "";//资金大标题
    public String payLoadingToast = "";
    public String payLoadingSmallToast = "";
    public String loanPaymentStyle = "";//0基金展示样式，新版；1老版样式；默认老版

    public void createWrapList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15975, new Class[0]).isSupported) {
            return;
        }
        // Cleared first so that repeated calls do not append duplicates; when stageInformationList
        // is null, the display list is left empty.
        stageInfoWarpModelList.clear();
        if (stageInformationList != null) {
            for (StageInformationModel stageInformationModel : stageInformationList) {
                // One wrapper per raw entry, in the same order, so indexes match between the two
                // lists.
                stageInfoWarpModelList.add(new StageInfoWarpModel(stageInformationModel));
            }
        }
    }
    public StageInformationModel getCurrentSelectInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15976, new Class[0]);
        if (result.isSupported) {
            return (StageInformationModel) result.result;
        }
        if (CommonUtil.isListEmpty(stageInformationList)) {
            return null;
        }
        for (StageInformationModel stageInformationModel : stageInformationList) {
            // The lowest status bit marks the selected term: status 3 gives 3 & 1 = 1 and is
            // returned, while status 2 gives 0 and is skipped. Only the first match is returned,
            // and null when nothing matches.
            if ((stageInformationModel.status & 0x1) == 1) {
                return stageInformationModel;
            }
        }
        return null;
    }

    public void assignCoupons(FncCouponInfoModel couponInfoModels) {
        if (PatchProxy.proxy(new Object[]{couponInfoModels}, this, changeQuickRedirect, false, 15977, new Class[]{FncCouponInfoModel.class}).isSupported) {
            return;
        }
        // Recreated if null, so the clear and add below cannot fail.
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        // The list always ends with zero or one coupon, and a null argument clears the selection.
        coupons.clear();
        if (couponInfoModels != null) {
            coupons.add(couponInfoModels);
        }
    }

    // 获取唯一一张选中的券
    public FncCouponInfoModel fetchSelectedCoupon() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15978, new Class[0]);
        if (result.isSupported) {
            return (FncCouponInfoModel) result.result;
        }
        if (CommonUtil.isListEmpty(coupons)) {
            return null;
        }
        // Only the first coupon is checked, because assignCoupons keeps at most one.
        if (coupons.get(0).isAvailable()) {
            return coupons.get(0);
        }
        // 不可用的清空
        coupons.clear();
        // An unavailable coupon was removed just above, so later calls also return null until a
        // new coupon is assigned.
        return null;
    }
}

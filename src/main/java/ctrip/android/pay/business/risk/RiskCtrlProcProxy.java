/*
 * Builds RiskSubtypeInfo objects naming the pay method a risk SMS check covers, and finishes a
 * passed check by closing RiskControlFragment and resuming the caller. Every builder runs
 * initRiskSubtypeInfo, so each subtype starts unpassed with an empty code and reference ID. The
 * list builders turn selected gift cards, or a bit-flag type, into Wallet or Traval subtypes. The
 * FROM_ constants name the calling page, and RiskControlFragment compares against FROM_FAST_PAY to
 * choose its verification endpoint.
 */
package ctrip.android.pay.business.risk;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel;
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.base.component.CtripServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class RiskCtrlProcProxy {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int FROM_GIFT_CARD = 1;

    public static final int FROM_ROUTINE_PAY = 2;

    public static final int FROM_QUICK_PAY = 3;
    //修改银行卡页
    public static final int FROM_QUICK_PAY_UPDATE_CARD = 4;
    //快捷支付
    public static final int FROM_FAST_PAY=5;



    public static RiskSubtypeInfo buildRiskSubForPayExcludeCredit(BasicPayTypeEnum payTypeEnum) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payTypeEnum}, null, changeQuickRedirect, true, 14907, new Class[]{BasicPayTypeEnum.class});
        if (result.isSupported) {
            return (RiskSubtypeInfo) result.result;
        }

        // initRiskSubtypeInfo does not touch risk_PayType, so setting the type first is safe here.
        RiskSubtypeInfo subType = new RiskSubtypeInfo();
        subType.risk_PayType = payTypeEnum;
        initRiskSubtypeInfo(subType);
        return subType;
    }

    public static RiskSubtypeInfo buildRiskSubForFastPayCredit(BindCardInformationModel giftCardInformationModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{giftCardInformationModel}, null, changeQuickRedirect, true, 14908, new Class[]{BindCardInformationModel.class});
        if (result.isSupported) {
            return (RiskSubtypeInfo) result.result;
        }

        RiskSubtypeInfo subType = new RiskSubtypeInfo();
        // Reset runs before the card model is assigned; the other order would null out the deep
        // clone just stored.
        initRiskSubtypeInfo(subType);
        subType.risk_PayType=BasicPayTypeEnum.Credit;
        subType.bindCardInformationModel = giftCardInformationModel.deepClone();
        return subType;
    }

    private static RiskSubtypeInfo buildRiskSubForFastPayWallet(int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type)}, null, changeQuickRedirect, true, 14909, new Class[]{int.class});
        if (result.isSupported) {
            return (RiskSubtypeInfo) result.result;
        }

        RiskSubtypeInfo subType = new RiskSubtypeInfo();
        initRiskSubtypeInfo(subType);
        // Bit 1 wins over bit 2. For example, type 3 gives Traval, type 2 gives Wallet, and type 0
        // also falls back to Wallet.
        if ((type & 1) == 1){
            subType.risk_PayType=BasicPayTypeEnum.Traval;
        } else if ((type & 2) == 2) {
            subType.risk_PayType=BasicPayTypeEnum.Wallet;
        } else {
            subType.risk_PayType=BasicPayTypeEnum.Wallet;
        }
        return subType;
    }

    public static List<RiskSubtypeInfo> getGiftCardSelectListFromRoutinePay(List<TravelTicketPaymentModel> miniCardsAndWallet) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{miniCardsAndWallet}, null, changeQuickRedirect, true, 14910, new Class[]{List.class});
        if (result.isSupported) {
            return (List) result.result;
        }

        List<RiskSubtypeInfo> selectList = new ArrayList<>();

        // The list must not be null. Only cards that are both available and selected count: a W
        // ticket becomes Wallet and any other type becomes Traval, so an empty or unselected input
        // yields an empty list.
        for (TravelTicketPaymentModel paymentModel : miniCardsAndWallet) {
            if (paymentModel.mIsAvailable && paymentModel.mIsSelected) {
                if (paymentModel.getTicketType() ==  TravelTicketTypeEnum.W) {
                    selectList.add(buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Wallet));
                } else {
                    selectList.add(buildRiskSubForPayExcludeCredit(BasicPayTypeEnum.Traval));
                }
            }
        }
        return selectList;
    }

    public static List<RiskSubtypeInfo> getGiftCardSelectListFromFastPay(int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type)}, null, changeQuickRedirect, true, 14911, new Class[]{int.class});
        if (result.isSupported) {
            return (List) result.result;
        }

        List<RiskSubtypeInfo> selectList = new ArrayList<>();
        // Always returns exactly one subtype. Type 3 goes down the first branch to Traval, and the
        // last branch passes type through, where it resolves to Wallet.
        if ((type & 1) == 1) {
            selectList.add(buildRiskSubForFastPayWallet(1));
        }else if ((type & 2) == 2) {
            selectList.add(buildRiskSubForFastPayWallet(2));
        }else{
            selectList.add(buildRiskSubForFastPayWallet(type));
        }

        return selectList;
    }

    /**
     * Clears the fields that a verification fills in, so a reused subtype does not carry over a
     * previous pass, code or reference ID.
     */
    public static void initRiskSubtypeInfo(RiskSubtypeInfo info){
        info.riskCtrlPassed = false;
        info.verifyCodeFromInput = "";
        info.referenceID = "";
        info.selectBankCard = null;
        info.bindCardInformationModel = null;
    }

    public static void excuteBlockProcess(CtripServiceFragment fragment,IExcuteBlockProcess iExcuteBlockProcess,RiskSubtypeInfo subType) {
       if (PatchProxy.proxy(new Object[]{fragment, iExcuteBlockProcess, subType}, null, changeQuickRedirect, true, 14912, new Class[]{CtripServiceFragment.class, IExcuteBlockProcess.class, RiskSubtypeInfo.class}).isSupported) {
            return;
        }
        // The fragment must still be attached, since getActivity is dereferenced. The fragment is
        // removed by its class-name tag before the callback runs, so the caller resumes with the
        // screen already gone.
        CtripFragmentExchangeController.removeFragment(fragment.getActivity().getSupportFragmentManager(), RiskControlFragment.class.getName());
        iExcuteBlockProcess.excuteBlockProcess(subType);
    }


}

/*
 * Static helpers for the payment screens that turn order flags, payment codes and discount lists
 * into the models the views use. These helpers cover pay-type arrays, logos, display names,
 * discount sub-models, support-status lists, trace logging and the initial card selection. Every
 * method except isDiscountResult first calls PatchProxy.proxy with its own numeric id. When the
 * returned result reports isSupported, that value is returned (or the void method exits) and the
 * body is skipped. No state is shared apart from changeQuickRedirect, and the helpers need no
 * particular call order.
 */
package ctrip.android.pay.view.utils;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.CardIconUtil;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayLogo;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo;
import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.http.model.ThirdPartyInfo;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.viewmodel.BankCardItemModel;
import ctrip.android.pay.view.viewmodel.PayInfoModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentUtil {
    /**
     * Passed to every PatchProxy.proxy call in this class to decide whether a method body is
     * replaced.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Builds a discount sub-model that carries only the discount key from this PayDiscountInfo;
     * all other fields stay at their defaults. Null input gives null.
     */
    public static SDiscountSubInformationModel evaluateDiscount(PayDiscountInfo discountInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{discountInfo}, null, changeQuickRedirect, true, 23737, new Class[]{PayDiscountInfo.class});
        if (result.isSupported) {
            return (SDiscountSubInformationModel) result.result;
        }
        if (discountInfo == null) {
            return null;
        }
        SDiscountSubInformationModel sDiscountSubInformationModel = new SDiscountSubInformationModel();
        sDiscountSubInformationModel.discountKey = discountInfo.discountKey;
        return sDiscountSubInformationModel;
    }

    /**
     * Copies the eight discount fields (key, amount, title, type, extend, status, limit amount,
     * method id) into a new sub-model, so callers get a separate object holding the same field
     * values. Null input gives null.
     */
    public static SDiscountSubInformationModel evaluateDiscount(PDiscountInformationModel discountInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{discountInfo}, null, changeQuickRedirect, true, 23738, new Class[]{PDiscountInformationModel.class});
        if (result.isSupported) {
            return (SDiscountSubInformationModel) result.result;
        }
        if (discountInfo == null) {
            return null;
        }
        SDiscountSubInformationModel sDiscountSubInformationModel = new SDiscountSubInformationModel();
        sDiscountSubInformationModel.discountKey = discountInfo.discountKey;
        sDiscountSubInformationModel.discountAmount = discountInfo.discountAmount;
        sDiscountSubInformationModel.discountTitle = discountInfo.discountTitle;
        sDiscountSubInformationModel.discountType = discountInfo.discountType;
        sDiscountSubInformationModel.extend = discountInfo.extend;
        sDiscountSubInformationModel.discountStatus = discountInfo.discountStatus;
        sDiscountSubInformationModel.discountLimitAmount = discountInfo.discountLimitAmount;
        sDiscountSubInformationModel.methodId = discountInfo.methodId;
        return sDiscountSubInformationModel;
    }

    /**
     * Merges obj2 into obj1 in place and returns obj1, so the caller's first list is mutated. If
     * either list is null, the other one is returned as is.
     */
    public static List unionList(List obj1, List obj2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj1, obj2}, null, changeQuickRedirect, true, 23736, new Class[]{List.class, List.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        if (obj2 == null) {
            return obj1;
        }
        if (obj1 == null) {
            return obj2;
        }
        // Removing first and then appending keeps each obj2 element once and moves it to the end:
        // [a,b,c] with [b,d] becomes [a,c,b,d].
        obj1.removeAll(obj2);
        obj1.addAll(obj2);
        return obj1;
    }

    /**
     * Converts the order's usage flags into an array ordered Credit, Third, Traval, Cash, Wallet,
     * Guarantee, OtherFncExPayway. For example, credit plus wallet with
     * walletMoneyOfUsed.priceValue 0 gives just [Credit]. A null model gives null rather than an
     * empty array.
     */
    public static BasicPayTypeEnum[] buildPayETypeWithinOrderPaymentModel(OrderSubmitPaymentModel paymentModel) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paymentModel}, null, changeQuickRedirect, true, 23746, new Class[]{OrderSubmitPaymentModel.class});
        if (result.isSupported) {
            return (BasicPayTypeEnum[]) result.result;
        }
        if (paymentModel != null) {
            ArrayList<BasicPayTypeEnum> arrayList = new ArrayList<>();
            if (paymentModel.isUseCreditCard) {
                arrayList.add(BasicPayTypeEnum.Credit);
            }
            if (paymentModel.isUseThirdPay) {
                arrayList.add(BasicPayTypeEnum.Third);
            }
            // Travel money and wallet count only when a positive amount is actually used, not just
            // when the flag is set.
            if (paymentModel.isUseTravelMoney && paymentModel.travelMoneyOfUsed.priceValue > 0) {
                arrayList.add(BasicPayTypeEnum.Traval);
            }
            if (paymentModel.isUseCash) {
                arrayList.add(BasicPayTypeEnum.Cash);
            }
            if (paymentModel.isUseWallet && paymentModel.walletMoneyOfUsed.priceValue > 0) {
                arrayList.add(BasicPayTypeEnum.Wallet);
            }
            if (paymentModel.isUseIntegralGuarantee) {
                arrayList.add(BasicPayTypeEnum.Guarantee);
            }
            if (paymentModel.isUseTakeSpend) {
                arrayList.add(BasicPayTypeEnum.OtherFncExPayway);
            }
            BasicPayTypeEnum[] basicPayTypeEnumArr = new BasicPayTypeEnum[arrayList.size()];
            arrayList.toArray(basicPayTypeEnumArr);
            return basicPayTypeEnumArr;
        }
        return null;
    }

    /**
     * Picks the pay-type name shown with a coupon, and later checks override earlier ones.
     * Take-spend returns mealCardCouponName, third-party pay returns the third-pay model's name,
     * credit returns the card's name, and otherwise the result is an empty string.
     */
    public static String getPayTypeNameForCoupon(int usePayType, BankCardItemModel thirdCardModel, ThirdPayViewModel thirdPayModel, String mealCardCouponName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(usePayType), thirdCardModel, thirdPayModel, mealCardCouponName}, null, changeQuickRedirect, true, 23741, new Class[]{Integer.TYPE, BankCardItemModel.class, ThirdPayViewModel.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String name = "";
        if (PaymentType.containPayType(usePayType, PaymentType.CREDIT)) {
            name = thirdCardModel.bankCardInfo.name;
        }
        if (OrdinaryPayThirdUtils.isThirdPay(usePayType)) {
            name = thirdPayModel.name;
        }
        // TAKE_SPEND is checked last, so it wins even when credit or third-party bits are also
        // present in usePayType.
        return PaymentType.containPayType(usePayType, PaymentType.TAKE_SPEND) ? mealCardCouponName : name;
    }

    /**
     * Resolves the logo for a payment method in a fixed priority: a matching payInfoCode first,
     * then a non-empty card BIN, then payType. Code matches ignore case. Some codes set an SVG
     * resource plus a tint colour, and others set only a PNG drawable.
     */
    public static PayLogo fetchPayLogo(int payType, String payInfoCode, String cardBin, String basePayCdn) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(payType), payInfoCode, cardBin, basePayCdn}, null, changeQuickRedirect, true, 23745, new Class[]{Integer.TYPE, String.class, String.class, String.class});
        if (result.isSupported) {
            return (PayLogo) result.result;
        }
        PayLogo payLogo = new PayLogo();
        if ("EB_MobileAlipay".equalsIgnoreCase(payInfoCode) || "OGP_Alipay".equalsIgnoreCase(payInfoCode)) {
            payLogo.svgColor = PayResourcesUtil.INSTANCE.getColor(R.color.pay_icon_alipay_color);
            payLogo.svgResId = R.raw.pay_icon_alipay_64_svg;
        } else if ("WechatScanCode".equalsIgnoreCase(payInfoCode) || "OGP_WechatScanCode".equalsIgnoreCase(payInfoCode)) {
            payLogo.svgColor = PayResourcesUtil.INSTANCE.getColor(R.color.pay_icon_wechat_green);
            payLogo.svgResId = R.raw.pay_icon_ico_wechat;
        } else if ("BDPAY".equalsIgnoreCase(payInfoCode)) {
            payLogo.pngResId = R.drawable.payv2_icon_baidu_pay;
        } else if ("QQPAY".equalsIgnoreCase(payInfoCode)) {
            payLogo.pngResId = R.drawable.payv2_icon_qq_64;
        } else if ("HuaweiPay".equalsIgnoreCase(payInfoCode)) {
            payLogo.pngResId = R.drawable.payv2_icon_huawei_pay;
        } else if ("MiPay".equalsIgnoreCase(payInfoCode)) {
            payLogo.pngResId = R.drawable.payv2_icon_mi_pay;
        } else if ("SXPAY".equalsIgnoreCase(payInfoCode)) {
            payLogo.pngResId = R.drawable.payv2_icon_samsung_80;
        } else if ("QuickPass".equalsIgnoreCase(payInfoCode)) {
            payLogo.pngResId = R.drawable.pay_icon_union_pay_logo;
        } else if ("EB_CCB".equalsIgnoreCase(payInfoCode)) {
            payLogo.svgColor = PayResourcesUtil.INSTANCE.getColor(R.color.color_pay_ico_bank_ccb);
            payLogo.svgResId = R.raw.pay_ico_bank_ccb;
        } else if ("Cash".equalsIgnoreCase(payInfoCode)) {
            payLogo.svgColor = PayResourcesUtil.INSTANCE.getColor(R.color.payV2_icon_cash_yellow);
            payLogo.svgResId = R.raw.payv2_icon_cash_64_svg;
        } else if ("LoanPay".equalsIgnoreCase(payInfoCode)) {
            payLogo.pngResId = R.drawable.pay_business_take_spend_logo;
        } else if (!StringUtil.emptyOrNull(cardBin)) {
            payLogo = CardIconUtil.getCardPayLogo(cardBin, basePayCdn);
        } else if (1 == payType) {
            payLogo.svgResId = R.raw.payv2_icon_saving_64_svg;
            payLogo.svgColor = FoundationContextHolder.context.getResources().getColor(R.color.payV2_icon_saving_purple);
        } else {
            // The early return here yields the same object the final return would, so the order of
            // these branches has no other effect.
            if (2 == payType) {
                payLogo.svgResId = R.raw.payv2_icon_card_64_svg;
                payLogo.svgColor = FoundationContextHolder.context.getResources().getColor(R.color.payV2_icon_card_blue);
                return payLogo;
            }
            if (-199 == payType) {
                payLogo.url = basePayCdn + "point_zone.png";
            } else {
                payLogo.pngResId = R.drawable.pay_business_bank_card_icon;
            }
        }
        return payLogo;
    }

    /**
     * Adds a default status entry to the payment model's discountStatusInfoList for every discount
     * whose key is not already present. Each new entry gets status "000000", the flag false and
     * the discount's promotionId. Only BankCardItemModel (via its bankCardInfo) and ThirdPartyInfo
     * are updated. The method does nothing for an empty discount list or a null model.
     */
    public static void updateSupportDiscountKeys(ArrayList<PDiscountInformationModel> discountModels, Object payModel) {
        if (PatchProxy.proxy(new Object[]{discountModels, payModel}, null, changeQuickRedirect, true, 23740, new Class[]{ArrayList.class, Object.class}).isSupported) {
            return;
        }
        if (CommonUtil.isListEmpty(discountModels) || payModel == null) {
            return;
        }
        boolean isBank = payModel instanceof BankCardItemModel;
        boolean isThird = payModel instanceof ThirdPartyInfo;
        List<DiscountStatusInfo> discountStatusInfoList = new ArrayList<>();
        List<String> oldKeys = new ArrayList<>();
        // The assignment inside the condition runs even when the list turns out empty. For an
        // empty non-null list, no keys are collected, every discount is appended to that same
        // list, and it is written back below. If the card's list is null, the local becomes null
        // and nothing is added.
        if (isBank && (discountStatusInfoList = ((BankCardItemModel) payModel).bankCardInfo.discountStatusInfoList) != null && !CommonUtil.isListEmpty(discountStatusInfoList)) {
            for (DiscountStatusInfo info : discountStatusInfoList) {
                oldKeys.add(info.key);
            }
        }
        if (isThird && (discountStatusInfoList = ((ThirdPartyInfo) payModel).discountStatusInfoList) != null && !CommonUtil.isListEmpty(discountStatusInfoList)) {
            for (DiscountStatusInfo info : discountStatusInfoList) {
                oldKeys.add(info.key);
            }
        }
        // Keys are compared against the list as it was before the loop. Two incoming discounts
        // with the same new key therefore both get entries.
        for (PDiscountInformationModel info2 : discountModels) {
            if (discountStatusInfoList != null && !oldKeys.contains(info2.discountKey)) {
                discountStatusInfoList.add(new DiscountStatusInfo(info2.discountKey, "000000", false, info2.promotionId));
            }
        }
        // The list is written back so the model holds it even if the local was the list read from
        // the model.
        if (isBank) {
            ((BankCardItemModel) payModel).bankCardInfo.discountStatusInfoList = discountStatusInfoList;
        }
        if (isThird) {
            ((ThirdPartyInfo) payModel).discountStatusInfoList = discountStatusInfoList;
        }
    }

    /**
     * Returns the first discount whose discountKey equals key. Calling equals on key keeps null
     * discount keys in the list harmless. An empty list or empty key gives null at once.
     */
    public static PDiscountInformationModel findDiscount(ArrayList<PDiscountInformationModel> discountModels, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{discountModels, key}, null, changeQuickRedirect, true, 23739, new Class[]{ArrayList.class, String.class});
        if (result.isSupported) {
            return (PDiscountInformationModel) result.result;
        }
        if (CommonUtil.isListEmpty(discountModels) || StringUtil.isEmpty(key)) {
            return null;
        }
        for (PDiscountInformationModel item : discountModels) {
            if (key.equals(item.discountKey)) {
                return item;
            }
        }
        return null;
    }

    /**
     * True only for paySource 31, 32, 33 or 34.
     */
    public static boolean isDiscountResult(int paySource) {
        if (paySource == 31 || paySource == 32 || paySource == 33 || paySource == 34) {
            return true;
        }
        return false;
    }

    /**
     * Maps a brand or payment code to its localised display name. The code is compared without
     * regard to case, and the codes match the ones fetchPayLogo recognises, except that
     * fetchPayLogo handles codes before looking at card BINs. Unknown codes give an empty string.
     */
    public static String getPayTypeNameByBrandId(String payName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payName}, null, changeQuickRedirect, true, 23744, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if ("LoanPay".equalsIgnoreCase(payName)) {
            return PayResourcesUtil.INSTANCE.getString(R.string.pay_take_spend);
        }
        if ("EB_MobileAlipay".equalsIgnoreCase(payName) || "OGP_Alipay".equalsIgnoreCase(payName)) {
            return PayResourcesUtil.INSTANCE.getString(R.string.pay_creditcard_ali_pay);
        } else if ("WechatScanCode".equalsIgnoreCase(payName) || "OGP_WechatScanCode".equalsIgnoreCase(payName)) {
            return PayResourcesUtil.INSTANCE.getString(R.string.pay_creditcard_wx_pay);
        } else if ("BDPAY".equalsIgnoreCase(payName)) {
            return PayResourcesUtil.INSTANCE.getString(R.string.pay_creditcard_baidu_wallet);
        } else if ("QQPAY".equalsIgnoreCase(payName)) {
            return PayResourcesUtil.INSTANCE.getString(R.string.pay_creditcard_qq_wallet);
        } else if ("Cash".equalsIgnoreCase(payName)) {
            return PayResourcesUtil.INSTANCE.getString(R.string.pay_creditcard_cash_pay);
        } else if ("EB_CCB".equalsIgnoreCase(payName)) {
            return PayResourcesUtil.INSTANCE.getString(R.string.pay_third_ccb_mobile);
        } else if ("HuaweiPay".equalsIgnoreCase(payName)) {
            return PayResourcesUtil.INSTANCE.getString(R.string.pay_third_huawei_pay);
        } else if ("SXPAY".equalsIgnoreCase(payName)) {
            return PayResourcesUtil.INSTANCE.getString(R.string.pay_creditcard_samsung_pay);
        } else if ("MiPay".equalsIgnoreCase(payName)) {
            return PayResourcesUtil.INSTANCE.getString(R.string.pay_third_mi_pay);
        } else if ("QuickPass".equalsIgnoreCase(payName)) {
            return PayResourcesUtil.INSTANCE.getString(R.string.pay_third_quick_pass);
        } else {
            return "";
        }
    }

    /**
     * Sends a dev trace event named o_pay_ordinary_ plus name. An empty name skips logging
     * entirely, while an empty orderId or payType is sent as an empty string so both keys are
     * always present.
     */
    public static void logTraceOrdinary(String name, String orderId, String payType) {
        if (PatchProxy.proxy(new Object[]{name, orderId, payType}, null, changeQuickRedirect, true, 23743, new Class[]{String.class, String.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        HashMap map = new HashMap();
        map.put("orderId", TextUtils.isEmpty(orderId) ? "" : orderId);
        map.put("busType", TextUtils.isEmpty(payType) ? "" : payType);
        PayLogUtil.logDevTrace("o_pay_ordinary_" + name, map);
    }

    /**
     * Chooses the initial selection for the pay screen. With coupon info the given payType is kept
     * and no card is chosen. Otherwise, if used bank cards exist, selectPayType becomes 2 and the
     * first used card is selected. Failing both, the model keeps its default values.
     */
    public static PayInfoModel shouldRedirectToCard(PaymentCacheBean cacheBean, int payType, boolean hasCouponInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheBean, new Integer(payType), new Byte(hasCouponInfo ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 23742, new Class[]{PaymentCacheBean.class, Integer.TYPE, Boolean.TYPE});
        if (result.isSupported) {
            return (PayInfoModel) result.result;
        }
        PayInfoModel payInfoModel = new PayInfoModel();
        if (hasCouponInfo) {
            payInfoModel.selectPayType = payType;
        } else if (cacheBean.bankListOfUsed != null && cacheBean.bankListOfUsed.size() > 0) {
            payInfoModel.selectPayType = 2;
            payInfoModel.selectCardModel = cacheBean.bankListOfUsed.get(0);
        }
        return payInfoModel;
    }
}

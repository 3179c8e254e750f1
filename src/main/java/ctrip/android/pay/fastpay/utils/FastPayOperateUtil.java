/*
 * Builds the display text and the availability decisions for an authorised automatic-payment flow,
 * all read from and partly written into one shared FastPayCacheBean. Text helpers try a title or
 * subtitle already set on the bean first, then a text-list entry keyed
 * "31002001-H-<position>-<suffix>", then a hard-coded or resource string. getPaymentContentString
 * chains getContentFromDataBase, which picks a template, and
 * getFormatedBankInfoSourceFromDataBase, which fills its {0} with the selected method's name.
 * Availability checks test bit flags and look up third-party entries by brandId, ignoring case.
 * isThirdPayWayCanUse and thirdPayAvailable store their results on the bean, and
 * isSupportPayMoreThanOne counts flags that isThirdPayWayCanUse sets, so that method must run
 * first.
 */
package ctrip.android.pay.fastpay.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.utils.PayTakeSendUtil;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.BindWalletInformationModel;
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel;
import ctrip.android.pay.foundation.server.model.TouchPayInfoModel;
import ctrip.android.pay.foundation.server.model.WalletDetailInformationModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.ThirdPayUtils;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.handle.PriceType;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * A holder of static helpers with no instances. The only mutable static is changeQuickRedirect;
 * most methods first call PatchProxy.proxy with it and return the proxy's result instead of
 * running their body when that result reports isSupported.
 */
public class FastPayOperateUtil {
    /**
     * Placeholder tokens found in template text. Only BANK_NAME_KEY is read in this class:
     * jointCommonLimitAmountText replaces every "{0}" with the formatted limit amount, not a bank
     * name.
     */
    private static final String BANK_NAME_KEY = "{0}";
    private static final String CARD_TYPE_KEY = "{1}";
    private static final String CARD_TAIL_KEY = "{2}";

    /**
     * Position codes that form part of the text-list keys. The lookups below pass equal string
     * literals such as "H-54" rather than these constants, so editing a constant alone does not
     * change which entry is read.
     */
    public static final String POSITION_SUBTITLE = "D-50";
    public static final String POSITION_CONTEXT_CARD = "B-52";
    public static final String POSITION_CONTEXT_THIRD = "T-53";
    public static final String POSITION_CONTEXT_MIX = "M-51";
    public static final String POSITION_DIALOG_TITLE = "H-54";
    public static final String POSITION_DIALOG_SUBTITLE = "S-55";
    public static final int SERVER_WE_CHAT_TITLE_INDEX = 25;
    public static final int SERVER_ALI_PAY_TITLE_INDEX = 31;
    public static final int SERVER_TAKE_SPEND_TITLE_INDEX = 41;
    public static final int SERVER_TAKE_SPEND_ACTIVE_TITLE_INDEX = 43;
    public static final int SERVER_TAKE_SPEND_ACTIVE_CONTENT_INDEX = 44;
    /**
     * Passed to every PatchProxy.proxy call below together with a per-method numeric id and the
     * argument types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final int SERVER_CARD_TEXT_INDEX = 6;

    /**
     * Gets the plain title from getDialogTitle(FastPayCacheBean) and substitutes a fixed Chinese
     * sentence when that is null or empty, so the caller always receives non-empty text. The
     * result is wrapped as a SpannableString with a TextAppearanceSpan built from the
     * pay_text_12_777777 style.
     */
    public static SpannableString getDialogTitle(FastPayCacheBean receiver, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{receiver, context}, null, changeQuickRedirect, true, 17307, new Class[]{FastPayCacheBean.class, Context.class});
        if (result.isSupported) {
            return (SpannableString) result.result;
        }
        String dialogTitle = getDialogTitle(receiver);
        if (StringUtil.emptyOrNull(dialogTitle)) {
            dialogTitle = "授权消费后自动付款";
        }
        SpannableString spannableString = new SpannableString(dialogTitle);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_777777), 0, 0, 256);
        return spannableString;
    }

    /**
     * Composes the lookup key from the position code and the bean's busType. For example, key
     * "H-54" with busType 301 reads entry "31002001-H-H-54-301"; the position code keeps its own
     * letter, so "H" appears twice.
     */
    private static String getTextItemsString(FastPayCacheBean cacheBean, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheBean, key}, null, changeQuickRedirect, true, 17319, new Class[]{FastPayCacheBean.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return cacheBean.getStringFromTextList("31002001-H-" + key + '-' + cacheBean.busType);
    }

    /**
     * Same key shape as the two-argument overload, but with a caller-supplied suffix instead of
     * busType. getContentFromDataBase uses ("M-51", "S") to read "31002001-H-M-51-S", the extra
     * sentence appended when a gift card is usable.
     */
    private static String getTextItemsString(FastPayCacheBean cacheBean, String key, String textId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheBean, key, textId}, null, changeQuickRedirect, true, 17320, new Class[]{FastPayCacheBean.class, String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return cacheBean.getStringFromTextList("31002001-H-" + key + '-' + textId);
    }

    /**
     * A non-empty payTitle on the bean wins outright. Otherwise the H-54 text-list entry is
     * returned, which may itself be empty; the Context overload supplies the final fallback.
     */
    public static String getDialogTitle(FastPayCacheBean cacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheBean}, null, changeQuickRedirect, true, 17308, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (StringUtil.emptyOrNull(cacheBean.payTitle)) {
            return getTextItemsString(cacheBean, "H-54");
        }
        return cacheBean.payTitle;
    }

    /**
     * Returns "" when no third-party entry matches brandId, which includes a null bean or an empty
     * brandId. Otherwise it returns that entry's authFailMsg field unchanged.
     */
    public static String authFailMsg(String brandId, FastPayCacheBean cacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{brandId, cacheBean}, null, changeQuickRedirect, true, 17325, new Class[]{String.class, FastPayCacheBean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        ThirdPayInformationModel thirdPayModel = getThirdPayModel(cacheBean, brandId);
        return thirdPayModel == null ? "" : thirdPayModel.authFailMsg;
    }

    /**
     * Assigns a fresh TouchPayInfoModel instead of clearing fields on the existing one, so any
     * reference taken to the old object before this call still sees the old values.
     */
    public static void cleanFingerPayInfo(FastPayCacheBean cacheBean) {
        if (!PatchProxy.proxy(new Object[]{cacheBean}, null, changeQuickRedirect, true, 17326, new Class[]{FastPayCacheBean.class}).isSupported) {
            cacheBean.touchPayInfo = new TouchPayInfoModel();
        }
    }

    /**
     * Builds "<bank> <type> (<last4>)" from a bound card. Bit 256 of cardBitmap suppresses the
     * type word. Otherwise cardType 1 gives 信用卡, 2 gives 储蓄卡, and any other value gives "". For
     * example, bank "X Bank", cardType 1 and last4Code "1234", with bit 256 clear, give "X Bank
     * 信用卡 (1234)". With bit 256 set the result is "X Bank  (1234)", with two spaces. A null entity
     * yields "".
     */
    public static String getCardText(BindCardInformationModel entity) {
        String str;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{entity}, null, changeQuickRedirect, true, 17304, new Class[]{BindCardInformationModel.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String theCardType = "";
        if (entity != null) {
            String cardBankName = entity.cardBankName;
            if ((entity.cardBitmap & 256) == 256) {
                str = "";
            } else {
                str = entity.cardType == 1 ? "信用卡" : entity.cardType == 2 ? "储蓄卡" : theCardType;
            }
            theCardType = str;
            return cardBankName + " " + theCardType + " (" + entity.last4Code + ")";
        }
        return "";
    }

    /**
     * Picks a template by the exact value of selectPayType, not by bits. A value of 2 takes the
     * card text (B-52). A value of 128, 256 or 1024 takes the third-party text (T-53). Every other
     * value, including combined bits such as 258, takes the mixed wallet text (M-51). Each branch
     * falls back to a literal when its text-list entry is empty. The returned template may still
     * contain {0}, which getFormatedBankInfoSourceFromDataBase fills later.
     */
    public static String getContentFromDataBase(FastPayCacheBean cacheBean) {
        String str;
        String str2;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheBean}, null, changeQuickRedirect, true, 17297, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        int i = cacheBean.selectedPayInfo.selectPayType;
        if (i == 2) {
            str2 = getTextItemsString(cacheBean, "B-52");
            if (StringUtil.emptyOrNull(str2)) {
                str2 = "授权消费后，自动从您的银行卡中扣除款项";
            }
        } else if (i != 128 && i != 256 && i != 1024) {
            String textItemsString = getTextItemsString(cacheBean, "M-51");
            if (StringUtil.emptyOrNull(textItemsString)) {
                textItemsString = "授权消费后，自动从示例钱包中扣除款项，不足部分从{0}中扣除";
            }
            // The mixed template ends either with the gift-card sentence read under suffix "S" or
            // with a Chinese full stop. The choice depends only on isGiftCardAvailable.
            if (isGiftCardAvailable(cacheBean)) {
                str = textItemsString + getTextItemsString(cacheBean, "M-51", "S");
            } else {
                str = textItemsString + "。";
            }
            str2 = str;
        } else {
            str2 = getTextItemsString(cacheBean, "T-53");
            if (StringUtil.emptyOrNull(str2)) {
                str2 = "授权消费后，自动从您的{0}中扣除款项";
            }
        }
        return str2;
    }

    /**
     * Reads the subtitle from frontData, which is a different field from the bean's own
     * paySubTitle that getSubTitle and getPaymentContentString use. When it is empty, the default
     * resource string is resolved through the global FoundationContextHolder.context, not through
     * a caller-supplied Context.
     */
    public static String getFastPayDialogSubTitle(FastPayCacheBean receiver) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{receiver}, null, changeQuickRedirect, true, 17309, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        String paySubTitle = receiver.frontData.paySubTitle;
        if (!StringUtil.isEmpty(paySubTitle)) {
            return paySubTitle;
        }
        return FoundationContextHolder.context.getResources().getString(R.string.pay_fast_pay_subtitle_default);
    }

    /**
     * Converting the SpannableString with String.valueOf keeps only its characters and drops any
     * spans.
     */
    public static String getFingerPayHint(FastPayCacheBean receiver, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{receiver, context}, null, changeQuickRedirect, true, 17303, new Class[]{FastPayCacheBean.class, Context.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return String.valueOf(getPaymentContentString(receiver, context));
    }

    /**
     * Replaces every "{0}" in content with the selected method's name. Bits are tested in a fixed
     * order: 256 (微信), then 128 (支付宝), then 1024 (the take-spend name from FastPayUtils), else the
     * selected card. For example, selectPayType 384 (256|128) yields 微信 because 256 is tested
     * first. Null or empty content returns "" before the bean is read.
     */
    public static String getFormatedBankInfoSourceFromDataBase(String content, FastPayCacheBean cacheBean, Context context) {
        String formatText;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{content, cacheBean, context}, null, changeQuickRedirect, true, 17299, new Class[]{String.class, FastPayCacheBean.class, Context.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (StringUtil.emptyOrNull(content)) {
            return "";
        } else {
            if ((cacheBean.selectedPayInfo.selectPayType & 256) == 256) {
                formatText = content.replace("{0}", "微信");
            } else if ((cacheBean.selectedPayInfo.selectPayType & 128) == 128) {
                formatText = content.replace("{0}", "支付宝");
            } else if ((cacheBean.selectedPayInfo.selectPayType & 1024) == 1024) {
                formatText = content.replace("{0}", FastPayUtils.INSTANCE.getTakeSpendName(cacheBean));
            } else {
                // Card branch: the bank name, then the resource string for a credit card (type 1)
                // or debit card (type 2) with no space between, then a space and " (last4) " when
                // last4Code is not empty. For example, "X Bank", type 2 and "5678" give "X Bank" +
                // debit text + "  (5678) ". getSelectedCard() and its last4Code must be non-null
                // here, because fields are read and equals is called on them.
                formatText = content.replace("{0}", cacheBean.selectedPayInfo.getSelectedCard().cardBankName + (cacheBean.selectedPayInfo.getSelectedCard().cardType == 1 ? context.getString(R.string.pay_credit_card) : cacheBean.selectedPayInfo.getSelectedCard().cardType == 2 ? context.getString(R.string.pay_debit_card) : "") + " " + (!cacheBean.selectedPayInfo.getSelectedCard().last4Code.equals("") ? " (" + cacheBean.selectedPayInfo.getSelectedCard().last4Code + ") " : ""));
            }
            return formatText;
        }
    }

    /**
     * A non-empty paySubTitle on the bean is returned verbatim, with no placeholder replacement.
     * Otherwise the template from getContentFromDataBase is filled in by
     * getFormatedBankInfoSourceFromDataBase. No spans are attached.
     */
    public static SpannableString getPaymentContentString(FastPayCacheBean receiver, Context context) {
        String paySubTitle;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{receiver, context}, null, changeQuickRedirect, true, 17300, new Class[]{FastPayCacheBean.class, Context.class});
        if (result.isSupported) {
            return (SpannableString) result.result;
        } else if (StringUtil.emptyOrNull(receiver.paySubTitle)) {
            paySubTitle = getFormatedBankInfoSourceFromDataBase(getContentFromDataBase(receiver), receiver, context);
        } else {
            paySubTitle = receiver.paySubTitle;
        }
        return new SpannableString(paySubTitle);
    }

    /**
     * Prefers the bean's paySubTitle and otherwise returns the D-50 text-list entry, which may be
     * empty. No literal fallback is applied.
     */
    private static String getSubTitle(FastPayCacheBean cacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheBean}, null, changeQuickRedirect, true, 17302, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (StringUtil.emptyOrNull(cacheBean.paySubTitle)) {
            return getTextItemsString(cacheBean, "D-50");
        } else {
            return cacheBean.paySubTitle;
        }
    }

    /**
     * The default sentence is assigned before the proxy check and is kept whenever
     * frontData.paySubTitle is empty. frontData must be non-null.
     */
    public static SpannableString getSubTitleString(FastPayCacheBean receiver) {
        String str = "消费后，自动从您选择的授权支付方式中扣除款项";
        PatchProxyResult result = PatchProxy.proxy(new Object[]{receiver}, null, changeQuickRedirect, true, 17301, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (SpannableString) result.result;
        }
        String paySubTitle = receiver.frontData.paySubTitle;
        if (!StringUtil.isEmpty(paySubTitle)) {
            str = paySubTitle;
        }
        return new SpannableString(str);
    }

    /**
     * Returns the collectionId of the first entry whose brandId equals brandID, ignoring case.
     * Null entries are skipped. An empty brandID, a null bean, a null or empty list, or no match
     * all yield "".
     */
    public static String getThirdPayCollectionIdByBrandId(FastPayCacheBean cacheBean, String brandID) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheBean, brandID}, null, changeQuickRedirect, true, 17327, new Class[]{FastPayCacheBean.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (TextUtils.isEmpty(brandID)) {
            return "";
        } else {
            if (cacheBean == null) {
                return "";
            }
            ArrayList<ThirdPayInformationModel> arrayList = cacheBean.thirdPayInfoList;
            if (arrayList == null) {
                return "";
            }
            if (arrayList.size() <= 0) {
                return "";
            }
            for (int i = 0; i < cacheBean.thirdPayInfoList.size(); i++) {
                ThirdPayInformationModel thirdPayInformationModel = cacheBean.thirdPayInfoList.get(i);
                if (thirdPayInformationModel != null && brandID.equalsIgnoreCase(thirdPayInformationModel.brandId)) {
                    return thirdPayInformationModel.collectionId;
                }
            }
            return "";
        }
    }

    /**
     * Linear search returning the first entry whose brandId matches, ignoring case, or null. A
     * null bean or an empty brandID returns null early. Past that point thirdPayInfoList and each
     * of its entries must be non-null, since neither is checked. authFailMsg,
     * needShowChangePayItem, supportNormalPay, thirdPayAvailable and wechatNeedConfirmMode all
     * rely on this lookup.
     */
    public static ThirdPayInformationModel getThirdPayModel(FastPayCacheBean cacheBean, String brandID) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheBean, brandID}, null, changeQuickRedirect, true, 17321, new Class[]{FastPayCacheBean.class, String.class});
        if (result.isSupported) {
            return (ThirdPayInformationModel) result.result;
        } else if (cacheBean != null && !StringUtil.emptyOrNull(brandID)) {
            int size = cacheBean.thirdPayInfoList.size();
            for (int i = 0; i < size; i++) {
                ThirdPayInformationModel thirdPayInformationModel = cacheBean.thirdPayInfoList.get(i);
                if (brandID.equalsIgnoreCase(thirdPayInformationModel.brandId)) {
                    return thirdPayInformationModel;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Same search and guards as getThirdPayCollectionIdByBrandId, but it returns the entry's
     * status. Every miss returns 0, so a matching entry whose status is 0 cannot be told apart
     * from no match.
     */
    public static int getThirdPayStatusByBrandId(FastPayCacheBean cacheBean, String brandID) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheBean, brandID}, null, changeQuickRedirect, true, 17329, new Class[]{FastPayCacheBean.class, String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        } else if (TextUtils.isEmpty(brandID)) {
            return 0;
        } else {
            if (cacheBean == null) {
                return 0;
            }
            ArrayList<ThirdPayInformationModel> arrayList = cacheBean.thirdPayInfoList;
            if (arrayList == null) {
                return 0;
            }
            if (arrayList.size() <= 0) {
                return 0;
            }
            for (int i = 0; i < cacheBean.thirdPayInfoList.size(); i++) {
                ThirdPayInformationModel thirdPayInformationModel = cacheBean.thirdPayInfoList.get(i);
                if (thirdPayInformationModel != null && brandID.equalsIgnoreCase(thirdPayInformationModel.brandId)) {
                    return thirdPayInformationModel.status;
                }
            }
            return 0;
        }
    }

    /**
     * Case-insensitive presence test on brandId. Unlike getThirdPayModel it has no null guards:
     * cacheBean, its list, brandID and each entry must be non-null. An empty list returns false
     * without entering the loop.
     */
    public static boolean isContainThirdBrandID(FastPayCacheBean cacheBean, String brandID) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheBean, brandID}, null, changeQuickRedirect, true, 17317, new Class[]{FastPayCacheBean.class, String.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (cacheBean.thirdPayInfoList.size() > 0) {
            for (int i = 0; i < cacheBean.thirdPayInfoList.size(); i++) {
                if (brandID.equalsIgnoreCase(cacheBean.thirdPayInfoList.get(i).brandId)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns false when the bean, its selectedPayInfo, its walletInformationModel or that model's
     * walletDetailsList is missing or empty. Only getContentFromDataBase calls it, to choose the
     * ending of the mixed-wallet sentence.
     */
    private static boolean isGiftCardAvailable(FastPayCacheBean fastPayCacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fastPayCacheBean}, null, changeQuickRedirect, true, 17298, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (fastPayCacheBean == null || fastPayCacheBean.selectedPayInfo == null) {
            return false;
        } else {
            BindWalletInformationModel model = fastPayCacheBean.walletInformationModel;
            if (model == null) {
                return false;
            }
            if (CommonUtil.isListEmpty(model.walletDetailsList)) {
                return false;
            }
            // Available when any wallet item of sub pay type 1, 2 or 3 has sub status 1
            for (WalletDetailInformationModel detail : model.walletDetailsList) {
                if (detail == null) {
                    continue;
                }
                int walletSubPayType = detail.walletSubPayType;
                if ((walletSubPayType == 1 || walletSubPayType == 2 || walletSubPayType == 3) && detail.walletSubStatus == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True only when every bit of the argument is set in the selected type. For example, selected
     * 384 and asked 128 gives 384 & 128 = 128, so true. Asking for 0 is always true. There is no
     * proxy call and no null check.
     */
    public static boolean isSelectPayWay(FastPayCacheBean fastPayCacheBean, int selectPayType) {
        return (fastPayCacheBean.selectedPayInfo.selectPayType & selectPayType) == selectPayType;
    }

    /**
     * All three must hold: the Alipay app is installed, bit 4 of payEType is set, and
     * "AlipayQuick" is in the third-party list. Because of short-circuiting, the list is read only
     * after the first two pass.
     */
    public static boolean isSupportAliPay(FastPayCacheBean fastPayCacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fastPayCacheBean}, null, changeQuickRedirect, true, 17312, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (!PackageUtils.isAlipayLocalInstalled() || (fastPayCacheBean.basicLisResInfo.payEType & 4) != 4 || !isContainThirdBrandID(fastPayCacheBean, "AlipayQuick")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Bank-card binding is allowed only when bit 1 of billStatus is set. There is no proxy call.
     */
    public static boolean isSupportBindBankCard(FastPayCacheBean receiver) {
        return (receiver.billStatus & 1) == 1;
    }

    /**
     * Counts the usable methods: one each for the weChatCanUse, takeSpendCanUse and aliPayCanUse
     * flags, plus one when the wallet column shows. It returns true at two or more. For example,
     * WeChat plus the wallet gives 2, so true; Alipay alone gives 1, so false. The flags are read
     * as stored, so they must already be set by isThirdPayWayCanUse.
     */
    public static boolean isSupportPayMoreThanOne(FastPayCacheBean receiver) {
        int i;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{receiver}, null, changeQuickRedirect, true, 17315, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int i2 = receiver.weChatCanUse ? 1 : 0;
        if (receiver.takeSpendCanUse) {
            i2++;
        }
        if (receiver.aliPayCanUse) {
            i2++;
        }
        if (isWalletShowColumn(receiver)) {
            i = i2 + 1;
        } else {
            i = i2;
        }
        if (i > 1) {
            return true;
        }
        return false;
    }

    /**
     * Take-spend needs bit 1 of the finance model's status, or activation allowed by
     * PayTakeSendUtil, and in both cases bit 128 of payEType. WeChat and Alipay test bit 4 of
     * payEType instead. financeExtendPayWayInformationModel and basicLisResInfo must be non-null.
     */
    public static boolean isSupportTakeSpend(FastPayCacheBean fastPayCacheBean) {
        boolean z = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fastPayCacheBean}, null, changeQuickRedirect, true, 17314, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (((fastPayCacheBean.financeExtendPayWayInformationModel.status & 1) == 1 || PayTakeSendUtil.isCanActiveTakeSpend(fastPayCacheBean.financeExtendPayWayInformationModel)) && ((fastPayCacheBean.basicLisResInfo.payEType & 128) == 128)) {
            z = true;
        }
        return z;
    }

    /**
     * Mirrors isSupportAliPay: the WeChat app is installed, bit 4 of payEType is set, and
     * "WechatQuick" is in the list. Checks stop at the first failure.
     */
    public static boolean isSupportWeChat(FastPayCacheBean fastPayCacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fastPayCacheBean}, null, changeQuickRedirect, true, 17311, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (!ThirdPayUtils.INSTANCE.isWXpayInstalled() || (fastPayCacheBean.basicLisResInfo.payEType & 4) != 4 || !isContainThirdBrandID(fastPayCacheBean, "WechatQuick")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only ever sets the three bean flags to true and never clears them, so a flag left true by an
     * earlier call or elsewhere stays true even if its check now fails. It returns true when any
     * flag is set or the wallet column shows.
     */
    public static boolean isThirdPayWayCanUse(FastPayCacheBean receiver) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{receiver}, null, changeQuickRedirect, true, 17316, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (isSupportWeChat(receiver)) {
            receiver.weChatCanUse = true;
        }
        if (isSupportAliPay(receiver)) {
            receiver.aliPayCanUse = true;
        }
        if (isSupportTakeSpend(receiver)) {
            receiver.takeSpendCanUse = true;
        }
        return receiver.weChatCanUse || receiver.aliPayCanUse || receiver.takeSpendCanUse || isWalletShowColumn(receiver);
    }

    /**
     * Tests bit 1 of walletStatus. walletInformationModel must be non-null, and there is no proxy
     * call.
     */
    public static boolean isWalletCanUse(FastPayCacheBean receiver) {
        return (receiver.walletInformationModel.walletStatus & 1) == 1;
    }

    /**
     * Requires both bit 1, through isWalletCanUse, and bit 8 of walletStatus. For example, status
     * 9 gives true, while 8 or 1 alone gives false.
     */
    public static boolean isWalletShowColumn(FastPayCacheBean receiver) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{receiver}, null, changeQuickRedirect, true, 17310, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (isWalletCanUse(receiver) && (receiver.walletInformationModel.walletStatus & 8) == 8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null receiver yields "". Modify mode reads text entry "Quick-Pay-004", otherwise
     * "Quick-Pay-003", and each falls back to its own resource string when empty. Every "{0}" in
     * the chosen text is then replaced by PriceType(limitAmount).getPriceValueForDisplay(). The
     * boolean goes to the proxy as a Byte of 1 or 0.
     */
    public static String jointCommonLimitAmountText(FastPayCacheBean receiver, boolean isModifyWay, long limitAmount) {
        String str = "";
        PatchProxyResult result = PatchProxy.proxy(new Object[]{receiver, new Byte(isModifyWay ? (byte) 1 : (byte) 0), new Long(limitAmount)}, null, changeQuickRedirect, true, 17306, new Class[]{FastPayCacheBean.class, boolean.class, long.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (receiver == null) {
            return "";
        } else {
            if (isModifyWay) {
                String stringFromTextList = receiver.getStringFromTextList("31002001-Quick-Pay-004");
                if (!StringUtil.emptyOrNull(stringFromTextList)) {
                    str = stringFromTextList;
                } else {
                    str = PayResourcesUtil.INSTANCE.getString(R.string.pay_fast_limit_amount_change_pay_type_remind);
                }
                return str.replace(BANK_NAME_KEY, new PriceType(limitAmount).getPriceValueForDisplay());
            }
            String stringFromTextList2 = receiver.getStringFromTextList("31002001-Quick-Pay-003");
            if (!StringUtil.emptyOrNull(stringFromTextList2)) {
                str = stringFromTextList2;
            } else {
                str = PayResourcesUtil.INSTANCE.getString(R.string.pay_fast_limit_amount_remind);
            }
            return str.replace(BANK_NAME_KEY, new PriceType(limitAmount).getPriceValueForDisplay());
        }
    }

    /**
     * Same selection scheme as jointCommonLimitAmountText, using entries "Quick-Pay-006" and
     * "Quick-Pay-005" and take-spend resource strings. The text is returned without any
     * placeholder replacement, and there is no amount argument.
     */
    public static String jointLimitAmountText(FastPayCacheBean receiver, boolean isModifyWay) {
        String str = "";
        PatchProxyResult result = PatchProxy.proxy(new Object[]{receiver, new Byte(isModifyWay ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17305, new Class[]{FastPayCacheBean.class, boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (receiver == null) {
            return "";
        } else {
            if (isModifyWay) {
                String stringFromTextList = receiver.getStringFromTextList("31002001-Quick-Pay-006");
                if (!StringUtil.emptyOrNull(stringFromTextList)) {
                    str = stringFromTextList;
                } else {
                    str = PayResourcesUtil.INSTANCE.getString(R.string.pay_fast_limit_amount_change_pay_type_remind_take_spend);
                }
                return str;
            }
            String stringFromTextList2 = receiver.getStringFromTextList("31002001-Quick-Pay-005");
            if (!StringUtil.emptyOrNull(stringFromTextList2)) {
                str = stringFromTextList2;
            } else {
                str = PayResourcesUtil.INSTANCE.getString(R.string.pay_fast_limit_amount_remind_take_spend);
            }
            return str;
        }
    }

    /**
     * True only when a matching third-party entry exists and its hasOtherSupportPayWay is set. A
     * missing entry counts as false.
     */
    public static boolean needShowChangePayItem(String brandID, FastPayCacheBean cacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{brandID, cacheBean}, null, changeQuickRedirect, true, 17323, new Class[]{String.class, FastPayCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        ThirdPayInformationModel thirdPayModel = getThirdPayModel(cacheBean, brandID);
        return thirdPayModel != null && thirdPayModel.hasOtherSupportPayWay;
    }

    /**
     * True when selectPayType has bit 128 or bit 256 set; these are the two bits that
     * getFormatedBankInfoSourceFromDataBase maps to 支付宝 and 微信. Bit 1024 (take-spend) alone gives
     * false.
     */
    public static boolean selectPayWayIsThird(FastPayCacheBean fastPayCacheBean) {
        boolean z = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fastPayCacheBean}, null, changeQuickRedirect, true, 17318, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (isSelectPayWay(fastPayCacheBean, 128) || isSelectPayWay(fastPayCacheBean, 256)) {
            z = true;
        }
        return z;
    }

    /**
     * Logs the action "c_pay_quickpay_repeatpayment" against the trace model first, then shows an
     * error dialog tagged "DIALOG_PAYMENT_SUBMITTED". The dialog has the caller's content and a
     * single button labelled from pay_yes_i_know, and its events go to callback.
     */
    public static void showSubmittedAlert(FragmentActivity activity, LogTraceViewModel logTraceViewModel, String content, CtripDialogHandleEvent callback) {
        if (!PatchProxy.proxy(new Object[]{activity, logTraceViewModel, content, callback}, null, changeQuickRedirect, true, 17328, new Class[]{FragmentActivity.class, LogTraceViewModel.class, String.class, CtripDialogHandleEvent.class}).isSupported) {
            PayLogUtil.payLogAction("c_pay_quickpay_repeatpayment", logTraceViewModel);
            String string = PayResourcesUtil.INSTANCE.getString(R.string.pay_yes_i_know);
            AlertUtils.showErrorInfo(activity, content, string, "DIALOG_PAYMENT_SUBMITTED", callback);
        }
    }

    /**
     * True only when a matching entry exists and its supportNormalPay flag is set.
     */
    public static boolean supportNormalPay(String brandID, FastPayCacheBean cacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{brandID, cacheBean}, null, changeQuickRedirect, true, 17324, new Class[]{String.class, FastPayCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        ThirdPayInformationModel thirdPayModel = getThirdPayModel(cacheBean, brandID);
        return thirdPayModel != null && thirdPayModel.supportNormalPay;
    }

    /**
     * Each of Alipay and WeChat counts as 1 when its entry exists, its app is installed,
     * FastPayUtils.isAmountLimit reports no limit for the order's main amount against the entry's
     * limitAmount, and its brand is in the list. The entry is checked first, so limitAmount is
     * read only when an entry exists. thirdAutState becomes 1 when either counts, and is never
     * reset to 0 here.
     */
    public static void thirdPayAvailable(FastPayCacheBean receiver) {
        int i;
        if (!PatchProxy.proxy(new Object[]{receiver}, null, changeQuickRedirect, true, 17313, new Class[]{FastPayCacheBean.class}).isSupported) {
            ThirdPayInformationModel thirdPayModel = getThirdPayModel(receiver, "AlipayQuick");
            int i2 = 0;
            if (thirdPayModel == null) {
                i = 0;
            } else if (!PackageUtils.isAlipayLocalInstalled()) {
                i = 0;
            } else if (FastPayUtils.INSTANCE.isAmountLimit(receiver.orderInfoModel.mainOrderAmount.priceValue, thirdPayModel.limitAmount.priceValue)) {
                i = 0;
            } else if (!isContainThirdBrandID(receiver, "AlipayQuick")) {
                i = 0;
            } else {
                i = 1;
            }
            ThirdPayInformationModel thirdPayModel2 = getThirdPayModel(receiver, "WechatQuick");
            if (!(thirdPayModel2 == null || !ThirdPayUtils.INSTANCE.isWXpayInstalled() || FastPayUtils.INSTANCE.isAmountLimit(receiver.orderInfoModel.mainOrderAmount.priceValue, thirdPayModel2.limitAmount.priceValue) || !isContainThirdBrandID(receiver, "WechatQuick"))) {
                i2 = 1;
            }
            if (i2 + i != 0) {
                receiver.thirdAutState = 1;
            }
        }
    }

    /**
     * Returns true only when the "WechatQuick" entry exists and bit 16 of its status is set. The
     * result is a boxed Boolean.
     */
    public static Boolean wechatNeedConfirmMode(FastPayCacheBean cacheBean) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheBean}, null, changeQuickRedirect, true, 17322, new Class[]{FastPayCacheBean.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        ThirdPayInformationModel thirdPayModel = getThirdPayModel(cacheBean, "WechatQuick");
        if (thirdPayModel == null || (thirdPayModel.status & 16) != 16) {
            return false;
        }
        return true;
    }

    /**
     * Callbacks for the host screen. The methods that take a FastPayCacheBean receive the same
     * shared state these helpers read and update, and fastPayOpenThirdPayWithHold also takes the
     * brandId used for the third-party lookups above.
     */
    public interface OnFastPayOperateListener {
        void cancelFastPayOperate(FastPayCacheBean cacheBean);

        void fastPayBindCardOperate(FastPayCacheBean cacheBean);

        void fastPayExceptionOperate();

        void fastPayOpenThirdPayWithHold(FastPayCacheBean cacheBean, String brandId);

        void handlePreSelectPayWayException();

        void submitFastPayment(FastPayCacheBean cacheBean);
    }
}

/*
 * Static helpers for the payment flow. getOrderSubmitPaymentModel turns the user's selections in a
 * PaymentCacheBean into a PayOrderSubmitModel, packing the chosen channels into the payEType and
 * opAdapterBitMap bit fields, and buildResultBundle later flattens a submitted model into a Bundle
 * for the caller. The many need* and get*Bitmap lookups choose one of a BankCardItemModel's
 * input-control blocks by card operation. The remaining helpers show or build progress and alert
 * dialogs, close pay activities, style amount text with spans, mask phone numbers and RSA-encrypt
 * data in blocks. Most methods first hand their arguments to PatchProxy.proxy and return its
 * result instead of running their own body when it reports isSupported.
 */
package ctrip.android.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.utils.CardInforUtil;
import ctrip.android.pay.business.utils.PayBussinessCommonUtil;
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel;
import ctrip.android.pay.business.viewmodel.PayResult;
import ctrip.android.pay.business.viewmodel.PaymentType;
import ctrip.android.pay.foundation.activity.PayBaseActivity;
import ctrip.android.pay.foundation.fragment.CtripProcessDialogFragmentV4;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.enumModel.BasicBusinessTypeEnum;
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum;
import ctrip.android.pay.foundation.server.model.ShowSortEntityModel;
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil;
import ctrip.android.pay.foundation.util.PackageUtils;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayComparator;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.android.pay.foundation.util.ThirdPayUtils;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.http.model.BankCardInfo;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.submit.PayOrderSubmitModel;
import ctrip.android.pay.third.PayThirdAPI;
import ctrip.android.pay.third.PayThirdUtil;
import ctrip.android.pay.view.fragment.PayDigitalCurrencyHalfFragment;
import ctrip.android.pay.view.utils.GiftCardUtil;
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils;
import ctrip.android.pay.view.utils.PayHalfScreenUtilKt;
import ctrip.android.pay.view.utils.PaymentUtil;
import ctrip.android.pay.view.viewmodel.BankCardItemModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.InsuranceInfoModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;

/**
 * All members are static and no instance is ever created here; the only state is the static fields
 * below plus the objects passed in, some of which (PaymentCacheBean in sortSupportPayType) are
 * mutated.
 */
public class PayUtil {


    public static boolean IS_FROM_THIRD_PAY;
    public static boolean HAS_THIRD_PAY_RESP;
    /**
     * Passed as the redirect target to every PatchProxy.proxy call in this class; the numeric id
     * in each call tells the patch which method is being intercepted.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shows a non-cancelable progress dialog under the given tag and returns nothing, so the
     * caller later dismisses it by that same tag (goFinishPayActivity does this through
     * CtripFragmentExchangeController.removeFragment).
     */
    public static void showProcess(FragmentActivity activity, String tag) {
        if (PatchProxy.proxy(new Object[]{activity, tag}, null, changeQuickRedirect, true, 22275, new Class[]{FragmentActivity.class, String.class}).isSupported) {
            return;
        }

        // Nothing is shown for a null or non-CtripBaseActivity activity or an empty tag; the call
        // silently does nothing rather than throwing.
        if (activity != null && !TextUtils.isEmpty(tag) && activity instanceof CtripBaseActivity) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogBuilder =
                    new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
            dialogBuilder.setBussinessCancleable(false);
            CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), dialogBuilder.creat(), null,
                    activity);
        }
    }

    /**
     * Same dialog as the two-argument form but with a caller-chosen cancel policy and message, and
     * it returns the shown fragment so the caller can dismiss it directly; returns null when the
     * activity or tag check fails.
     */
    public static CtripBaseDialogFragmentV2 showProcess(FragmentActivity activity, String tag, boolean isCancelAble, String dialogCxt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, tag, new Byte(isCancelAble ? (byte) 1 : (byte) 0), dialogCxt}, null, changeQuickRedirect, true, 22277, new Class[]{FragmentActivity.class, String.class, boolean.class, String.class});
        if (proxyResult.isSupported) {
            return (CtripBaseDialogFragmentV2) proxyResult.result;
        }

        if (activity != null && !TextUtils.isEmpty(tag) && activity instanceof CtripBaseActivity) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogBuilder =
                    new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
            // One flag drives all three cancel paths: business cancel, the back key and taps
            // outside the dialog are either all allowed or all blocked.
            dialogBuilder.setBussinessCancleable(isCancelAble)
                    .setBackable(isCancelAble)
                    .setSpaceable(isCancelAble)
                    .setDialogContext(dialogCxt);
            return CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), dialogBuilder.creat(),
                    null, activity);
        }
        return null;
    }

    /**
     * True only when the list is non-empty and each entry is 1 or 2; for example [1, 2, 1] gives
     * true, [1, 4] gives false, and an empty or null list gives false.
     */
    public static boolean areAllBankCard(List<Integer> possibleWays) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{possibleWays}, null, changeQuickRedirect, true, 22300, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (CommonUtil.isListEmpty(possibleWays)) {
            return false;
        }
        for (Integer possibleWay : possibleWays) {
            if (possibleWay != 2 && possibleWay != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Combines the model's pay-method flags into one int by bitwise OR; a null model gives 0.
     * Example: travel money used with a positive amount (1), wallet used with a positive amount
     * (0x20) and credit card chosen (2) give 0x23, which is 35.
     */
    public static int buildPayETypeWithinOrderPaymentModel(OrderSubmitPaymentModel orderSubmitPaymentModel) {
        if (orderSubmitPaymentModel == null) {
            return 0;
        }
        int buildPayeType = 0;
        // Amount checks make a selected but zero-valued travel money or wallet contribute no bit.
        if (orderSubmitPaymentModel.isUseTravelMoney && orderSubmitPaymentModel.travelMoneyOfUsed.priceValue > 0) {
            buildPayeType = buildPayeType | 1;
        }
        if (orderSubmitPaymentModel.isUseWallet && orderSubmitPaymentModel.walletMoneyOfUsed.priceValue > 0) {
            buildPayeType = buildPayeType | 0x20;
        }
        // Any bits the model already carries in payEType are merged in, so flags set earlier by
        // getOrderSubmitPaymentModel (0x100, 0x200, 0x4000) survive into the result.
        if (orderSubmitPaymentModel.payEType != 0) {
            buildPayeType = buildPayeType | orderSubmitPaymentModel.payEType;
        }
        // When payEType already has bit 512, the result is returned before any of the card,
        // third-party, cash, integral-guarantee or take-spend bits can be added.
        if ((orderSubmitPaymentModel.payEType & 512) == 512) {
            return buildPayeType;
        }
        // The chain is exclusive: only the first true flag in this order adds its bit, so a model
        // with both isUseCreditCard and isUseThirdPay set gets 2 but never 4.
        if (orderSubmitPaymentModel.isUseCreditCard) {
            buildPayeType = buildPayeType | 2;
        } else if (orderSubmitPaymentModel.isUseThirdPay) {
            buildPayeType = buildPayeType | 4;
        } else if (orderSubmitPaymentModel.isUseCash) {
            buildPayeType = buildPayeType | 0x10;

        } else if (orderSubmitPaymentModel.isUseIntegralGuarantee) {
            buildPayeType = buildPayeType | 0x40;

        } else if (orderSubmitPaymentModel.isUseTakeSpend) {
            buildPayeType = buildPayeType | 0x80;
        } else {
            return buildPayeType;
        }
        return buildPayeType;
    }

    /**
     * Flattens a submitted payment model into the result Bundle. viewModel and its orderInfoModel,
     * travelMoneyOfUsed, walletMoneyOfUsed and foreignCardFee must be non-null, since each is
     * dereferenced without a check.
     */
    public static Bundle buildResultBundle(OrderSubmitPaymentModel viewModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewModel}, null, changeQuickRedirect, true, 22299, new Class[]{OrderSubmitPaymentModel.class});
        if (proxyResult.isSupported) {
            return (Bundle) proxyResult.result;
        }

        Bundle resultBundle = new Bundle();
        resultBundle.putLong("order_id", viewModel.orderID);
        resultBundle.putString("order_external_no", viewModel.orderInfoModel.externalNOForGroup);
        resultBundle.putString("order_bill_no", viewModel.billNO);
        resultBundle.putInt("order_businesstype", viewModel.businessTypeEnum);
        resultBundle.putLong("order_main_amount", viewModel.orderInfoModel.mainOrderAmount.priceValue);
        // select_pay_type is the OR of the enum values returned by PaymentUtil; when that array is
        // null or empty the key is left out of the Bundle entirely rather than stored as 0.
        int selectPayWay = 0;
        BasicPayTypeEnum[] payTypeWithinOrderPaymentModel = PaymentUtil.buildPayETypeWithinOrderPaymentModel(viewModel);
        if (payTypeWithinOrderPaymentModel != null && payTypeWithinOrderPaymentModel.length > 0) {
            for (BasicPayTypeEnum payTypeEnum : payTypeWithinOrderPaymentModel) {
                selectPayWay = selectPayWay | payTypeEnum.getValue();
            }
            resultBundle.putInt("select_pay_type", selectPayWay);
        }


        resultBundle.putLong("amount_giftcard", viewModel.travelMoneyOfUsed.priceValue);
        resultBundle.putLong("amount_wallet", viewModel.walletMoneyOfUsed.priceValue);
        // Stored inverted: isNotNeedDelivery true is written as 0, false as 1.
        resultBundle.putInt("is_need_delivery", viewModel.isNotNeedDelivery ? 0 : 1);
        resultBundle.putLong("foreign_card_fee", viewModel.foreignCardFee.priceValue);
        PayResult payResult = viewModel.payResult;
        // 1 only when a pay result exists and its payStatusBitMap is exactly 2; a missing result
        // or any other status gives 0.
        resultBundle.putInt("is_realtimepay", (payResult != null && payResult.payStatusBitMap == 2) ? 1 : 0);
        return resultBundle;
    }


    /**
     * Tears down the third-party pay API and then clears the pay module's static data; call it
     * when leaving the pay flow so the next payment starts clean.
     */
    public static void clearAllStaticData() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22303, new Class[0]).isSupported) {
            return;
        }

        PayThirdAPI.INSTANCE.destroy();
        PayBussinessCommonUtil.INSTANCE.clearAllPayStaticData();
    }

    /**
     * Closes only a CtripBaseActivity that is not already finishing, using its own
     * finishCurrentActivity and the common close animation; any other activity, null included, is
     * left alone and false is returned.
     */
    public static boolean closeActivity(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 22291, new Class[]{Activity.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (activity instanceof CtripBaseActivity && !activity.isFinishing()) {
            CtripBaseActivity ctripBaseActivity = (CtripBaseActivity) activity;
            ctripBaseActivity.finishCurrentActivity();
            activity.overridePendingTransition(R.anim.common_anim_window_in, R.anim.common_anim_window_close_out);
            return true;
        }
        return false;
    }

    /**
     * Looks for a pay activity in two places: first the activity FoundationContextHolder reports
     * as current, then the fragment activity CtripPayInit tracks. The first one that is a
     * PayBaseActivity is closed and true returned; each non-pay candidate is logged by class name
     * so a failed close can be traced.
     */
    public static boolean closePayActivity() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22290, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        Activity activity = FoundationContextHolder.getCurrentActivity();
        if (isPayActivity(activity)) {
            // The return value of closeActivity is ignored here, so true means a pay activity was
            // found, not that it was actually finished.
            closeActivity(activity);
            return true;
        }
        if (activity != null) {
            PayLogUtil.payLogDevTrace("o_pay_currentactivity_isnot_payactivity", activity.getClass().getSimpleName());
        }
        FragmentActivity topActivity = CtripPayInit.INSTANCE.getCurrentFragmentActivity();
        if (isPayActivity(topActivity)) {
            closeActivity(topActivity);
            return true;
        }
        if (topActivity != null) {
            PayLogUtil.payLogDevTrace("o_pay_topactivity_isnot_payactivity", topActivity.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * RSA-encrypts data of any length by splitting it into blocks and concatenating each block's
     * ciphertext. The key string is Base64-decoded through RSAUtil and read as an X.509
     * SubjectPublicKeyInfo, so it must be in that encoding; KeyFactory and Cipher failures
     * propagate as the declared Exception.
     */
    public static byte[] encryptByPublicKey(byte[] original, String publicKeyStr) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{original, publicKeyStr}, null, changeQuickRedirect, true, 22308, new Class[]{byte[].class, String.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }

        byte[] keyBytes = RSAUtil.decryptBASE64(publicKeyStr);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLen = original.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] cache;
        // Offsets advance in steps of 245 bytes, which is 256 minus the 11 bytes PKCS#1 v1.5
        // padding needs, so the key must be at least 2048 bits for doFinal to accept a full block.
        // Example: 500 input bytes are encrypted as blocks of 245, 245 and 10; with a 2048-bit key
        // each block yields 256 bytes, so the output is 768 bytes. Empty input skips the loop and
        // returns an empty array.
        for (int offSet = 0, i = 0; inputLen - offSet > 0; ++i, offSet = i * 245) {
            if (inputLen - offSet > 245) {
                cache = cipher.doFinal(original, offSet, 245);
            } else {
                cache = cipher.doFinal(original, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * Parses a fee string to a double, mapping every unusable input to 0: empty or null gives 0,
     * an unparseable string such as "abc" is swallowed by the catch and gives 0, a negative such
     * as "-1" gives 0, and "0.02" gives 0.02.
     */
    public static double foreignCardChargeToDouble(String foreignCardCharge) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{foreignCardCharge}, null, changeQuickRedirect, true, 22288, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Double) proxyResult.result;
        }

        if (TextUtils.isEmpty(foreignCardCharge)) {
            return 0;
        }
        double feeValue = 0;
        try {
            feeValue = Double.valueOf(foreignCardCharge);
        } catch (Exception e) {

        }
        if (feeValue <= 0) {
            return 0;
        }
        return feeValue;
    }

    /**
     * Builds a styled prompt from a two-argument format resource, inserting the currency code and
     * then the country code. An empty string is returned when the resource id is 0, either code is
     * empty, or formatting yields nothing.
     */
    public static CharSequence formatBankNamePrompt(Context context, int resId, String cardCurrencyCode,
                                                    String cardCountryCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Integer(resId), cardCurrencyCode, cardCountryCode}, null, changeQuickRedirect, true, 22293, new Class[]{Context.class, Integer.TYPE, String.class, String.class});
        if (proxyResult.isSupported) {
            return (CharSequence) proxyResult.result;
        }

        CharSequence spanString = "";
        if (resId == 0 || StringUtil.isEmpty(cardCurrencyCode) || StringUtil.isEmpty(cardCountryCode)) {
            return spanString;

        }
        String formatString = String.format(context.getString(resId), cardCurrencyCode, cardCountryCode);
        if (StringUtil.isEmpty(formatString)) {
            return "";
        }
        // The whole text gets the base style first, then the run from the first occurrence of the
        // currency code to the end of the first occurrence of the country code gets the highlight
        // style, which overrides the base where they overlap.
        spanString = new SpannableString(formatString);
        ((SpannableString) spanString).setSpan(new TextAppearanceSpan(context, R.style.pay_text_14_474747), 0,
                formatString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((SpannableString) spanString).setSpan(new TextAppearanceSpan(context, R.style.text_14_ff6c3f),
                formatString.indexOf(cardCurrencyCode), formatString.indexOf(cardCountryCode) + cardCountryCode.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Derives an age in whole years from an ID card number via CardInforUtil's birthday
     * extraction. Returns -1 for an empty number or when isBirthdayOrDateEmpty reports 0, and 0 if
     * parsing throws, so callers must treat values below 1 as unknown.
     */
    public static int getAgeFromIDCardNo(String IDCardNo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{IDCardNo}, null, changeQuickRedirect, true, 22296, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        int result = 0;
        if (StringUtil.isEmpty(IDCardNo)) {
            return -1;
        }
        final String birthday = CardInforUtil.getBirthdayFromIDCard(IDCardNo);
        if (CardInforUtil.isBirthdayOrDateEmpty(birthday) == 0) {
            return -1;
        }
        try {
            // The birthday string is read as a four-digit year followed by month and day as one
            // number, so a birthday part "0615" becomes 615.
            int year_birth = StringUtil.toInt(birthday.substring(0, 4));
            int day_birth = StringUtil.toInt(birthday.substring(4));
            Calendar calendar = Calendar.getInstance();
            int today_year = calendar.get(Calendar.YEAR);
            // month of year, 1-based, to compare against the birthday's MMDD
            int today = calendar.get(Calendar.MONTH) + 1;
            int today_year_age = today_year - year_birth;
            // Today's month and day are packed the same way (month 3, day 10 gives 310). Since 310
            // is not greater than 615 the birthday has not yet passed this year, so one is
            // subtracted from the plain year difference.
            if (today * 100 + calendar.get(Calendar.DATE) > day_birth) {
                return today_year_age;
            }
            return today_year_age - 1;
        } catch (Exception e) {
            LogUtil.e("PayUtil.getAgeFromIDCardNo() is error:" + e.getMessage());
        }
        return result;
    }


    /**
     * Prefers the server-provided protocol reminder text from the cache bean's text list; a null
     * bean or an empty entry falls back to the bundled string resource.
     */
    public static String getAgreementTips(PaymentCacheBean cacheBean) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cacheBean}, null, changeQuickRedirect, true, 22309, new Class[]{PaymentCacheBean.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if (cacheBean != null && !TextUtils.isEmpty(cacheBean.getStringFromTextList("31000101-protocol-read-remind"))) {
            return cacheBean.getStringFromTextList("31000101-protocol-read-remind");
        }
        return PayResourcesUtil.INSTANCE.getString(ctrip.android.pay.business.R.string.pay_password_finger_open_protocal);
    }


    /**
     * Returns the billAddressBitmap of the input-control block matching the card operation. A null
     * operation gives 0, as does any enum value not listed in the switch; for a listed operation
     * bankModel must be non-null.
     */
    public static int getBillAddressBitmap(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22270, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        int billAddress = 0;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    billAddress = bankModel.inputCtrl_Add.billAddressBitmap;
                    break;
                case CHECK:
                    billAddress = bankModel.inputCtrl_Check.billAddressBitmap;
                    break;
                case UPDATE:
                    billAddress = bankModel.inputCtrl_Update.billAddressBitmap;
                    break;
                case UPDATEPHONE:
                    billAddress = bankModel.inputCtrl_UpdatePhone.billAddressBitmap;
                    break;
                case REBIND_CARD:
                    billAddress = bankModel.inputCtrl_RebindCard.billAddressBitmap;
                    break;
                case HAS_REALNAME:
                    billAddress = bankModel.inputCtrl_HasRealName.billAddressBitmap;
                    break;
                case COMMON_CARD:
                    billAddress = bankModel.inputCtrl_CommonCard.billAddressBitmap;
                    break;
            }
        }
        return billAddress;
    }


    /**
     * Same operation-to-block choice as getBillAddressBitmap but reads cardPolicySubBitMap; 0 for
     * a null or unlisted operation.
     */
    public static int getCardPolicyBitmap(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22271, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }

        int billAddress = 0;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    billAddress = bankModel.inputCtrl_Add.cardPolicySubBitMap;
                    break;
                case CHECK:
                    billAddress = bankModel.inputCtrl_Check.cardPolicySubBitMap;
                    break;
                case UPDATE:
                    billAddress = bankModel.inputCtrl_Update.cardPolicySubBitMap;
                    break;
                case UPDATEPHONE:
                    billAddress = bankModel.inputCtrl_UpdatePhone.cardPolicySubBitMap;
                    break;
                case REBIND_CARD:
                    billAddress = bankModel.inputCtrl_RebindCard.cardPolicySubBitMap;
                    break;
                case HAS_REALNAME:
                    billAddress = bankModel.inputCtrl_HasRealName.cardPolicySubBitMap;
                    break;
                case COMMON_CARD:
                    billAddress = bankModel.inputCtrl_CommonCard.cardPolicySubBitMap;
                    break;
            }
        }
        return billAddress;
    }


    /**
     * Turns a fee rate string into a percent string by scaling with 10,000 and dividing by 100,
     * then dropping trailing zeros. Example: "0.05" gives 500 / 100 = 5 and returns "5". Any rate
     * that foreignCardChargeToDouble maps to 0 (empty, unparseable or not positive) returns an
     * empty string.
     */
    public static String getChargeContent(String foreignCardServiceChargeRate) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{foreignCardServiceChargeRate}, null, changeQuickRedirect, true, 22287, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        double foreignCardChargeRate = foreignCardChargeToDouble(foreignCardServiceChargeRate);
        if (foreignCardChargeRate <= 0.00) {
            return "";
        }

        BigDecimal bigDecimal = new BigDecimal(foreignCardChargeRate * 10_000);
        BigDecimal feeDecimal = bigDecimal.divide(new BigDecimal(100));
        return feeDecimal.stripTrailingZeros().toPlainString();
    }


    /**
     * Builds the order-submit model from the cached payment state. sender and its selectPayInfo,
     * giftCardViewPageModel, orderInfoModel (with payOrderCommModel) and payUserVerifyInfoModel
     * must be non-null, since each is dereferenced unconditionally. The result's flags are what
     * buildPayETypeWithinOrderPaymentModel later combines into the pay-type bits.
     */
    public static PayOrderSubmitModel getOrderSubmitPaymentModel(PaymentCacheBean sender) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sender}, null, changeQuickRedirect, true, 22254, new Class[]{PaymentCacheBean.class});
        if (proxyResult.isSupported) {
            return (PayOrderSubmitModel) proxyResult.result;
        }

        final PayOrderSubmitModel orderSubmitPaymentModel = new PayOrderSubmitModel();

        if (PaymentType.containPayType(sender.selectPayInfo.selectPayType, PaymentType.TRAVEL)) {
            // Wallet money is submitted on its own, and travel money below is submitted as the
            // travel total minus the wallet part. Example: travel used 10000 and wallet used 3000
            // give walletMoneyOfUsed 3000 and travelMoneyOfUsed 7000; a wallet of 10000 with
            // travel 10000 gives no travel-money entry at all.
            if (sender.giftCardViewPageModel.getWalletMoneyOfUsedWithoutServiceFee() > 0) {
                PayLogUtil.payLogDevTrace("o_pay_submit_wallet_info", "walletUsed:" + sender.giftCardViewPageModel.getWalletMoneyOfUsedWithoutServiceFee());
                orderSubmitPaymentModel.isUseWallet = true;
                orderSubmitPaymentModel.walletMoneyOfUsed.priceValue = sender.giftCardViewPageModel.getWalletMoneyOfUsedWithoutServiceFee();
            }
            if ((sender.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() - sender.giftCardViewPageModel.getWalletMoneyOfUsedWithoutServiceFee()) > 0) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("travelMoneyOfUsedWithoutServiceFee", sender.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee());
                map.put("walletMoneyOfUsedWithoutServiceFee", sender.giftCardViewPageModel.getWalletMoneyOfUsedWithoutServiceFee());
                PayLogUtil.logDevTrace("o_pay_submit_travel_info", map);
                orderSubmitPaymentModel.isUseTravelMoney = true;
                orderSubmitPaymentModel.travelMoneyOfUsed.priceValue = (sender.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() - sender.giftCardViewPageModel.getWalletMoneyOfUsedWithoutServiceFee());
                orderSubmitPaymentModel.travelMoneyOfPaymentWayID = sender.travelMoneyOfPaymentWayID;
            }
        }

        orderSubmitPaymentModel.isUseCreditCard = PaymentType.containPayType(sender.selectPayInfo.selectPayType, PaymentType.CREDIT);

        // Trip points add bit 0x100 to payEType whenever a point amount is used, but
        // tripPointAmount is set only when the point info model is present; the deduction amount
        // is converted with formatY2F before being wrapped in a PriceType.
        if (isUsedTripPoint(sender)) {
            orderSubmitPaymentModel.payEType |= 0x100;
            if (sender.payTripPointInfo != null && sender.payTripPointInfo.infoModelV2 != null) {
                orderSubmitPaymentModel.tripPointAmount = new PriceType(PayAmountUtils.INSTANCE.formatY2F(sender.payTripPointInfo.infoModelV2.deductionAmount));
            }
        }

        // A third-party selection counts only when a third-party view model is actually chosen;
        // otherwise isUseThirdPay stays false even if the pay type says third party.
        if (OrdinaryPayThirdUtils.isThirdPay(sender.selectPayInfo.selectPayType)) {
            ThirdPayViewModel selectThirdPayViewModel = sender.selectThirdPayViewModel;
            if (selectThirdPayViewModel != null) {
                orderSubmitPaymentModel.isUseThirdPay = true;
                orderSubmitPaymentModel.selectThirdPayType = selectThirdPayViewModel.payType;
            }
        }

        // Digital currency adds bit 0x4000 to payEType only when both the pay type includes it and
        // a digital-currency view model is selected.
        if (OrdinaryPayThirdUtils.isDigitalCurrency(sender.selectPayInfo.selectPayType) && sender.selectDCPayViewModel != null) {
            orderSubmitPaymentModel.payEType |= 0x4000;
        }

        orderSubmitPaymentModel.isUseCash = PaymentType.containPayType(sender.selectPayInfo.selectPayType, PaymentType.CASH);

        orderSubmitPaymentModel.isUseLargeRemittance = PaymentType.containPayType(sender.selectPayInfo.selectPayType, PaymentType.LARGE_REMITTANCE);

        // 积分担保
        orderSubmitPaymentModel.isUseIntegralGuarantee = PaymentType.containPayType(sender.selectPayInfo.selectPayType, PaymentType.INTEGRAL_GUARANTEE);
        // 分期付款
        if (PaymentType.containPayType(sender.selectPayInfo.selectPayType, PaymentType.TAKE_SPEND)) {
            orderSubmitPaymentModel.isUseTakeSpend = true;
            orderSubmitPaymentModel.takeSpendStageViewPageModel = sender.takeSpendStageViewPageModel.clone_2();
        } else {
            orderSubmitPaymentModel.isUseTakeSpend = false;
        }

        // Order
        orderSubmitPaymentModel.orderInfoModel = sender.orderInfoModel.clone_2();
        orderSubmitPaymentModel.orderID = sender.orderInfoModel.payOrderCommModel.getOrderId();
        orderSubmitPaymentModel.businessTypeEnum = sender.busType;
        // The foreign card fee is copied from the sender only for a non-third-party payment whose
        // selected card has a service fee rate above 0 after formatY2F; the addition is logged
        // with the fee value. selectCreditCard.bankCardInfo must be non-null once a card is
        // selected.
        if (!orderSubmitPaymentModel.isUseThirdPay && sender.cardViewPageModel != null &&
                sender.cardViewPageModel.selectCreditCard != null &&
                PayAmountUtils.INSTANCE.formatY2F(sender.cardViewPageModel.selectCreditCard.bankCardInfo.serviceFeeRate) > 0) {
            orderSubmitPaymentModel.foreignCardFee.priceValue = sender.foreignCardFee.priceValue;
            PayLogTraceUtil.logTrace("o_pay_card_foreign_fee_add_request", Pair.create("foreignCardFee", orderSubmitPaymentModel.foreignCardFee.priceValue + ""));
        }

        // opAdapterBitMap
        if (sender.isNeedCardRisk) {
            orderSubmitPaymentModel.opAdapterBitMap |= 0x1;
        }

        // Bit 0x4 is set on every submit regardless of the selection.
        orderSubmitPaymentModel.opAdapterBitMap |= 0x4;

        // Bit 0x10 is set when fingerprint pay is enabled for at least one channel that is
        // actually used: gift card with wallet or travel money, take-spend with take-spend, or the
        // normal verify model with credit card.
        if ((sender.payUserVerifyInfoModel.getGiftCardUserVerifyModel().isUseFingerPay() && (orderSubmitPaymentModel.isUseWallet || orderSubmitPaymentModel.isUseTravelMoney)) ||
                (sender.payUserVerifyInfoModel.getPayTakeSpendInfoModel().isTakeSpendUseFingerPay() && orderSubmitPaymentModel.isUseTakeSpend) ||
                (sender.payUserVerifyInfoModel.getPayUserVerifyModel().isUseFingerPay() && orderSubmitPaymentModel.isUseCreditCard)) {
            orderSubmitPaymentModel.opAdapterBitMap |= 0x10;
        }

        // Bit 0x20 requires an Alipay selection, an installed Alipay wallet that passes the
        // version check in isAlipayWalletInstalled, and no sign-contract prompt shown yet.
        if (OrdinaryPayThirdUtils.isContainsAliPay(sender.selectPayInfo.selectPayType)
                && isAlipayWalletInstalled()
                && !OrdinaryPayThirdUtils.isShowedAliPaySignContract()) {
            orderSubmitPaymentModel.opAdapterBitMap |= 0x20;
        }

        // Unlike the containPayType checks above, this needs selectPayType to equal 512 exactly,
        // so a combined selection never sets 0x40. Here sender.stageInfoModel must be non-null,
        // and the bit is set only when take-spend SMS verify is unsupported, a verify code and
        // phone exist, and neither a password nor password auth info is present.
        if (sender.selectPayInfo.selectPayType == 512
                && !CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend()
                && !StringUtil.emptyOrNull(sender.stageInfoModel.verifyCode)
                && !StringUtil.emptyOrNull(sender.stageInfoModel.payPhone)
                && StringUtil.emptyOrNull(sender.payUserVerifyInfoModel.getPayUserVerifyModel().getPassportInformationModel().password)
                && sender.passwordAuthInfo == null) {
            orderSubmitPaymentModel.opAdapterBitMap |= 0x40;
        }
        // These two bits are set when the app is missing, so a cleared bit means WeChat or Alipay
        // is installed.
        if (!ThirdPayUtils.INSTANCE.isWXpayInstalled()) {
            orderSubmitPaymentModel.opAdapterBitMap |= 0x2000;
        }
        if (!PackageUtils.isAlipayLocalInstalled()) {
            orderSubmitPaymentModel.opAdapterBitMap |= 0x4000;
        }


        // A wallet-bound card adds 0x200 to payEType. Because buildPayETypeWithinOrderPaymentModel
        // returns early when payEType has 512, this bit itself does not trigger that early return.
        if (sender.selectPayInfo.selectCardModel != null && sender.selectPayInfo.selectCardModel.walletBindCardModel != null && sender.selectPayInfo.selectCardModel.walletBindCardModel.isWalletBindCard()) {
            orderSubmitPaymentModel.payEType |= 0x200;
        }

        if (sender.isPayFront) {
            orderSubmitPaymentModel.opAdapterBitMap |= 0x8000;
        }

        return orderSubmitPaymentModel;
    }

    /**
     * Halves a pixel value measured on a 640-wide design and rounds half up: 30 gives 15.5 and so
     * 15, 31 gives 16. Zero or negative input returns 0.
     */
    public static int getPx2dipFrom640(float pxValue) {
        if (pxValue <= 0f) {
            return 0;
        }
        return (int) (pxValue / 2f + 0.5f);
    }

    /**
     * Shows a progress dialog tagged with the given message, then after 1500 ms removes it by that
     * tag and closes the activity. With a null activity the current one is used for the dialog,
     * and closePayActivity decides what to close when the delay ends. No-arg new Handler() binds
     * to the calling thread's Looper, so this must be called from a thread that has one, such as
     * the main thread.
     */
    public static void goFinishPayActivity(final Activity tempActivity, final String wechatNoInstallMsg) {
        if (PatchProxy.proxy(new Object[]{tempActivity, wechatNoInstallMsg}, null, changeQuickRedirect, true, 22289, new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }
        Activity activity = tempActivity;
        if (tempActivity == null) {
            activity = FoundationContextHolder.getCurrentActivity();
        }
        // A non-FragmentActivity, including a null current activity, skips the whole sequence: no
        // dialog and no delayed close.
        if (activity instanceof FragmentActivity) {
            showProcess((FragmentActivity) activity, wechatNoInstallMsg);
            final Activity finalActivity = activity;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22310, new Class[0]).isSupported) {
                        return;
                    }
                    CtripFragmentExchangeController.removeFragment(((FragmentActivity) finalActivity).getSupportFragmentManager(), wechatNoInstallMsg);
                    // The original argument is checked, not the resolved activity: a
                    // caller-supplied activity is closed directly, otherwise the close falls to
                    // closePayActivity's own lookup at run time.
                    if (tempActivity != null) {
                        closeActivity(tempActivity);
                    } else {
                        closePayActivity();
                    }
                }
            }, 1500L);
        }
    }

    /**
     * True when the selected pay way includes the bit 256, checked through
     * PaymentType.containPayType.
     */
    public static boolean hasTripPoint(int selectPayWay) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(selectPayWay)}, null, changeQuickRedirect, true, 22307, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return PaymentType.containPayType(selectPayWay, 256);
    }


    /**
     * True only when the Alipay package is installed with versionCode 37 or higher. Any exception,
     * including the package-not-found error from getPackageInfo, is swallowed and leaves the
     * result false.
     */
    public static boolean isAlipayWalletInstalled() {
        boolean isInstalled = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22256, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        try {
            PackageInfo info = FoundationContextHolder.context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            if (info != null && info.versionCode >= 37) {
                isInstalled = true;
            }
        } catch (Exception e) {

        }
        return isInstalled;
    }

    /**
     * True when the business type equals one of the three hotel values HotelInland,
     * HotelInternational or HotelXH.
     */
    public static boolean isBU_Hotel(int bussinessTypeEnum) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(bussinessTypeEnum)}, null, changeQuickRedirect, true, 22274, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (bussinessTypeEnum == BasicBusinessTypeEnum.HotelInland.getValue()
                || bussinessTypeEnum == BasicBusinessTypeEnum.HotelInternational.getValue()
                || bussinessTypeEnum == BasicBusinessTypeEnum.HotelXH.getValue()) {
            return true;
        }
        return false;
    }

    /**
     * Plain substring test that returns false instead of throwing when either the source or the
     * sequence is null or empty.
     */
    public static boolean isContainsChar(String sourString, CharSequence sequence) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sourString, sequence}, null, changeQuickRedirect, true, 22298, new Class[]{String.class, CharSequence.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return !StringUtil.isEmpty(sourString) && !TextUtils.isEmpty(sequence) && sourString.contains(sequence);
    }

    /**
     * A card counts as debit when its attachAttributes list is non-empty and contains the string
     * "2"; a null card gives false.
     */
    public static boolean isDebitCard(BankCardInfo bankCardInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankCardInfo}, null, changeQuickRedirect, true, 22292, new Class[]{BankCardInfo.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return bankCardInfo != null && !CommonUtil.isListEmpty(bankCardInfo.attachAttributes) && bankCardInfo.attachAttributes.contains("2");
    }

    /**
     * A pay activity is any PayBaseActivity; null is never one, since instanceof is false for
     * null.
     */
    private static boolean isPayActivity(Activity activity) {
        return activity instanceof PayBaseActivity;
    }

    /**
     * True only for a sender that is pay-restricted and not on the restrict black list; a null
     * sender gives false.
     */
    public static boolean isPayRestrictWhite(PaymentCacheBean sender) {
        if (sender == null) {
            return false;
        }
        return sender.isPayRestrict && !sender.isPayRestrictBlack;
    }

    /**
     * True for a list with exactly one element; null or empty gives false.
     */
    public static boolean isSizeOne(List list) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 22283, new Class[]{List.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (!CommonUtil.isListEmpty(list)) {
            return list.size() == 1;
        } else {
            return false;
        }
    }

    /**
     * True only when the device has an NFC adapter and it is currently switched on; a device
     * without NFC returns a null adapter and therefore false.
     */
    public static boolean isSupportNfc(Context context) {
        boolean isSupportNfc = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 22257, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        NfcAdapter nfcAdpt = NfcAdapter.getDefaultAdapter(context);//判断手机NFC是否可用
        if (nfcAdpt != null) {
            if (nfcAdpt.isEnabled()) {
                isSupportNfc = true;
            }
        }
        return isSupportNfc;
    }

    /**
     * Membership test that returns false for a null or empty support list instead of throwing.
     */
    public static boolean isSupportPayType(int payType, List<Integer> supportList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(payType), supportList}, null, changeQuickRedirect, true, 22282, new Class[]{Integer.TYPE, List.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (!CommonUtil.isListEmpty(supportList)) {
            return supportList.contains(payType);
        } else {
            return false;
        }
    }

    /**
     * True when the selected pay type includes the bit 16384, checked through
     * PaymentType.containPayType.
     */
    public static boolean isUseDCPay(int selectPayType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(selectPayType)}, null, changeQuickRedirect, true, 22305, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return PaymentType.containPayType(selectPayType, 16384);
    }

    /**
     * Counts trip points as used when GiftCardUtil reports a point-used amount greater than 0 for
     * this sender.
     */
    public static boolean isUsedTripPoint(PaymentCacheBean sender) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sender}, null, changeQuickRedirect, true, 22295, new Class[]{PaymentCacheBean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return GiftCardUtil.INSTANCE.getCtripPointUsedAmount(sender) > 0;
    }

    /**
     * Decided by the gift-card page model's travel-money-used amount excluding the service fee; a
     * null sender gives false.
     */
    public static boolean isUsedWallet(PaymentCacheBean sender) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sender}, null, changeQuickRedirect, true, 22294, new Class[]{PaymentCacheBean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (sender == null) {
            return false;
        }
        return sender.giftCardViewPageModel.getTravelMoneyOfUsedWithoutServiceFee() > 0;
    }

    /**
     * Requires ID card type 1, a number with no "*" (so not a masked number) and an age of at
     * least 18. Because getAgeFromIDCardNo returns -1 or 0 when it cannot read a birthday, such
     * numbers fail the age check.
     */
    public static boolean isValidTravelerInfo(AccountInfo info) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{info}, null, changeQuickRedirect, true, 22297, new Class[]{AccountInfo.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return info != null
                && info.idCardType == 1
                && !PayUtil.isContainsChar(info.idCardNumber, "*")
                && PayUtil.getAgeFromIDCardNo(info.idCardNumber) >= 18;
    }

    /**
     * Sends the given id map as a dev trace under the bu-transfer key; logTraceInsurances also
     * reports through here.
     */
    public static void logTraceBuTransfer(HashMap<String, String> idHashMap) {
        if (PatchProxy.proxy(new Object[]{idHashMap}, null, changeQuickRedirect, true, 22278, new Class[]{HashMap.class}).isSupported) {
            return;
        }

        PayLogUtil.logDevTrace("o_pay_bu_transfer", idHashMap);
    }

    /**
     * Reports the main currency together with the insurances rendered through Arrays.toString; a
     * null or empty list is sent as an empty string.
     */
    public static void logTraceInsurances(List<InsuranceInfoModel> insurances, String orderMainCurrency) {
        if (PatchProxy.proxy(new Object[]{insurances, orderMainCurrency}, null, changeQuickRedirect, true, 22302, new Class[]{List.class, String.class}).isSupported) {
            return;
        }

        String insurancesStr = CommonUtil.isListEmpty(insurances) ? "" : Arrays.toString(insurances.toArray());
        HashMap<String, String> map = new HashMap<>();
        map.put("mainCurrency", orderMainCurrency);
        map.put("insuranceInfo", insurancesStr);
        logTraceBuTransfer(map);
    }


    /**
     * Reads needBankCardNO from the input-control block for the operation. Unlike the sibling
     * need* lookups it tolerates a null bankModel and returns false; a null or unlisted operation
     * also gives false.
     */
    public static boolean needBankCardNO(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22264, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (bankModel == null) {
            return false;
        }
        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needBankCardNO;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needBankCardNO;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needBankCardNO;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needBankCardNO;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needBankCardNO;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needBankCardNO;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needBankCardNO;
                    break;
            }
        }
        return res;
    }


    /**
     * Reads needBillAddress for the operation; false for a null or unlisted operation, while
     * bankModel must be non-null once a listed operation is given.
     */
    public static boolean needBillAddress(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22268, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needBillAddress;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needBillAddress;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needBillAddress;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needBillAddress;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needBillAddress;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needBillAddress;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needBillAddress;
                    break;
            }
        }
        return res;
    }

    /**
     * Reads needCardBank from the block chosen by operation; the same null rules as
     * needBillAddress apply.
     */
    public static boolean needCardBank(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22267, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needCardBank;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needCardBank;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needCardBank;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needCardBank;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needCardBank;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needCardBank;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needCardBank;
                    break;
            }
        }
        return res;
    }


    /**
     * Reads needCardBankCountry from the block chosen by operation; false for a null or unlisted
     * operation.
     */
    public static boolean needCardBankCountry(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22266, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needCardBankCountry;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needCardBankCountry;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needCardBankCountry;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needCardBankCountry;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needCardBankCountry;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needCardBankCountry;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needCardBankCountry;
                    break;
            }
        }
        return res;
    }


    /**
     * Reads needCardNo from the block chosen by operation; bankModel must be non-null for any
     * listed operation.
     */
    public static boolean needCardNo(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22261, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needCardNo;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needCardNo;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needCardNo;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needCardNo;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needCardNo;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needCardNo;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needCardNo;
                    break;
            }
        }
        return res;
    }


    /**
     * Reads needCardType from the block chosen by operation; false for a null or unlisted
     * operation.
     */
    public static boolean needCardType(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22260, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needCardType;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needCardType;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needCardType;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needCardType;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needCardType;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needCardType;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needCardType;
                    break;
            }
        }
        return res;
    }


    /**
     * Reads the block's needCVV flag for the operation; false for a null or unlisted operation.
     */
    public static boolean needCvv(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22258, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needCVV;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needCVV;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needCVV;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needCVV;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needCVV;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needCVV;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needCVV;
                    break;
            }
        }
        return res;
    }

    /**
     * Reads needExpireDate from the block chosen by operation; bankModel must be non-null for any
     * listed operation.
     */
    public static boolean needExpireDate(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22265, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needExpireDate;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needExpireDate;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needExpireDate;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needExpireDate;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needExpireDate;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needExpireDate;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needExpireDate;
                    break;
            }
        }
        return res;
    }


    /**
     * Reads needName from the block chosen by operation; false for a null or unlisted operation.
     */
    public static boolean needName(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22259, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needName;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needName;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needName;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needName;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needName;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needName;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needName;
                    break;
            }
        }
        return res;
    }


    /**
     * Reads needPassword from the block chosen by operation; false for a null or unlisted
     * operation.
     */
    public static boolean needPassword(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22269, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needPassword;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needPassword;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needPassword;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needPassword;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needPassword;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needPassword;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needPassword;
                    break;
            }
        }
        return res;
    }


    /**
     * Reads needPhoneNo from the block chosen by operation; bankModel must be non-null for any
     * listed operation.
     */
    public static boolean needPhoneNo(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22262, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needPhoneNo;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needPhoneNo;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needPhoneNo;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needPhoneNo;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needPhoneNo;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needPhoneNo;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needPhoneNo;
                    break;
            }
        }
        return res;
    }


    /**
     * Reads needVerfyCode from the block chosen by operation; false for a null or unlisted
     * operation.
     */
    public static boolean needVerfyCode(BankCardItemModel bankModel, PayCardOperateEnum viewModelOperateType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankModel, viewModelOperateType}, null, changeQuickRedirect, true, 22263, new Class[]{BankCardItemModel.class, PayCardOperateEnum.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean res = false;
        if (viewModelOperateType != null) {
            switch (viewModelOperateType) {
                case ADD:
                    res = bankModel.inputCtrl_Add.needVerfyCode;
                    break;
                case CHECK:
                    res = bankModel.inputCtrl_Check.needVerfyCode;
                    break;
                case UPDATE:
                    res = bankModel.inputCtrl_Update.needVerfyCode;
                    break;
                case UPDATEPHONE:
                    res = bankModel.inputCtrl_UpdatePhone.needVerfyCode;
                    break;
                case REBIND_CARD:
                    res = bankModel.inputCtrl_RebindCard.needVerfyCode;
                    break;
                case HAS_REALNAME:
                    res = bankModel.inputCtrl_HasRealName.needVerfyCode;
                    break;
                case COMMON_CARD:
                    res = bankModel.inputCtrl_CommonCard.needVerfyCode;
                    break;
            }
        }
        return res;
    }


    /**
     * Renders label, currency and amount in one TextView with four text appearances: size1 on the
     * label, size2 on the currency, size3 on the whole-number part and size4 on the fraction. The
     * last three characters of the formatted amount are treated as the fraction part.
     */
    public static void setConvexAmountShow(Context context, TextView tv, String payText, String moneyStr, long payMoney, int size1, int size2, int size3, int size4) {
        if (PatchProxy.proxy(new Object[]{context, tv, payText, moneyStr, new Long(payMoney), new Integer(size1), new Integer(size2), new Integer(size3), new Integer(size4)}, null, changeQuickRedirect, true, 22272, new Class[]{Context.class, TextView.class, String.class, String.class, Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }

        if (null == context || null == tv || null == payText || null == moneyStr) {
            return;
        }

        // Offsets are cumulative. Example: a 4-character label, a 1-character currency and a
        // 6-character amount text give label end 4, currency end 5, amount end 11 and whole-number
        // end 11 - 3 = 8.
        int payTextEnd = payText.length();

        int currencyTextEnd = payTextEnd + moneyStr.length();
        int moneyTextEnd = currencyTextEnd + PayAmountUtils.INSTANCE.toDecimalString(payMoney).length();
        int moneyIntegerTextEnd = moneyTextEnd - String.valueOf(".00").length();
        // If the amount text is shorter than three characters the whole-number end would fall
        // before the currency end, so nothing is set and the TextView keeps its old text.
        if (moneyIntegerTextEnd < currencyTextEnd) {
            return;
        }

        SpannableString spannString = new SpannableString(payText + moneyStr + PayAmountUtils.INSTANCE.toDecimalString(payMoney));
        spannString.setSpan(new TextAppearanceSpan(context, size1), 0, payTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannString.setSpan(new TextAppearanceSpan(context, size2), payTextEnd, currencyTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannString.setSpan(new StyleSpan(Typeface.BOLD), currencyTextEnd, moneyIntegerTextEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannString.setSpan(new TextAppearanceSpan(context, size3), currencyTextEnd, moneyIntegerTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannString.setSpan(new TextAppearanceSpan(context, size4), moneyIntegerTextEnd, moneyTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The final two characters of the amount are also made bold on top of the size4
        // appearance.
        spannString.setSpan(new StyleSpan(Typeface.BOLD), moneyTextEnd - 2, moneyTextEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tv.setText(spannString);
    }

    /**
     * Renders three consecutive pieces, with size1 on the prefix and the ending and size2 on the
     * middle text. Only context, tv and payPrefText are null-checked, so payText and payEndingText
     * must be non-null.
     */
    public static void setFrontConvexShow(Context context, TextView tv, String payPrefText, String payText, String payEndingText, int size1, int size2) {
        if (PatchProxy.proxy(new Object[]{context, tv, payPrefText, payText, payEndingText, new Integer(size1), new Integer(size2)}, null, changeQuickRedirect, true, 22273, new Class[]{Context.class, TextView.class, String.class, String.class, String.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }

        if (null == context || null == tv || null == payPrefText) {
            return;
        }

        int payTextEnd = payPrefText.length();

        int currencyTextEnd = payTextEnd + payText.length();
        int moneyTextEnd = currencyTextEnd + payEndingText.length();

        SpannableString spannString = new SpannableString(payPrefText + payText + payEndingText);
        spannString.setSpan(new TextAppearanceSpan(context, size1), 0, payTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannString.setSpan(new TextAppearanceSpan(context, size2), payTextEnd, currencyTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannString.setSpan(new TextAppearanceSpan(context, size1), currencyTextEnd, moneyTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spannString);
    }

    /**
     * Prefixes a non-mainland country code to the phone text, adding "+" when the code lacks one
     * and two spaces before the number. Example: "1" and "5550100" give "+1  5550100". An empty
     * code, "86" or "+86" returns just the phone text.
     */
    public static String showCountryCodeAndPhone(String countryCode, String phone) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{countryCode, phone}, null, changeQuickRedirect, true, 22285, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if (TextUtils.isEmpty(countryCode)) {
            return showCountryPhoneNO(phone);
        }
        if (TextUtils.equals("86", countryCode) || TextUtils.equals("+86", countryCode)) {
            return showCountryPhoneNO(phone);
        }
        StringBuilder builder = new StringBuilder();
        if (!countryCode.contains("+")) {
            builder.append("+");
        }
        builder.append(countryCode).append("  ");
        builder.append(showCountryPhoneNO(phone));
        return builder.toString();
    }

    /**
     * Returns the phone unchanged, or an empty string for null or empty, so callers never get null
     * back.
     */
    public static String showCountryPhoneNO(String phone) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{phone}, null, changeQuickRedirect, true, 22286, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if (!StringUtil.emptyOrNull(phone)) {
            return phone;
        }
        return "";
    }

    /**
     * 展示可以处理业务待返回值的进度条；
     */
    public static CtripBaseDialogFragmentV2 showCustomProcess(FragmentActivity activity, String tag, boolean isCancelAble, String dialogCxt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, tag, new Byte(isCancelAble ? (byte) 1 : (byte) 0), dialogCxt}, null, changeQuickRedirect, true, 22276, new Class[]{FragmentActivity.class, String.class, boolean.class, String.class});
        if (proxyResult.isSupported) {
            return (CtripBaseDialogFragmentV2) proxyResult.result;
        }

        // Unlike showProcess, the fragment is built but never shown here; the caller must show it.
        // A null is returned when the activity or tag check fails.
        if (activity != null && !TextUtils.isEmpty(tag) && activity instanceof CtripBaseActivity) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogBuilder =
                    new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
            dialogBuilder.setBussinessCancleable(isCancelAble)
                    .setBackable(isCancelAble)
                    .setSpaceable(isCancelAble)
                    .setDialogContext(dialogCxt);
            Bundle b = new Bundle();
            // The builder travels to the fragment through its arguments under this key, which
            // CtripProcessDialogFragmentV4 reads back.
            b.putSerializable("CtripHDBaseDialogFragment", dialogBuilder);
            return CtripProcessDialogFragmentV4.getInstance(b);
        }
        return null;
    }


    /**
     * Masks characters 4 to 7 of a phone longer than 7 characters: "12345678901" becomes
     * "123****8901". A phone already containing "****" is returned as-is, one of 7 characters or
     * fewer is returned unmasked, and null or empty gives "".
     */
    public static String showStarForPhoneNO(String phone) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{phone}, null, changeQuickRedirect, true, 22284, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if (!StringUtil.emptyOrNull(phone)) {
            if (phone.contains("****")) {
                return phone;
            }
            StringBuilder builder = new StringBuilder();
            int phoneNOLength = phone.length();
            if (phoneNOLength > 7) {
                builder.append(phone, 0, 3);
                builder.append("****");
                builder.append(phone, 7, phoneNOLength);
            } else {
                builder.append(phone);
            }

            return builder.toString();
        }
        return "";
    }

    /**
     * 内部测试使用
     */
    public static void showToastInTest(String message) {
        if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 22281, new Class[]{String.class}).isSupported) {
            return;
        }

        // The toast is shown only in the test environment; in any other environment the call has
        // no effect.
        if (Env.isTestEnv()) {
            CommonUtil.showToast(message);
        }

    }

    /**
     * Shows a confirm-style dialog with the WeChat-not-installed message and download and cancel
     * buttons. No callback is passed, so button handling is tied to the tag; activity must be
     * non-null because it is used without a check.
     */
    public static void showWeChatIsNotInstallAlert(final FragmentActivity activity, final String tag) {
        if (PatchProxy.proxy(new Object[]{activity, tag}, null, changeQuickRedirect, true, 22255, new Class[]{FragmentActivity.class, String.class}).isSupported) {
            return;
        }

        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogBuilder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag);
        CtripDialogExchangeModel model = dialogBuilder.setDialogContext(PayResourcesUtil.INSTANCE.getString(R.string.payV2_wechat_isnot_install_msg))
                .setPostiveText(PayResourcesUtil.INSTANCE.getString(R.string.payV2_go_download))
                .setNegativeText(PayResourcesUtil.INSTANCE.getString(R.string.pay_cancel)).creat();
        CtripDialogManager.showDialogFragment(
                activity.getSupportFragmentManager(),
                model, null, activity);
    }

    /**
     * Reorders the supported pay types by server sort entries and records on sender which entries
     * are shown directly. The original list is returned unchanged when entries are missing, fewer
     * than the pay types, not consecutive in itemSort, or do not match every pay type.
     */
    public static List<Integer> sortSupportPayType(PaymentCacheBean sender, List<Integer> originList, List<ShowSortEntityModel> sortEntityModelList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sender, originList, sortEntityModelList}, null, changeQuickRedirect, true, 22279, new Class[]{PaymentCacheBean.class, List.class, List.class});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }

        List<Integer> newList = originList;
        if (sortEntityModelList == null || sortEntityModelList.size() == 0 || sortEntityModelList.size() < originList.size()) {
            //若api字段为空或者排序实体集合元素数量小于原有集合元素，直接采用原有默认排序
            return newList;
        }
        if (sortEntityModelList.size() > 0) {
            // Sorting happens in place on the caller's list, so the order of the passed-in
            // sortEntityModelList changes even when the original pay-type list is returned.
            Collections.sort(sortEntityModelList, new PayComparator());
            for (int index = 0; index < sortEntityModelList.size(); index++) {
                if (index != sortEntityModelList.size() - 1) {
                    // After sorting, neighbouring itemSort values must differ by exactly 1; for
                    // example 1, 2, 3 passes while 1, 3 makes the whole method fall back to the
                    // default order.
                    if (sortEntityModelList.get(index + 1).itemSort - sortEntityModelList.get(index).itemSort != 1) {
                        return newList;
                    }
                }
            }
        }
        List<ShowSortEntityModel> showSortList = new ArrayList<>();
        // Every entry whose itemKey matches a pay type is collected, so duplicate keys are kept
        // and can make the result longer than originList.
        for (Integer payType : originList) {
            for (ShowSortEntityModel model : sortEntityModelList) {
                if (payType == model.itemKey) {
                    showSortList.add(model);
                }
            }
        }
        if (showSortList.size() < originList.size()) {
            //如果匹配到的展示排序集合元素小于原有集合元素，直接采用原有默认排序
            return newList;
        }
        if (showSortList.size() > 0) {
            Collections.sort(showSortList, new PayComparator());
            newList = new ArrayList<>();
            List<Integer> showPayTypeList = new ArrayList<>();
            // Example: originList [2, 4] with entries (key 4, sort 1) and (key 2, sort 2, status
            // 2) passes both checks; the result holds both keys in PayComparator order,
            // needShowPayList gets only 4 and isNeedShowMore becomes true.
            for (int index = 0; index < showSortList.size(); index++) {
                newList.add(showSortList.get(index).itemKey);
                // Status 2 marks an item kept in the full list but left out of needShowPayList.
                // isNeedShowMore is only ever set to true here and never reset, so a true left
                // from an earlier call persists.
                if (showSortList.get(index).itemStatus == 2) {
                    sender.isNeedShowMore = true;
                } else {
                    showPayTypeList.add(showSortList.get(index).itemKey);
                }
            }
            sender.needShowPayList = showPayTypeList;
        }
        return newList;
    }

    /**
     * Asks the currently showing digital-currency half-screen fragment to submit; if none is
     * showing, nothing happens.
     */
    public static void submitDigitalCurrencyPay(FragmentManager supportFragmentManager) {
        if (PatchProxy.proxy(new Object[]{supportFragmentManager}, null, changeQuickRedirect, true, 22306, new Class[]{FragmentManager.class}).isSupported) {
            return;
        }

        //处理数字货币支付
        PayDigitalCurrencyHalfFragment fragment = PayHalfScreenUtilKt.getPayDigitalCurrencyHalfFragmentShowing(supportFragmentManager);
        if (fragment != null) {
            fragment.submitPay();
        }
    }

    /**
     * True only for a one-element list whose element equals the given value; null or empty gives
     * false.
     */
    public static boolean supportOnly(List<Integer> list, int bankCard) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{list, new Integer(bankCard)}, null, changeQuickRedirect, true, 22301, new Class[]{List.class, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (CommonUtil.isListEmpty(list)) {
            return false;
        }
        return list.size() == 1 && list.get(0) == bankCard;
    }

    /**
     * Reports and clears a third-party pay cancel. When a third-party pay started but no response
     * came back, a cancel event is logged with the order id, request id and business type, and
     * true is returned. Both flags in PayThirdUtil are then reset, so a second call returns false
     * until a new third-party pay sets them again.
     */
    public static boolean traceThirdPayCancelLog(PaymentCacheBean sender) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sender}, null, changeQuickRedirect, true, 22280, new Class[]{PaymentCacheBean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        boolean isThirdPayCanceled = PayThirdUtil.getIS_FROM_THIRD_PAY() && !PayThirdUtil.getHAS_THIRD_PAY_RESP();
        if (PayThirdUtil.getIS_FROM_THIRD_PAY() && !PayThirdUtil.getHAS_THIRD_PAY_RESP()) {
            PayUbtLogUtil.INSTANCE.payLogTrace("o_pay_third_pay_cancel",
                    sender.orderInfoModel.payOrderCommModel.getOrderId() + "",
                    sender.orderInfoModel.payOrderCommModel.getRequestId(),
                    sender.orderSubmitPaymentModel.businessTypeEnum + "", "", "", "");
        }
        PayThirdUtil.setIS_FROM_THIRD_PAY(false);
        PayThirdUtil.setHAS_THIRD_PAY_RESP(false);
        return isThirdPayCanceled;
    }

    /**
     * True when the help-pay window still has more than minTime left. currentTime and the current
     * calendar time are in milliseconds while effectiveTime and minTime are scaled by 1000.
     * Example: a window of 900 with 600000 ms already elapsed leaves 300000 ms, which exceeds a
     * minTime of 60 (60000 ms), so the result is true.
     */
    public static boolean weChatHelpPayTimeIsEnough(PaymentCacheBean sender) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sender}, null, changeQuickRedirect, true, 22304, new Class[]{PaymentCacheBean.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        return sender.currentTime + sender.effectiveTime * 1000 - CtripTime.getCurrentCalendar().getTimeInMillis()
                > sender.minTime * 1000;
    }
}

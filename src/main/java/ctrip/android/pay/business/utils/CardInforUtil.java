/*
 * Validates the fields of a bank-card payment form and returns each problem as a PayErrorInfo. It
 * also has helpers for Chinese ID card numbers, phone masking and order data. checkCreditCardValue
 * is the entry point: it reads which fields the CardInputItemModel requires and runs the matching
 * single-field checkers in a fixed order, collecting only the failures. Every checker builds a
 * fresh PayErrorInfo and sets errorInfoResId only on failure, so callers treat -1 as "passed".
 * Almost every method first offers its arguments to PatchProxy and returns the proxied result when
 * isSupported is true. The local logic runs only otherwise.
 */
package ctrip.android.pay.business.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.bankcard.viewmodel.CardInputItemModel;
import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.business.constant.PayErrorInfo;
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.business.viewmodel.PayOrderModel;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.util.CreditCardTransUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless apart from the shared idCardDigits buffer, which getVerify overwrites on every call.
 */
public class CardInforUtil {

    /**
     * Read by PatchProxy on each call to decide whether a method is redirected; while it is null
     * the local code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Per-position weights for the first 17 digits of an 18-character ID number, used by
     * getVerify's weighted sum.
     */
    static final int[] wi = new int[]
            {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};
    /**
     * Maps the weighted-sum remainder (0 to 10) to the expected check character; getVerify handles
     * remainder 2 separately.
     */
    static final int[] vi = new int[]
            {1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2};
    /**
     * Scratch array reused across getVerify calls to hold the 17 parsed digits.
     */
    private static int[] idCardDigits = new int[18];


    /**
     * Appends the expiry-date error to list only when one was found; list must be non-null and
     * orderModel supplies the logging ids and the guarantee data.
     */
    public static void checkExpireDate(PayOrderModel orderModel, String yymmStr, List<PayErrorInfo> list) {
        if (!PatchProxy.proxy(new Object[]{orderModel, yymmStr, list}, null, changeQuickRedirect, true, 15335, new Class[]{PayOrderModel.class, String.class, List.class}).isSupported) {
            // Guarantee mode comes from the useEType bit flags, and the last guarantee day can
            // push the required expiry further out.
            PayErrorInfo errorInfo = checkExpireDate(getStringArray(orderModel.orderID + "", orderModel.requestID, orderModel.busType + ""), yymmStr, isGuranteeAndNotPreAuth(orderModel.useEType), orderModel.lastGuranteeDay);
            if (errorInfo.errorInfoResId != -1) {
                list.add(errorInfo);
            }
        }
    }

    /**
     * Thin wrapper that passes the page model along so its cardNameVerify pattern, when present,
     * takes over from the length rule.
     */
    public static PayErrorInfo checkHolderName(String cardHolderName, boolean isNewUserInfoAndCard, BankCardPageModel bankCardPageModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cardHolderName, new Byte(isNewUserInfoAndCard ? (byte) 1 : (byte) 0), bankCardPageModel}, null, changeQuickRedirect, true, 15327, new Class[]{String.class, Boolean.TYPE, BankCardPageModel.class});
        if (proxyResult.isSupported) {
            return (PayErrorInfo) proxyResult.result;
        }
        return getCheckHolderNameResult(cardHolderName, isNewUserInfoAndCard, bankCardPageModel);
    }

    /**
     * Same check with no page model, so only the 4 to 40 length rule applies unless isNewCard
     * skips it.
     */
    public static PayErrorInfo checkHolderName(String cardHolderName, boolean isNewCard) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cardHolderName, new Byte(isNewCard ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15328, new Class[]{String.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (PayErrorInfo) proxyResult.result;
        }
        return getCheckHolderNameResult(cardHolderName, isNewCard, null);
    }

    /**
     * Returns the result instead of collecting it, unlike the list-filling overload.
     */
    public static PayErrorInfo checkExpireDate(PayOrderModel payOrderModel, String expireDate) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{payOrderModel, expireDate}, null, changeQuickRedirect, true, 15336, new Class[]{PayOrderModel.class, String.class});
        if (proxyResult.isSupported) {
            return (PayErrorInfo) proxyResult.result;
        }
        return checkExpireDate(getStringArray(payOrderModel.orderID + "", payOrderModel.requestID, payOrderModel.busType + ""), expireDate,
                isGuranteeAndNotPreAuth(payOrderModel.useEType), payOrderModel.lastGuranteeDay);
    }

    /**
     * Runs the checks in order: empty, length 8, calendar validity, already expired, then the
     * guarantee rules. The first failure wins, and from "expired" onward each failure logs a
     * tagged action with the order ids.
     */
    public static PayErrorInfo checkExpireDate(String[] orderInfo, String yymmStr, boolean isGurantee, Calendar lastGuranteeDay) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{orderInfo, yymmStr, new Byte(isGurantee ? (byte) 1 : (byte) 0), lastGuranteeDay}, null, changeQuickRedirect, true, 15337, new Class[]{String[].class, String.class, Boolean.TYPE, Calendar.class});
        if (proxyResult.isSupported) {
            return (PayErrorInfo) proxyResult.result;
        }
        PayErrorInfo errorInfo = new PayErrorInfo();
        // errorType is set even when the date passes, so the caller must test errorInfoResId, not
        // errorType.
        errorInfo.errorType = 15;
        if (StringUtil.emptyOrNull(yymmStr)) {
            errorInfo.errorInfoResId = R.string.please_enter_card_validity_date;
        } else if (yymmStr.length() != 8) {
            errorInfo.errorInfoResId = R.string.pay_error_validite_date;
            logAction("c_pay_error_day1", orderInfo);
            return errorInfo;
        } else if (!StringUtil.isDateRight(yymmStr)) {
            errorInfo.errorInfoResId = R.string.pay_error_validite_date;
            logAction("c_pay_error_day1", orderInfo);
        } else if (DateUtil.compareDateStringByLevel(yymmStr, DateUtil.getCurrentDate(), 1) < 0) {
            errorInfo.errorInfoResId = R.string.pay_error_expire_date;
            logAction("c_pay_error_day2", orderInfo);
        }
        // Guarantee checks run only for a date that passed the basic checks above.
        if (errorInfo.errorInfoResId != -1) {
            return errorInfo;
        }
        // A guarantee order that is not a pre-authorisation needs the card valid at least into
        // next month.
        if (isGurantee && DateUtil.compareDateStringByLevel(yymmStr, DateUtil.getNextMonth(), 1) < 0) {
            errorInfo.errorInfoResId = R.string.over_due_message3;
            logAction("c_pay_error_day3", orderInfo);
        } else if (lastGuranteeDay != null && CreditCardTransUtil.compareTwoCalendarByMonth(yymmStr, DateUtil.getCalendarStrBySimpleDateFormat(lastGuranteeDay, 6)) < 0) {
            errorInfo.errorInfoResId = R.string.over_due_message3;
            logAction("c_pay_error_day3", orderInfo);
        }
        return errorInfo;
    }

    /**
     * Card-number check applies only to a new card; a saved card always passes. A null category
     * also passes, because both branches require a known category.
     */
    private static PayErrorInfo checkCardNOComplete(boolean isNewCard, BankCardPageModel bankCardPageModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isNewCard ? (byte) 1 : (byte) 0), bankCardPageModel}, null, changeQuickRedirect, true, 15322, new Class[]{Boolean.TYPE, BankCardPageModel.class});
        if (proxyResult.isSupported) {
            return (PayErrorInfo) proxyResult.result;
        }
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        // errorType 13 marks the card-number field whichever message is chosen.
        payErrorInfo.errorType = 13;
        String cardNo = bankCardPageModel.cardInfoModel.getCardNameModel().getBankCardNO();
        PaymentCardTypeCategoryEnum categoryEnum = bankCardPageModel.cardInfoModel.getCardTypeCategory();
        if (isNewCard) {
            if (StringUtil.emptyOrNull(cardNo)) {
                if (categoryEnum != null) {
                    // The DC category gets its own empty and invalid messages; every other
                    // category shares the generic ones.
                    if (PaymentCardTypeCategoryEnum.DC == categoryEnum) {

                        payErrorInfo.errorInfoResId = R.string.pay_no_deposit_card_no;
                    } else {
                        payErrorInfo.errorInfoResId = R.string.pay_error_no_cardnumber;
                    }
                }
            } else {
                int length = cardNo.length();
                if (categoryEnum != null) {
                    if (PaymentCardTypeCategoryEnum.DC == categoryEnum) {

                        // Reached only for a non-empty number, so in practice only lengths over 19
                        // fail.
                        if (length < 1 || length > 19) {
                            payErrorInfo.errorInfoResId = R.string.pay_incorrect_deposit_card_no;
                        }
                    } else if (length < 1 || length > 19) {
                        payErrorInfo.errorInfoResId = R.string.please_enter_correct_card_number;
                    }
                }
            }
        }
        return payErrorInfo;
    }

    /**
     * Returns null if any of the three models is null. Otherwise it returns a possibly empty list
     * of failures in this order: card number, expiry, CVV, holder name, ID type, ID number, phone,
     * verification code.
     */
    public static List<PayErrorInfo> checkCreditCardValue(PayOrderModel orderModel, CardInputItemModel inputItemModel,
                                                          BankCardPageModel model, boolean isPhoneVeryfied) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{orderModel, inputItemModel, model, new Byte(isPhoneVeryfied ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15323, new Class[]{PayOrderModel.class, CardInputItemModel.class, BankCardPageModel.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        if (orderModel == null || inputItemModel == null || model == null) {
            return null;
        }
        List<PayErrorInfo> list = new ArrayList<>();//用于存放结果
        PayErrorInfo cardNoInfo = checkCardNOComplete(model.cardInfoModel.isNewCard(), model);
        if (cardNoInfo.errorInfoResId != -1) {
            list.add(cardNoInfo);
        }
        if (inputItemModel.isNeedExpireDate()) {
            checkExpireDate(orderModel, model.getExpireDate(), list);
        }
        if (inputItemModel.isNeedCvv()) {
            // errorType 11 tags the CVV error; the bank code decides whether AMEX length rules
            // apply.
            PayErrorInfo cvvErrorInfo = checkCvvNo(model.cvv, 11, model.cardInfoModel.getBankcode());
            if (cvvErrorInfo.errorInfoResId != -1) {
                list.add(cvvErrorInfo);
            }
        }
        if (inputItemModel.isNeedName()) {
            //判断持卡人姓名
            boolean hasAuthenticationName = model.cardInfoModel.getAuthenticationUser() != null && !model.cardInfoModel.getAuthenticationUser().authenticationName.isEmpty();
            PayErrorInfo cardHolderNameEditBoxInfo = checkHolderName(model.cardHolder, hasAuthenticationName && !model.isCardHolderUpdated && model.cardInfoModel.isUserInfoSaved(), model);
            if (cardHolderNameEditBoxInfo.errorInfoResId != -1) {
                list.add(cardHolderNameEditBoxInfo);
            }
        }

        //判断证件类型是否为空
        if (inputItemModel.isNeedIdType()) {
            PayErrorInfo cardErrorInfo = checkIDCardType(model.idCardChildModel);
            if (cardErrorInfo.errorInfoResId != -1) {
                list.add(cardErrorInfo);
            }
        }
        //判断身份证号码
        if (inputItemModel.isNeedIdCardNumber() && model.idCardChildModel != null) {
            // As with the name, the format check is skipped for an authenticated, unedited ID
            // number on a new card with saved user info.
            boolean hasAuthenticationIdNum = model.cardInfoModel.getAuthenticationUser() != null && !model.cardInfoModel.getAuthenticationUser().idNum.isEmpty();
            PayErrorInfo cardErrorInfo = checkIdCardNo(model.idCardChildModel.iDCardType, model.idCardChildModel.iDCardNo,
                    hasAuthenticationIdNum && !model.isIdNoUpdated && model.cardInfoModel.isNewCard() && model.cardInfoModel.isUserInfoSaved(), model.idCardNoVerifyList);
            if (cardErrorInfo.errorInfoResId != -1) {
                list.add(cardErrorInfo);
            }
        }
        //判断手机号码
        if (inputItemModel.isNeedMobilePhone()) {
            PayErrorInfo payErrorInfo = checkPhoneNO(model.phoneNO, model.cardInfoModel.getPhoneRegularExpression());
            if (payErrorInfo.errorInfoResId != -1) {
                list.add(payErrorInfo);
            }
        }
        //检测验证码
        if (inputItemModel.isNeedPhoneVerifyCode()) {
            // An already verified phone skips the code check entirely.
            if (!isPhoneVeryfied) {
                PayErrorInfo verifyCodeInfo = checkVerifyCode(model.verifyCode);
                if (verifyCodeInfo.errorInfoResId != -1) {
                    list.add(verifyCodeInfo);
                }
            }
        }
        return list;
    }


    /**
     * An AMEX code needs exactly 4 digits; any other needs 3 or 4 digits. Empty input gets a
     * brand-specific "missing" message. Example: "123" passes for a non-AMEX card but fails for
     * AMEX.
     */
    public static PayErrorInfo checkCvvNo(String cvv, int type, String bankCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cvv, new Integer(type), bankCode}, null, changeQuickRedirect, true, 15325, new Class[]{String.class, Integer.TYPE, String.class});
        if (proxyResult.isSupported) {
            return (PayErrorInfo) proxyResult.result;
        }
        PayErrorInfo info = new PayErrorInfo();
        info.errorType = type;
        if (StringUtil.emptyOrNull(cvv)) {
            if (isAMEXCard(bankCode)) {
                info.errorInfoResId = R.string.error_cvv5;
            } else {
                info.errorInfoResId = R.string.error_cvv1;
            }
        } else {
            int length = cvv.length();
            if (CardInforUtil.isAMEXCard(bankCode)) {
                // length <= 3 || length > 4 means any length other than 4 fails.
                if (length <= 3 || length > 4 || !isNumeric(cvv)) {
                    info.errorInfoResId = R.string.error_cvv6;
                }
            } else {
                if (length < 3 || length > 4 || !isNumeric(cvv)) {
                    info.errorInfoResId = R.string.error_cvv3;
                }
            }
        }
        return info;
    }

    /**
     * A null model or ID type 0 counts as no type chosen; errorType 16 is set only in that case.
     */
    public static PayErrorInfo checkIDCardType(IDCardChildModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, null, changeQuickRedirect, true, 15332, new Class[]{IDCardChildModel.class});
        if (proxyResult.isSupported) {
            return (PayErrorInfo) proxyResult.result;
        }
        PayErrorInfo info = new PayErrorInfo();
        if (model == null || model.iDCardType == 0) {
            info.errorInfoResId = R.string.pay_error_user_id_card_type_missing;
            info.errorType = 16;
        }
        return info;
    }

    /**
     * Format check for an ID number. Type 1 uses the national ID rules; type 4 and all other types
     * use the rule and maximum length from getRule, with defaults. A true idNoIsUpdated skips
     * every format check once the number is non-empty.
     */
    public static PayErrorInfo checkIdCardNo(int variousType, String no, boolean idNoIsUpdated, List<IDCardNoVerifyModel> list) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(variousType), no, new Byte(idNoIsUpdated ? (byte) 1 : (byte) 0), list}, null, changeQuickRedirect, true, 15333, new Class[]{Integer.TYPE, String.class, Boolean.TYPE, List.class});
        if (proxyResult.isSupported) {
            return (PayErrorInfo) proxyResult.result;
        }
        PayErrorInfo info = new PayErrorInfo();
        info.errorType = 17;
        if (StringUtil.emptyOrNull(no)) {
            info.errorInfoResId = R.string.pay_error_user_id_card_number_missing;
            return info;
        }
        // Length is measured by StringUtil.getSBCCaseLength, not String.length, for the max-length
        // checks below.
        int cardNoLength = StringUtil.getSBCCaseLength(no);
        if (idNoIsUpdated) {
            return info;
        }
        if (1 == variousType) {
            // A 15-character type 1 number must first match 14 digits plus a digit or X. Whether
            // it matches or is another length, it then still has to pass isValidIDCard.
            if (no.length() == 15 && !isValidIdNo(no)) {
                info.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
            } else if (isValidIDCard(no) == 0) {
                info.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
            }
        } else {
            if (4 == variousType) {
                Pair<String, Integer> pair = getRule(variousType, list);
                // A missing or non-positive rule length falls back to 20; for example a getRule
                // result of ("", 0) gives a limit of 20.
                Integer maxLength = pair.second == null || pair.second <= 0 ? 20 : pair.second;
                if (cardNoLength > maxLength) {
                    info.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
                    return info;
                }
                // The default pattern for type 4 also accepts CJK ideographs, besides ASCII
                // letters, digits and parentheses.
                String dynamicExpre = pair.first.isEmpty() ? "^[\\u4e00-\\u9fa5a-zA-Z0-9\\(\\)]*$" : pair.first;
                if (!Pattern.compile(dynamicExpre).matcher(no).matches()) {
                        info.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
                }
                return info;
            }
            Pair<String, Integer> pair = getRule(variousType, list);
            Integer maxLength = pair.second == null || pair.second <= 0 ? 20 : pair.second;
            if (cardNoLength > maxLength) {
                info.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
                return info;
            }
            // The default pattern for other types accepts only ASCII letters, digits and
            // parentheses.
            String dynamicExpre = pair.first.isEmpty() ? "^[a-zA-Z0-9\\(\\)]*$" : pair.first;
            if (!Pattern.compile(dynamicExpre).matcher(no).matches()) {
                    info.errorInfoResId = R.string.pay_error_user_id_card_number_valid;
            }
        }
        return info;
    }


    /**
     * Empty input fails. Without a server regex the number must be 11 characters and all digits. A
     * number containing "****" skips the pattern check after the length test.
     */
    public static PayErrorInfo checkPhoneNO(String phoneNO, String phoneRegularExpression) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{phoneNO, phoneRegularExpression}, null, changeQuickRedirect, true, 15330, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (PayErrorInfo) proxyResult.result;
        }
        PayErrorInfo info = new PayErrorInfo();
        info.errorType = 19;
        if (StringUtil.emptyOrNull(phoneNO)) {
            info.errorInfoResId = R.string.pay_no_phone_no;
            return info;
        }
        String regEx = phoneRegularExpression;
        if (TextUtils.isEmpty(regEx)) {
            if (phoneNO.length() != 11) {
                info.errorInfoResId = R.string.pay_incorrect_phone_no;
                return info;
            } else {
                // Only reached when the length is already 11, so this pattern then checks that all
                // 11 characters are digits.
                regEx = "\\d{11}";
            }
        }
        // A masked number such as one from getSpecialPhoneNumber cannot match a digit pattern, so
        // it is accepted as is.
        if (phoneNO.contains("****")) {
            return info;
        }
        if (!isMatchPhoneExpression(phoneNO, regEx)) {
            info.errorInfoResId = R.string.pay_incorrect_phone_no;
        }
        return info;
    }

    /**
     * The code must be non-empty and exactly 6 characters. errorType 18 is set only on failure,
     * and the characters themselves are not checked.
     */
    public static PayErrorInfo checkVerifyCode(String verifyCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{verifyCode}, null, changeQuickRedirect, true, 15331, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (PayErrorInfo) proxyResult.result;
        }
        PayErrorInfo errorInfo = new PayErrorInfo();
        if (StringUtil.emptyOrNull(verifyCode)) {
            errorInfo.errorInfoResId = R.string.pay_no_verify_no;
            errorInfo.errorType = 18;
            return errorInfo;
        }
        if (verifyCode.length() != 6) {
           {
                errorInfo.errorInfoResId = R.string.pay_incorrect_verify_no;
                errorInfo.errorType = 18;
            }
        }
        return errorInfo;
    }

    /**
     * Returns yyyyMMdd from a valid ID number: characters 6 to 13 for 18 characters, or "19" plus
     * characters 6 to 11 for 15 characters. Any other case returns an empty string, including
     * null, which isValidIDCard rejects.
     */
    public static String getBirthdayFromIDCard(String idcard) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{idcard}, null, changeQuickRedirect, true, 15342, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (CardInforUtil.isValidIDCard(idcard) == 1) {
            if (idcard.length() == 18) {
                return idcard.substring(6, 14);
            }
            if (idcard.length() == 15) {
                String birthdayYymmdd = "19" + idcard.substring(6, 12);
                if (StringUtil.isDateRight(birthdayYymmdd)) {
                    return birthdayYymmdd;
                }
            }
        }
        return "";
    }

    /**
     * Rules in order: an empty name fails. A non-empty cardNameVerify on the page model must match
     * the whole name. Otherwise the 4 to 40 length rule applies, unless isNewUserInfoAndCard is
     * true.
     */
    public static PayErrorInfo getCheckHolderNameResult(String cardHolderName, boolean isNewUserInfoAndCard, BankCardPageModel bankCardPageModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cardHolderName, new Byte(isNewUserInfoAndCard ? (byte) 1 : (byte) 0), bankCardPageModel}, null, changeQuickRedirect, true, 15329, new Class[]{String.class, Boolean.TYPE, BankCardPageModel.class});
        if (proxyResult.isSupported) {
            return (PayErrorInfo) proxyResult.result;
        }
        PayErrorInfo payErrorInfo = new PayErrorInfo();
        payErrorInfo.errorType = 14;
        if (StringUtil.emptyOrNull(cardHolderName)) {
                payErrorInfo.errorInfoResId = R.string.pay_error_no_holder;
        } else if (bankCardPageModel != null && !TextUtils.isEmpty(bankCardPageModel.cardNameVerify)) {
            if (!Pattern.compile(bankCardPageModel.cardNameVerify).matcher(cardHolderName).matches()) {
                payErrorInfo.errorInfoResId = R.string.please_enter_correct_holder_name_en;
            }
        } else {
            // Length is computed before the early return, but only the length branch uses it.
            int holderLen = StringUtil.getSBCCaseLength(cardHolderName);
            if (isNewUserInfoAndCard) {
                return payErrorInfo;
            }
            if (holderLen < 4 || holderLen > 40) {
                payErrorInfo.errorInfoResId = R.string.please_enter_correct_holder_name;
            }
        }
        return payErrorInfo;
    }

    /**
     * Copies the order fields the checkers and logging need into a new PayOrderModel.
     * payBaseCacheBean, its orderInfoModel and payOrderCommModel must all be non-null.
     */
    public static PayOrderModel getPayOrderModel(PayBaseCacheBean payBaseCacheBean) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{payBaseCacheBean}, null, changeQuickRedirect, true, 15346, new Class[]{PayBaseCacheBean.class});
        if (proxyResult.isSupported) {
            return (PayOrderModel) proxyResult.result;
        }
        PayOrderModel payOrderModel = new PayOrderModel();
        payOrderModel.useEType = payBaseCacheBean.useEType;
        payOrderModel.orderID = payBaseCacheBean.orderInfoModel.payOrderCommModel.getOrderId();
        payOrderModel.requestID = payBaseCacheBean.orderInfoModel.payOrderCommModel.getRequestId();
        payOrderModel.busType = payBaseCacheBean.busType;
        payOrderModel.mainOrderAmount = payBaseCacheBean.orderInfoModel.mainOrderAmount;
        payOrderModel.mainCurrency = payBaseCacheBean.orderInfoModel.mainCurrency;
        payOrderModel.lastGuranteeDay = payBaseCacheBean.lastGuranteeDay;
        payOrderModel.payToken = payBaseCacheBean.orderInfoModel.payOrderCommModel.getPayToken();
        return payOrderModel;
    }

    /**
     * 根据证件类型获取不同的正则规则和最大长度限制
     *
     * @param type
     * @return Pair<rule,maxLength>
     */
    public static Pair<String, Integer> getRule(int type, List<IDCardNoVerifyModel> ruleList) {
        // A null list yields ("", 0), which callers turn into their default pattern and a limit of
        // 20.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(type), ruleList}, null, changeQuickRedirect, true, 15334, new Class[]{Integer.TYPE, List.class});
        if (proxyResult.isSupported) {
            return (Pair) proxyResult.result;
        }
        String rule = "";
        Integer maxLength = 0;
        if (ruleList == null)
            return new Pair<>(rule, maxLength);
        // An exact idType match returns at once. An idType 0 entry is remembered as the fallback,
        // and a later one overwrites an earlier one. Example: for [(0, r0, 30), (2, r2, 18)], type
        // 2 gives (r2, 18) and type 5 gives (r0, 30).
        for (IDCardNoVerifyModel model : ruleList) {
            if (model.idType == 0) {
                rule = model.rule;
                maxLength = model.maxLen;
            }
            if (model.idType == type) {
                return new Pair<>(model.rule, model.maxLen);
            }
        }

        return new Pair<>(rule, maxLength);
    }

    /**
     * Masks characters 3 to 6 of a number of at least 11 characters that has no "*" yet. Example:
     * 12345678901 becomes 123****8901. String.replace masks every occurrence of those four
     * characters, not only the one at index 3.
     */
    public static String getSpecialPhoneNumber(String phoneNo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{phoneNo}, null, changeQuickRedirect, true, 15347, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (!StringUtil.emptyOrNull(phoneNo) && phoneNo.length() >= 11 && !phoneNo.contains("*")) {
            return phoneNo.replace(phoneNo.substring(3, 7), "****");
        }
        return phoneNo;
    }

    /**
     * Order is significant: logAction reads index 0 as the numeric order id, then the request id
     * and business type.
     */
    public static String[] getStringArray(String orderID, String requestID, String busType) {
        return new String[]{orderID, requestID, busType};
    }

    /**
     * Returns the expected check character for an ID number. It takes the first 17 characters,
     * weights them by wi, and maps the sum mod 11 through vi, or to "x" for remainder 2. A
     * character StringUtil.toInt reports as -1 yields an empty string.
     */
    private static String getVerify(String idcard) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{idcard}, null, changeQuickRedirect, true, 15345, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        int sum = 0;
        int remainder = 0;
        if (idcard.length() == 18) {
            // An 18-character input drops its own check character so only the 17 body digits are
            // summed.
            idcard = idcard.substring(0, 17);
        }
        if (idcard.length() == 17) {
            for (int i = 0; i < 17; i++) {
                String k = idcard.substring(i, i + 1);
                idCardDigits[i] = StringUtil.toInt(k);
                if (idCardDigits[i] == -1) {
                    return "";
                }
            }
            for (int i = 0; i < 17; i++) {
                sum = sum + wi[i] * idCardDigits[i];
            }
            // Example: 17 ones sum to the total of the weights, 100. 100 % 11 is 1, and vi[1]
            // gives "0".
            remainder = sum % 11;
        }

        // A length other than 17 or 18 skips the sum, leaves remainder 0 and returns vi[0].
        if (remainder >= 0) {
            return remainder == 2 ? "x" : String.valueOf(vi[remainder]);
        }
        return "";
    }

    public static boolean isAMEXCard(String bankCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bankCode}, null, changeQuickRedirect, true, 15324, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Exact, case-sensitive match on the bank code; null gives false.
        return "AMEX".equals(bankCode);
    }

    /**
     * Returns 0 for an empty value, for the listed fixed strings, or for any value starting with
     * 0000 or 0001. Returns 1 otherwise.
     */
    public static int isBirthdayOrDateEmpty(String birthday) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{birthday}, null, changeQuickRedirect, true, 15343, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (StringUtil.emptyOrNull(birthday)) {
            return 0;
        } else if ("19000101".equalsIgnoreCase(birthday) ||
                "00010101".equalsIgnoreCase(birthday) ||
                "20990101".equalsIgnoreCase(birthday) ||
                "00000101".equalsIgnoreCase(birthday) ||
                birthday.startsWith("0000") ||
                birthday.startsWith("0001")) {
            return 0;
        }
        return 1;
    }

    /**
     * True when bit value 2 is set and bit value 4 is clear. For example 2 and 3 give true, but 6
     * gives false.
     */
    public static boolean isGuranteeAndNotPreAuth(int useEType) {
        return (useEType & 2) == 2 && (useEType & 4) == 0;
    }

    /**
     * The whole name may contain only CJK ideographs, ASCII letters, slash, the two dot marks and
     * space; an empty string matches.
     */
    public static boolean isHolderNameValid(String cardHolderName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cardHolderName}, null, changeQuickRedirect, true, 15341, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        String dynamicExpre = "^[\u4e00-\u9fa5a-zA-Z/·• ]*$";
        Pattern pattern = Pattern.compile(dynamicExpre);
        Matcher matcher = pattern.matcher(cardHolderName);
        boolean isMatched = matcher.matches();
        return isMatched;
    }

    /**
     * Compiles regEx on every call and requires the whole number to match, not just a part.
     */
    public static boolean isMatchPhoneExpression(String phoneNO, String regEx) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{phoneNO, regEx}, null, changeQuickRedirect, true, 15339, new Class[]{String.class, String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(phoneNO);
        return m.matches();
    }


    /**
     * The pattern also matches an empty string, so callers check emptiness first.
     */
    private static boolean isNumeric(String verifyCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{verifyCode}, null, changeQuickRedirect, true, 15326, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(verifyCode).matches();
    }

    /**
     * Returns 1 or 0. A 15-character number passes when "19" plus characters 6 to 11 is a valid
     * date. An 18-character number passes when its last character equals getVerify's result,
     * ignoring case. Any other length or null returns 0.
     */
    public static int isValidIDCard(String idcard) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{idcard}, null, changeQuickRedirect, true, 15344, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (idcard == null) {
            return 0;
        } else if (idcard.length() == 15) {
            String strBirthDate = "19" + idcard.substring(6, 12);
            if (StringUtil.isDateRight(strBirthDate))
                return 1;
            return 0;
        } else if (idcard.length() == 18) {
            if (idcard.substring(17, 18).equalsIgnoreCase(getVerify(idcard))) {
                return 1;
            } else {
                return 0;
            }
        } else // 长度既不是15也不是18
        {
            return 0;
        }
    }

    /**
     * Requires exactly 15 characters: 14 digits followed by a digit or uppercase X.
     */
    private static boolean isValidIdNo(String customterIdNo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{customterIdNo}, null, changeQuickRedirect, true, 15340, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Pattern pattern = Pattern.compile("[0-9]{14}[0-9X]");
        if (pattern.matcher(customterIdNo).matches()) {
            return true;
        }
        return false;
    }

    /**
     * orderInfo needs three entries as built by getStringArray. An empty order id is logged as 0,
     * otherwise it is parsed as a long.
     */
    private static void logAction(String action, String[] orderInfo) {
        if (!PatchProxy.proxy(new Object[]{action, orderInfo}, null, changeQuickRedirect, true, 15338, new Class[]{String.class, String[].class}).isSupported) {
            PayLogUtil.logAction(action, TextUtils.isEmpty(orderInfo[0]) ? 0 : Long.valueOf(orderInfo[0]).longValue(), orderInfo[1], orderInfo[2]);
        }
    }
}

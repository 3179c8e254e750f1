/*
 * Builds tracking records that snapshot the cashier's payment-method list, and holds the
 * event-name constants used when logging cashier actions. getDataRegular and getDataByStatus each
 * choose a status and then call getData. getData fills a record with that status, with the
 * switched-to type for act records, and with one PayTypeRecord per entry in the data source's pay
 * type list. Both entry points raise the same static recordCount, which decides when
 * getDataRegular still reports init; release resets it. Either entry point returns null instead of
 * throwing when the status does not qualify or building the list fails.
 */
package com.lantalio.pay.inner.data.log;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PayViewFoldLogic;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 埋点记录
 */
public class CashierInfoRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String LOG_KEY = "CashierInfoRecord";

    //当前状态
    public String status;
    //当前类型
    public String actType;

    /**
     * One entry per pay type in the data source's list, in the same order; the list is empty when
     * the source list is empty.
     */
    public List<PayTypeRecord> payTypeList;

    //支付类型记录
    public static class PayTypeRecord implements Serializable {
        private static final long serialVersionUID = 1L;
        //支付方式
        public String payType;
        //选定支付状态(Y,N)",
        public String selectStatus;
        //支付方式描述展现状态(Y,N)
        public String showStatus;
        // 是否可用(Y,N)
        public String isAble;
        //不可用描述
        public String notAbleDesc;
        //支付类型描述
        public String payTypeDesc;
        //支付金额
        public String payAmount;
    }

    /** 初始cashier，refresh数据 */
    public static final String STATUS_INIT = "init";
    /**
     * Accepted only by getDataByStatus; getDataRegular never produces this status.
     */
    public static final String STATUS_REFRESH = "refresh";

    /** 支付 */
    public static final String STATUS_PAY = "pay";

    /** 预支付 */
    public static final String STATUS_PREPAY = "prepay";
    /**
     * An event name, not a record status: neither getDataRegular nor getDataByStatus builds a
     * record for it.
     */
    public static final String PREPAY_CHECK_BEGIN = "PrePay_Check_Begin";

    /** 选择切换支付方式 */
    public static final String STATUS_ACT = "act";
    /**
     * These and all the constants that follow are event names for logging; none of them is
     * accepted as a record status by the methods below.
     */
    public static final String BIZ_DATA_VALIDATE = "BizDataValidate";
    public static final String INDEX_CASHIER_UNFOLD_OTHER_PAY_TYPE = "unFoldOtherPayType";
    public static final String INDEX_CASHIER_MINI_CHANGE_PAY_TYPE = "MiniPay_ChangePayType";
    public static final String INDEX_CASHIER_CLOSE_CLICKED = "minicashierCloseClicked";
    public static final String CommonBank_BackFill_ClickDelete = "cashierCommonBankBackFillClickDelete";
    public static final String INDEX_CASHIER_MAX_CLICK_OTHERPAYTYPE = "Click_Max_OtherPayType";
    public static final String INDEX_CASHIER_MAX_CLICK_COMBINE_OTHERBANK = "Click_Max_Combine_OtherBank";
    public static final String INDEX_CASHIER_MAX_CLICK_HOME_OTHERBANK = "Click_Max_Home_OtherBank";
    public static final String INDEX_CASHIER_MAX_CLICK_ORDER_DETAIL = "Click_Max_Order_Detail";

    /** 三方跳转支付宝 */
    public static final String THIRD_ALI_PAY_RESULT = "alipayResult";
    public static final String THIRD_ALI_PAY_CANCEL = "alipayCancel";
    public static final String THIRD_ALI_PAY_FAIL = "alipayFail";
    public static final String THIRD_AUTH_ALI_PAY_FAIL = "authAlipayFail";

    /** 银联无卡预支付绑卡跳转 */
    public static final String THIRD_UNPAY_RESULT = "unpaycfpResult";
    public static final String THIRD_UNPAY_CANCEL = "unpaycfpCancel";
    public static final String THIRD_UNPAY_FAIL = "unpaycfpFail";

    /** AlipayPreAuth_ 支付宝授权*/
    public static final String AlipayPreAuth_JumpToAlipay = "AlipayPreAuth_JumpToAlipay";
    public static final String AlipayPreAuth_Enter = "AlipayPreAuth_Enter";
    public static final String AlipayPreAuth_CloseCashier = "AlipayPreAuth_CloseCashier";
    public static final String AlipayPreAuth_Auto_CloseCashier = "AlipayPreAuth_Auto_CloseCashier";


    /** FaceVerify 人脸验证*/
    public static final String FaceVerify_Show = "FaceVerify_Show";
    public static final String FaceVerify_Success = "FaceVerify_Success";
    public static final String FaceVerify_Fail = "FaceVerify_Fail";
    public static final String FaceVerify_Cancel = "FaceVerify_Cancel";

    /** NaquhuaVcodeVerify_ 拿去花 vcode 验证页*/
    public static final String NaquhuaVcodeVerify_Show = "NaquhuaVcodeVerify_Show";
    public static final String NaquhuaVcodeVerify_Exit = "NaquhuaVcodeVerify_Exit";


    /** 三方跳转微信*/
    public static final String THIRD_WX_PAY_RESULT = "wxpayResult";
    public static final String THIRD_WX_PAY_CANCEL = "wxpayCancel";
    public static final String THIRD_WX_PAY_FAIL = "wxpayFail";

    public static final String THIRD_WX_DAIFU_PAY_GUIDE_SHOW = "wxDaifuGuideShow";
    public static final String THIRD_WX_DAIFU_PAY_GUIDE_DOPAY = "wxDaifuGuide_Click_DoPay";
    public static final String THIRD_WX_DAIFU_PAY_GUIDE_BACKHOME = "wxDaifuGuide_Click_BackHome";
    public static final String THIRD_WX_DAIFU_PAY_GUIDE_CLOSE = "wxDaifuGuide_Click_Close";

    /** NEW CASHIER INDEX ACTION 新收银台埋点*/
    public static final String INDEX_CASHIER_ENTER = "Cashier_Enter";
    public static final String INDEX_CASHIER_REQUEST_PAY_INTERFACE = "Request_Pay_Interface";
    public static final String INDEX_CASHIER_SUCCESS_PAGE_SHOW = "PayResult_Show";
    public static final String INDEX_CASHIER_SUCCESS_CLICK_FINISH = "PayResult_Finish";
    public static final String INDEX_CASHIER_SUCCESS_CLICK_CANCEL = "PayResult_Cancel";

    /** MAX CASHIER ACTION Max收银台埋点*/
    public static final String INDEX_CASHIER_MAX_BACK_PRESSED = "MaxPayHomeFrame_onBackPressed";
    public static final String INDEX_CASHIER_MAX_LOAN_ENTER = "Loan_Page_Enter";
    public static final String INDEX_CASHIER_MAX_LOAN_EXIT = "Loan_Page_Exit";
    public static final String INDEX_CASHIER_MAX_FILL_CARDNO_EXIT = "FillBankCardNumber_Exit";
    public static final String INDEX_CASHIER_MAX_FILL_CARDINFO_EXIT = "FillBankCardInfo_Exit";

    /** Mini收银台埋点 */
    public static final String INDEX_CASHIER_MINI_BACK_PRESSED = "PayHomeFrame_onBackPressed";
    public static final String INDEX_CASHIER_EXIT = "Cashier_Exit";
    public static final String INDEX_CASHIER_CONTINUE = "Cashier_onPayContinue";
    public static final String INDEX_CASHIER_CANCEL = "Cashier_onPayCancel";
    public static final String INDEX_CASHIER_SHOW_PWD_PAGE = "Passwod_Page_Enter";
    public static final String INDEX_CASHIER_GET_PWD_RESULT = "Passwod_Page_Result";
    public static final String INDEX_CASHIER_CHOOSE_PAY_TYPE = "Choose_PayType";
    public static final String INDEX_CASHIER_CARD_ONE_PAGE = "CardOne_Page";
    public static final String INDEX_CASHIER_CARD_TWO_PAGE = "CardTwo_Page";
    public static final String INDEX_CASHIER_CLICK_PAY_BTN = "Click_Pay_Button";

    /** 大额支付PayResult 提示框**/
    public static final String LARGEPAY_DIALOG_SHOW = "largePayDialog_Show";
    public static final String LARGEPAY_DIALOG_CLICK_DOPAY = "largePayDialog_Click_DoPay";
    public static final String LARGEPAY_DIALOG_CLICK_CHANGETYPE = "largePayDialog_Click_ChangeType";

    public static final String LARGEPAY_FAILED_DIALOG_CLICK_CHANGETYPE = "largePayDialog_Failed_Click_ChangeType";
    public static final String LARGEPAY_FAILED_DIALOG_CLICK_REFUND_CHANGETYPE = "largePayDialog_Failed_Click_Refund_ChangeType";

    public static final String LARGEPAY_UNFINISHED_DIALOG_CLICK_PAY = "largePayDialog_Unfinished_Click_Pay";
    public static final String LARGEPAY_UNFINISHED_DIALOG_CLICK_REFUND = "largePayDialog_Unfinished_Click_Refund";

    /** 价格变价提示框  **/
    public static final String PRICE_CHANGE_DIALOG_SHOW = "priceChangeDialog_Show";
    public static final String PRICE_CHANGE_DIALOG_CLICK_DOPAY = "priceChangeDialog_Click_DoPay";
    public static final String PRICE_CHANGE_DIALOG_CLICK_CANCELPAY = "priceChangeDialog_Click_CancelPay";
    public static final String PRICE_CHANGE_DIALOG_CLICK_BACKCASHIER = "priceChangeDialog_Click_BackCashier";

    /** 粘贴用户信息  **/
    public static final String IDENTITY_NO = "cashierPasteDataIdentityNo";
    public static final String PHONE_NO = "cashierPasteDataPhoneNo";
    public static final String CARD_NO = "cashierPasteDataCardNo";
    public static final String VCODE = "cashierPasteDataVCode";
    public static final String LAST_NAME = "cashierPasteDataCardHolderlastName";
    public static final String FIRST_NAME = "cashierPasteDataCardHolderfirstName";
    public static final String MIDDLE_NAME = "cashierPasteDataCardHoldermiddleName";
    public static final String CARD_HOLDER_NAME = "cashierPasteDataCardHolderName";

    /**
     * Shared by both entry points and by every thread, this counts calls since the last release;
     * getDataRegular reports init while the count is 0 or 1.
     */
    private static int recordCount = 0;

    /**
     * After a reset, the next two getDataRegular calls report init again, provided no
     * getDataByStatus call comes between them.
     */
    public static void release() {
        recordCount = 0;
    }

    /**
     * Example after release: the first call sees 0 and the second sees 1, and both give init
     * records with actPayType dropped. A third call sees 2 and gives an act record if actPayType
     * is set, otherwise null. The count rises even on calls that return null.
     */
    public static CashierInfoRecord getDataRegular(GlobalContext context, PayInfo.PayTypeInfo actPayType) {
        CashierInfoRecord cashierRecord = null;
        String status = null;
        try {
            // At 0 or 1 the record is an init snapshot, so any pay type passed in is discarded and
            // actType stays unset.
            if (recordCount <= 1) {
                status = STATUS_INIT;
                actPayType = null;
            } else if (actPayType != null) {
                //切换
                status = STATUS_ACT;
            }
            // Incremented before the record is built, so a call whose getData throws still counts.
            recordCount++;

            // status is still null when the count is above 1 and no pay type was given; no record
            // is built then.
            if (STATUS_INIT.equals(status) || STATUS_ACT.equals(status)) {
                cashierRecord = getData(context, status, actPayType);
            }

        } catch (Exception e) {
            QLog.e(e);
        }
        return cashierRecord;
    }

    /**
     * 获取CashierInfoRecord，传入status
     * @param context 收银台上下文
     * @param status pay、refresh 或 prepay，其余返回 null
     * @param actPayType 支付方式
     * @return 埋点记录，出错或状态不符时为 null
     */
    public static CashierInfoRecord getDataByStatus(GlobalContext context, String status,PayInfo.PayTypeInfo actPayType) {
        CashierInfoRecord cashierRecord = null;
        try {
            // This counts toward the same recordCount even when the status is rejected, so a call
            // here can end getDataRegular's init phase early.
            recordCount++;
            // Only these three statuses build a record; init, act, null or any other string
            // returns null.
            if (STATUS_PAY.equals(status) ||
                    STATUS_REFRESH.equals(status) ||
                    STATUS_PREPAY.equals(status)) {
                cashierRecord = getData(context, status, actPayType);
            }
        } catch (Exception e) {
            QLog.e(e);
        }

        return cashierRecord;
    }

    //获取数据
    private static CashierInfoRecord getData(GlobalContext mContext, String status, PayInfo.PayTypeInfo actPayType) {
        // Anything thrown while building, for example a null context or a null pay type list,
        // reaches the caller's catch and becomes a null record there.
        CashierInfoRecord cashierRecord = new CashierInfoRecord();

        //当前状态
        cashierRecord.status = status;
        //当前支付方式
        if (STATUS_ACT.equals(status) && actPayType != null) {
            cashierRecord.actType = String.valueOf(actPayType.type);
        }

        cashierRecord.payTypeList = getPayTypeList(mContext);

        return cashierRecord;
    }

    //收银台信息
    private static List<PayTypeRecord> getPayTypeList(GlobalContext context) {
        List<PayTypeRecord> payTypeList = new ArrayList<PayTypeRecord>();
        PayTypeRecord item = null;
        // Every branch of the showStatus choice below calls this fold logic, so it is read once
        // per entry.
        PayViewFoldLogic vfl = context.getLogicManager().mPayViewFoldLogic;
        List<PayInfo.PayTypeInfo> sourceList = context.getDataSource().getPayTypeList();

        // A null source list throws here, which makes the calling entry point return null.
        for (PayInfo.PayTypeInfo payTypeInfo : sourceList) {
            item = new PayTypeRecord();
            item.payType = String.valueOf(payTypeInfo.type);//支付方式
            // cIsChecked maps to "Y" or "N"; cAmount is copied as it is and may be null.
            item.selectStatus = payTypeInfo.cIsChecked ? "Y" : "N";//选定支付状态(Y,N)
            item.payAmount = payTypeInfo.cAmount;//支付金额
            // In the max cashier, a bank-card entry takes its show flag from
            // isMaxShowBankCardType. Any other entry, and every entry outside the max cashier,
            // reports "N" when containFoldType says the entry is folded and "Y" otherwise.
            if (context.isMaxCashier()) {
                if (payTypeInfo instanceof PayInfo.BankCardPayTypeInfo) {
                    item.showStatus = vfl.isMaxShowBankCardType() ? "Y" : "N";//支付方式描述展现状态(重点针对带分组类型)
                } else {
                    if (payTypeInfo instanceof PayInfo.BankCardPayTypeInfo) {
                        item.showStatus = vfl.isMaxShowCommonBankCardType() ? "Y" : "N";//支付方式描述展现状态(重点针对带分组类型)
                    } else {
                        item.showStatus = vfl.containFoldType(payTypeInfo) ? "N" : "Y";//支付方式描述展现状态(重点针对带分组类型)
                    }
                }
            } else {
                item.showStatus = vfl.containFoldType(payTypeInfo) ? "N" : "Y";//支付方式描述展现状态(重点针对带分组类型)
            }

            // Ctrip card types read usability from their nested card; if that card is null, isAble
            // stays null rather than falling back to payTypeInfo.usable.
            if (payTypeInfo instanceof PayInfo.CtripCardTypeInfo) {
                PayInfo.CtripCard cCtripCard = ((PayInfo.CtripCardTypeInfo) payTypeInfo).cCtripCard;
                if (cCtripCard != null) {
                    item.isAble = cCtripCard.usable;// 是否可用(Y,N)
                }
            } else {
                item.isAble = payTypeInfo.usable;// 是否可用(Y,N)
            }
            item.payTypeDesc = payTypeInfo.menu;// 支付类型描述payTypeInfo.menu
            // Only loan types, and Ctrip card types that have a card, carry notAbleDesc; every
            // other entry leaves it null.
            if (payTypeInfo instanceof PayInfo.LoanPayTypeInfo) {
                item.notAbleDesc = ((PayInfo.LoanPayTypeInfo) payTypeInfo).unUsableDesc;//不可用描述
            } else {
                if (payTypeInfo instanceof PayInfo.CtripCardTypeInfo) {
                    PayInfo.CtripCard cCtripCard = ((PayInfo.CtripCardTypeInfo) payTypeInfo).cCtripCard;
                    if (cCtripCard != null) {
                        item.notAbleDesc = cCtripCard.unUsableDesc;//不可用描述
                    }
                }

            }

            payTypeList.add(item);
        }
        // Entries come back in the source list's order, one for each source entry.
        return payTypeList;
    }

}

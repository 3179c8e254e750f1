/*
 * Holds one bank card, or card-like payment option, as it is shown and edited in the pay flow.
 * Server and configuration values sit in public fields, while the card number, expiry date and
 * bank code go through accessors that normalise them. Display helpers build labels from
 * cardTypeName, cardTypeCategory (credit label for CCY/CCD, debit label otherwise), the last4Code
 * suffix and the flash-travel bit in cardStatusBitMap; that bit overrides the other labels and the
 * bank code. Seven PayCardInputCtrlViewModel fields, named after the operations, describe which
 * inputs each operation needs; clone deep-copies those seven, and equals identifies the same card
 * through its card-info ids or mCardNoRefID. Many methods first call PatchProxy.proxy and return
 * its result instead of running their own body when that result reports isSupported.
 */
package ctrip.android.pay.foundation.viewmodel;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.DisplayPayway;
import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/** 
 * 该数据结构已废弃，请勿在其他类中声明
 */
@Deprecated
public class CreditCardViewItemModel extends ViewModel {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class; while a proxy result
     * reports isSupported, the method returns that result and skips its own logic.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean isNewCard = false; // 新建立的卡
    public int cardTypeId = 0;        // 订单列表返回值
    public String brandId = "";           // 上一个界面支付方式携带值 用于选择的新卡根据这个值 跳转不同的添加卡界面
    public String agreementList = "";   //协议列表
    public int cardTypeMain = 0;      // 订单列表返回值
    public String cardTypeName = "";
    /**
     * UI拼凑后的最终卡类型
     */
    public String cardTypeNameOrgin = ""; // 配置表
    public String paymentWayID = ""; // 唯一标示的支付方式ID
    public String last4Code = "";
    /**
     * Bit flags. Bit 0x40000 marks a flash-travel card, which isFlashTravelCard reads and which
     * changes the display names and getBankCode.
     */
    public int cardStatusBitMap = 0;  // 订单列表返回值
    public boolean isOverSea = false; // 境外卡
    public boolean isCardOrganization = false;
    public boolean isPhoneUnModify = false; // 部分卡（如旅行基金卡）手机号不能修改

    public boolean isSupportPreAuth = false;
    public boolean isHaveForeignCardCharge = false;

    //是否支持外卡转本币
    public boolean isSupportDCC = false;
    public String dccCurrency="";//换汇币种
    public PriceType dccAmount=new PriceType();//换汇金额
    public String dccExchange="";//换汇汇率

    //CardKey for verify (Guid_brandId_cardNum),need to pass to Server for record
    public String cardInfoId = "";

    //old CardKey for verify (Guid|cardNum)  for compatible,need to pass to Server for record
    public String origCardInfoId = "";
    public enum CreditCardExpiredEnum{
        EXPIRED,GOINGEXPIRED,NORMAL;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Starts as NORMAL. In this class only GOINGEXPIRED is tested, and only together with
     * operateEnum in isGoingExpired.
     */
    public CreditCardExpiredEnum expiredStatus = CreditCardExpiredEnum.NORMAL;

    public boolean isFirstOrderDiscount = false;//是否是首单卡
    public boolean isSupportFirstOrder = false;//是否是首单支付的卡
    public PayWayViewModel payWayViewModel = new PayWayViewModel();
    public String bindID = "";//绑定ID，此处的定义主要是避免和卡key混淆
    public String debitCardCode = "";   //借记卡  csvcode
    /**
     * CCY and CCD make isDiscountCreditCard true and select the credit-card label; DC makes
     * isDeposit true. Any other value, including the NULL default, gets the debit-card label.
     */
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL; // 配置表
    public String phoneNO = ""; // 手机号码
    public String PhoneNONew = "";
    public boolean isNeedRiskCtrl = false;
    public PayCardInputCtrlViewModel inputCtrl_Add = new PayCardInputCtrlViewModel();           //新增卡
    public PayCardInputCtrlViewModel inputCtrl_Check = new PayCardInputCtrlViewModel();         //已有卡
    public PayCardInputCtrlViewModel inputCtrl_Update = new PayCardInputCtrlViewModel();        //升级卡
    public PayCardInputCtrlViewModel inputCtrl_UpdatePhone = new PayCardInputCtrlViewModel();   //修改手机号码
    public PayCardInputCtrlViewModel inputCtrl_RebindCard = new PayCardInputCtrlViewModel();    //重新绑卡
    public PayCardInputCtrlViewModel inputCtrl_HasRealName = new PayCardInputCtrlViewModel();   //已实名已有卡
    public PayCardInputCtrlViewModel inputCtrl_CommonCard = new PayCardInputCtrlViewModel();    //二次订单常用卡
    /**
     * Has no initial value, so it stays null until assigned; isGoingExpired then returns false
     * whatever expiredStatus says.
     */
    public PayCardOperateEnum operateEnum; // 自己增加的用于区分显示内容
    public String referenceID = ""; // 订单列表返回值 按ID区分的营销
    public String activityDesc = "";
    /**
     * Written only through setExpireDate, which passes the input through
     * CreditCardUtil.formatDate; getExpireDateFormatToShow rearranges it only when it is exactly
     * eight characters long.
     */
    private String expireDate = ""; // 内部存储格式：yyyyMMdd
    /**
     * Private so that setCardNum can strip spaces. Every masked or shortened view reads it and
     * returns an empty string while it is empty.
     */
    private String cardNum = "";
    public PriceType maxPayLimitAmount = new PriceType();//最大支付限额
    public String mIdCardTypeList;
    public String mIdCardTypeListForBillAddr;
    public String mAvailableIdCardTypeList;
    /**
     * Zero means no reference: equals counts equal values as a match only when they are non-zero.
     */
    public long mCardNoRefID = 0;

    public boolean isCardSwitch = false;    // 特殊处理 1、在卡列表刷新时，保留上次结果 2、icon切换动画
    public String cardSwitchTxt = "";       // 特殊处理
    public String bankQuickPayAgreementTitle = ""; // 银行快捷支付协议
    public String bankAgreementID = "";
    public String supportedDiscountKeys = "";
    public boolean defaultSaveCard = true;
    public PointInfoViewModel pointInfo = new PointInfoViewModel(); // 积分
    public String cardRecordId = "";                                // 礼品卡
    /**
     * Starts at -1, which isBalanceNotEnough treats as an unknown balance, so no shortfall is
     * reported until a value of 0 or more is set.
     */
    public PriceType balance = new PriceType(-1);                   // 礼品卡 余额
    public PriceType stillNeedToPay = null;                         // 礼品卡 扣除后还需要支付
    public boolean isCardLimited = false;
    public boolean isConfirmCharge = false; // 手机号码是否确认过收费
    private String bankCode = "";
    public String collectionId = ""; // [礼品卡] 全局唯一

    public boolean isAvailable = true; // 卡是否可用

    public String statusDesc = ""; // 卡支付状态，决定本卡是否可用

    public boolean isHasRequestEDC = false;

    public ArrayList<DiscountKeysStatusInfo> discountKeysStatusList = new ArrayList<>();

    public DisplayPayway displayPayway = new DisplayPayway();  //展示的老卡列表信息,只有已有卡类型使用

    public CreditCardVerifyModel verifyModel = new CreditCardVerifyModel();  // 二次验证属性集合

    public CardInstallmentDetailModel cardInstallmentDetailModel; //卡分期数据

    public boolean isUnBindCardInstallment; //一键解绑按钮是分期时置的flag

    public WalletBindCardModel walletBindCardModel = new WalletBindCardModel();  //用于钱包签约卡片信息，主要用于签约与支付时

    public ServerResponsedBindCardDataModel serverResponsedBindCardDataModel = new ServerResponsedBindCardDataModel();  //记录服务器取回的用户存的上次提交卡片信息，用于自动填充

    /**
     * Masks the single bit 0x40000, so other bits never change the answer: a map of 0x40001 gives
     * true, and 0x1 gives false.
     */
    public boolean isFlashTravelCard() {
        return (cardStatusBitMap & 0x40000) == 0x40000;
    }

    private static final long serialVersionUID = -1918329400498179298L;

    /**
     * Labels appended after the bank name: debit card, credit card and flash-travel card.
     * getCardTypeName chooses between the first two and adds a leading space.
     */
    private static final String CARDSAVE = "储蓄卡";
    private static final String CARDCREDIT = "信用卡";
    private static final String CARDFLASHTRAVEL = "闪游卡";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Routes to clone_2, so both entry points give the same copy. Because clone_2 catches
        // failures itself, a failed copy comes back as null instead of throwing
        // CloneNotSupportedException.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19175, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return clone_2();
    }

    
    public CreditCardViewItemModel clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19172, new Class[0]);
        if (result.isSupported) {
            return (CreditCardViewItemModel) result.result;
        }

        CreditCardViewItemModel model = null;
        try {
            // super.clone supplies the copy. Each non-null input-control model is then replaced by
            // its own clone_2 copy, so changing the clone's input flags leaves the original
            // untouched. Other object fields, such as payWayViewModel, pointInfo, verifyModel and
            // discountKeysStatusList, are not re-copied here.
            model = (CreditCardViewItemModel) super.clone();
            if (inputCtrl_Add != null)
                model.inputCtrl_Add = inputCtrl_Add.clone_2();
            if (inputCtrl_Check != null)
                model.inputCtrl_Check = inputCtrl_Check.clone_2();
            if (inputCtrl_Update != null)
                model.inputCtrl_Update = inputCtrl_Update.clone_2();
            if (inputCtrl_UpdatePhone != null)
                model.inputCtrl_UpdatePhone = inputCtrl_UpdatePhone.clone_2();
            if (inputCtrl_RebindCard != null)
                model.inputCtrl_RebindCard = inputCtrl_RebindCard.clone_2();
            if (inputCtrl_HasRealName != null)
                model.inputCtrl_HasRealName = inputCtrl_HasRealName.clone_2();
            if (inputCtrl_CommonCard != null)
                model.inputCtrl_CommonCard = inputCtrl_CommonCard.clone_2();
        } catch (Exception e) {
            // If super.clone throws, the exception is only logged and null is returned, so callers
            // must handle a null copy.
            LogUtil.d("Exception", e);
        }
        return model;
    }

    public String getCardNum() {
        return this.cardNum;
    }

    /**
     * 显示卡号的方式，isShort为false或卡号为空时返回空串
     *
     * @param isShort
     * @return
     */
    public String getCardNumToShow(boolean isShort) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isShort ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 19164, new Class[]{boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Both conditions must hold. An empty number, or isShort false, gives an empty string;
        // otherwise CreditCardUtil always receives isShort as true.
        if (!TextUtils.isEmpty(this.cardNum) && isShort) {
            return CreditCardUtil.getCardNumToShow(cardNum, isShort);
        } else {
            return "";
        }
    }

    /**
     * 一般用于显示的卡号，用*
     * be used for display card num
     *
     * @return Modified version of cardNum [6222 **** **** ****]
     */
    public String getCardNumToShowWithStar(boolean isShort) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isShort ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 19166, new Class[]{boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Unlike getCardNumToShow, isShort is passed straight to CreditCardUtil, so both the long
        // and the short masked forms are reachable; only an empty number short-circuits to an
        // empty string.
        if (TextUtils.isEmpty(this.cardNum)) {
            return "";
        } else {
            return CreditCardUtil.getCardNumberIncloudStar(this.cardNum, isShort);
        }
    }

    public String getLast2CardNum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19171, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Needs more than two characters, so a number of length 0 to 2 yields an empty string; for
        // "12345678" the result is "78".
        if (!TextUtils.isEmpty(this.cardNum)
                && this.cardNum.length() > 2)
            return cardNum.substring(cardNum.length() - 2);
        else
            return "";
    }

    public String getExpireDate() {
        return this.expireDate;
    }

    public void setExpireDate(String expireDate) {
        if (PatchProxy.proxy(new Object[]{expireDate}, this, changeQuickRedirect, false, 19161, new Class[]{String.class}).isSupported) {
            return;
        }
        // The stored value is whatever formatDate returns for the caller's input; the field
        // comment gives that stored form as yyyyMMdd.
        this.expireDate = CreditCardUtil.formatDate(expireDate);
    }

    /**
     * 过期时间格式化
     *
     * @return 显示格式mm/yy
     */
    public String getExpireDateFormatToShow() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19162, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String date = this.expireDate;
        // Only an eight-character value is rearranged to month/two-digit-year by taking characters
        // 4–5 and then 2–3, so "12345678" becomes "56/34". Any other length, including empty, is
        // returned as stored.
        if (!StringUtil.emptyOrNull(expireDate)
                && expireDate.length() == 8)
            date = expireDate.substring(4, 6) + "/" + expireDate.substring(2, 4);
        return date;
    }

    /**
     * The label carries a leading space so it can be appended straight after cardTypeName; this
     * method never returns an empty string.
     */
    private String getCardTypeName() {
        if(cardTypeCategory == PaymentCardTypeCategoryEnum.CCY || cardTypeCategory == PaymentCardTypeCategoryEnum.CCD) {
            return " " + CARDCREDIT;
        } else {
            return " " + CARDSAVE;
        }
    }

    public String getCardFullName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19167, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A flash-travel card ignores cardTypeName entirely. Other cards get cardTypeName, then
        // the spaced credit or debit label, then the digits in parentheses when last4Code is set;
        // for example, cardTypeName "Bank", category CCY and last4Code "1234" give "Bank", a
        // space, the credit label and " (1234)".
        if(isFlashTravelCard()) {
            if(!TextUtils.isEmpty(last4Code))
                return CARDFLASHTRAVEL + " (" + last4Code + ")";
            else
                return CARDFLASHTRAVEL;
        } else
            return cardTypeName + getCardTypeNameAndLast2CardNum(true);
    }

    /**
     * 给新增卡方式用的卡名称拼装
     *
     * @return
     */
    public String getCardFullNameForNewCard() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19168, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Uses the same names as getCardFullName but never adds the last4Code suffix.
        return isFlashTravelCard() ? CARDFLASHTRAVEL : cardTypeName + getCardTypeName();
    }

    public String getCardTypeNameAndLast2CardNum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19169, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return getCardTypeNameAndLast2CardNum(false);
    }

    public String getCardTypeNameAndLast2CardNum(boolean isShort) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isShort ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 19170, new Class[]{boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Because getCardTypeName always starts with a space, the result suits appending after a
        // bank name, as getCardFullName does; last4Code is added in parentheses only when it is
        // set.
        String cardName = getCardTypeName();
        // isShort不影响结果，均带尾号后四位
        return !TextUtils.isEmpty(cardName) && !TextUtils.isEmpty(last4Code) ? cardName + " (" + last4Code + ")" : cardName;
    }

    public boolean isGoingExpired(){
        return expiredStatus == CreditCardExpiredEnum.GOINGEXPIRED && operateEnum == PayCardOperateEnum.CHECK;
    }


    /**
     * 图标显示的银行名称和卡类型
     * @return
     */
    public String getShowCardName(boolean isShort){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isShort ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 19165, new Class[]{boolean.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Builds the same label choice as getCardTypeName through isDiscountCreditCard. Here the
        // flash-travel label follows the isShort rule too and gains the last4Code suffix only when
        // isShort is false.
        String cardName = "";
        //闪游卡显示跟其他卡有区别
        if(isFlashTravelCard()){
            cardName = CARDFLASHTRAVEL;
        }
        else{
            if(isDiscountCreditCard())
                cardName = cardTypeName + " " + CARDCREDIT;
            else
                cardName = cardTypeName + " " + CARDSAVE;
        }
        //isShort=true时不带尾号，否则带尾号后四位
        return isShort || TextUtils.isEmpty(last4Code) ? cardName : cardName + " (" + last4Code + ")";
    }

    public String getOriginalBankCode(){
        return bankCode;
    }

    public String getBankCode(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19174, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A flash-travel card reports the fixed code FLASH_TRAVEL instead of bankCode;
        // getOriginalBankCode returns the stored value in every case.
        if(isFlashTravelCard()){
            return "FLASH_TRAVEL";
        }
        return bankCode;
    }
    public boolean isBalanceNotEnough(long price){
        // True only for a known balance (priceValue 0 or more) that is smaller than price: a
        // balance of 500 against a price of 800 gives true, 800 against 800 gives false, and a
        // null balance or the initial -1 gives false.
        if(balance != null && balance.priceValue >= 0 && balance.priceValue < price){
            return true;
        }
        return false;
    }
    public void setBankCode(String bankCode){
        this.bankCode = bankCode;
    }

    public boolean isDiscountCreditCard(){
        // Uses the same CCY/CCD test as getCardTypeName, so it is true exactly when the labels
        // show the credit-card text.
        if(cardTypeCategory==PaymentCardTypeCategoryEnum.CCY ||cardTypeCategory==PaymentCardTypeCategoryEnum.CCD)
            return true;
        return false;
    }

    public boolean isDeposit(){
        return cardTypeCategory == PaymentCardTypeCategoryEnum.DC;
    }

    public void setSelectedCardSupportFirstOrder(boolean isSupport) {
        // Keeps both first-order flags equal; assigning either field directly can leave them out
        // of step.
        isFirstOrderDiscount = isSupport;
        isSupportFirstOrder = isSupport;
    }

    public void setCardNum(String cardNum) {
        if (PatchProxy.proxy(new Object[]{cardNum}, this, changeQuickRedirect, false, 19163, new Class[]{String.class}).isSupported) {
            return;
        }
        // Empty input is ignored and the previous number kept, so this setter cannot clear
        // cardNum. Spaces are removed before storing, so "1234 5678" is kept as "12345678".
        if (!StringUtil.isEmpty(cardNum)) {
            cardNum = cardNum.replace(" ", "");
            this.cardNum = cardNum;
        }
    }

    /**
     * 判断两张卡是否为同一卡实体：
     * 非空的cardInfoId/origCardInfoId任一匹配，或mCardNoRefID非0且相同
     */
    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19173,
                new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // instanceof is false for null and for other classes, so those inputs return false before
        // any field is read.
        if (!(obj instanceof CreditCardViewItemModel)) {
            return false;
        }

        CreditCardViewItemModel cardModel = (CreditCardViewItemModel) obj;

        // CreditCardUtil.isSamesCardinfoId compares each of the four current/original id pairings.
        // A match counts only when this card's side of the pair is non-empty, so two cards with
        // empty ids never match through this path.
        if (((CreditCardUtil.isSamesCardinfoId(this.cardInfoId, cardModel.cardInfoId, false) && !TextUtils.isEmpty(this.cardInfoId))
                || (CreditCardUtil.isSamesCardinfoId(this.cardInfoId, cardModel.origCardInfoId, false) && !TextUtils.isEmpty(this.cardInfoId))
                || (CreditCardUtil.isSamesCardinfoId(this.origCardInfoId, cardModel.cardInfoId, false) && !TextUtils.isEmpty(this.origCardInfoId))
                || (CreditCardUtil.isSamesCardinfoId(this.origCardInfoId, cardModel.origCardInfoId, false) && !TextUtils.isEmpty(this.origCardInfoId))
        )) {
            return true;
        }

        // Reached only when no id pair matched. Zero on this side means there is no reference, and
        // the check falls through to false.
        if (this.mCardNoRefID == cardModel.mCardNoRefID && this.mCardNoRefID != 0) {
            return true;
        }

        return false;
    }
}

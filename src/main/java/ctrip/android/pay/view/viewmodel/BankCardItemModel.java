/*
 * Holds the state of one bank card in the payment flow: the server card record, its pay-way,
 * discount and point data, and one input-control model per card operation. clone_2 copies the
 * object and gives the copy its own seven input-control models, and clone hands off to it. equals
 * treats two items as one card when any pairing of current or original card-info ids matches, or
 * the card reference ids match. setSelectedCardSupportFirstOrder writes both first-order flags at
 * once, and isSelectedCardSupportFirstOrder needs both to be set.
 */
package ctrip.android.pay.view.viewmodel;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.foundation.http.model.DisplayPayway;
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.android.pay.foundation.viewmodel.PayCardInputCtrlViewModel;
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum;
import ctrip.android.pay.foundation.viewmodel.ServerResponsedBindCardDataModel;
import ctrip.android.pay.foundation.viewmodel.WalletBindCardModel;
import ctrip.android.pay.http.model.BankCardInfo;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BankCardItemModel extends ViewModel {

    /**
     * Hook read by PatchProxy.proxy at the top of the methods below; when the proxy reports the
     * call as supported, its result is returned instead of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = -5003609338114745922L;

    /**
     * One input-control model per card operation; clone_2 replaces each one on the copy with its
     * own clone, so edits to a copy's controls do not reach this object's controls.
     */
    public PayCardInputCtrlViewModel inputCtrl_Add = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_Check = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_Update = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_UpdatePhone = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_RebindCard = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_HasRealName = new PayCardInputCtrlViewModel();
    public PayCardInputCtrlViewModel inputCtrl_CommonCard = new PayCardInputCtrlViewModel();
    public PayCardOperateEnum operateEnum;
    /**
     * bankCardInfo and the fields below are not re-copied in clone_2, so a copy holds whatever
     * super.clone() leaves in them.
     */
    public BankCardInfo bankCardInfo = new BankCardInfo();
    // 保存该信用卡的支付方式信息
    public DisplayPayway displayPayway = new DisplayPayway();
    // 判断是否是新信用卡
    public boolean isNewCard = false;
    public boolean isCardSwitch = false;
    // 储蓄卡是否在限量范围之外：true：在限量范围之外  false：在限量范围之内
    public boolean isCardLimited = false;
    // 尚需支付
    public PriceType stillNeedToPay = null;
    // 是否已请求过edcInfo
    public boolean isHasRequestEDC = false;

    // 是否海外
    public boolean isOverSea = false;
    //用户提交的卡号
    public String cardNum = "";
    public List<String> mIdCardTypeList = new ArrayList<String>();
    /**
     * Second card-info id checked by equals alongside bankCardInfo.cardInfoId; while it is empty,
     * equals never matches through this object's original id.
     */
    public String origCardInfoId = "";
    // 银行卡上的优惠信息
    public CardInstallmentDetailModel cardInstallmentDetailModel = null;
    public boolean isUnBindCardInstallment = false;
    // 银行卡是否参与首单优惠
    public boolean isFirstOrderDiscount = false;
    // 输入该卡号时保存卡是否参与首单优惠
    public boolean isSupportFirstOrder = false;

    // 是否需要验证回看本卡信息
    public boolean isNeedVerifyCardInfo = false;

    // 是否确认支付多扣款
    public boolean isConfirmCharge = false;

    public CardPointInfoViewModel pointInfo = new CardPointInfoViewModel();

    public WalletBindCardModel walletBindCardModel = new WalletBindCardModel();

    public ServerResponsedBindCardDataModel serverResponsedBindCardDataModel = new ServerResponsedBindCardDataModel();
    public BankCardItemModel() {
        super();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Only when the hook declines the call does clone fall through to clone_2.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24209, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        // clone_2 catches its own exceptions, so a failed copy shows up here as a null return
        // rather than a thrown CloneNotSupportedException.
        return clone_2();
    }

    public BankCardItemModel clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24207, new Class[0]);
        if (result.isSupported) {
            return (BankCardItemModel) result.result;
        }
        BankCardItemModel cloneObj = null;
        try {
            // If super.clone() throws, the catch below logs it and null is returned. If a later
            // input-control clone throws, the partial copy is returned, and the controls not yet
            // replaced are still shared with this object.
            cloneObj = (BankCardItemModel) super.clone();
            if (inputCtrl_Add != null) {
                cloneObj.inputCtrl_Add = inputCtrl_Add.clone_2();
            }
            if (inputCtrl_Check != null) {
                cloneObj.inputCtrl_Check = inputCtrl_Check.clone_2();
            }
            if (inputCtrl_Update != null) {
                cloneObj.inputCtrl_Update = inputCtrl_Update.clone_2();
            }
            if (inputCtrl_UpdatePhone != null) {
                cloneObj.inputCtrl_UpdatePhone = inputCtrl_UpdatePhone.clone_2();
            }
            if (inputCtrl_RebindCard != null) {
                cloneObj.inputCtrl_RebindCard = inputCtrl_RebindCard.clone_2();
            }
            if (inputCtrl_HasRealName != null) {
                cloneObj.inputCtrl_HasRealName = inputCtrl_HasRealName.clone_2();
            }
            if (inputCtrl_CommonCard != null) {
                cloneObj.inputCtrl_CommonCard = inputCtrl_CommonCard.clone_2();
            }
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return cloneObj;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 24208,
                new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Also rejects null, since instanceof is false for null.
        if (!(obj instanceof BankCardItemModel))
            return false;
        BankCardItemModel cardItemModel = (BankCardItemModel) obj;
        // && binds tighter than ||, so this is five alternatives. Each one needs the id taken from
        // this object to be non-empty, so two items with blank ids never match through that pair.
        // Example: this.bankCardInfo.cardInfoId "A" and other.origCardInfoId "A" match in the
        // second alternative, as judged by CreditCardUtil.isSamesCardinfoId.
        return CreditCardUtil.isSamesCardinfoId(this.bankCardInfo.cardInfoId, cardItemModel.bankCardInfo.cardInfoId, false)
                && !TextUtils.isEmpty(this.bankCardInfo.cardInfoId)
                || CreditCardUtil.isSamesCardinfoId(this.bankCardInfo.cardInfoId, cardItemModel.origCardInfoId, false)
                && !TextUtils.isEmpty(this.bankCardInfo.cardInfoId)
                || CreditCardUtil.isSamesCardinfoId(this.origCardInfoId, cardItemModel.bankCardInfo.cardInfoId, false)
                && !TextUtils.isEmpty(this.origCardInfoId)
                || CreditCardUtil.isSamesCardinfoId(this.origCardInfoId, cardItemModel.origCardInfoId, false)
                && !TextUtils.isEmpty(this.origCardInfoId)
                || (this.bankCardInfo.cardNoRefId.equals(cardItemModel.bankCardInfo.cardNoRefId)
                && !TextUtils.isEmpty(this.bankCardInfo.cardNoRefId));
    }

    /**
     * 是否是营销卡
     */
    public boolean isDiscountCreditCard() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24206, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // An empty attribute list carries no marker, so the card counts as not discounted.
        if (CommonUtil.isListEmpty(bankCardInfo.attachAttributes)) return false;
        // Matches the string "1" only as a whole element; an element such as "12" does not count.
        return bankCardInfo.attachAttributes.contains("1");
    }

    /** Whether the selected card takes the first-order discount. */
    public boolean isSelectedCardSupportFirstOrder() {
        // Both flags must be true; either one alone gives false.
        return isFirstOrderDiscount && isSupportFirstOrder;
    }

    /**
     * Sets both flags to the same value, so the getter above then returns exactly isFirstOrder.
     */
    public void setSelectedCardSupportFirstOrder(boolean isFirstOrder) {
        this.isFirstOrderDiscount = isFirstOrder;
        this.isSupportFirstOrder = isFirstOrder;
    }
}

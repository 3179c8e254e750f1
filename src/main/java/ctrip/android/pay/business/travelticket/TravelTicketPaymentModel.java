/*
 * Models one balance-type ticket offered during payment, either a gift card kind or cash balance.
 * It is filled from a server CtripPayInfo, decides whether it can be shown or selected, and
 * records how much of an order total it covers. setUpWithModelV2 sets the type, sort order and
 * amounts. pay or payCommon then apply the available amount against a total and return what
 * remains, and cancelPay clears the usage. mAvailableAmount, mUsePaymentPrice and
 * mUsePaymentPaidPrice are the state these methods share, and clone_2 gives a copy its own
 * instances of them.
 */
package ctrip.android.pay.business.travelticket;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.http.model.CtripPayInfo;
import ctrip.android.pay.business.utils.PriceUtil;
import ctrip.android.pay.foundation.util.PayAmountUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.viewmodel.PayWayViewModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * 可用余额model
 */
public class TravelTicketPaymentModel extends ViewModel {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 排序码 Y-1, X-2, W-3,其他-99
     */
    public byte sortId = 99;

    /**
     * 余额券ID
     */
    public String mTicketID = "";

    /**
     * 余额券的初始金额
     */
    public PriceType mOriginAmount = new PriceType();

    /**
     * 余额券的可用金额
     */
    protected PriceType mAvailableAmount = new PriceType();

    /**
     * 当前定单中使用余额券的金额（实际可能仅支付了一部分）
     */
    protected PriceType mUsePaymentPrice = new PriceType();

    /**
     * 当前定单中使用余额券的实际支付的金额
     */
    protected PriceType mUsePaymentPaidPrice = new PriceType();

    /**
     * 余额券选择的状态
     */
    public boolean mIsSelected = false;

    /**
     * 当前余额券是否可用
     */
    public boolean mIsAvailable = true;

    /**
     * 当前余额券是否可显示
     */
    public boolean mIsShouldShow = true;

    /**
     * ticket是否可选
     */
    public boolean mIsSelectable = true;

    /**
     * 是否需要走风控
     */
    public boolean mIsNeedRiskCtrl = false;

    /**
     * 判断当前ticket是否有异常
     */
    public boolean mIsServiceError = false;

    /**
     * Receives the brand, token and router ids copied from the server model in setUpWithModelV2.
     */
    public PayWayViewModel mPayWayViewModel = new PayWayViewModel();

    /**
     * 余额券的类型
     */
    private TravelTicketTypeEnum mTicketType;

    /**
     * Returns the PatchProxy result when supported, otherwise the typed copy from clone_2.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15307, new Class[]{});
        if (result.isSupported) {
            return result.result;
        }
        return clone_2();
    }

    /**
     * Starts from super.clone and replaces the three mutable amount objects with new PriceType
     * instances, so paying on the copy leaves this object unchanged. mOriginAmount and
     * mPayWayViewModel are not rebuilt here. On an exception it logs and returns null if
     * super.clone failed.
     */
    public TravelTicketPaymentModel clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15305, new Class[0]);
        if (result.isSupported) {
            return (TravelTicketPaymentModel) result.result;
        }
        TravelTicketPaymentModel o = null;
        try {
            o = (TravelTicketPaymentModel) super.clone();
            if (mAvailableAmount != null) {
                o.mAvailableAmount = new PriceType(mAvailableAmount.priceValue);
            }
            if (mUsePaymentPrice != null) {
                o.mUsePaymentPrice = new PriceType(mUsePaymentPrice.priceValue);
            }
            if (mUsePaymentPaidPrice != null) {
                o.mUsePaymentPaidPrice = new PriceType(mUsePaymentPaidPrice.priceValue);
            }
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return o;
    }

    /**
     * 当前票券顺序
     *
     * @return 券顺序数值
     */
    public int currentModelSort() {
        // The byte widens to int. The value is 1, 2 or 3 as set by setTicketType, or the default
        // 99.
        return sortId;
    }

    /**
     * 全额支付总价
     *
     * @param total 总支付金额
     * @return 剩余应支付金额
     */
    private long fullCommonPay(long total) {
        // The whole total counts as both used and paid, so nothing remains. For example, total
        // 2000 sets both amounts to 2000 and returns 0.
        mUsePaymentPrice.priceValue = total;
        mUsePaymentPaidPrice.priceValue = total;
        return 0;
    }

    /**
     * 全额支付总价
     *
     * @param total 总支付金额
     */
    private void fullPay(long total) {
        // Records only the used amount; the paid amount keeps its previous value.
        mUsePaymentPrice.priceValue = total;
    }

    /**
     * 部分支付总价
     *
     * @param total 总支付金额
     * @return 剩余应支付金额
     */
    private long partPay(long total) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{total}, this, changeQuickRedirect, false, 15302, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Uses up the whole available amount and leaves the paid amount unchanged. For example,
        // available 3000 against total 5000 returns 2000.
        mUsePaymentPrice.priceValue = getAvailableAmount().priceValue;
        return total - mUsePaymentPrice.priceValue;
    }

    /**
     * 撤销使用余额券支付的金额
     */
    public void cancelPay() {
        // Resets both usage amounts to 0 and leaves the available amount as it is.
        mUsePaymentPrice.priceValue = 0;
        mUsePaymentPaidPrice.priceValue = 0;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 15306, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Two tickets are equal when id, available amount, used amount, type, selection and
        // availability all match. The paid amount and sort order are not compared.
        if (o instanceof TravelTicketPaymentModel) {
            TravelTicketPaymentModel other = (TravelTicketPaymentModel) o;
            return mTicketID.equals(other.mTicketID)
                    & mAvailableAmount.priceValue == other.mAvailableAmount.priceValue
                    & mUsePaymentPrice.priceValue == other.mUsePaymentPrice.priceValue
                    & mTicketType == other.mTicketType
                    & mIsSelected == other.mIsSelected
                    & mIsAvailable == other.mIsAvailable;
        }
        // Objects that are not tickets fall back to the parent's equality.
        return super.equals(o);
    }

    public PriceType getAvailableAmount() {
        return mAvailableAmount;
    }

    public String getFullPayDialogName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15304, new Class[]{});
        if (result.isSupported) {
            return (String) result.result;
        }
        // X and Y tickets get a resource prefix in front of the getName result; every other type
        // returns the name alone.
        String name = getName();
        return mTicketType == TravelTicketTypeEnum.X || mTicketType == TravelTicketTypeEnum.Y ?
                PayResourcesUtil.INSTANCE.getString(R.string.pay_gift_card_front) + name : name;
    }

    /**
     * 获得余额券暂时显示用的名称
     */
    public String getName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15303, new Class[]{});
        if (result.isSupported) {
            return (String) result.result;
        }
        String res = "";
        // Z has no case here, so a Z ticket gets the empty string.
        switch (mTicketType) {
            case X:
                res = PayResourcesUtil.INSTANCE.getString(R.string.pay_gift_card_xing);//礼品卡
                break;
            case Y:
                res = PayResourcesUtil.INSTANCE.getString(R.string.pay_gift_card_you);
                break;
            case W:
                res = PayResourcesUtil.INSTANCE.getString(R.string.pay_cash);//余额
                break;
            case NULL:
                res = PayResourcesUtil.INSTANCE.getString(R.string.pay_gift_card);
                break;
        }
        return res;
    }

    /**
     * 其他支付金额统计
     *
     * @return 当前余额券已经使用/支付金额
     */
    public PriceType getOrderPayAmount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15297, new Class[]{});
        if (result.isSupported) {
            return (PriceType) result.result;
        }
        // Returns a new PriceType, so a caller changing it does not change mUsePaymentPrice.
        return new PriceType(mUsePaymentPrice.priceValue);
    }

    public TravelTicketTypeEnum getTicketType() {
        return mTicketType;
    }

    public PriceType getUsePaymentPaidPrice() {
        return mUsePaymentPaidPrice;
    }

    public PriceType getUsePaymentPrice() {
        return mUsePaymentPrice;
    }

    /**
     * 判断当前余额券是否可以全额支付
     *
     * @param total 待支付金额
     * @return 是否可以全额支付
     */
    public boolean isEnoughPay(long total) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{total}, this, changeQuickRedirect, false, 15298, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // An equal amount counts as enough: available 2000 covers a total of 2000.
        return getAvailableAmount().priceValue >= total;
    }

    /**
     * 部分支付总价
     *
     * @param total 总支付金额
     * @return 剩余应支付金额
     */
    public long partCommonPay(long total) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{total}, this, changeQuickRedirect, false, 15301, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (Long) result.result;
        }
        //全部扣除，实际支付金额与使用金额相等
        mUsePaymentPrice.priceValue = getAvailableAmount().priceValue;
        mUsePaymentPaidPrice.priceValue = mUsePaymentPrice.priceValue;
        // Returns the total minus the available amount. For example, available 3000 and total 5000
        // give 2000.
        return total - mUsePaymentPrice.priceValue;
    }

    public long pay(long total) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{total}, this, changeQuickRedirect, false, 15299, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (Long) result.result;
        }
        // pay records only the used amount, while payCommon below also records the paid amount.
        // Both return 0 when the ticket covers the total.
        if (this.isEnoughPay(total)) {
            fullPay(total);
            return 0;
        } else {
            return partPay(total);
        }
    }

    public long payCommon(long total) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{total}, this, changeQuickRedirect, false, 15300, new Class[]{Long.TYPE});
        if (result.isSupported) {
            return (Long) result.result;
        }
        // With available 3000, a total of 2000 goes to fullCommonPay, which sets used and paid to
        // 2000 and returns 0. A total of 5000 goes to partCommonPay, which sets both to 3000 and
        // returns 2000.
        if (this.isEnoughPay(total)) {
            return fullCommonPay(total);
        } else {
            return partCommonPay(total);
        }
    }

    public void setTicketType(TravelTicketTypeEnum ticketType) {
        if (PatchProxy.proxy(new Object[]{ticketType}, this, changeQuickRedirect, false, 15295, new Class[]{TravelTicketTypeEnum.class}).isSupported) {
            return;
        }
        // Z and NULL match no case, so sortId keeps its current value, which is 99 unless set
        // earlier. A null type throws at the switch.
        mTicketType = ticketType;
        switch (mTicketType) {
            case X:
                sortId = 2;
                break;
            case Y:
                sortId = 1;
                break;
            case W:
                sortId = 3;
                break;
        }
    }

    public void setUpWithModelV2(CtripPayInfo ctripPayInfo, boolean needShowDecimal) {
        if (PatchProxy.proxy(new Object[]{ctripPayInfo, new Byte((byte) (needShowDecimal ? 1 : 0))}, this, changeQuickRedirect, false, 15296, new Class[]{CtripPayInfo.class, Boolean.TYPE}).isSupported) {
            return;
        }
        // ctripPayInfo must be non-null. Its ids are copied into mPayWayViewModel before anything
        // else.
        mPayWayViewModel.brandID = ctripPayInfo.brandId;
        mPayWayViewModel.paymentWayToken = ctripPayInfo.paymentWayToken;
        mPayWayViewModel.routerWayId = ctripPayInfo.routerWayId;
        TravelTicketTypeEnum type;
        // Code 5 maps straight to W, because getInstance(int) matches W only on its value 10. Any
        // other unmatched code becomes NULL.
        if (ctripPayInfo.type == 5) {
            type = TravelTicketTypeEnum.W;
        } else {
            type = TravelTicketTypeEnum.getInstance(ctripPayInfo.type);
        }
        setTicketType(type);
        // mOriginAmount keeps the amount converted by formatY2F. mAvailableAmount also passes
        // through formatPriceByDecimalDemand with needShowDecimal.
        mOriginAmount.priceValue = PayAmountUtils.INSTANCE.formatY2F(ctripPayInfo.availableAmount);
        mAvailableAmount.priceValue = PriceUtil.formatPriceByDecimalDemand(PayAmountUtils.INSTANCE.formatY2F(ctripPayInfo.availableAmount), needShowDecimal);
        // Status 1 means available and status 3 means service error; any other status makes both
        // false.
        mIsAvailable = ctripPayInfo.status == 1;
        mIsServiceError = ctripPayInfo.status == 3;
        // With status 3 and amount 0, the ticket is neither available nor selectable but is still
        // shown because of the error. With status 1 and amount 0, it is hidden and not selectable.
        mIsSelectable = (mAvailableAmount.priceValue > 0 && mIsAvailable);
        mIsShouldShow = mAvailableAmount.priceValue > 0 || mIsServiceError;
    }
}

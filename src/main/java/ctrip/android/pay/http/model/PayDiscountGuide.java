/*
 * Holds the discount guide shown for a payment as a serializable value object: a type code, a
 * title, payment and actual amounts with their currency, a discount flag and amount, and extra
 * text for member and loan payment. Amounts are kept as strings, and nothing here parses or
 * computes them. The type and flag are boxed, so they may be null. equals, hashCode and toString
 * cover all ten fields in constructor order. Each of them first defers to the Robust PatchProxy
 * and runs its own body only when no patch reports support.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * 支付优惠引导信息实体
 */
public class PayDiscountGuide implements Serializable {
    /**
     * Static hook passed to PatchProxy.proxy in the three overridden methods; while no patch
     * reports isSupported, the method bodies below are used.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed at 1; altering it makes earlier serialized guides fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 类型
     */
    public Integer type;
    /**
     * 标题
     */
    public String title;
    /**
     * 支付金额
     */
    public String payAmount;
    /**
     * 支付币种
     */
    public String payCurrency;
    /**
     * 实付金额
     */
    public String actualPayAmount;
    /**
     * 是否有优惠
     */
    public Boolean hasDiscount;
    /**
     * 优惠金额
     */
    public String discountAmount;
    /**
     * 优惠金额展示
     */
    public String discountShowDisplay;
    /**
     * 金会员补充文案
     */
    public String goldMemberExtend;
    /**
     * 借贷支付补充文案
     */
    public String loanPayExtend;


    /**
     * Assigns each argument unchanged; type and hasDiscount are boxed, so null is accepted and
     * later unboxing by a caller can throw.
     */
    public PayDiscountGuide(Integer type, String title, String payAmount, String payCurrency, String actualPayAmount, Boolean hasDiscount, String discountAmount, String discountShowDisplay, String goldMemberExtend, String loanPayExtend) {
        this.type = type;
        this.title = title;
        this.payAmount = payAmount;
        this.payCurrency = payCurrency;
        this.actualPayAmount = actualPayAmount;
        this.hasDiscount = hasDiscount;
        this.discountAmount = discountAmount;
        this.discountShowDisplay = discountShowDisplay;
        this.goldMemberExtend = goldMemberExtend;
        this.loanPayExtend = loanPayExtend;
    }

    /**
     * Leaves every field null, including type and hasDiscount; callers must null-check before
     * unboxing them.
     */
    public PayDiscountGuide() {
    }

    /**
     * Integer and Boolean compare by value through Objects.equals, so two separately boxed type
     * values of 2 still match. Amounts compare as text, so "10" and "10.00" count as different
     * guides.
     */
    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19830, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Null never equals an instance; this check comes before getClass so that obj.getClass()
        // is never called on null.
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance with identical fields is still unequal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PayDiscountGuide other = (PayDiscountGuide) obj;
        return Objects.equals(this.type, other.type)
                && Objects.equals(this.title, other.title)
                && Objects.equals(this.payAmount, other.payAmount)
                && Objects.equals(this.payCurrency, other.payCurrency)
                && Objects.equals(this.actualPayAmount, other.actualPayAmount)
                && Objects.equals(this.hasDiscount, other.hasDiscount)
                && Objects.equals(this.discountAmount, other.discountAmount)
                && Objects.equals(this.discountShowDisplay, other.discountShowDisplay)
                && Objects.equals(this.goldMemberExtend, other.goldMemberExtend)
                && Objects.equals(this.loanPayExtend, other.loanPayExtend);
    }

    /**
     * 实付金额
     *
     * @return actualPayAmount
     */
    public String getActualPayAmount() {
        // Returns the amount text exactly as stored, with no formatting or rounding.
        return actualPayAmount;
    }

    /**
     * 优惠金额
     *
     * @return discountAmount
     */
    public String getDiscountAmount() {
        return discountAmount;
    }

    /**
     * 优惠金额展示
     *
     * @return discountShowDisplay
     */
    public String getDiscountShowDisplay() {
        return discountShowDisplay;
    }

    /**
     * 金会员补充文案
     *
     * @return goldMemberExtend
     */
    public String getGoldMemberExtend() {
        return goldMemberExtend;
    }


    /**
     * 借贷支付补充文案
     *
     * @return loanPayExtend
     */
    public String getLoanPayExtend() {
        return loanPayExtend;
    }

    /**
     * 支付金额
     *
     * @return payAmount
     */
    public String getPayAmount() {
        return payAmount;
    }

    /**
     * 支付币种
     *
     * @return payCurrency
     */
    public String getPayCurrency() {
        return payCurrency;
    }

    /**
     * 标题
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 类型
     *
     * @return type
     */
    public Integer getType() {
        // May return null when the type was never set; unboxing it to int then throws
        // NullPointerException.
        return type;
    }

    /**
     * Uses the same fields as equals, so equal guides always hash alike. Integer hashes to its
     * value and Boolean to 1231 for true or 1237 for false. For example, with only type = 2 set,
     * the first step gives 31*1+2 = 33 before the nine remaining multiply-and-add steps, which
     * wrap on int overflow.
     */
    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19831, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
        result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
        result = prime * result + ((this.payAmount == null) ? 0 : this.payAmount.hashCode());
        result = prime * result + ((this.payCurrency == null) ? 0 : this.payCurrency.hashCode());
        result = prime * result + ((this.actualPayAmount == null) ? 0 : this.actualPayAmount.hashCode());
        result = prime * result + ((this.hasDiscount == null) ? 0 : this.hasDiscount.hashCode());
        result = prime * result + ((this.discountAmount == null) ? 0 : this.discountAmount.hashCode());
        result = prime * result + ((this.discountShowDisplay == null) ? 0 : this.discountShowDisplay.hashCode());
        result = prime * result + ((this.goldMemberExtend == null) ? 0 : this.goldMemberExtend.hashCode());
        result = prime * result + ((this.loanPayExtend == null) ? 0 : this.loanPayExtend.hashCode());
        return result;
    }

    /**
     * 是否有优惠
     *
     * @return hasDiscount
     */
    public Boolean isHasDiscount() {
        // Returns the boxed flag, which may be null; using it directly in an if statement unboxes
        // it and throws NullPointerException when unset.
        return hasDiscount;
    }

    /**
     * 实付金额
     *
     * @param actualPayAmount 要设置的 actualPayAmount
     */
    public void setActualPayAmount(String actualPayAmount) {
        this.actualPayAmount = actualPayAmount;
    }

    /**
     * 优惠金额
     *
     * @param discountAmount 要设置的 discountAmount
     */
    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * 优惠金额展示
     *
     * @param discountShowDisplay 要设置的 discountShowDisplay
     */
    public void setDiscountShowDisplay(String discountShowDisplay) {
        this.discountShowDisplay = discountShowDisplay;
    }

    /**
     * 金会员补充文案
     *
     * @param goldMemberExtend 要设置的 goldMemberExtend
     */
    public void setGoldMemberExtend(String goldMemberExtend) {
        this.goldMemberExtend = goldMemberExtend;
    }

    /**
     * 是否有优惠
     *
     * @param hasDiscount 要设置的 hasDiscount
     */
    public void setHasDiscount(Boolean hasDiscount) {
        // Accepts null, which equals, hashCode and toString treat as a distinct third state beside
        // true and false.
        this.hasDiscount = hasDiscount;
    }

    /**
     * 借贷支付补充文案
     *
     * @param loanPayExtend 要设置的 loanPayExtend
     */
    public void setLoanPayExtend(String loanPayExtend) {
        this.loanPayExtend = loanPayExtend;
    }

    /**
     * 支付金额
     *
     * @param payAmount 要设置的 payAmount
     */
    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * 支付币种
     *
     * @param payCurrency 要设置的 payCurrency
     */
    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }


    /**
     * 标题
     *
     * @param title 要设置的 title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 类型
     *
     * @param type 要设置的 type
     */
    public void setType(Integer type) {
        // Changing the type after the guide is stored in a hash-based collection changes its hash,
        // so lookups there miss.
        this.type = type;
    }


    /**
     * Adds all ten fields to the helper in constructor order, with each label matching its field
     * name.
     */
    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19832, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("type", type)
                .add("title", title)
                .add("payAmount", payAmount)
                .add("payCurrency", payCurrency)
                .add("actualPayAmount", actualPayAmount)
                .add("hasDiscount", hasDiscount)
                .add("discountAmount", discountAmount)
                .add("discountShowDisplay", discountShowDisplay)
                .add("goldMemberExtend", goldMemberExtend)
                .add("loanPayExtend", loanPayExtend)
                .toString();
    }


}

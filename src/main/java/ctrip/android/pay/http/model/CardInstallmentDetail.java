/*
 * Holds one installment option as a serializable value object: a type, the period count, amounts
 * and fees kept as text, a nullable selected flag and a list of status strings. Its fields are
 * public and also reachable through plain getters and setters, so it can be filled all at once
 * through the full constructor or step by step after the empty one. equals, hashCode and toString
 * first offer the call to PatchProxy. Only when it supplies no result do they compare, hash or
 * print all nine fields in declaration order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 分期明细
 */
public class CardInstallmentDetail implements Serializable {
    /**
     * Static, so one value serves every instance. Each PatchProxy.proxy call below passes it
     * together with that method's own fixed constant.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 类型
     */
    public String type;
    /**
     * 分期数
     */
    public String installmentNum;
    /**
     * 还款金额
     */
    public String repaymentAmount;
    /**
     * 总金额
     */
    public String totalAmount;
    /**
     * 每期手续费
     */
    public String feePerPeriod;
    /**
     * 总手续费
     */
    public String totalFee;
    /**
     * 最低金额
     */
    public String minAmount;
    /**
     * 是否选中
     */
    public Boolean selected;
    /**
     * 此分期信息对应状态
     */
    public List<String> status;

    /**
     * Stores each argument as given with no checks, so any of them may be null. status is kept by
     * reference, so later changes to the caller's list also change equals and hashCode here.
     */
    public CardInstallmentDetail(String type, String installmentNum,
                                 String repaymentAmount, String totalAmount, String feePerPeriod,
                                 String totalFee, String minAmount, Boolean selected, List<String> status) {
        this.type = type;
        this.installmentNum = installmentNum;
        this.repaymentAmount = repaymentAmount;
        this.totalAmount = totalAmount;
        this.feePerPeriod = feePerPeriod;
        this.totalFee = totalFee;
        this.minAmount = minAmount;
        this.selected = selected;
        this.status = status;
    }

    /**
     * Leaves every field null, to be filled through setters or direct field writes.
     */
    public CardInstallmentDetail() {
    }

    @Override
    public boolean equals(Object o) {
        // When PatchProxy reports the call as supported, its boxed result is returned and the
        // field comparison below is skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19739, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (o == null) {return false;}
        // Exact class match rather than instanceof, so a subclass instance never equals a
        // CardInstallmentDetail. There is no same-reference shortcut, but comparing an object with
        // itself still yields true field by field.
        if (getClass() != o.getClass()) {return false;}
        final CardInstallmentDetail other = (CardInstallmentDetail) o;
        // The negated OR of negated tests means all nine Objects.equals checks must hold, and two
        // null fields count as equal. Amounts are compared as text, so "10.0" and "10.00" are
        // different.
        return !(!Objects.equals(this.type, other.type) || !Objects.equals(this.installmentNum, other.installmentNum) || !Objects
                .equals(this.repaymentAmount, other.repaymentAmount) || !Objects.equals(this.totalAmount, other.totalAmount) || !Objects
                .equals(this.feePerPeriod, other.feePerPeriod) || !Objects.equals(this.totalFee, other.totalFee) || !Objects
                .equals(this.minAmount, other.minAmount) || !Objects.equals(this.selected, other.selected) || !Objects
                .equals(this.status, other.status));
    }

    public String getFeePerPeriod() {
        return this.feePerPeriod;
    }

    public String getInstallmentNum() {
        return this.installmentNum;
    }

    public String getMinAmount() {
        return this.minAmount;
    }

    public String getRepaymentAmount() {
        return this.repaymentAmount;
    }

    public List<String> getStatus() {
        return this.status;
    }

    public String getTotalAmount() {
        return this.totalAmount;
    }

    public String getTotalFee() {
        return this.totalFee;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19740, new Class[]{});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Uses the same nine fields as equals, so equal objects hash alike, and a null field adds
        // 0. Example with only installmentNum set to "3" (hash 51): type gives 31*1+0 = 31, then
        // 31*31+51 = 1012, and each later null field multiplies by 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());
        result = prime * result + ((this.installmentNum == null) ? 0 : this.installmentNum.hashCode());
        result = prime * result + ((this.repaymentAmount == null) ? 0 : this.repaymentAmount.hashCode());
        result = prime * result + ((this.totalAmount == null) ? 0 : this.totalAmount.hashCode());
        result = prime * result + ((this.feePerPeriod == null) ? 0 : this.feePerPeriod.hashCode());
        result = prime * result + ((this.totalFee == null) ? 0 : this.totalFee.hashCode());
        result = prime * result + ((this.minAmount == null) ? 0 : this.minAmount.hashCode());
        result = prime * result + ((this.selected == null) ? 0 : this.selected.hashCode());
        result = prime * result + ((this.status == null) ? 0 : this.status.hashCode());
        return result;
    }

    /**
     * Returns the boxed flag, which may be null. Unboxing it in a condition throws
     * NullPointerException when it was never set.
     */
    public Boolean isSelected() {
        return this.selected;
    }

    public void setFeePerPeriod(final String feePerPeriod) {
        this.feePerPeriod = feePerPeriod;
    }

    public void setInstallmentNum(final String installmentNum) {
        this.installmentNum = installmentNum;
    }

    public void setMinAmount(final String minAmount) {
        this.minAmount = minAmount;
    }

    public void setRepaymentAmount(final String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public void setSelected(final Boolean selected) {
        this.selected = selected;
    }

    public void setStatus(final List<String> status) {
        this.status = status;
    }

    public void setTotalAmount(final String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalFee(final String totalFee) {
        this.totalFee = totalFee;
    }

    public void setType(final String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19741, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Builds a labelled text of all nine fields in declaration order. The nested status list
        // is printed through its own toString.
        return MoreObjects.toStringHelper(this)
                .add("type", this.type)
                .add("installmentNum", this.installmentNum)
                .add("repaymentAmount", this.repaymentAmount)
                .add("totalAmount", this.totalAmount)
                .add("feePerPeriod", this.feePerPeriod)
                .add("totalFee", this.totalFee)
                .add("minAmount", this.minAmount)
                .add("selected", this.selected)
                .add("status", this.status)
                .toString();
    }
}

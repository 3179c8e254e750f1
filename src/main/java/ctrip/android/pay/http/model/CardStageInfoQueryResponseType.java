/*
 * Response to the installment-option query. On top of the head from PayHttpBaseResponse, it
 * carries a rule text, a title and the list of CardInstallmentDetail options. getHead and setHead
 * override the base accessors and read or write the inherited head directly. equals, hashCode and
 * toString cover head, rule, title and the option list, each after first trying PatchProxy. Since
 * list equality and hashing reach into every option, CardInstallmentDetail's own field-by-field
 * rules decide much of the outcome.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

/**
 * 查询分期信息响应
 */
public class CardStageInfoQueryResponseType extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 分期规则
     */
    public String rule;
    /**
     * 分期信息标题
     */
    public String title;
    /**
     * 分期明细列表
     */
    public List<CardInstallmentDetail> installmentDetails;

    /**
     * Keeps the list by reference. A null list stays null rather than becoming empty, so readers
     * of getInstallmentDetails must allow for null.
     */
    public CardStageInfoQueryResponseType(ResponseHead head,
                                          String rule,
                                          String title,
                                          List<CardInstallmentDetail> installmentDetails) {
        this.head = head;
        this.rule = rule;
        this.title = title;
        this.installmentDetails = installmentDetails;
    }

    /**
     * Leaves rule, title and the list null and does not set head; JSON-style filling then goes
     * through setters or fields.
     */
    public CardStageInfoQueryResponseType() {
    }

    @Override
    public boolean equals(Object o) {
        // A supported PatchProxy result replaces the whole comparison.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19748, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (o == null) {return false;}
        if (getClass() != o.getClass()) {return false;}
        final CardStageInfoQueryResponseType other = (CardStageInfoQueryResponseType) o;
        // Exact class match, then all four values under Objects.equals. List equality is ordered,
        // so two responses holding equal options in a different order are unequal.
        return !(!Objects.equals(this.head, other.head) || !Objects.equals(this.rule, other.rule) || !Objects
                .equals(this.title, other.title) || !Objects.equals(this.installmentDetails, other.installmentDetails));
    }

    @Override
    public ResponseHead getHead() {
        return this.head;
    }

    public List<CardInstallmentDetail> getInstallmentDetails() {
        return this.installmentDetails;
    }

    public String getRule() {
        return this.rule;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19749, new Class[]{});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Hashes head, rule, title and the list in that order, adding 0 for nulls. The list hash
        // combines each option's hashCode in order, so reordering the options changes the result.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.head == null) ? 0 : this.head.hashCode());
        result = prime * result + ((this.rule == null) ? 0 : this.rule.hashCode());
        result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
        result = prime * result + ((this.installmentDetails == null) ? 0 : this.installmentDetails.hashCode());
        return result;
    }

    @Override
    public void setHead(final ResponseHead head) {
        this.head = head;
    }

    public void setInstallmentDetails(final List<CardInstallmentDetail> installmentDetails) {
        this.installmentDetails = installmentDetails;
    }

    public void setRule(final String rule) {
        this.rule = rule;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19750, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // installmentDetails is printed through the list's toString, which prints each option
        // through CardInstallmentDetail.toString.
        return MoreObjects.toStringHelper(this)
                .add("head", this.head)
                .add("rule", this.rule)
                .add("title", this.title)
                .add("installmentDetails", this.installmentDetails)
                .toString();
    }
}

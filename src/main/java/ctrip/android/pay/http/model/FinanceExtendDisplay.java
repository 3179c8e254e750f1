/*
 * Holds three display strings for deposit extension info: a title, a body style and a fund title.
 * The fields start as empty strings, and only the no-arg constructor keeps that default; the
 * three-argument constructor and the setters store whatever they get, null included. equals,
 * hashCode and toString check PatchProxy first and otherwise use the three fields in declaration
 * order.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * 零钱存入扩展信息
 */
public class FinanceExtendDisplay implements Serializable {

    /**
     * Hook handed to PatchProxy.proxy; a supported result replaces the method's own logic
     * entirely.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    /**
     * Field initializers run before this body, so each argument overwrites the empty default;
     * passing null leaves that field null.
     */
    public FinanceExtendDisplay(String title, String loanTitleStyle, String fundTitle) {
        this.title = title;
        this.loanTitleStyle = loanTitleStyle;
        this.fundTitle = fundTitle;
    }

    /**
     * Relies on the field initializers, so a default instance has three non-null empty strings
     * rather than nulls.
     */
    public FinanceExtendDisplay() {
        super();
    }

    /**
     * 翻译标题
     */
    public String title = "";

    /**
     * 正文样式
     */
    public String loanTitleStyle = "";

    /**
     * 基金扩展title
     */
    public String fundTitle = "";

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19779,
                new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FinanceExtendDisplay other = (FinanceExtendDisplay) obj;
        // Objects.equals treats an empty string and null as different, so a default instance is
        // not equal to one built with three nulls.
        return Objects.equals(this.title, other.title)
                && Objects.equals(this.loanTitleStyle, other.loanTitleStyle)
                && Objects.equals(this.fundTitle, other.fundTitle);
    }

    public String getFundTitle() {
        return fundTitle;
    }

    public String getLoanTitleStyle() {
        return loanTitleStyle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19780, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Three nulls hash as 1, 31, 961, then 29791: each step is 31 times the previous value
        // plus the field's hash, with null counting as 0.
        int hash = 1;
        hash = 31 * hash + (title == null ? 0 : title.hashCode());
        hash = 31 * hash + (loanTitleStyle == null ? 0 : loanTitleStyle.hashCode());
        hash = 31 * hash + (fundTitle == null ? 0 : fundTitle.hashCode());
        return hash;
    }

    public void setFundTitle(String fundTitle) {
        this.fundTitle = fundTitle;
    }

    public void setLoanTitleStyle(String loanTitleStyle) {
        this.loanTitleStyle = loanTitleStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19781, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("title", title)
                .add("loanTitleStyle", loanTitleStyle)
                .add("fundTitle", fundTitle)
                .toString();
    }

}

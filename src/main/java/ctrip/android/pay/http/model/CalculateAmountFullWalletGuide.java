/*
 * Groups a title, a CalculateAmountFullWalletGuideBody and a list of GuideButtonInfo buttons into
 * one serializable value. Equality and hashing cover all three fields. Comparing two guides
 * therefore also compares their bodies field by field through
 * CalculateAmountFullWalletGuideBody.equals, and their button lists element by element. Like the
 * other models here, each of equals, hashCode and toString first passes the call to PatchProxy and
 * returns its result when isSupported is set.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class CalculateAmountFullWalletGuide implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final long serialVersionUID = 1L;

    public String title;

    public CalculateAmountFullWalletGuideBody body;

    public List<GuideButtonInfo> buttons;

    /**
     * Arguments map one-to-one onto the fields. Passing null for any of them is accepted and later
     * compares equal to another null.
     */
    public CalculateAmountFullWalletGuide(String title, CalculateAmountFullWalletGuideBody body, List<GuideButtonInfo> buttons) {
        super();
        this.title = title;
        this.body = body;
        this.buttons = buttons;
    }

    public CalculateAmountFullWalletGuide() {
        super();
    }

    /**
     * 逐字段比较，全部相同时返回true
     *
     * @param o 比较对象
     * @return 比较结果
     */
    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19718, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (o == null) {
            return false;
        }
        // Subclass instances fail here even when every field matches.
        if (this.getClass() != o.getClass()) {
            return false;
        }

        CalculateAmountFullWalletGuide that = (CalculateAmountFullWalletGuide) o;
        // True only when title, body and buttons all match by Objects.equals. Null matches null,
        // but a null list never matches an empty list.
        return !(!Objects.equals(title, that.title) ||
                !Objects.equals(body, that.body) ||
                !Objects.equals(buttons, that.buttons));
    }

    public CalculateAmountFullWalletGuideBody getBody() {
        return body;
    }

    public List<GuideButtonInfo> getButtons() {
        return buttons;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19719, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((body == null) ? 0 : body.hashCode());
        // With all fields null the result is 31^3 = 29791. Each non-null field adds its own hash
        // before the next multiply by 31, so the field order changes the value.
        result = prime * result + ((buttons == null) ? 0 : buttons.hashCode());
        return result;
    }

    public void setBody(CalculateAmountFullWalletGuideBody body) {
        this.body = body;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list are seen by equals,
     * hashCode and toString.
     */
    public void setButtons(List<GuideButtonInfo> buttons) {
        this.buttons = buttons;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19720, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("title", title)
                .add("body", body)
                .add("buttons", buttons)
                .toString();
    }
}

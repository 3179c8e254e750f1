/*
 * Holds the result of a verification call as a response built on PayHttpBaseResponse: an Integer
 * result code, a message, a coupon amount kept as text, and a list of GuideInfo entries, plus the
 * inherited head. Instances come either from the five-argument constructor or from the no-arg
 * constructor followed by setters or direct public field writes. equals, hashCode and toString
 * each offer the call to PatchProxy first and run their own logic only when it is not taken. All
 * three cover the same five fields, head included, so equal objects produce equal hashes.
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

public class CTPUpmpVerifyResponse extends PayHttpBaseResponse {

    /**
     * Static handle read by each PatchProxy.proxy call in this class, so one value serves every
     * instance.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed at 1, so serialized instances keep matching this class only while its field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 结果code
     */
    public Integer resultCode;
    /**
     * 结果信息
     */
    public String resultMessage;
    /**
     * 卡券总金额
     */
    public String couponAmout;

    /**
     * 引导话术信息
     */
    public List<GuideInfo> guideInfos;

    /**
     * Also sets the inherited head, so a response built here is compared and hashed by its head as
     * well.
     */
    public CTPUpmpVerifyResponse(ResponseHead head, Integer resultCode, String resultMessage, String couponAmout, List<GuideInfo> guideInfos) {
        super();
        this.head = head;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.couponAmout = couponAmout;
        this.guideInfos = guideInfos;
    }

    public CTPUpmpVerifyResponse() {
        super();
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19715, new Class[]{Object.class});
        // When the proxy reports isSupported, its boxed result is returned and the field
        // comparison below is skipped.
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (o == null) {
            return false;
        }
        // Requires an exact class match, so an instance of any subclass never equals one of this
        // class, even with identical fields.
        if (this.getClass() != o.getClass()) {
            return false;
        }

        CTPUpmpVerifyResponse that = (CTPUpmpVerifyResponse) o;
        // The double negation reduces to "all five Objects.equals checks hold". Objects.equals
        // treats two nulls as equal, so two instances from the no-arg constructor compare equal.
        return !(!Objects.equals(head, that.head) ||
                !Objects.equals(resultCode, that.resultCode) ||
                !Objects.equals(resultMessage, that.resultMessage) ||
                !Objects.equals(couponAmout, that.couponAmout) ||
                !Objects.equals(guideInfos, that.guideInfos));
    }

    public String getCouponAmout() {
        return couponAmout;
    }

    public List<GuideInfo> getGuideInfos() {
        return guideInfos;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19716, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        // Example: with all five fields null, each step multiplies by 31 and adds 0, giving 31^5 =
        // 28629151. The fields are mutable, so changing one while the object sits in a hash-based
        // collection changes its hash.
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        result = prime * result + ((resultCode == null) ? 0 : resultCode.hashCode());
        result = prime * result + ((resultMessage == null) ? 0 : resultMessage.hashCode());
        result = prime * result + ((couponAmout == null) ? 0 : couponAmout.hashCode());
        result = prime * result + ((guideInfos == null) ? 0 : guideInfos.hashCode());
        return result;
    }

    public void setCouponAmout(String couponAmout) {
        this.couponAmout = couponAmout;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up in equals,
     * hashCode and toString.
     */
    public void setGuideInfos(List<GuideInfo> guideInfos) {
        this.guideInfos = guideInfos;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19717, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .add("resultCode", resultCode)
                .add("resultMessage", resultMessage)
                .add("couponAmout", couponAmout)
                .add("guideInfos", guideInfos)
                .toString();
    }
}

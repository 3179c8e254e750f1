/*
 * Request body for an agreement query, made of a pay token, an agreement scene code and an
 * agreement number. These sit on top of requestHead, which is inherited from PayHttpBaseRequest.
 * getRequestHead and setRequestHead are overridden to read and write that inherited field
 * directly. toString, hashCode and equals include the head along with the three own fields, and
 * each first defers to the Robust patch proxy.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class CTPQueryAgreementInfoRequest extends PayHttpBaseRequest {
    /**
     * Robust hook checked at the start of toString, hashCode and equals; unless the proxy marks a
     * call supported, the shown code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    /**
     * 令牌
     */
    public String payToken;
    /**
     * 协议场景
     */
    public Integer agreeScene;

    /**
     * 协议号
     */
    public String agreeNo;

    /**
     * Puts the head into the inherited requestHead field, then the three own values; none is
     * checked for null.
     */
    public CTPQueryAgreementInfoRequest(RequestHead head, String payToken,
                                        Integer agreeScene, String agreeNo) {

        this.requestHead = head;
        this.payToken = payToken;
        this.agreeScene = agreeScene;
        this.agreeNo = agreeNo;
    }

    public CTPQueryAgreementInfoRequest() {
    }

    public String getAgreeNo() {
        return agreeNo;
    }

    public Integer getAgreeScene() {
        return agreeScene;
    }

    public String getPayToken() {
        return payToken;
    }

    @Override
    public RequestHead getRequestHead() {
        return requestHead;
    }

    public void setAgreeNo(String agreeNo) {
        this.agreeNo = agreeNo;
    }

    public void setAgreeScene(Integer agreeScene) {
        this.agreeScene = agreeScene;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override
    public void setRequestHead(RequestHead head) {
        this.requestHead = head;
    }

    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19708, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The head is printed under the label "head" rather than its field name requestHead.
        return MoreObjects.toStringHelper(this)
                .add("head", requestHead)
                .add("payToken", payToken)
                .add("agreeScene", agreeScene)
                .add("agreeNo", agreeNo)
                .toString();
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19707, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Uses a 31-multiplier fold with null adding 0; with all four values null, the result is
        // 31^4 = 923521. The head's own hashCode takes part, so requests differing only in head
        // usually hash differently.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((requestHead == null) ? 0 : requestHead.hashCode());
        result = prime * result + ((payToken == null) ? 0 : payToken.hashCode());
        result = prime * result + ((agreeScene == null) ? 0 : agreeScene.hashCode());
        result = prime * result + ((agreeNo == null) ? 0 : agreeNo.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19706, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals this request.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CTPQueryAgreementInfoRequest other = (CTPQueryAgreementInfoRequest) obj;
        // The heads are compared with RequestHead's equals, so two distinct head objects match
        // only if that method reports them equal.
        if (!Objects.equals(requestHead, other.requestHead)) {
            return false;
        }
        if (!Objects.equals(payToken, other.payToken)) {
            return false;
        }
        if (!Objects.equals(agreeScene, other.agreeScene)) {
            return false;
        }
        if (!Objects.equals(agreeNo, other.agreeNo)) {
            return false;
        }
        return true;
    }

}

/*
 * Models a request that extends PayHttpBaseRequest, adding a pay token, scene, card info, a
 * vChainToken and a paymentInfoEncryption string to the inherited requestHead. The full
 * constructor fills the inherited head along with the five own fields, while the empty one leaves
 * them all null for the setters to fill later. equals and hashCode both take the head and all five
 * fields into account. Along with toString, they first give PatchProxy, through the shared
 * changeQuickRedirect field, the chance to return a result.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * RequestMessage
 */
public class SendMessageRequest extends PayHttpBaseRequest {
    /**
     * Static and shared by all instances; each patched method hands it to PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    public String   payToken;
    public String   scene;
    public CardInfo cardInfo;
    public String   vChainToken;
    public String   paymentInfoEncryption;

    public SendMessageRequest(RequestHead requestHead, String payToken, String scene, CardInfo cardInfo, String vChainToken, String paymentInfoEncryption) {
        // requestHead is inherited from PayHttpBaseRequest and is assigned directly rather than
        // through setRequestHead.
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.scene = scene;
        this.cardInfo = cardInfo;
        this.vChainToken = vChainToken;
        this.paymentInfoEncryption = paymentInfoEncryption;
    }

    public SendMessageRequest() {
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19895, new Class[]{Object.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        SendMessageRequest other = (SendMessageRequest) o;

        // The head counts toward equality, so two requests with the same body but different heads
        // are unequal; RequestHead and CardInfo decide their own equality.
        if (!Objects.equals(this.requestHead, other.requestHead))
            return false;
        if (!Objects.equals(this.payToken, other.payToken))
            return false;
        if (!Objects.equals(this.scene, other.scene))
            return false;
        if (!Objects.equals(this.cardInfo, other.cardInfo))
            return false;
        if (!Objects.equals(this.vChainToken, other.vChainToken))
            return false;
        if (!Objects.equals(this.paymentInfoEncryption, other.paymentInfoEncryption))
            return false;
        return true;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getPaymentInfoEncryption() {
        return paymentInfoEncryption;
    }

    /**
     * Overrides the base accessor only to read the inherited field directly.
     */
    @Override
    public RequestHead getRequestHead() {
        return requestHead;
    }

    public String getScene() {
        return scene;
    }

    public String getVChainToken() {
        return vChainToken;
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19896, new Class[0]);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // With all six slots null the result is 31^6 = 887503681, still within int range; any
        // non-null field changes it.
        int result = 1;
        result = 31 * result + ((this.requestHead == null) ? 0 : this.requestHead.hashCode());
        result = 31 * result + ((this.payToken == null) ? 0 : this.payToken.hashCode());
        result = 31 * result + ((this.scene == null) ? 0 : this.scene.hashCode());
        result = 31 * result + ((this.cardInfo == null) ? 0 : this.cardInfo.hashCode());
        result = 31 * result + ((this.vChainToken == null) ? 0 : this.vChainToken.hashCode());
        result = 31 * result + ((this.paymentInfoEncryption == null) ? 0 : this.paymentInfoEncryption.hashCode());
        return result;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setPaymentInfoEncryption(String paymentInfoEncryption) {
        this.paymentInfoEncryption = paymentInfoEncryption;
    }

    @Override
    public void setRequestHead(RequestHead requestHead) {
        this.requestHead = requestHead;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setVChainToken(String vChainToken) {
        this.vChainToken = vChainToken;
    }

    @Override
    public String toString() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19897, new Class[0]);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        // The head appears under the label head, not requestHead, so a text search for the field
        // name will not find it.
        return MoreObjects.toStringHelper(this).add("head", requestHead).add("payToken", payToken).add("scene", scene).add("cardInfo", cardInfo).add("vChainToken", vChainToken).add("paymentInfoEncryption", paymentInfoEncryption).toString();
    }
}

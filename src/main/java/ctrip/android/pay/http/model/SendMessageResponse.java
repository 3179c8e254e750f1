/*
 * Models a response that extends PayHttpBaseResponse, adding a verifyRequestId, a vCodeStatus
 * code, a list of PayDiscountInfo entries, a discountDisabledDisplay string and a sendPhone value
 * to the inherited head. The full constructor sets the head plus all five own fields; the empty
 * one leaves them null so the setters can fill them. equals and hashCode span the head and all
 * five fields. Both of them, like toString, first check PatchProxy through the shared
 * changeQuickRedirect field and return its result when isSupported is true.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayDiscountInfo;
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

/**
 * ResponseMessage
 */

public class SendMessageResponse extends PayHttpBaseResponse {
    /**
     * One static hook per class, passed to every PatchProxy.proxy call here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    public String              verifyRequestId;
    /**
     * A boxed Integer, so an absent status stays null rather than 0, and equals treats null and 0
     * as different.
     */
    public Integer             vCodeStatus;
    /**
     * Stored by reference, both in the constructor and in the setter, so changes made to the list
     * afterwards change the equals and hashCode results.
     */
    public List<PayDiscountInfo> discountInfos;
    public String              discountDisabledDisplay;
    public String              sendPhone;

    public SendMessageResponse(ResponseHead head, String verifyRequestId, Integer vCodeStatus, List<PayDiscountInfo> discountInfos, String discountDisabledDisplay, String sendPhone) {
        this.head = head;
        this.verifyRequestId = verifyRequestId;
        this.vCodeStatus = vCodeStatus;
        this.discountInfos = discountInfos;
        this.discountDisabledDisplay = discountDisabledDisplay;
        this.sendPhone = sendPhone;
    }

    public SendMessageResponse() {
    }

    @Override
    public boolean equals(Object o) {
        // The constant and the parameter types identify this method to PatchProxy; the normal
        // comparison runs only when the result is not supported.
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19898, new Class[]{Object.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        SendMessageResponse other = (SendMessageResponse) o;
        // head is the inherited ResponseHead, whose own equals decides this step; a null head only
        // matches another null head.
        if (!Objects.equals(this.head, other.head))
            return false;
        if (!Objects.equals(this.verifyRequestId, other.verifyRequestId))
            return false;
        if (!Objects.equals(this.vCodeStatus, other.vCodeStatus))
            return false;
        // List equality goes element by element in order, so the same discounts in another order
        // make the responses unequal.
        if (!Objects.equals(this.discountInfos, other.discountInfos))
            return false;
        if (!Objects.equals(this.discountDisabledDisplay, other.discountDisabledDisplay))
            return false;
        if (!Objects.equals(this.sendPhone, other.sendPhone))
            return false;
        return true;
    }

    public String getDiscountDisabledDisplay() {
        return discountDisabledDisplay;
    }

    public List<PayDiscountInfo> getDiscountInfos() {
        return discountInfos;
    }

    @Override
    public ResponseHead getHead() {
        return head;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public Integer getVCodeStatus() {
        return vCodeStatus;
    }

    public String getVerifyRequestId() {
        return verifyRequestId;
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19899, new Class[0]);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // Example with only vCodeStatus set, to 1: the steps give 1, 31, 961, 29792, 923552,
        // 28630112, 887533472.
        int result = 1;
        result = 31 * result + ((this.head == null) ? 0 : this.head.hashCode());
        result = 31 * result + ((this.verifyRequestId == null) ? 0 : this.verifyRequestId.hashCode());
        result = 31 * result + ((this.vCodeStatus == null) ? 0 : this.vCodeStatus.hashCode());
        result = 31 * result + ((this.discountInfos == null) ? 0 : this.discountInfos.hashCode());
        result = 31 * result + ((this.discountDisabledDisplay == null) ? 0 : this.discountDisabledDisplay.hashCode());
        result = 31 * result + ((this.sendPhone == null) ? 0 : this.sendPhone.hashCode());
        return result;
    }

    public void setDiscountDisabledDisplay(String discountDisabledDisplay) {
        this.discountDisabledDisplay = discountDisabledDisplay;
    }

    public void setDiscountInfos(List<PayDiscountInfo> discountInfos) {
        this.discountInfos = discountInfos;
    }

    /**
     * Overrides the base accessor to write the inherited head field directly.
     */
    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public void setVCodeStatus(Integer vCodeStatus) {
        this.vCodeStatus = vCodeStatus;
    }

    public void setVerifyRequestId(String verifyRequestId) {
        this.verifyRequestId = verifyRequestId;
    }

    @Override
    public String toString() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19900, new Class[0]);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return MoreObjects.toStringHelper(this).add("head", head).add("verifyRequestId", verifyRequestId).add("vCodeStatus", vCodeStatus).add("discountInfos", discountInfos).add("discountDisabledDisplay", discountDisabledDisplay).add("sendPhone", sendPhone).toString();
    }
}

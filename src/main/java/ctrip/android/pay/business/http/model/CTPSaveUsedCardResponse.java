/*
 * Response to the save-used-card request: the inherited response head plus a numeric result code
 * and a message. equals, hashCode and toString cover all three fields with null-safe handling, and
 * each first lets PatchProxy supply the result. The no-argument constructor leaves every field
 * null until the setters fill them.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 保存最近一次用卡
 */
public class CTPSaveUsedCardResponse extends PayHttpBaseResponse {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**返回结果*/
    public Integer resultCode;
    /**返回消息*/
    public String resultMessage;

    public CTPSaveUsedCardResponse(){}

    public CTPSaveUsedCardResponse(ResponseHead head, Integer resultCode,
                                   String resultMessage) {
        this.head = head;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14663, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CTPSaveUsedCardResponse another = (CTPSaveUsedCardResponse) obj;
        // resultCode is a boxed Integer, so Objects.equals compares values where == would compare
        // references; a null code equals only another null code.
        return Objects.equals(head, another.head)
                && Objects.equals(resultCode, another.resultCode)
                && Objects.equals(resultMessage, another.resultMessage);
    }

    @Override
    public ResponseHead getHead() {
        return head;
    }

    /**
     * Returns null when the code was never set, so unboxing it to int without a check throws
     * NullPointerException.
     */
    public Integer getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14664, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Same three fields as equals; all null gives 31 * 31 * 31 = 29791. A result code of 0
        // hashes the same as a null one, which only makes the hashes collide and does not make the
        // objects equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        result = prime * result + ((resultCode == null) ? 0 : resultCode.hashCode());
        result = prime * result + ((resultMessage == null) ? 0 : resultMessage.hashCode());
        return result;
    }

    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14665, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .add("resultCode", resultCode)
                .add("resultMessage", resultMessage)
                .toString();
    }
}

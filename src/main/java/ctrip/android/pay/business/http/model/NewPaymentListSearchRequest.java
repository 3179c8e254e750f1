/*
 * Builds a request body from a payToken, a MarkInfo, a list of BasicCoordinate and the requestHead
 * inherited from PayHttpBaseRequest. The four-argument constructor fills all four fields, and the
 * no-argument one leaves them null for the setters. equals and hashCode walk requestHead,
 * payToken, markInfo and coordinateList in that order. Comparing or hashing markInfo calls
 * MarkInfo's own equals and hashCode, which may in turn go through the Robust patch proxy.
 * toString prints the same four fields.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.BasicCoordinate;
import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class NewPaymentListSearchRequest extends PayHttpBaseRequest {
    // Robust hot-patch hook; when a patch is installed, methods delegate to it
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * Only payToken is declared at the top; markInfo and coordinateList are declared at the end of
     * the class and take part in every method just the same.
     */
    public String payToken;

    /**
     * The given MarkInfo and list references are stored, not copied, so later changes to them
     * alter this request's equality and hash.
     */
    public NewPaymentListSearchRequest(RequestHead requestHead, String payToken, MarkInfo markInfo,
            List<BasicCoordinate> coordinateList) {
        super();
        this.payToken = payToken;
        this.requestHead = requestHead;
        this.markInfo = markInfo;
        this.coordinateList = coordinateList;
    }

    public NewPaymentListSearchRequest() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        // A supported patch result is returned directly, bypassing the field comparison.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14702,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            NewPaymentListSearchRequest other = (NewPaymentListSearchRequest) obj;
            // Order-sensitive list comparison applies to coordinateList, and markInfo equality is
            // decided by MarkInfo.equals; all four fields must match.
            return (!Objects.equals(this.requestHead, other.requestHead))
                    || (!Objects.equals(this.payToken, other.payToken))
                    || (!Objects.equals(this.markInfo, other.markInfo))
                    || (!Objects.equals(this.coordinateList, other.coordinateList)) ? false : true;
        }
    }

    public List<BasicCoordinate> getCoordinateList() {
        return this.coordinateList;
    }

    public MarkInfo getMarkInfo() {
        return this.markInfo;
    }

    public String getPayToken() {
        return this.payToken;
    }

    @Override
    public RequestHead getRequestHead() {
        return this.requestHead;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14703, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            // Worked example: with all four fields null, the result goes 961, then 31*961 = 29791,
            // then 31*29791 = 923521, the same as an all-null MarkInfo.
            int result = 31 * (31 + (this.requestHead == null ? 0 : this.requestHead.hashCode()))
                    + (this.payToken == null ? 0 : this.payToken.hashCode());
            result = 31 * result + (this.markInfo == null ? 0 : this.markInfo.hashCode());
            return 31 * result + (this.coordinateList == null ? 0 : this.coordinateList.hashCode());
        }
    }

    public void setCoordinateList(List<BasicCoordinate> coordinateList) {
        this.coordinateList = coordinateList;
    }

    public void setMarkInfo(MarkInfo markInfo) {
        this.markInfo = markInfo;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override
    public void setRequestHead(RequestHead head) {
        this.requestHead = head;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14704, new Class[0]);
        // The inherited requestHead is printed under the label "head"; markInfo is printed through
        // MarkInfo.toString.
        return proxyResult.isSupported
                ? (String) proxyResult.result
                : MoreObjects.toStringHelper(this).add("head", this.requestHead).add("payToken", this.payToken)
                        .add("markInfo", this.markInfo).add("coordinateList", this.coordinateList).toString();
    }

    public MarkInfo markInfo;
    public List<BasicCoordinate> coordinateList;
}

/*
 * Request body for querying the list of payment methods. It extends PayHttpBaseRequest, fills that
 * class's requestHead and exposes it through overridden accessors, and adds a pay token, mark info
 * and a list of coordinates. equals, hashCode and toString take the head first and then the three
 * fields of this class. Each of them defers to the Robust PatchProxy first and runs its own body
 * only when no patch supports the call.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.http.model.MarkInfo;
import ctrip.android.pay.foundation.http.model.BasicCoordinate;
import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

/**
 * 查询支付方式列表请求实体
 */
public class PaymentListSearchRequest extends PayHttpBaseRequest {
    /**
     * Static hook passed to PatchProxy.proxy in equals, hashCode and toString; when no patch
     * reports isSupported, the local logic runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set to 1; changing it breaks deserialization of requests serialized earlier.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 支付token
     */
    public String payToken;
    /**
     * 标记信息
     */
    public MarkInfo markInfo;
    /**
     * 定位信息列表
     */
    public List<BasicCoordinate> coordinateList;

    /**
     * Writes the inherited requestHead directly, so the head takes part in equality and hashing
     * like the class's own fields; the coordinate list is kept by reference.
     */
    public PaymentListSearchRequest(RequestHead requestHead, String payToken, MarkInfo markInfo, List<BasicCoordinate> coordinateList) {
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.markInfo = markInfo;
        this.coordinateList = coordinateList;
    }

    public PaymentListSearchRequest() {
    }

    /**
     * Includes requestHead, so two requests with the same token but different heads are unequal;
     * the coordinate list compares by order and element equality, as List.equals requires.
     */
    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19844, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PaymentListSearchRequest other = (PaymentListSearchRequest) obj;
        return Objects.equals(this.requestHead, other.requestHead)
                && Objects.equals(this.payToken, other.payToken)
                && Objects.equals(this.markInfo, other.markInfo)
                && Objects.equals(this.coordinateList, other.coordinateList);
    }

    /**
     * 定位信息列表
     *
     * @return coordinateList
     */
    public List<BasicCoordinate> getCoordinateList() {
        return coordinateList;
    }

    /**
     * 标记信息
     *
     * @return markInfo
     */
    public MarkInfo getMarkInfo() {
        return markInfo;
    }

    /**
     * 支付token
     *
     * @return payToken
     */
    public String getPayToken() {
        return payToken;
    }

    /**
     * Returns the inherited field unchanged; the override keeps the same behaviour as a plain
     * field read.
     */
    @Override
    public RequestHead getRequestHead() {
        return requestHead;
    }

    /**
     * With all four fields null, the result is 31^4 = 923521; any non-null field adds its own hash
     * at its step. Editing the coordinate list or the head after storing the request in a
     * hash-based collection changes this value.
     */
    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19845, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.requestHead == null) ? 0 : this.requestHead.hashCode());
        result = prime * result + ((this.payToken == null) ? 0 : this.payToken.hashCode());
        result = prime * result + ((this.markInfo == null) ? 0 : this.markInfo.hashCode());
        result = prime * result + ((this.coordinateList == null) ? 0 : this.coordinateList.hashCode());
        return result;
    }

    /**
     * 定位信息列表
     *
     * @param coordinateList 要设置的 coordinateList
     */
    public void setCoordinateList(List<BasicCoordinate> coordinateList) {
        this.coordinateList = coordinateList;
    }

    /**
     * 标记信息
     *
     * @param markInfo 要设置的 markInfo
     */
    public void setMarkInfo(MarkInfo markInfo) {
        this.markInfo = markInfo;
    }

    /**
     * 支付token
     *
     * @param payToken 要设置的 payToken
     */
    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    /**
     * Same field as the constructor's first argument; replacing it changes equals and hashCode
     * results.
     */
    @Override
    public void setRequestHead(RequestHead requestHead) {
        this.requestHead = requestHead;
    }

    /**
     * Labels requestHead as "head" rather than by its field name, so the output does not contain
     * the text "requestHead".
     */
    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19846, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("head", requestHead)
                .add("payToken", payToken)
                .add("markInfo", markInfo)
                .add("coordinateList", coordinateList)
                .toString();
    }
}

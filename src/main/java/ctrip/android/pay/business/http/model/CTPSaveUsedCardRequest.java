/*
 * Request body carrying a pay token, routing information and a card id, on top of the request head
 * inherited from PayHttpBaseRequest. The full constructor sets all four, while the no-argument
 * constructor leaves each null for the setters to fill. equals, hashCode and toString all include
 * the head as well as the three own fields, so two requests with the same payload but different
 * heads are unequal. Each of these first lets PatchProxy supply the result.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 保存最近一次用卡
 */
public class CTPSaveUsedCardRequest extends PayHttpBaseRequest {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**支付token*/
    public String payToken;
    /**路由信息*/
    public RouterInfo routerInfo;
    /**卡Id*/
    public String cardInfoId;

    public CTPSaveUsedCardRequest(){}

    /**
     * Stores the passed references directly, so later changes to the RequestHead or RouterInfo
     * objects show through this request.
     */
    public CTPSaveUsedCardRequest(RequestHead requestHead,
                                  String payToken,
                                  RouterInfo routerInfo,
                                  String cardInfoId) {
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.routerInfo = routerInfo;
        this.cardInfoId = cardInfoId;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14660, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null)
            return false;
        // Exact class match: a subclass of this request never equals an instance of this class.
        if (getClass() != obj.getClass())
            return false;
        CTPSaveUsedCardRequest another = (CTPSaveUsedCardRequest) obj;
        // Each comparison is null-safe; what counts as an equal RequestHead or RouterInfo is
        // defined by those classes.
        return Objects.equals(requestHead, another.requestHead)
                && Objects.equals(payToken, another.payToken)
                && Objects.equals(routerInfo, another.routerInfo)
                && Objects.equals(cardInfoId, another.cardInfoId);
    }

    public String getCardInfoId() {
        return cardInfoId;
    }

    public String getPayToken() {
        return payToken;
    }

    @Override
    public RequestHead getRequestHead() {
        return requestHead;
    }

    public RouterInfo getRouterInfo() {
        return routerInfo;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14661, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Uses the same four fields as equals, so equal requests hash alike; with every field null
        // the result is 31 * 31 * 31 * 31 = 923521.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((requestHead == null) ? 0 : requestHead.hashCode());
        result = prime * result + ((payToken == null) ? 0 : payToken.hashCode());
        result = prime * result + ((routerInfo == null) ? 0 : routerInfo.hashCode());
        result = prime * result + ((cardInfoId == null) ? 0 : cardInfoId.hashCode());
        return result;
    }

    public void setCardInfoId(String cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override
    public void setRequestHead(RequestHead head) {
        this.requestHead = head;
    }

    public void setRouterInfo(RouterInfo routerInfo) {
        this.routerInfo = routerInfo;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14662, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The inherited head is printed under the label head, not requestHead.
        return MoreObjects.toStringHelper(this)
                .add("head", requestHead)
                .add("payToken", payToken)
                .add("routerInfo", routerInfo)
                .add("cardInfoId", cardInfoId)
                .toString();
    }

}

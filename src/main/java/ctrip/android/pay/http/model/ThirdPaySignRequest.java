/*
 * Carries the parameters of a sign request: a request head, a pay token, a brand id, several
 * extension and parameter strings, two integer codes and a scheme. All of them are public, mutable
 * and Serializable. Callers fill it through the twelve-argument constructor or through the empty
 * constructor plus setters, and nothing validates or defaults any field. equals, hashCode and
 * toString each try PatchProxy first and return its result when it reports the call as supported.
 * Otherwise they walk all twelve fields, so a new field must be added to all three to keep equal
 * objects hashing alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class ThirdPaySignRequest implements Serializable {
    /**
     * Static and shared; every PatchProxy.proxy call in this class passes it, and this class never
     * writes it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed version id, so Java serialization does not reject a stream just because fields were
     * added or removed after it was written.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 请求头
     */
    public RequestHead head;
    public String payToken;
    public String brandId;
    public String signExtends;
    public String qrParams;
    /**
     * subType and flag are Integer rather than int, so either can be null, and equals and hashCode
     * treat null as a distinct value that hashes to 0.
     */
    public Integer subType;
    public Integer flag;


    public String cmdCode;

    public String bizParam;


    public String subOrderType;
    public String extend;
    public String scheme;

    /**
     * Parameters map one-to-one, in order, onto the fields; nine are String and two are Integer,
     * so swapped neighbours compile without complaint.
     */
    public ThirdPaySignRequest(RequestHead head,
                               String payToken,
                               String brandId,
                               String signExtends,
                               String qrParams,
                               Integer subType,
                               Integer flag,
                               String cmdCode,
                               String bizParam,
                               String subOrderType,
                               String extend,String scheme) {
        this.head = head;
        this.payToken = payToken;
        this.brandId = brandId;
        this.signExtends = signExtends;
        this.qrParams = qrParams;
        this.subType = subType;
        this.flag = flag;
        this.cmdCode = cmdCode;
        this.bizParam = bizParam;
        this.subOrderType = subOrderType;
        this.extend = extend;
        this.scheme = scheme;

    }

    /**
     * Leaves every field null until the setters or the public fields are used.
     */
    public ThirdPaySignRequest() {
    }

    /**
     * Get 请求头
     *
     * @return head
     */
    public RequestHead getHead() {
        return head;
    }

    /**
     * Set 请求头
     */
    public void setHead(RequestHead head) {
        this.head = head;
    }

    /**
     * @return payToken
     */
    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    /**
     * @return brandId
     */
    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * @return signExtends
     */
    public String getSignExtends() {
        return signExtends;
    }

    public void setSignExtends(String signExtends) {
        this.signExtends = signExtends;
    }

    /**
     * @return qrParams
     */
    public String getQrParams() {
        return qrParams;
    }

    public void setQrParams(String qrParams) {
        this.qrParams = qrParams;
    }

    /**
     * @return subType
     */
    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    /**
     * @return flag
     */
    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(String cmdCode) {
        this.cmdCode = cmdCode;
    }

    public String getBizParam() {
        return bizParam;
    }

    public void setBizParam(String bizParam) {
        this.bizParam = bizParam;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }


    @Override
    public boolean equals(Object obj) {
        // When PatchProxy reports the call as supported, its boolean is returned and none of the
        // field checks below run.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19942, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }

        // Exact class match, so a subclass instance never equals an instance of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }


        ThirdPaySignRequest that = (ThirdPaySignRequest) obj;

        // Stops at the first differing field; head is compared through RequestHead's own equals,
        // so equality of the whole request depends on that class, and two nulls count as equal.
        if (!Objects.equals(head, that.head)
             ||!Objects.equals(payToken, that.payToken)
             ||!Objects.equals(brandId, that.brandId)
             ||!Objects.equals(signExtends, that.signExtends)
             ||!Objects.equals(qrParams, that.qrParams)
             ||!Objects.equals(subType, that.subType)
             ||!Objects.equals(flag, that.flag)
             ||!Objects.equals(cmdCode, that.cmdCode)
             ||!Objects.equals(bizParam, that.bizParam)
             ||!Objects.equals(subOrderType, that.subOrderType)
            ||!Objects.equals(extend, that.extend)
            ||!Objects.equals(scheme, that.scheme)
        ) {
            return false;
        }

        return true;
    }

    public String getSubOrderType() {
        return subOrderType;
    }

    public void setSubOrderType(String subOrderType) {
        this.subOrderType = subOrderType;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19943, new Class[]{});
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        final int prime = 31;
        int result = 1;
        // Each step multiplies the running value by 31 and adds a field hash, or 0 for null; with
        // twelve fields the product passes the int range and wraps as Java defines, so equal field
        // values still give equal results.
        result = prime * result + (head == null ? 0 : head.hashCode());
        result = prime * result + (payToken == null ? 0 : payToken.hashCode());
        result = prime * result + (brandId == null ? 0 : brandId.hashCode());
        result = prime * result + (signExtends == null ? 0 : signExtends.hashCode());
        result = prime * result + (qrParams == null ? 0 : qrParams.hashCode());
        result = prime * result + (subType == null ? 0 : subType.hashCode());
        result = prime * result + (flag == null ? 0 : flag.hashCode());
        result = prime * result + (cmdCode == null ? 0 : cmdCode.hashCode());
        result = prime * result + (bizParam == null ? 0 : bizParam.hashCode());
        result = prime * result + (subOrderType == null ? 0 : subOrderType.hashCode());
        result = prime * result + (extend == null ? 0 : extend.hashCode());
        result = prime * result + (scheme== null ? 0 : scheme.hashCode());

        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19944, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Labels are string literals, so renaming a field leaves its old label here unless it is
        // changed as well.
        return MoreObjects.toStringHelper(this)
            .add("head", head)
            .add("payToken", payToken)
            .add("brandId", brandId)
            .add("signExtends", signExtends)
            .add("qrParams", qrParams)
            .add("subType", subType)
            .add("flag", flag)
            .add("cmdCode", cmdCode)
            .add("bizParam", bizParam)
            .add("subOrderType", subOrderType)
            .add("extend", extend)
            .add("scheme", scheme)
            .toString();
    }
}

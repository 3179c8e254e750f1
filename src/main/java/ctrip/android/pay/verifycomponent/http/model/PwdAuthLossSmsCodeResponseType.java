/*
 * Response model holding one degrade-verify data string next to the response head inherited from
 * PayHttpBaseResponse, with value equality, hashing and a text form over both.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 描述: 异常情况下获取短信验证码
 */
public class PwdAuthLossSmsCodeResponseType extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * Null after the no-argument constructor until a setter or direct assignment fills it; equals
     * and hashCode both accept null here.
     */
    public String degradeVerifyData;

    public PwdAuthLossSmsCodeResponseType() {
    }

    /**
     * Stores both references as given; head is the inherited field, and this class declares no
     * setter of its own for it.
     */
    public PwdAuthLossSmsCodeResponseType(ResponseHead head, String degradeVerifyData) {
        this.head = head;
        this.degradeVerifyData = degradeVerifyData;
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        // A supported Robust patch returns its boxed result here and skips the field comparison
        // below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21400, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a subclass instance never compares equal to this
        // type.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PwdAuthLossSmsCodeResponseType other = (PwdAuthLossSmsCodeResponseType) obj;
        if (!Objects.equals(head, other.head)) {
            return false;
        }
        if (!Objects.equals(degradeVerifyData, other.degradeVerifyData)) {
            return false;
        }
        return true;
    }
    /**
     * @return the degradeVerifyData
     */
    public String getDegradeVerifyData() {
        return degradeVerifyData;
    }
    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 21401, new Class[]{});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Hashes head and then degradeVerifyData; with both null the result is 31 * 31 = 961, and
        // with only head null it is 961 plus the string's hash, wrapping on int overflow.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        result = prime * result + ((degradeVerifyData == null) ? 0 : degradeVerifyData.hashCode());
        return result;
    }
    /**
     * @param degradeVerifyData the degradeVerifyData to set
     */
    public void setDegradeVerifyData(String degradeVerifyData) {
        this.degradeVerifyData = degradeVerifyData;
    }
    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 21402, new Class[]{});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints the inherited head followed by degradeVerifyData, the same two fields that equals
        // and hashCode use.
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .add("degradeVerifyData", degradeVerifyData)
                .toString();
    }
}

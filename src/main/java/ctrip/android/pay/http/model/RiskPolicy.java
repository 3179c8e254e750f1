/*
 * Wraps a single Integer policy value in a serializable bean whose equals, hashCode and toString
 * depend only on that value, each first letting PatchProxy supply the result.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

/**
 * riskPolicy
 */
public class RiskPolicy implements Serializable {

    public Integer policy;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    /**
     * Any Integer, null included, is stored unchecked; no range is enforced here.
     */
    public RiskPolicy(Integer policy) {
        this.policy = policy;
    }

    public RiskPolicy() {
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19889, new Class[]{Object.class});
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }

        if (o == null)
            return false;

        // Only an object of exactly this class can match, and then two null policies count as
        // equal.
        if (getClass() != o.getClass())
            return false;
        RiskPolicy other = (RiskPolicy) o;

        return Objects.equals(this.policy, other.policy);
    }

    public Integer getPolicy() {
        return policy;
    }

    @Override
    public int hashCode() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19890, new Class[0]);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // Uses the same 31-based scheme as the multi-field models, reduced to one field: policy 5
        // gives 31 + 5 = 36, and null gives 31.
        return 31 * 1 + ((this.policy == null) ? 0 : this.policy.hashCode());
    }

    public void setPolicy(Integer policy) {
        this.policy = policy;
    }

    @Override
    public String toString() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19891, new Class[0]);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return MoreObjects.toStringHelper(this).add("policy", policy).toString();
    }
}

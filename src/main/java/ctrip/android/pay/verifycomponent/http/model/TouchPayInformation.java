/*
 * Carries a touch-pay status code and its token as a serializable bean. Its equality, hashing and
 * text form all derive from just those two fields. Each of those three methods first lets the
 * Robust PatchProxy answer, and otherwise runs its own body.
 */
package ctrip.android.pay.verifycomponent.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class TouchPayInformation implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The patch hook consulted by equals, hashCode and toString before they run their own code.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public Integer touchPayStatus;// 1-服务端还没有数据 2-读取失败,展示"获取配置失败点击重新加载" 3-touchPay开关被关闭 4-可以使用touchPay
    public String touchPayToken;

    /**
     * Both values are stored unchecked. The no-arg constructor below leaves both fields null.
     */
    public TouchPayInformation(Integer touchPayStatus, String touchPayToken) {
        this.touchPayStatus = touchPayStatus;
        this.touchPayToken = touchPayToken;
    }

    public TouchPayInformation() {
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 21412, new Class[]{Object.class});
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (obj == null) return false;
        // The class must match exactly, so a subclass instance never compares equal to this one.
        if (this.getClass() != obj.getClass()) return false;
        TouchPayInformation other = (TouchPayInformation) obj;
        // Null on both sides counts as equal for each field, via Objects.equals.
        return Objects.equals(this.touchPayStatus, other.touchPayStatus)
                && Objects.equals(this.touchPayToken, other.touchPayToken);
    }

    public Integer getTouchPayStatus() {
        return touchPayStatus;
    }

    public String getTouchPayToken() {
        return touchPayToken;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21413, new Class[0]);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // The status is hashed through Integer.hashCode, which is the int value itself. Status 4
        // with a null token gives (1*31+4)*31+0 = 1085.
        int result = 1;
        result = result * 31 + (this.touchPayStatus == null ? 0 : this.touchPayStatus.hashCode());
        result = result * 31 + (this.touchPayToken == null ? 0 : this.touchPayToken.hashCode());
        return result;
    }

    public void setTouchPayStatus(Integer touchPayStatus) {
        this.touchPayStatus = touchPayStatus;
    }

    public void setTouchPayToken(String touchPayToken) {
        this.touchPayToken = touchPayToken;
    }


    @Override
    public String toString() {
        // When PatchProxy supports a patch for this method, its string replaces the one built
        // below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21414, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Lists the status first, then the token.
        return MoreObjects.toStringHelper(this)
                .add("touchPayStatus", this.touchPayStatus)
                .add("touchPayToken", this.touchPayToken)
                .toString();
    }
}

/*
 * Holds an error code, a domain and a description, and renders them as one readable line. The
 * two-argument constructor reuses the description as the domain.
 */
package ctrip.android.pkg;

import com.ctrip.ubt.mobile.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Error {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int code;
    public String desc;
    public String domain;

    public Error(int code, String desc) {
        this.code = code;
        this.desc = desc;
        this.domain = desc;
    }

    public Error(int code, String domain, String desc) {
        this.code = code;
        this.domain = domain;
        this.desc = desc;
    }

    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24604, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Ctrip Error:(");
        sb.append(this.code);
        sb.append("), ");
        sb.append("domain:【");
        // Only the domain goes through StringUtil.formatNullString. The desc is appended as is, so
        // a null desc prints as null. Example: code 404, domain net and desc timeout give Ctrip
        // Error:(404), domain:【net】, desc:【timeout】.
        sb.append(StringUtil.formatNullString(this.domain));
        sb.append("】, desc:【");
        sb.append(this.desc);
        sb.append("】");
        return sb.toString();
    }
}

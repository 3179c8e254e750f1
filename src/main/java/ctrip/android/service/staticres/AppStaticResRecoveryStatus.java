/*
 * Lists status codes, each with a description, for the outcome of static-resource recovery, and
 * maps an integer code back to its constant.
 */
package ctrip.android.service.staticres;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Httpv2静态资源恢复状态码
 */
public enum AppStaticResRecoveryStatus {
    /**
     * The codes 0, 1, 2, 3 and 9999 are all distinct, so fromCode matches at most one constant.
     */
    Default(0, "default value"),
    StaticResRespIsNull(1, "AppStaticResResp is null"),
    HostNotExistInList(2, "host not exist in response list"),
    ConfigDisable(3, "mcd config is disable"),
    Success(9999, "success");

    public static ChangeQuickRedirect changeQuickRedirect;
    private final String description;
    private int statusCode;

    AppStaticResRecoveryStatus(int statusCode, String description) {
        this.statusCode = statusCode;
        this.description = description;
    }

    /**
     * Scans values() in order. An unknown code, e.g. 42, returns Default rather than null.
     */
    public static AppStaticResRecoveryStatus fromCode(int statusCode) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(statusCode)}, null, changeQuickRedirect, true, 28453, new Class[]{Integer.TYPE});
        if(proxyResult.isSupported) {
            return (AppStaticResRecoveryStatus)proxyResult.result;
        }
        for (AppStaticResRecoveryStatus e : values()) {
            if (e.statusCode == statusCode) {
                return e;
            }
        }
        return Default;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

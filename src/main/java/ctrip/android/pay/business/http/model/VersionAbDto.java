/*
 * Holds two private strings, a tag and a version, as a serializable pair with plain accessors.
 * Only toString is overridden, so equality stays by identity.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * Show sdkAb difference version.
 */
public class VersionAbDto implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String frontGrayTag;
    private String frontGrayVersion;

    public String getFrontGrayTag() {
        return frontGrayTag;
    }

    public String getFrontGrayVersion() {
        return frontGrayVersion;
    }

    public void setFrontGrayTag(String frontGrayTag) {
        this.frontGrayTag = frontGrayTag;
    }

    public void setFrontGrayVersion(String frontGrayVersion) {
        this.frontGrayVersion = frontGrayVersion;
    }

    @Override
    public String toString() {

        // The text is built by hand rather than with the helper the other models use. A null field
        // prints as null inside the quotes, for example frontGrayTag='null'.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14726, new Class[0]);
        if (proxyResult.isSupported)
            return ((String) proxyResult.result);
        return "VersionAbDto{" + "frontGrayTag='" + frontGrayTag + '\'' + ", frontGrayVersion='" + frontGrayVersion
                + '\'' + '}';
    }
}

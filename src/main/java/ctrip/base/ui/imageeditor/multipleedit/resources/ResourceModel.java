/*
 * Identifies a downloadable editor resource by its file type and download URL. Equality and
 * hashing use only the URL, so two models with the same URL but different types count as one entry
 * in a set or as one map key.
 */
package ctrip.base.ui.imageeditor.multipleedit.resources;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Objects;

public class ResourceModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ResourceFileType fileType;
    public String downLoadUrl;

    /**
     * Neither argument is checked; a null URL is allowed, and two models with null URLs are equal.
     */
    public ResourceModel(ResourceFileType fileType, String downLoadUrl) {
        this.fileType = fileType;
        this.downLoadUrl = downLoadUrl;
    }

    @Override
    public boolean equals(Object o) {

        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false,
                    33583, new Class[]{Object.class});
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }

        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a ResourceModel even
        // with the same URL.
        if (o == null || getClass() != o.getClass()) return false;
        ResourceModel model = (ResourceModel) o;
        return Objects.equals(downLoadUrl, model.downLoadUrl);
    }

    @Override
    public int hashCode() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    33584, new Class[0]);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        // Hashes the same single field that equals compares, which keeps the two consistent; a
        // null URL hashes to 31.
        return Objects.hash(downLoadUrl);
    }
}

/*
 * Groups four lists of strings, userFrom, userStatus, supportPayInfos and otherTags, into one
 * serializable value that a request object carries. The constructor and setters store the caller's
 * list references as given, and the getters hand the same references back, so changes made through
 * either side are seen by the other. equals and hashCode work over all four lists in one fixed
 * order, and toString prints all four. Each of the three methods first defers to the Robust patch
 * proxy.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class MarkInfo implements Serializable {
    // Robust hot-patch hook; when a patch is installed, methods delegate to it
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public List<String> userFrom;
    public List<String> userStatus;
    public List<String> supportPayInfos;
    public List<String> otherTags;

    /**
     * Each list reference is stored directly, so the caller and this object share the same list
     * instances.
     */
    public MarkInfo(List<String> userFrom, List<String> userStatus,
            List<String> supportPayInfos, List<String> otherTags) {
        super();
        this.userFrom = userFrom;
        this.userStatus = userStatus;
        this.supportPayInfos = supportPayInfos;
        this.otherTags = otherTags;
    }

    public MarkInfo() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14696,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            MarkInfo other = (MarkInfo) obj;
            // List equality is element by element and order-sensitive; a null list never equals an
            // empty list, while two nulls match.
            return (!Objects.equals(this.userFrom, other.userFrom))
                    || (!Objects.equals(this.userStatus, other.userStatus))
                    || (!Objects.equals(this.supportPayInfos, other.supportPayInfos))
                    || (!Objects.equals(this.otherTags, other.otherTags)) ? false : true;
        }
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this object's equals and
     * hashCode results.
     */
    public List<String> getOtherTags() {
        return this.otherTags;
    }

    public List<String> getSupportPayInfos() {
        return this.supportPayInfos;
    }

    public List<String> getUserFrom() {
        return this.userFrom;
    }

    public List<String> getUserStatus() {
        return this.userStatus;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14697, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            // Fields fold in the order userFrom, userStatus, supportPayInfos, otherTags;
            // reordering changes every hash. Worked example: all four null gives 961, then 31*961
            // = 29791, then 31*29791 = 923521.
            int result = 31 * (31 + (this.userFrom == null ? 0 : this.userFrom.hashCode()))
                    + (this.userStatus == null ? 0 : this.userStatus.hashCode());
            result = 31 * result + (this.supportPayInfos == null ? 0 : this.supportPayInfos.hashCode());
            return 31 * result + (this.otherTags == null ? 0 : this.otherTags.hashCode());
        }
    }

    public void setOtherTags(List<String> otherTags) {
        this.otherTags = otherTags;
    }

    public void setSupportPayInfos(List<String> supportPayInfos) {
        this.supportPayInfos = supportPayInfos;
    }

    public void setUserFrom(List<String> userFrom) {
        this.userFrom = userFrom;
    }

    public void setUserStatus(List<String> userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14698, new Class[0]);
        // Prints the four lists under their own field names in the same order used for hashing.
        return proxyResult.isSupported
                ? (String) proxyResult.result
                : MoreObjects.toStringHelper(this).add("userFrom", this.userFrom).add("userStatus", this.userStatus)
                        .add("supportPayInfos", this.supportPayInfos).add("otherTags", this.otherTags).toString();
    }
}

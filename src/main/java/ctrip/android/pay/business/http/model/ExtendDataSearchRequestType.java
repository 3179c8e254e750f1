/*
 * Request body for an extended-data search. It carries the inherited requestHead, a data version,
 * a list of data-type strings and a keyGUID. It is built with the four-argument constructor or
 * with the empty one plus setters. equals, hashCode and toString consult the Robust patch proxy
 * first, then use exactly these four values.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class ExtendDataSearchRequestType extends PayHttpBaseRequest{
    
    /**
     * Robust hot-patch hook; static, so excluded from serialization.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public String dataVersion;
    /**
     * Compared through List.equals, element by element in order, so the same types in a different
     * order make an unequal request.
     */
    public List<String> dataType;
    public String keyGUID;
    /**
     * Writes the inherited requestHead field directly. The list is kept by reference, and
     * getDataType returns that same reference, so later edits by any holder show up in this
     * request.
     */
    public ExtendDataSearchRequestType(RequestHead requestHead,  String dataVersion, List<String> dataType, String keyGUID) {
        this.requestHead = requestHead;
        this.dataVersion = dataVersion;
        this.dataType = dataType;
        this.keyGUID = keyGUID;
    }
    
    public ExtendDataSearchRequestType() {
    }
    
    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { obj }, this, changeQuickRedirect,
                false, 14678, new Class[] { Object.class });
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ExtendDataSearchRequestType other = (ExtendDataSearchRequestType) obj;
        // requestHead takes part in equality, so two searches with identical values but different
        // heads are unequal.
        if (!Objects.equals(this.requestHead, other.requestHead) ||
            !Objects.equals(this.dataVersion, other.dataVersion) ||
            !Objects.equals(this.dataType, other.dataType) ||
            !Objects.equals(this.keyGUID, other.keyGUID)) {
            return false;
        }
        return true;
    }

    public List<String> getDataType() {
        return this.dataType;
    }

    public String getDataVersion() {
        return this.dataVersion;
    }

    public String getKeyGUID() {
        return this.keyGUID;
    }
    
    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14679, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Covers the same four fields as equals; with all of them null the result is 31^4 =
        // 923521. The list's hash changes whenever its elements change.
        final int prime = 31;
        int result = 1;
        result = prime * result + (requestHead == null ? 0 : requestHead.hashCode());
        result = prime * result + (dataVersion == null ? 0 : dataVersion.hashCode());
        result = prime * result + (dataType == null ? 0 : dataType.hashCode());
        result = prime * result + (keyGUID == null ? 0 : keyGUID.hashCode());
        return result;
    }
    
    public void setDataType(List<String> dataType) {
        this.dataType = dataType;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setKeyGUID(String keyGUID) {
        this.keyGUID = keyGUID;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14680, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Prints requestHead under the label "head", followed by the three search values.
        return MoreObjects.toStringHelper(this)
                .add("head", requestHead)
                .add("dataVersion", dataVersion)
                .add("dataType", dataType)
                .add("keyGUID", keyGUID)
                .toString();
    }
}

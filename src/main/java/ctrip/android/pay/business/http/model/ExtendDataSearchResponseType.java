/*
 * Response for an extended-data search: the inherited head plus a list of DataInformation entries.
 * getHead and setHead override the base accessors and read and write that same inherited head
 * field. Equality, hashing and printing go through the Robust patch proxy first, then cover just
 * head and datas.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class ExtendDataSearchResponseType extends PayHttpBaseResponse{
    
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    public List<DataInformation> datas;

    /**
     * Stores the list reference without copying it; setDatas and getDatas share that same
     * reference.
     */
    public ExtendDataSearchResponseType(ResponseHead head, List<DataInformation> datas) {
        this.head = head;
        this.datas = datas;
    }
    
    public ExtendDataSearchResponseType() {
    }
    
    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { obj }, this, changeQuickRedirect,
                false, 14681, new Class[] { Object.class });
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ExtendDataSearchResponseType other = (ExtendDataSearchResponseType) obj;
        // List equality compares entries pairwise, in order, through DataInformation.equals, so
        // reordered data makes an unequal response.
        if (!Objects.equals(this.head, other.head) ||
            !Objects.equals(this.datas, other.datas)) {
            return false;
        }
        return true;
    }

    /**
     * Null when nothing was set, so iterate only after a null check.
     */
    public List<DataInformation> getDatas() {
        return this.datas;
    }

    @Override
    public ResponseHead getHead() {
        return this.head;
    }
    
    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14682, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // With both fields null the result is 31*31 = 961. With a null head and an empty list,
        // whose hash is 1, it is 31*31+1 = 962.
        final int prime = 31;
        int result = 1;
        result = prime * result + (head == null ? 0 : head.hashCode());
        result = prime * result + (datas == null ? 0 : datas.hashCode());
        return result;
    }
    
    public void setDatas(List<DataInformation> datas) {
        this.datas = datas;
    }

    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14683, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .add("datas", datas)
                .toString();
    }
}

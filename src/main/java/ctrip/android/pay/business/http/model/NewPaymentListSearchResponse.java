/*
 * Holds a service response made of a NewOrderInfo, a list of KeyValueItem called extend, a
 * VersionAbDto and the head inherited from PayHttpBaseResponse. The three-argument constructor
 * sets head, orderInfo and extend, and versionAbDto is set only through setVersionAbDto or direct
 * access. equals, hashCode and toString cover head, orderInfo and extend only, each after offering
 * the call to the Robust patch proxy.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class NewPaymentListSearchResponse extends PayHttpBaseResponse {
    // Robust hot-patch hook; when a patch is installed, methods delegate to it
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * versionAbDto is not a constructor parameter, so it stays null here until setVersionAbDto is
     * called.
     */
    public NewPaymentListSearchResponse(ResponseHead head, NewOrderInfo orderInfo, List<KeyValueItem> extend) {
        super();
        this.orderInfo = orderInfo;
        this.extend = extend;
        this.head = head;
    }

    public NewPaymentListSearchResponse() {
        super();
    }

    @Override
    public boolean equals(Object obj) {
        // A supported patch result is returned as is, before any null or class check.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14705,
                new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            NewPaymentListSearchResponse other = (NewPaymentListSearchResponse) obj;
            // versionAbDto is not compared, so two responses that differ only in versionAbDto are
            // equal; orderInfo equality comes from NewOrderInfo.equals.
            return (!Objects.equals(this.head, other.head))
                    || (!Objects.equals(this.orderInfo, other.orderInfo))
                    || (!Objects.equals(this.extend, other.extend)) ? false : true;
        }
    }

    public List<KeyValueItem> getExtend() {
        return this.extend;
    }

    @Override
    public ResponseHead getHead() {
        return this.head;
    }

    public NewOrderInfo getOrderInfo() {
        return this.orderInfo;
    }

    /**
     * Plain accessor for the field that equals, hashCode and toString do not read.
     */
    public VersionAbDto getVersionAbDto() {
        return versionAbDto;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14706, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            // Worked example: head, orderInfo and extend all null give 31*(31+0)+0 = 961, then
            // 31*961 = 29791; versionAbDto never changes the hash.
            int result = 31 * (31 + (this.head == null ? 0 : this.head.hashCode()))
                    + (this.orderInfo == null ? 0 : this.orderInfo.hashCode());
            return 31 * result + (this.extend == null ? 0 : this.extend.hashCode());
        }
    }

    public void setExtend(List<KeyValueItem> extend) {
        this.extend = extend;
    }

    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public void setOrderInfo(NewOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setVersionAbDto(VersionAbDto versionAbDto) {
        this.versionAbDto = versionAbDto;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14707, new Class[0]);
        // Prints head, orderInfo and extend; versionAbDto does not appear in the text.
        return proxyResult.isSupported
                ? (String) proxyResult.result
                : MoreObjects.toStringHelper(this).add("head", this.head).add("orderInfo", this.orderInfo)
                        .add("extend", this.extend).toString();
    }

    /**
     * Fields are declared after the methods; their position does not affect initialization, since
     * none has an initializer.
     */
    public NewOrderInfo orderInfo;
    public List<KeyValueItem> extend;
    public VersionAbDto versionAbDto;
}

/*
 * Response for the DCC exchange-rate lookup, carrying a head, a list of DccInfo entries and a list
 * of key-value display settings. The class declares its own head field, which hides the one
 * inherited from PayHttpBaseResponse. The constructor, getHead, setHead, equals, hashCode and
 * toString all use this declared field. Each of the value methods first lets an installed Robust
 * patch answer in its place.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.KeyValueItem;
import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.ArrayList;
import java.util.Objects;

public class QueryDccExchangeRateResponse extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    /** 响应信息 */
    public ResponseHead head;
    /** dcc信息 */
    public ArrayList<DccInfo> dccInfos;
    /** 支付展示设置 */
    public ArrayList<KeyValueItem> payDisplaySettings;

    /**
     * Assigns this class's own head field and leaves the hidden inherited field of the same name
     * untouched. Both lists are stored by reference.
     */
    public QueryDccExchangeRateResponse(ResponseHead head, ArrayList<DccInfo> dccInfos, ArrayList<KeyValueItem> payDisplaySettings) {
        this.head = head;
        this.dccInfos = dccInfos;
        this.payDisplaySettings = payDisplaySettings;
    }

    public QueryDccExchangeRateResponse() {
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19862, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            // Requires an exact class match, so subclasses never compare equal.
            return false;
        }
        QueryDccExchangeRateResponse that = (QueryDccExchangeRateResponse) obj;
        // Compares head, dccInfos and payDisplaySettings in that order. The lists must hold equal
        // elements in the same order, and an empty list never equals null.
        return !Objects.equals(this.head, that.head) ? false : !Objects.equals(this.dccInfos, that.dccInfos) ? false : Objects.equals(this.payDisplaySettings, that.payDisplaySettings);
    }

    public ArrayList<DccInfo> getDccInfos() {
        return this.dccInfos;
    }

    @Override // ctrip.android.pay.foundation.http.model.PayHttpBaseResponse
    public ResponseHead getHead() {
        return this.head;
    }

    public ArrayList<KeyValueItem> getPayDisplaySettings() {
        return this.payDisplaySettings;
    }

    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19863, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int result = 31 + (this.head == null ? 0 : this.head.hashCode());
        // With all three fields null the hash is 31 * 31 * 31 = 29791. Otherwise head's hash is
        // weighted by 961, the hash of dccInfos by 31 and that of payDisplaySettings by 1, all on
        // top of 29791 with int wraparound.
        return (((result * 31) + (this.dccInfos == null ? 0 : this.dccInfos.hashCode())) * 31) + (this.payDisplaySettings != null ? this.payDisplaySettings.hashCode() : 0);
    }

    public void setDccInfos(ArrayList<DccInfo> dccInfos) {
        this.dccInfos = dccInfos;
    }

    @Override // ctrip.android.pay.foundation.http.model.PayHttpBaseResponse
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public void setPayDisplaySettings(ArrayList<KeyValueItem> payDisplaySettings) {
        this.payDisplaySettings = payDisplaySettings;
    }

    @Override // java.lang.Object
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19864, new Class[0]);
        return proxyResult.isSupported ? (String) proxyResult.result : MoreObjects.toStringHelper(this).add("head", this.head).add("dccInfos", this.dccInfos).add("payDisplaySettings", this.payDisplaySettings).toString();
    }
}

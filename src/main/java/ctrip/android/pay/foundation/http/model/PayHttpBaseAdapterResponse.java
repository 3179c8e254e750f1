/*
 * Response model with a return code, its message, a header string and a payload string, carried
 * alongside the head and originData it inherits. Its equals, hashCode and toString look only at
 * these four fields of its own and never consult the inherited ones.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class PayHttpBaseAdapterResponse extends PayHttpBaseResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    public PayHttpBaseAdapterResponse() {
    }
    /**
     * Sets only the four fields of this class; head is still initialized to a new ResponseHead by
     * the superclass and originData stays null.
     */
    public PayHttpBaseAdapterResponse(Integer rc, String rmsg, String header, String payload) {
        this.rc = rc;
        this.rmsg = rmsg;
        this.header = header;
        this.payload = payload;
    }

    /**
     * Boxed, so rc is null on an instance built with the no-argument constructor until it is set.
     */
    public Integer rc;              //返回码
    public String rmsg;             //返回码说明
    public String header;           //协议头
    public String payload;          //返回body

    public String getHeader() {
        return this.header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public Integer getRc() {
        return rc;
    }

    public void setRc(Integer rc) {
        this.rc = rc;
    }

    public String getRmsg() {
        return rmsg;
    }

    public void setRmsg(String rmsg) {
        this.rmsg = rmsg;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 17999, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so this never equals a plain PayHttpBaseResponse or any other
        // subclass.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PayHttpBaseAdapterResponse other = (PayHttpBaseAdapterResponse)obj;
        // Does not call super.equals: two responses with the same rc, rmsg, header and payload are
        // equal even when their head or originData differ.
        return Objects.equals(this.header, other.header) &&
                Objects.equals(this.rc, other.rc) &&
                Objects.equals(this.rmsg, other.rmsg) &&
                Objects.equals(this.payload, other.payload);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18000, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer)proxyResult.result;
        }
        // Folds header, payload, rc and rmsg in that order with multiplier 31, a null adding 0; it
        // covers the same fields as equals, so equal objects hash alike.
        int result = 1;
        result = 31 * result + (header == null ? 0 : header.hashCode());
        result = 31 * result + (payload == null ? 0 : payload.hashCode());
        result = 31 * result + (rc == null ? 0 : rc.hashCode());
        result = 31 * result + (rmsg == null ? 0 : rmsg.hashCode());
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18001, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("rc", rc)
                .add("rmsg", rmsg)
                .add("header", header)
                .add("payload", payload)
                .toString();
    }
}

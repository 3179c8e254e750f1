/*
 * Response holding the inherited response head and a single ticket string. equals and hashCode
 * both use exactly those two fields with null-safe handling, so equal responses hash alike, and
 * toString labels them head and ticket. Each of the three first lets PatchProxy supply the result.
 */
package ctrip.android.pay.business.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseResponse;
import ctrip.android.pay.foundation.http.model.ResponseHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

/**
 * 换取返回凭证
 */
public class ConvertToTicketResponse extends PayHttpBaseResponse {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**返回票据*/
    public String ticket;

    public ConvertToTicketResponse(){}

    public ConvertToTicketResponse(ResponseHead head, String ticket) {
        this.head = head;
        this.ticket = ticket;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 14669, new Class[]{Object.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (obj == null)
            return false;
        // Exact class match: a subclass instance is never equal, even with the same head and
        // ticket.
        if (getClass() != obj.getClass())
            return false;
        ConvertToTicketResponse another = (ConvertToTicketResponse) obj;
        return Objects.equals(head, another.head)
                && Objects.equals(ticket, another.ticket);
    }

    @Override
    public ResponseHead getHead() {
        return head;
    }

    /**
     * Returns null when the ticket was never set, as after the no-argument constructor.
     */
    public String getTicket() {
        return ticket;
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14670, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // With both fields null the result is 31 * 31 = 961; a ticket alone adds its String hash
        // to that.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((head == null) ? 0 : head.hashCode());
        result = prime * result + ((ticket == null) ? 0 : ticket.hashCode());
        return result;
    }

    @Override
    public void setHead(ResponseHead head) {
        this.head = head;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14671, new Class[0]);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return MoreObjects.toStringHelper(this)
                .add("head", head)
                .add("ticket", ticket)
                .toString();
    }

}

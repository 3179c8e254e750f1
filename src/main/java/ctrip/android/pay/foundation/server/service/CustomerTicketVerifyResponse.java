/*
 * Reply bean for the payment-password verify call. It holds a boolean outcome, a numeric result
 * code and a message, each with positional and protobuf annotations. The constructor sets the same
 * realServiceCode as CustomerTicketVerifyRequest. clone() hands off to clone_2() unless PatchProxy
 * answers first.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class CustomerTicketVerifyResponse extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The pass or fail flag is kept apart from resultCode, which carries the detailed reason.
     */
    @SerializeField(format = "true 成功;false 失败;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.BOOL)
    public boolean result = false;
    /**
     * The format string documents 0 success, 1 fault, 2 payment password locked and 3 payment
     * password incorrect. A caller needs this code to tell a lock from a wrong password, because
     * result would be false in both cases.
     */
    @SerializeField(format = "0 = Success = 成功;1 = Fault = 失败;2 = Locked =支付密码锁定;3=VerifyFail=支付密码不正确", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int resultCode = 0;
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";


    @Override
    public Object clone() throws CloneNotSupportedException {
        // A supported PatchProxy result short-circuits the copy; otherwise clone_2() builds it.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18382, new Class[0]);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return clone_2();
    }

    public CustomerTicketVerifyResponse clone_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18381, new Class[0]);
        if (proxy.isSupported) {
            return (CustomerTicketVerifyResponse) proxy.result;
        }
        CustomerTicketVerifyResponse customerTicketVerifyResponse = null;
        // All three fields are primitives or strings, so super.clone() alone yields the copy. An
        // exception is printed and leaves null as the return value.
        try {
            customerTicketVerifyResponse = (CustomerTicketVerifyResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerTicketVerifyResponse;
    }

    /**
     * The request and the response share this service code.
     */
    public CustomerTicketVerifyResponse() {
        this.realServiceCode = "90200401";
    }
}

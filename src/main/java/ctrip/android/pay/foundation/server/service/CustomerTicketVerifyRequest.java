/*
 * Request bean that sends a service version, a platform code and a payment password. Each field
 * carries matching positional and protobuf annotations. The constructor sets realServiceCode.
 * clone() hands off to clone_2(), and both can be answered early by PatchProxy.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class CustomerTicketVerifyRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion = 0;
    /**
     * The format string lists platform codes 1 to 7; Android_Native is 2. Index 1 pairs with
     * protobuf tag 2, following the index-plus-one rule used by every field here.
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;
    @SerializeField(format = "yyyyMMdd", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String paymentPassword = "";


    @Override
    public Object clone() throws CloneNotSupportedException {
        // When PatchProxy says the call is supported, its result is returned as is, without
        // calling clone_2().
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18380, new Class[0]);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return clone_2();
    }

    public CustomerTicketVerifyRequest clone_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18379, new Class[0]);
        if (proxy.isSupported) {
            return (CustomerTicketVerifyRequest) proxy.result;
        }
        CustomerTicketVerifyRequest customerTicketVerifyRequest = null;
        // Only super.clone() runs here, so the copy gets no extra handling of its fields. Any
        // exception is printed and null is returned.
        try {
            customerTicketVerifyRequest = (CustomerTicketVerifyRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerTicketVerifyRequest;
    }

    /**
     * This is the same service code that CustomerTicketVerifyResponse sets, which pairs the
     * request with its reply.
     */
    public CustomerTicketVerifyRequest() {
        this.realServiceCode = "90200401";
    }
}

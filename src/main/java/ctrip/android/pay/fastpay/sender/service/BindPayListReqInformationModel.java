/*
 * Builds the request for the list of cards bound for payment. It carries a request id, a pay type,
 * a payee and an optional card record id. Each field has a SerializeField index and a
 * ProtoBufferField tag one higher. The constructor sets realServiceCode, and cloning returns null
 * rather than throwing when the superclass clone fails.
 */
package ctrip.android.pay.fastpay.sender.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BindPayListReqInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String requestID = "";

    /**
     * The listed values are powers of two (1, 2, 4, 8, 16); the default 0 matches none of them, so
     * it must be set before sending.
     */
    @SerializeField(format = "1 = Pay = 支付;2 = Guarantee = 担保;4= PreAuth=预授权;8=PrePay=先付;16=aftPay=后付;", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int payType = 0;

    /**
     * Per the format, 1 pays the company itself and 2 pays an agent such as a hotel; 0 by default.
     */
    @SerializeField(format = "1 = ToExampleCo = 预付给ExampleCo;2 = ToAgent = 预付给代理(酒店);", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int payee = 0;

    /**
     * Optional; left as "" when no card is bound for this payment.
     */
    @SerializeField(format = "本次支付绑定的卡", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String cardRecordID = "";

    public BindPayListReqInformationModel() {
        realServiceCode = "31002001";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17223, new Class[0]);
        return proxy.isSupported ? proxy.result : clone_2();
    }

    public BindPayListReqInformationModel clone_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17222, new Class[0]);
        if (proxy.isSupported) {
            return (BindPayListReqInformationModel) proxy.result;
        }
        // Exceptions from the superclass clone are printed and null is returned, so clone() can
        // yield null.
        try {
            return (BindPayListReqInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

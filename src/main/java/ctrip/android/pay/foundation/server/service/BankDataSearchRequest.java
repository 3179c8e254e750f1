/*
 * Request bean for a bank data search, carrying a service version, the client platform, a data
 * version and the data type. All four fields are marked required. The constructor sets the same
 * service code as BankDataSearchResponse, which pairs the two. Copying follows the same
 * clone()-to-copy() path, and a Robust patch gets the first chance at each step.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BankDataSearchRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String serviceVersion = "";

    /**
     * The format maps 1 to 7 to native, hybrid and web clients on iOS, Android and Windows Phone;
     * the default 0 is not among them.
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int dataVersion = 0;

    /**
     * The format lists 10 for withdrawal debit cards and 11 for payment bank cards; the default 0
     * matches neither.
     */
    @SerializeField(format = "10=提现借记卡;11=支付银行卡;", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int dataType = 0;

    public BankDataSearchRequest() {
        realServiceCode = "32009507";
    }

    public BankDataSearchRequest copy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18369, new Class[0]);
        if (proxyResult.isSupported) {
            return (BankDataSearchRequest) proxyResult.result;
        }
        BankDataSearchRequest target = null;
        try {
            // No field here holds a mutable object, since they are only ints and Strings, so
            // nothing is re-copied after super.clone(). Calling clone() here instead would loop
            // back into copy().
            target = (BankDataSearchRequest) super.clone();

        } catch (Exception e) {
            // On failure the trace is printed and null is returned.
            e.printStackTrace();
        }

        return target;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18370, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }

        return copy();
    }
}

/*
 * Holds the server's answer to a wallet card-binding request: an outcome code, a sub code, debug
 * and result messages, and a wallet bind URL. Each field carries a SerializeField index and a
 * matching ProtoBufferField tag, and the constructor sets the service code. clone() hands off to
 * copy(), and both methods first let a Robust patch supply the result instead.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ApplyWalletBindCardResponse extends CtripBusinessBean {
    /**
     * Robust patch hook shared by every instance; PatchProxy checks it at the top of each method
     * below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The format lists 0 as success and 1 as fault. This is the only required field, and in every
     * field the tag is one above its index.
     */
    @SerializeField(format = "0 = Success = 成功;1 = Fault =  失败", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String subCode = "";

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String debugMessage = "";

    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String walletBindUrl = "";

    public ApplyWalletBindCardResponse() {
        realServiceCode = "31101302";
    }

    public ApplyWalletBindCardResponse copy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18367, new Class[0]);
        // When a patch handles the call, its result is returned and the body below is skipped.
        if (proxyResult.isSupported) {
            return (ApplyWalletBindCardResponse) proxyResult.result;
        }
        ApplyWalletBindCardResponse target = null;
        try {
            // This must call super.clone() rather than clone(), because clone() calls back into
            // copy() and would recurse without end.
            target = (ApplyWalletBindCardResponse) super.clone();

        } catch (Exception e) {
            // A failed clone is only printed, so the caller gets null back.
            e.printStackTrace();
        }

        return target;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18368, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }

        return copy();
    }
}

/*
 * Holds the reply to a verification-code check: a result code, a sub code and a message. Each
 * field carries a positional serialization index and a protobuf tag, so either encoding can fill
 * it. The constructor sets the inherited realServiceCode, and clone() hands off to clone_2() to
 * build the copy.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class CheckVerificationCodeResponse extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The format string documents 0 as success and 1 as failure. This is the only required field
     * here. Tags run one ahead of indexes (index 0 is tag 1), so a new field needs both the next
     * index and the next tag.
     */
    @ProtoBufferField(tag = 1,type = ProtoBufferField.Datatype.INT32, label=ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index=0,type=SerializeType.Int4,format="0 = Success = 成功;1 = Fail = 失败;",require=true,length=0,serverType="")
    public int result = 0;
    @ProtoBufferField(tag = 2,type = ProtoBufferField.Datatype.STRING, label=ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index=1,type=SerializeType.Dynamic,format="",require=false,length=0,serverType="")
    public String subCode = "";
    @ProtoBufferField(tag = 3,type = ProtoBufferField.Datatype.STRING, label=ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index=2,type=SerializeType.Dynamic,format="",require=false,length=0,serverType="")
    public String resultMessage = "";

    public CheckVerificationCodeResponse(){
        realServiceCode = "31001701";
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // If PatchProxy reports the call as supported, its result is returned and the copy is
        // never built; otherwise clone_2() does the work.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18378, new Class[0]);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return clone_2();
    }

    public CheckVerificationCodeResponse clone_2() {
        CheckVerificationCodeResponse checkVerificationCodeResponse = null;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18377, new Class[0]);
        if (proxy.isSupported) {
            return (CheckVerificationCodeResponse) proxy.result;
        }
        // A failure in super.clone() is only printed, so callers get null rather than an
        // exception.
        try {
            checkVerificationCodeResponse = (CheckVerificationCodeResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkVerificationCodeResponse;
    }
}

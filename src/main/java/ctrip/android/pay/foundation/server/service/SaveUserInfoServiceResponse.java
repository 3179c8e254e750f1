/*
 * Holds the server's reply for service code 31002401: a required numeric result, an optional
 * subCode, and required resultMessage and debugMessage strings. As in the request, each
 * ProtoBufferField tag is its SerializeField index plus one. Cloning follows the request's
 * pattern: PatchProxy may answer clone() or clone_2(), and otherwise clone_2() copies via
 * super.clone() and yields null on failure.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SaveUserInfoServiceResponse extends CtripBusinessBean {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The format lists 0 as success and 1 as failure, so a response whose result was never filled
     * in reads as success.
     */
    @SerializeField(format = "0: 成功;1: 失败;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    /**
     * The only optional field; the other three are marked require = true.
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String subCode = "";

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String debugMessage = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A supported proxy result replaces the whole method, including the clone_2() call.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18436, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return this.clone_2();
    }

    public SaveUserInfoServiceResponse clone_2(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18435, new Class[0]);
        if (result.isSupported) {
            return (SaveUserInfoServiceResponse) result.result;
        } else {
            SaveUserInfoServiceResponse obj = null;
            try {
                // All four fields are an int or Strings, so no nested object needs its own copy.
                obj = (SaveUserInfoServiceResponse) super.clone();
            } catch (Exception e) {
                // Any exception is printed and null is returned, so the caller of clone() gets
                // null rather than an exception.
                e.printStackTrace();
            }
            return obj;
        }
    }

    public SaveUserInfoServiceResponse() {
        // Matches the code set by SaveUserInfoServiceRequest's constructor.
        realServiceCode = "31002401";
    }
}

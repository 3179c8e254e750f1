/*
 * Holds the reply for service code 31002601. It has status fields (result, subCode, resultMessage,
 * debugMessage) followed by a person's name, an identity document type and number, and a
 * procotolInfos string. result, resultMessage and debugMessage are marked required on the
 * serializer side. Tags 1 to 8 map to indexes 0 to 7. cloneBean copies through super.clone without
 * reassigning any field, and clone returns that copy unless the patch proxy supplies a result.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ShowUserInfoServiceResponse extends CtripBusinessBean {

    /**
     * Passed to both PatchProxy.proxy calls; a result with isSupported true replaces the method
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ShowUserInfoServiceResponse() {
        realServiceCode = "31002601";
    }

    /**
     * Format text: 0 success, 1 failure, 2 real-name requirement not met. The default 0 is the
     * success value.
     */
    @ProtoBufferField(
            tag = 1,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, index = 0, length = 0, require = true, serverType = "", format = "0: 成功;1: 失败;2 不满足实名认证要求;")
    public int result = 0;

    @ProtoBufferField(
            tag = 2,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 1, length = 0, require = false, serverType = "", format = "")
    public String subCode = "";

    @ProtoBufferField(
            tag = 3,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 2, length = 0, require = true, serverType = "", format = "")
    public String resultMessage = "";

    /**
     * Marked required like resultMessage, while subCode is optional; all three default to empty
     * strings.
     */
    @ProtoBufferField(
            tag = 4,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 3, length = 0, require = true, serverType = "", format = "")
    public String debugMessage = "";

    @ProtoBufferField(
            tag = 5,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 4, length = 0, require = false, serverType = "", format = "")
    public String name = "";

    /**
     * Uses Int10 on the serializer side. The format text maps numeric codes from 1 up to 99, and
     * the default 0 is not among them.
     */
    @ProtoBufferField(
            tag = 6,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int10, index = 5, length = 0, require = false, serverType = "", format = "1       \u8eab\u4efd\u8bc1;2       \u62a4\u7167;4       \u519b\u5b98\u8bc1;7       \u56de\u4e61\u8bc1;8       \u53f0\u80de\u8bc1;10     \u6e2f\u6fb3\u901a\u884c\u8bc1;11     \u56fd\u9645\u6d77\u5458\u8bc1;20     \u5916\u56fd\u4eba\u6c38\u4e45\u5c45\u7559\u8bc1;22     \u53f0\u6e7e\u901a\u884c\u8bc1;23     \u58eb\u5175\u8bc1;24     \u4e34\u65f6\u8eab\u4efd\u8bc1;25     \u6237\u53e3\u7c3f;26     \u8b66\u5b98\u8bc1;99  \u5176\u4ed6")
    public int iDType = 0;

    /**
     * An optional string defaulting to empty, paired with iDType above.
     */
    @ProtoBufferField(
            tag = 7,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 6, length = 0, require = false, serverType = "", format = "")
    public String iDNo = "";

    /**
     * Declared and defaulted as a String, while the serializer annotation gives serverType List.
     */
    @ProtoBufferField(
            tag = 8,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 7, length = 0, require = false, serverType = "List", format = "")
    public String procotolInfos = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A supported proxy result is returned directly; otherwise the copy comes from cloneBean.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18448, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return cloneBean();
    }

    public ShowUserInfoServiceResponse cloneBean() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18447, new Class[0]);
        if (proxyResult.isSupported) {
            return (ShowUserInfoServiceResponse) proxyResult.result;
        }
        // Stays null if super.clone throws, since the catch only prints the stack trace before
        // bean is returned.
        ShowUserInfoServiceResponse bean = null;
        try {
            bean = (ShowUserInfoServiceResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

}

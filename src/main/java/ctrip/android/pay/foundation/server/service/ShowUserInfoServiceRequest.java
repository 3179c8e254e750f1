/*
 * Builds the request for service code 31002601, which ShowUserInfoServiceResponse also sets. It
 * identifies the call (serviceVersion, platform, requestID), the order (orderID, a 64-bit value),
 * a category code, and optional card or account identifiers and a token. Tags run from 1 to 10
 * with serializer indexes 0 to 9. The first five fields are marked required and the rest are not.
 * cloneBean returns super.clone's copy, or null if that throws, and clone wraps it behind the
 * patch proxy check.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ShowUserInfoServiceRequest extends CtripBusinessBean {

    /**
     * Passed to both PatchProxy.proxy calls below; a supported proxy result replaces the method
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ShowUserInfoServiceRequest() {
        realServiceCode = "31002601";
    }

    /**
     * An int here, whereas SendVerifyCodeRequest sends its version as a string.
     */
    @ProtoBufferField(
            tag = 1,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, index = 0, length = 0, require = true, serverType = "", format = "")
    public int serviceVersion = 0;

    /**
     * Codes 1 to 7 come from the format text, with 2 as Android_Native and 4 as Android_Hybrid.
     * The default 0 is not listed.
     */
    @ProtoBufferField(
            tag = 2,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, index = 1, length = 0, require = true, serverType = "", format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid")
    public int platform = 0;

    /**
     * Required on the serializer side and defaults to an empty string, so an unset id goes out as
     * "" rather than null.
     */
    @ProtoBufferField(
            tag = 3,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 2, length = 0, require = true, serverType = "", format = "")
    public String requestID = "";

    /**
     * INT64 for protobuf and Int20 for the serializer, so order numbers above the int range fit.
     * The default is 0.
     */
    @ProtoBufferField(
            tag = 4,
            type = ProtoBufferField.Datatype.INT64,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int20, index = 3, length = 0, require = true, serverType = "", format = "")
    public long orderID = 0;

    /**
     * The format text lists two values, 1 and 2. The default 0 is neither of them, so a caller
     * must set this field.
     */
    @ProtoBufferField(
            tag = 5,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, index = 4, length = 0, require = true, serverType = "", format = "1         \u94f6\u884c\u5361\u5b9e\u540d\u8ba4\u8bc1;;2         \u652f\u4ed8\u5b9d\u5b9e\u540d\u8ba4\u8bc1\uff1b")
    public int category = 0;

    /**
     * Int with the Int10 serializer type. sCardInfoID at tag 9 is a separate string field, and
     * both are optional.
     */
    @ProtoBufferField(
            tag = 6,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int10, index = 5, length = 0, require = false, serverType = "", format = "")
    public int cardInfoID = 0;

    @ProtoBufferField(
            tag = 7,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 6, length = 0, require = false, serverType = "", format = "")
    public String aliPayUID = "";

    @ProtoBufferField(
            tag = 8,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 7, length = 0, require = false, serverType = "", format = "")
    public String authCode = "";

    @ProtoBufferField(
            tag = 9,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 8, length = 0, require = false, serverType = "", format = "")
    public String sCardInfoID = "";

    /**
     * Last field, at tag 10 and index 9. It is optional and defaults to an empty string.
     */
    @ProtoBufferField(
            tag = 10,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 9, length = 0, require = false, serverType = "", format = "")
    public String payToken = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns the proxy result when it is supported; otherwise clone delegates to cloneBean.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18446, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return cloneBean();
    }

    public ShowUserInfoServiceRequest cloneBean() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18445, new Class[0]);
        if (proxyResult.isSupported) {
            return (ShowUserInfoServiceRequest) proxyResult.result;
        }
        // Left null when super.clone throws; the exception is printed and swallowed, so callers
        // must handle a null copy.
        ShowUserInfoServiceRequest bean = null;
        try {
            bean = (ShowUserInfoServiceRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

}

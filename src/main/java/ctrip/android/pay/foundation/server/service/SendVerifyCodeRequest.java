/*
 * Carries the request for a verification code under service code 32000301, the same code that
 * SendVerifyCodeResponse sets. The fields describe the client (a version string, a platform code,
 * longitude and latitude), what the code is for (verifyCodeType, requestFlag), and where it goes
 * (reservedType and reservedValue). Two more parameter strings are ones the format text says not
 * to send. Each field has a ProtoBufferField tag and a SerializeField index one lower. clone
 * delegates to cloneBean, which returns super.clone's copy, or null on any exception.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SendVerifyCodeRequest extends CtripBusinessBean {

    /**
     * Passed to both PatchProxy.proxy calls below; a supported proxy result replaces the method
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public SendVerifyCodeRequest() {
        realServiceCode = "32000301";
    }

    /**
     * Per the format text this is a dotted string such as 7.12. In ShowUserInfoServiceRequest,
     * serviceVersion is an int instead.
     */
    @ProtoBufferField(
            tag = 1,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 0, length = 0, require = true, serverType = "", format = "前端版本号，格式如：7.12")
    public String serviceVersion = "";

    /**
     * Codes come from the format text, for example 2 for Android_Native, 4 for Android_Hybrid and
     * 20 for online. The default 0 is not among them, so the caller must set this field.
     */
    @ProtoBufferField(
            tag = 2,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, index = 1, length = 0, require = true, serverType = "", format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WP_Native;7=WP_Hybrid;8=CRN_IOS;9=CRN_Android;20=online;")
    public int platform = 0;

    @ProtoBufferField(
            tag = 3,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 2, length = 0, require = false, serverType = "", format = "")
    public String longitude = "";// 经度

    @ProtoBufferField(
            tag = 4,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 3, length = 0, require = false, serverType = "", format = "")
    public String latitude = "";// 纬度

    /**
     * The format text names 25 as setting a payment password with a phone code. The default 0 is
     * not listed.
     */
    @ProtoBufferField(
            tag = 5,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, index = 4, length = 0, require = true, serverType = "", format = ";25：设置支付密码(提供手机验证码)")
    public int verifyCodeType = 0;

    /**
     * The format text says to send 0, which is already the default.
     */
    @ProtoBufferField(
            tag = 6,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, index = 5, length = 0, require = true, serverType = "", format = "传0")
    public int requestFlag = 0;

    /**
     * The format text gives 1 as phone; reservedValue carries the matching value.
     */
    @ProtoBufferField(
            tag = 7,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, index = 6, length = 0, require = false, serverType = "", format = "1：手机；")
    public int reservedType = 0;

    /**
     * The format text asks for the phone number to be Base64-encoded before it is placed here.
     * Nothing in this class encodes it, so the caller must do it.
     */
    @ProtoBufferField(
            tag = 8,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 7, length = 0, require = true, serverType = "", format = "手机号，做BASE64加密后再传")
    public String reservedValue = "";

    /**
     * The format text for this field and for reservedParam says not to send them, so both stay as
     * empty strings.
     */
    @ProtoBufferField(
            tag = 9,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 8, length = 0, require = false, serverType = "", format = "不传")
    public String messageParam = "";

    @ProtoBufferField(
            tag = 10,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 9, length = 0, require = false, serverType = "", format = "不传")
    public String reservedParam = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A supported proxy result is returned as is; otherwise the copy comes from cloneBean.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18442, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return cloneBean();
    }

    public SendVerifyCodeRequest cloneBean() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18441, new Class[0]);
        if (proxyResult.isSupported) {
            return (SendVerifyCodeRequest) proxyResult.result;
        }
        // A failure inside super.clone is caught and printed, so the caller receives null rather
        // than an exception.
        SendVerifyCodeRequest bean = null;
        try {
            bean = (SendVerifyCodeRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

}

/*
 * Sends an SMS verification code and a risk-control code to the server, along with platform, card,
 * phone, token and order identifiers. As in the response bean, each field's ProtoBufferField tag
 * is its SerializeField index plus one, and the constructor fixes the service code. clone defers
 * to any patch, then clone_2 returns the result of super.clone() with no per-field copying, since
 * every field is a String or an int.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 传入短信验证码和风控code.
 */
public class CheckVerificationCodeRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Five fields carry require = true: this one, platform, seniorType, verificationCode and
     * riskCode.
     */
    @SerializeField(type = SerializeType.Int4, require = true, index = 0) @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL) public int serviceVersion = 0;
    /**
     * Per the format: 1 iOS native, 2 Android native, 3 iOS hybrid, 4 Android hybrid, 5 H5, 6 and
     * 7 Windows Phone native and hybrid. The default 0 is not among the listed values.
     */
    @SerializeField(type = SerializeType.Int4, require = true, index = 1, format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid") @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL) public int platform = 0;
    /**
     * Per the format: 1 gift-card risk SMS, 2 credit-card risk SMS, 8 supplementary risk
     * verification. Values 3 to 7 are not defined there.
     */
    @SerializeField(type = SerializeType.Int4, require = true, index = 2, format = "1=礼品卡发送风控手机验证码;2=信用卡发送风控手机验证码;8=风控补充验证") @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL) public int seniorType = 0;
    @SerializeField(type = SerializeType.Dynamic, require = true, index = 3) @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL) public String verificationCode = "";
    @SerializeField(type = SerializeType.Dynamic, index = 4) @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL) public String cardInfoId = "";
    @SerializeField(type = SerializeType.Dynamic, index = 5) @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL) public String phoneNum = "";
    @SerializeField(type = SerializeType.Dynamic, require = true, index = 6) @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL) public String riskCode = "";
    @SerializeField(type = SerializeType.Dynamic, index = 7) @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL) public String sCardInfoId = "";
    @SerializeField(type = SerializeType.Dynamic, index = 8) @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL) public String payToken = "";
    @SerializeField(type = SerializeType.Dynamic, index = 9) @ProtoBufferField(tag = 10, type = Datatype.STRING, label = Label.OPTIONAL) public String vChainToken = "";
    @SerializeField(type = SerializeType.Dynamic, index = 10) @ProtoBufferField(tag = 11, type = Datatype.STRING, label = Label.OPTIONAL) public String orderID = "";
    /**
     * The only int field declared as Int10 rather than Int4 on the serialize side.
     */
    @SerializeField(type = SerializeType.Int10, index = 11) @ProtoBufferField(tag = 12, type = Datatype.INT32, label = Label.OPTIONAL) public int businessEType = 0;

    public CheckVerificationCodeRequest() {
        this.realServiceCode = "31001701";
    }

    /**
     * Returns the patched result when PatchProxy reports the call as supported, otherwise the copy
     * from clone_2, which may be null.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18376, new Class[0]);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return clone_2();
    }

    /**
     * Every field is a String or an int, so the super.clone() result is returned without further
     * copying. If super.clone() throws, the exception is printed and null is returned.
     */
    public CheckVerificationCodeRequest clone_2() {
        CheckVerificationCodeRequest checkVerificationCodeRequest;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18375, new Class[0]);
        if (proxy.isSupported) {
            return (CheckVerificationCodeRequest) proxy.result;
        }
        try {
            checkVerificationCodeRequest = (CheckVerificationCodeRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            checkVerificationCodeRequest = null;
        }
        return checkVerificationCodeRequest;
    }
}

/*
 * Builds a request that checks a risk-control verification code. It carries the request id, pay
 * token, a seniorType code naming the verification flow, the code itself, card and phone
 * identifiers, and a risk code. Fields map to positional serial indexes and protobuf tags. The
 * constructor sets a fixed service code. clone() delegates to clone_2() once PatchProxy declines
 * to supply a result.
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
 * 校验风控验证码
 */

public class UnifiedCheckVerificationCodeRequest extends CtripBusinessBean {
    /**
     * Protobuf tags run at the serial index plus one, from index 0 with tag 1 through index 7 with
     * tag 8. A new field continues both sequences.
     */
    @SerializeField(format = "支付请求ID", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String requestId = "";

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String payToken = "";

    /**
     * seniorType uses 1 for a gift-card risk SMS code, 2 for a credit-card risk SMS code and 8 for
     * a supplementary risk check. Its starting value of 0 matches none of these.
     */
    @SerializeField(format = "1=礼品卡发送风控手机验证码;2=信用卡发送风控手机验证码;8=风控补充验证", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
    public int seniorType = 0;

    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String verificationCode = "";

    /**
     * cardInfoId, phoneNum and sCardInfoId are the only optional fields. The rest are marked
     * require=true.
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
    public String cardInfoId = "";

    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.STRING)
    public String phoneNum = "";

    /**
     * riskCode is required, like the code and seniorType, and starts as an empty string.
     */
    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.STRING)
    public String riskCode = "";

    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.STRING)
    public String sCardInfoId = "";

    /**
     * The constructor fixes realServiceCode for every instance of this request.
     */
    public UnifiedCheckVerificationCodeRequest() {
        this.realServiceCode = "31101701";
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A PatchProxy result, when supported, replaces the local copy logic.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 18454, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        } else {
            return clone_2();
        }
    }

    public UnifiedCheckVerificationCodeRequest clone_2() {
        // This proxy check mirrors the one in clone, with the result cast to this class.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 18453, new Class[0]);
        if (proxyResult.isSupported) {
            return (UnifiedCheckVerificationCodeRequest) proxyResult.result;
        } else {
            UnifiedCheckVerificationCodeRequest other = null;
            try {
                // The copy comes entirely from the superclass clone. If that throws, the exception
                // is printed and null is returned.
                other = (UnifiedCheckVerificationCodeRequest) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return other;
        }
    }
}

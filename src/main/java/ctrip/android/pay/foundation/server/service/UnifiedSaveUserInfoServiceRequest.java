/*
 * Carries a user's real-name details to the service code 31102401: the request and order
 * identifiers, a verification category, card or account identifiers, and the holder's name, ID
 * type and ID number. Every field is public and starts as an empty string or zero, so a caller
 * fills in only what the chosen category needs. Each field has two annotations: a SerializeField
 * index for the positional format and a ProtoBufferField tag for protobuf. Each tag is the index
 * plus one, and neither index 12 nor tag 13 is used. The constructor stamps the service code, and
 * clone() first lets the PatchProxy hook answer before it copies the bean itself.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Inherits realServiceCode and the base clone() from CtripBusinessBean, and both are relied on
 * below.
 */
public class UnifiedSaveUserInfoServiceRequest extends CtripBusinessBean {

    /**
     * A static hook that PatchProxy.proxy reads in clone(), shared by every instance of this
     * class. When PatchProxy reports no support, clone() runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 支付请求ID
     */
    @SerializeField(
            format = "支付请求ID",
            index = 0,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String requestId                             = "";

    /**
     * Required order number. It is written as Int20 in the positional format and as INT64 in
     * protobuf, and a caller that never sets it sends 0.
     */
    @SerializeField(
            format = "",
            index = 1,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Int20)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64, label = ProtoBufferField.Label.OPTIONAL)
    public long              orderId            = 0L;

    /**
     * Required token, held as a dynamic-length string. It is sent as an empty string when it is
     * left unset.
     */
    @SerializeField(
            format = "",
            index = 2,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String payToken                          = "";

    /**
     * 1. 银行卡实名认证;2. 支付宝实名认证;4. 出行人实名认证
     */
    @SerializeField(
            format = "1. 银行卡实名认证;2. 支付宝实名认证;4. 出行人实名认证",
            index = 3,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Int4)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int           category       = 0;

    /**
     * 支付卡信息ID
     */
    @SerializeField(
            format = "",
            index = 4,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Int10)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int cardInfoID      = 0;

    /**
     * 支付宝 UID
     */
    @SerializeField(
            format = "",
            index = 5,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String aliPayUID                              = "";
    /**
     * Optional string at index 6 and tag 7, empty by default.
     */
    @SerializeField(
            format = "",
            index = 6,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String authCode                            = "";
    /**
     * Optional holder name that goes with iDType and iDNum. All three are strings, so a numeric ID
     * type such as 1 is sent as the text "1".
     */
    @SerializeField(
            format = "",
            index = 7,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String userName                             = "";
    /**
     * 1. 身份证
     */
    @SerializeField(
            format = "1. 身份证",
            index = 8,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String iDType                                = "";
    /**
     * 证件号码
     */
    @SerializeField(
            format = "",
            index = 9,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String iDNum                                 = "";
    /**
     * 卡ID
     */
    @SerializeField(
            format = "",
            index = 10,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String sCardInfoID                           = "";
    /**
     * 证件号后4位
     */
    @SerializeField(
            format = "",
            index = 11,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String iDNumLast4                        = "";
    /**
     * 操作类型
     */
    @SerializeField(
            format = "",
            index = 13,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Int4)
    @ProtoBufferField(tag = 14, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int optType              = 0;

    /**
     * The base constructor runs first, so any realServiceCode it sets is overwritten by the
     * assignment below.
     */
    public UnifiedSaveUserInfoServiceRequest() {
        super();
        realServiceCode = "31102401";

    }

    /**
     * Overrides with a covariant return type, so callers get this request type without a cast.
     */
    @Override
    public UnifiedSaveUserInfoServiceRequest clone() {
        // Asks PatchProxy for a replacement result. It passes no arguments, this instance, the
        // static hook, false, the id 18467 and no parameter types.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this,
                changeQuickRedirect, false, 18467, new Class[0]);
        // When a patch handles the call, its result is cast and returned, and the copying below is
        // skipped.
        if (result.isSupported) {
            return (UnifiedSaveUserInfoServiceRequest) result.result;
        }

        // Stays null when super.clone() throws, so a caller can receive null.
        UnifiedSaveUserInfoServiceRequest uSURequest = null;
        try {
            // No field is reassigned after the base copy. Every field is a String or a primitive,
            // and Java Strings are immutable, so sharing them with the original changes nothing.
            uSURequest = (UnifiedSaveUserInfoServiceRequest) super.clone();
        } catch (Exception e) {
            // The failure is only printed. The method still returns and does not rethrow.
            e.printStackTrace();
        }
        return uSURequest;
    }

}

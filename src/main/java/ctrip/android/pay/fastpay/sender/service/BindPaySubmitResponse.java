/*
 * Holds the reply to the bind-pay submit call: a result code with sub-code and messages, the order
 * ID, sequence and bill numbers, a phone field, signature and risk strings, two bit-flag ints and
 * two tokens. As in the request, every field carries a serializer index and a protobuf tag equal
 * to that index plus one. All fields are ints, a long or strings with zero or empty defaults, so
 * clone needs no nested copying.
 */
package ctrip.android.pay.fastpay.sender.service;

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
 * 类名称：BindPaySubmitResponse<br>
 * 类描述： 绑定支付提交支付单接口回复对象<br>
 * 服务代码：31102002
 */
public class BindPaySubmitResponse extends CtripBusinessBean {
    /**
     * Static hook passed to PatchProxy.proxy in clone; when the proxy result reports isSupported,
     * that result is returned instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The format lists the outcome codes: 0 success, 1 fault, and others asking the client for a
     * further step such as a password, SMS code, face check or card re-entry. The default 0 is the
     * success value, so an unset field reads as success.
     */
    @SerializeField(format = "0 = Success = 成功;1 = Fault =  失败;2 = 支付密码锁定;3 = 支付密码不正确;4=支付单已提交;5=礼品卡金额不足;6= 未设置支付密码;7=钱包风控验证失效;8=实时支付已成功，重复提交;9=指纹支付验证失败;11=支付方式不可用;12=卡金额不足;13=扣款成功;16=风控补充验证;17=风控补充验证失败;18=需要开通微信免密;19=需要开通支;付宝免密;20=火车票12306 中 81，82 风控;21=火车票12306 中 200 以上风控;22=火车票中风控密码验证不正确;23=优惠券不能使用+K155;24=你已提交！请勿重复确认;25 = reserved;26= will expire confirm ;38=Phone_verify_code_Reinput ;39=Phone_verify_code_error;40= reserved for 闪游卡余额不足 ;50=支付分 未启用;44=闪游卡拿去花闪付费;51=短信验证码错误，请重新获取                47=银行卡已过有效期，请重新填写;41=人脸识别;42 获取微信OpenID 48 人脸失败 49 补填卡;45=IBU reserved", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String subCode = "";

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String debugMessage = "";

    /**
     * Required, unlike debugMessage above it.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";

    /**
     * The only long field: Int20 for the serializer and INT64 for protobuf.
     */
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(tag = 5, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderID = (long) 0;

    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String seqID = "";

    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String billNo = "";

    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
    public String sendPhone = "";

    /**
     * Required string; the field name's spelling is part of the bean's public shape and is kept as
     * is.
     */
    @SerializeField(format = "", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL)
    public String thirdPaySigurature = "";

    @SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 10, type = Datatype.STRING, label = Label.OPTIONAL)
    public String riskCode = "";

    /**
     * Bit flags per the format: 1 asks for the password guide flow, 2 for the real-name flow and 4
     * suppresses the fingerprint-enrollment guide. Test with bitwise AND; for example 5 is 1 | 4,
     * so 5 & 1 and 5 & 4 are both nonzero while 5 & 2 is 0.
     */
    @SerializeField(format = " 1=需要走密码支付引导流程; 2=需要走实名认证引导流程（目前前端并不看此标记）; 4=不做开通指纹引导", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 11, type = Datatype.INT32, label = Label.OPTIONAL)
    public int streamControlBitmap = 0;

    /**
     * Also bitwise per its format: bit 1 means the code must be cleared, so check vCodeStatus & 1,
     * e.g. 3 & 1 = 1.
     */
    @SerializeField(format = "1=需清空 位运算", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 12, type = Datatype.INT32, label = Label.OPTIONAL)
    public int vCodeStatus = 0;

    /**
     * Same name as the request's vChainToken field.
     */
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 13, type = Datatype.STRING, label = Label.OPTIONAL)
    public String vChainToken = "";

    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 14, type = Datatype.STRING, label = Label.OPTIONAL)
    public String authNo = "";

    /**
     * Sets the inherited realServiceCode to this reply's code, 31102002, matching the class
     * comment.
     */
    public BindPaySubmitResponse() {
        realServiceCode = "31102002";
    }

    @Override
    public BindPaySubmitResponse clone() {
        // hot-patch hook: a loaded patch may supply the result instead
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17232, new Class[0]);
        if (result.isSupported) {
            return (BindPaySubmitResponse) result.result;
        }
        // Remains null if super.clone throws; the exception is printed and null returned.
        BindPaySubmitResponse bean = null;
        try {
            // The superclass copy is the whole clone: with only primitives and strings there is no
            // nested object to replace, unlike the request bean.
            bean = (BindPaySubmitResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}

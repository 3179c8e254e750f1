/*
 * Builds the request for sending a verification code under service code 31101601. It carries the
 * phone number, the amount, a seniorType code, the transaction type, the order, an optional card
 * type category, card details and discount details. Most scalar fields are required, while the
 * card category, the two nested models and oPBitMap are optional. Each SerializeField index lines
 * up with a ProtoBufferField tag one higher. The nested models are MESSAGE fields in protobuf and
 * NullableClass fields in the positional format. They start as new objects, but clone() still
 * checks them for null before it replaces them on the copy.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.android.pay.foundation.server.model.SendMsgCardInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Subclasses CtripBusinessBean, which supplies realServiceCode and the base clone() used below.
 */
public class UnifiedSendVerificationCodeRequest extends CtripBusinessBean
{
    /**
     * A static hook that PatchProxy.proxy reads at the start of clone(). It is shared across all
     * instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 支付请求ID
     */
    @SerializeField(
            format = "",
            index = 0,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String requestId = "";
    /**
     * Required token string, sent empty when unset.
     */
    @SerializeField(
            format = "",
            index = 1,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String payToken = "";
    /**
     * 手机号
     */
    @SerializeField(
            format = "",
            index = 2,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String phoneNum = "";
    /**
     * 金额
     */
    @SerializeField(
            format = "",
            index = 3,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Price)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.Price, label = ProtoBufferField.Label.OPTIONAL)
    public PriceType amount = new PriceType();
    /**
     * 1=礼品卡发送风控手机验证码
     * 2=信用卡发送风控手机验证码
     * 4=银行短信
     * 8=风控补充验证
     * 16=有效期过期更新卡信息
     * 32=快捷银行短信
     * 64=重新绑卡发短信
     * 128 =拿去花发送短信
     */
    @SerializeField(
            format = "1=礼品卡发送风控手机验证码;" +
                    "2=信用卡发送风控手机验证码;" +
                    "4=银行短信;" +
                    "8=风控补充验证;" +
                    "16=有效期过期更新卡信息;" +
                    "32=快捷银行短信;" +
                    "64=重新绑卡发短信;" +
                    "128 =拿去花发送短信",
            index = 4,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Int4)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int seniorType = 0;
    /**
     * 交易类型
     */
    @SerializeField(
            format = "",
            index = 5,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Int10)
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int exRateTransType = 0;

    /**
     * Required order number, written as Int20 in the positional format and as INT64 in protobuf.
     * Here it sits at index 6 and tag 7, after the amount and type fields.
     */
    @SerializeField(
            format = "",
            index = 6,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Int20)
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.INT64, label = ProtoBufferField.Label.OPTIONAL)
    public long orderId = 0L;

    /**
     * 1 = CCD = 直连信用卡
     * 2 = CCY = 银联非标准信用卡
     * 3 = DC = 银联储蓄卡
     */
    @SerializeField(
            format = "1 = CCD = 直连信用卡;" +
                    "2 = CCY = 银联非标准信用卡;" +
                    "3 = DC = 银联储蓄卡",
            index = 7,
            length = 0,
            require = false,
            serverType = "PaymentCardTypeCategory",
            type = SerializeType.Enum)
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.ENUM, label = ProtoBufferField.Label.OPTIONAL)
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    /**
     * Optional nested card details. NullableClass lets the positional serializer accept null,
     * which is why clone() guards this field before it calls cloneModel().
     */
    @SerializeField(
            format = "",
            index = 8,
            length = 0,
            require = false,
            serverType = "SendMsgCardInformation",
            type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public SendMsgCardInformationModel sendMsgCardInfoModel = new SendMsgCardInformationModel();
    /**
     * Required string, sent as an empty string when unset.
     */
    @SerializeField(
            format = "",
            index = 9,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String riskCode = "";
    /**
     * 1=活动不可用客人选择继续
     */
    @SerializeField(
            format = "1=活动不可用客人选择继续",
            index = 10,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String oPBitMap = "";
    /**
     * 优惠信息
     */
    @SerializeField(
            format = "",
            index = 11,
            length = 0,
            require = false,
            serverType = "SDiscountSubInformation",
            type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public SDiscountSubInformationModel sDiscountInfoModel = new SDiscountSubInformationModel();

    /**
     * Constructor. It sets only the service code and leaves every field at its declared default.
     */
    public UnifiedSendVerificationCodeRequest()
    {
        // The base constructor runs before the service code is assigned, so the assignment below
        // decides the final value.
        super();
        // Marks this bean with the service code 31101601.
        realServiceCode = "31101601";

    }

    /**
     * Returns the concrete request type, so callers do not need to cast.
     */
    @Override
    public UnifiedSendVerificationCodeRequest clone() {
        // Asks PatchProxy whether a patch answers this call, passing this instance, the static
        // hook and the id 18469.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this,
                changeQuickRedirect, false, 18469, new Class[0]);
        // A supported result replaces the whole method body, including the copying of the nested
        // models.
        if (result.isSupported) {
            return (UnifiedSendVerificationCodeRequest) result.result;
        }

        // Stays null when super.clone() throws, so callers must be ready for a null copy.
        UnifiedSendVerificationCodeRequest uSVRequest = null;
        try {
            // The base copy comes first. The two nested fields are then replaced on the copy one
            // after another.
            uSVRequest = (UnifiedSendVerificationCodeRequest) super.clone();
            // The guard avoids calling cloneModel() on null. When the field is null, the copy
            // keeps whatever super.clone() gave it.
            if (this.sendMsgCardInfoModel != null)
                uSVRequest.sendMsgCardInfoModel = this.sendMsgCardInfoModel.cloneModel();
            // Uses copyModel() rather than cloneModel(), and is guarded against null the same way.
            if (this.sDiscountInfoModel != null)
                uSVRequest.sDiscountInfoModel = this.sDiscountInfoModel.copyModel();
        } catch (Exception e) {
            // If cloneModel() or copyModel() throws after super.clone() has succeeded, the copy is
            // already assigned. It is returned with only the nested fields replaced so far.
            e.printStackTrace();
        }
        return uSVRequest;
    }

}

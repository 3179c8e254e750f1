/*
 * Carries one card's details as a bean that the framework serializes two ways: each field's
 * SerializeField index fixes its position in the positional format, and its ProtoBufferField tag
 * fixes its protobuf field number. Fields start as empty strings, zero or a fresh nested object,
 * so an unset field holds that default rather than null. Both clone methods first ask PatchProxy
 * whether a patched body should run; otherwise clone() hands off to cloneModel(), which copies
 * through the superclass clone. The constructor stamps every new instance with a fixed service
 * code.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SendMsgCardInformationModel extends CtripBusinessBean {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class; the shown code never
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each tag is one more than its serialize index, e.g. brandId index 0 tag 1, cardNo index 5
     * tag 6, payProperty index 19 tag 20. Changing either number changes where the field sits in
     * that format.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String brandId = "";
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String brandType = "";
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String channelId = "";
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String bindId = "";
    /**
     * From cardInfoId onward most fields are require = false; the first four fields plus currency,
     * paymentWayID and cardTypeID are require = true. Every protobuf label stays OPTIONAL
     * regardless of this flag.
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String cardInfoId = "";
    /**
     * The format note marks cardNo, like expiryDate below, as carrying example ciphertext rather
     * than the plain value.
     */
    @SerializeField(format = "使用示例密文(ExampleData，下同)", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String cardNo = "";
    @SerializeField(format = "使用示例密文(ExampleData，下同)", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String expiryDate = "";
    /**
     * Per its format note, this value is needed for credit cards, is three digits and is also
     * given as ciphertext.
     */
    @SerializeField(format = "信用卡必填，3位数字，使用示例密文", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String cardVerifyNo = "";
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String cardHolder = "";
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING)
    public String idType = "";
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String idNumber = "";
    /**
     * Serialized as Code4, although the format note asks for a fixed three-character code such as
     * CNY.
     */
    @SerializeField(format = "3位定长字符：CNY", index = 11, length = 0, require = true, serverType = "", type = SerializeType.Code4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.STRING)
    public String currency = "";
    @SerializeField(format = "", index = 12, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 13, type = ProtoBufferField.Datatype.STRING)
    public String paymentWayID = "";
    /**
     * Int10 in the positional format but INT32 in protobuf, so the value has to fit a 32-bit int.
     */
    @SerializeField(format = "", index = 13, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 14, type = ProtoBufferField.Datatype.INT32)
    public int cardTypeID = 0;
    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 15, type = ProtoBufferField.Datatype.STRING)
    public String bankName = "";
    @SerializeField(format = "", index = 15, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 16, type = ProtoBufferField.Datatype.STRING)
    public String cardPwd = "";
    @SerializeField(format = "", index = 16, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 17, type = ProtoBufferField.Datatype.STRING)
    public String sCardInfoId = "";
    /**
     * Nested object mapped to the server type PointInformation. NullableClass lets it be absent on
     * the wire, yet it starts as a new PointInformationModel, so reading it right after
     * construction does not hit null.
     */
    @SerializeField(format = "", index = 17, length = 0, require = false, serverType = "PointInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 18, type = ProtoBufferField.Datatype.MESSAGE)
    public PointInformationModel pointInfo = new PointInformationModel();
    @SerializeField(format = "", index = 18, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 19, type = ProtoBufferField.Datatype.STRING)
    public String bankcode = "";
    @SerializeField(format = "", index = 19, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 20, type = ProtoBufferField.Datatype.INT32)
    public int payProperty = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // If a patch is installed for this method, its result is returned as is. Otherwise
        // cloneModel() makes the copy, so the declared CloneNotSupportedException does not escape
        // on the unpatched path.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18337, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return cloneModel();
    }

    public SendMsgCardInformationModel cloneModel() {
        // Same patch check as clone(), with the patched result cast to this type.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18336, new Class[0]);
        if (result.isSupported) {
            return (SendMsgCardInformationModel) result.result;
        }
        SendMsgCardInformationModel sendMsgCardInformationModel;
        try {
            // Copies through the superclass clone and casts back; any exception here, including a
            // failed cast, lands in the catch below.
            sendMsgCardInformationModel = (SendMsgCardInformationModel) super.clone();
        } catch (Exception e) {
            // A failed copy is only logged and null is returned, so callers must check for null
            // rather than expect an exception.
            e.printStackTrace();
            sendMsgCardInformationModel = null;
        }
        return sendMsgCardInformationModel;
    }

    public SendMsgCardInformationModel() {
        // Sets the inherited realServiceCode on every new instance; the value is a fixed code
        // string used as is.
        this.realServiceCode = "31001601";
    }
}

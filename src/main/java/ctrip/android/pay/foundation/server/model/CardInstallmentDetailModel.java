/*
 * Describes one installment option for a card: a collection type code, the number of installments,
 * five PriceType amounts and fees including a minimum, and a status code. Every field is optional
 * in both its SerializeField and ProtoBufferField annotations. No field is computed here; the
 * class only stores values that callers or decoders set. clone() defers to clone_2(), which copies
 * through super.clone(), and both check PatchProxy first through the static changeQuickRedirect.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class CardInstallmentDetailModel extends CtripBusinessBean{

    /**
     * P=按期收取 A=一次收取
     */
    public
    @SerializeField(format = "P=按期收取 A=一次收取",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 0)
    @ProtoBufferField(
            tag = 1,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String type = "";
    /**
     * insNum uses SerializeType.Int4 and status uses Int10, though both map to INT32 on the
     * protobuf side.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.Int4,
            serverType = "",
            require = false,
            length = 0,
            index = 1)
    @ProtoBufferField(
            tag = 2,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
     int insNum = 0;
    /**
     * The five PriceType fields, dueAmt through minAmt, each start as a new PriceType, so a fresh
     * instance has no null amount. Nothing here checks how dueAmt relates to totalAmt, dueFee to
     * totalFee, or any of them to minAmt.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.Price,
            serverType = "",
            require = false,
            length = 0,
            index = 2)
    @ProtoBufferField(
            tag = 3,
            type = ProtoBufferField.Datatype.Price,
            label = ProtoBufferField.Label.OPTIONAL)
     PriceType dueAmt = new PriceType();
    public
    @SerializeField(format = "",
            type = SerializeType.Price,
            serverType = "",
            require = false,
            length = 0,
            index = 3)
    @ProtoBufferField(
            tag = 4,
            type = ProtoBufferField.Datatype.Price,
            label = ProtoBufferField.Label.OPTIONAL)
     PriceType totalAmt = new PriceType();
    public
    @SerializeField(format = "",
            type = SerializeType.Price,
            serverType = "",
            require = false,
            length = 0,
            index = 4)
    @ProtoBufferField(
            tag = 5,
            type = ProtoBufferField.Datatype.Price,
            label = ProtoBufferField.Label.OPTIONAL)
     PriceType dueFee = new PriceType();
    public
    @SerializeField(format = "",
            type = SerializeType.Price,
            serverType = "",
            require = false,
            length = 0,
            index = 5)
    @ProtoBufferField(
            tag = 6,
            type = ProtoBufferField.Datatype.Price,
            label = ProtoBufferField.Label.OPTIONAL)
     PriceType totalFee = new PriceType();
    public
    @SerializeField(format = "",
            type = SerializeType.Price,
            serverType = "",
            require = false,
            length = 0,
            index = 6)
    @ProtoBufferField(
            tag = 7,
            type = ProtoBufferField.Datatype.Price,
            label = ProtoBufferField.Label.OPTIONAL)
     PriceType minAmt = new PriceType();
    /**
     * 1=默认选中
     */
    public
    @SerializeField(format = "1=默认选中",
            type = SerializeType.Int10,
            serverType = "",
            require = false,
            length = 0,
            index = 7)
    @ProtoBufferField(
            tag = 8,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
     int status = 0;
    /**
     * clone_2() catches every exception, so the declared CloneNotSupportedException never comes
     * from the fallback path.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // When the proxy reports isSupported, its result is returned uncast and clone_2() does not
        // run.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18255, new Class[0]);
        if (proxyResult.isSupported)
            return proxyResult.result;
        return clone_2();
    }

    public CardInstallmentDetailModel clone_2()
    {
        // Stays null if super.clone() throws, and that null is what callers receive.
        CardInstallmentDetailModel cardInstallmentDetailModel = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18254, new Class[0]);
        if (proxyResult.isSupported)
            return (CardInstallmentDetailModel)proxyResult.result;

        try {
            // The copy is exactly what super.clone() returns. Unlike the list in
            // BindWalletInformationModel.clone_2(), no PriceType field is replaced here.
            cardInstallmentDetailModel = (CardInstallmentDetailModel)super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cardInstallmentDetailModel;
    }
    /**
     * Static, so one redirect value is shared by every instance and read by both clone methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public CardInstallmentDetailModel()
    {
        // realServiceCode is inherited from CtripBusinessBean; this value differs from those set
        // by the other models here.
        this.realServiceCode = "31101104";
    }
}

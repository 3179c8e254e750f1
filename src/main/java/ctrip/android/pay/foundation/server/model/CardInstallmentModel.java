/*
 * Describes a card brand's installment offer: identifiers, a card category code, bank name and
 * code, a string of supported card info IDs, a status string, minimum and maximum PriceType
 * amounts, and display texts. Only brandId is marked require = true; the other eleven fields are
 * optional. As in the other models, each SerializeField index is one less than the
 * ProtoBufferField tag. clone() reaches clone_2() unless PatchProxy, through the static
 * changeQuickRedirect, supplies a result first.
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

public class CardInstallmentModel extends CtripBusinessBean {

    /**
     * The only field marked require = true. Like the other strings, it starts as an empty string,
     * not null.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = true,
            length = 0,
            index = 0)
    @ProtoBufferField(
            tag = 1,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String brandId = "";
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 1)
    @ProtoBufferField(
            tag = 2,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String collectionId = "";
    /**
     * 1=信用卡 2=储蓄卡
     */
    public
    @SerializeField(format = "1=信用卡 2=储蓄卡",
            type = SerializeType.Int10,
            serverType = "",
            require = false,
            length = 0,
            index = 2)
    @ProtoBufferField(
            tag = 3,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
     int category = 0;
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 3)
    @ProtoBufferField(
            tag = 4,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String bankName = "";
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 4)
    @ProtoBufferField(
            tag = 5,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String bankCode = "";
    /**
     * supportCardInfoIds is a single Dynamic string, not a list; splitting it into IDs is left to
     * whatever code reads it.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 5)
    @ProtoBufferField(
            tag = 6,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String supportCardInfoIds = "";
    /**
     * 1=通道维护  2=BU指定
     */
    public
    @SerializeField(format = "1=通道维护  2=BU指定",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 6)
    @ProtoBufferField(
            tag = 7,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String status = "";
    /**
     * minAmount and maxAmount start as separate new PriceType objects. This class keeps no rule
     * that minAmount stays at or below maxAmount.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.Price,
            serverType = "",
            require = false,
            length = 0,
            index = 7)
    @ProtoBufferField(
            tag = 8,
            type = ProtoBufferField.Datatype.Price,
            label = ProtoBufferField.Label.OPTIONAL)
     PriceType minAmount = new PriceType();
    public
    @SerializeField(format = "",
            type = SerializeType.Price,
            serverType = "",
            require = false,
            length = 0,
            index = 8)
    @ProtoBufferField(
            tag = 9,
            type = ProtoBufferField.Datatype.Price,
            label = ProtoBufferField.Label.OPTIONAL)
     PriceType maxAmount = new PriceType();
    /**
     * title, desc and switchTxt are plain Dynamic strings at indexes 9 to 11 and tags 10 to 12,
     * each defaulting to empty.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 9)
    @ProtoBufferField(
            tag = 10,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String title = "";
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 10)
    @ProtoBufferField(
            tag = 11,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String desc = "";
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 11)
    @ProtoBufferField(
            tag = 12,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String switchTxt = "";
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // A supported proxy result is returned as Object without a cast, unlike the cast in
        // clone_2().
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18257, new Class[0]);
        if (proxyResult.isSupported)
            return proxyResult.result;
        return clone_2();
    }

    public CardInstallmentModel clone_2()
    {
        // Stays null if super.clone() throws. The catch only prints, so callers of clone_2() get
        // null, not an exception.
        CardInstallmentModel cardInstallmentModel = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18256, new Class[0]);
        if (proxyResult.isSupported)
            return (CardInstallmentModel)proxyResult.result;

        try {
            // Only the cast from super.clone() is done. The PriceType fields are not replaced, so
            // the copy holds whatever references super.clone() leaves.
            cardInstallmentModel = (CardInstallmentModel)super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cardInstallmentModel;
    }
    /**
     * Static, so one redirect value is shared by every CardInstallmentModel and read by both clone
     * methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public CardInstallmentModel()
    {
        // realServiceCode is inherited from CtripBusinessBean and set here, so each new instance
        // carries it before any field is filled.
        this.realServiceCode = "31000101";
    }
}

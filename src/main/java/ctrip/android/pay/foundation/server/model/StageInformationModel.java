/*
 * Holds one stage entry: string titles and descriptions, a count and a status as ints, and four
 * money values held as PriceType objects. Each field's SerializeField index and ProtoBufferField
 * tag place it in the positional and protobuf formats, and the tag is always the index plus one.
 * Money fields start as new PriceType instances, so callers can read them without a null check.
 * Cloning first consults PatchProxy, then delegates to cloneModel(), which returns null instead of
 * throwing when the superclass copy fails.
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

public class StageInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String stageKey = "";
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String subTitle = "";
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String subContents = "";
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int stageCount = 0;
    /**
     * Uses SerializeType.Price and the protobuf Price datatype, which carry a PriceType rather
     * than a plain number. stageFee, totalAmount and totalFeeAmount use the same pairing.
     */
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.Price)
    public PriceType stageRepaymentAmount = new PriceType();
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.Price)
    public PriceType stageFee = new PriceType();
    /**
     * Currency code serialized as Code4, placed in index order between the repayment amounts and
     * the total amounts.
     */
    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Code4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String repaymentCurrency = "";
    @SerializeField(format = "", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.Price)
    public PriceType totalAmount = new PriceType();
    @SerializeField(format = "", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.Price)
    public PriceType totalFeeAmount = new PriceType();
    @SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.INT32)
    public int status = 0;
    @SerializeField(format = "", index = 10, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String repayDesc = "";
    /**
     * Fields up to index 10 are require = true. From termNoSubscript at index 11 to stageFeeDesc
     * at index 16, every field is optional and is a string.
     */
    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.STRING)
    public String termNoSubscript = "";
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 13, type = ProtoBufferField.Datatype.STRING)
    public String discountFeeDesc = "";
    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 14, type = ProtoBufferField.Datatype.STRING)
    public String showProDesc = "";
    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 15, type = ProtoBufferField.Datatype.STRING)
    public String protocolDesc = "";
    @SerializeField(format = "", index = 15, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 16, type = ProtoBufferField.Datatype.STRING)
    public String rateTip = "";
    @SerializeField(format = "", index = 16, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 17, type = ProtoBufferField.Datatype.STRING)
    public String stageFeeDesc = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // When a patch is supported, its result replaces the clone entirely; otherwise
        // cloneModel() makes the copy.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18341, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return cloneModel();
    }

    public StageInformationModel cloneModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18340, new Class[0]);
        if (result.isSupported) {
            return (StageInformationModel) result.result;
        }
        StageInformationModel stageInformationModel;
        try {
            // Whether the PriceType members are shared with the original or copied depends on the
            // superclass clone, not on this method.
            stageInformationModel = (StageInformationModel) super.clone();
        } catch (Exception e) {
            // On failure the stack trace is printed and null is returned, so the caller sees no
            // exception.
            e.printStackTrace();
            stageInformationModel = null;
        }
        return stageInformationModel;
    }

    public StageInformationModel() {
        // Every new instance is stamped with this fixed service code.
        this.realServiceCode = "31001102";
    }
}

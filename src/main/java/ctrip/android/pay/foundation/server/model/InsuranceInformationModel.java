/*
 * Carries a required insurance amount as a PriceType, plus optional currency and provider strings,
 * mapped for both the SerializeField layout and protobuf. The constructor sets the inherited
 * realServiceCode. clone() returns a PatchProxy replacement result when one exists, or else a
 * super.clone() copy.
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

public class InsuranceInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * insuranceAmount is the only required field and the only Price-typed one; it starts as a new
     * PriceType, so it is non-null before decoding.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.Price)
    public PriceType insuranceAmount = new PriceType();    //1(保费总金额)
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String insuranceCurrency = "";
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String provider = "";

    /**
     * insuranceAmount is not reassigned after super.clone(), so the copy keeps whatever PriceType
     * reference super.clone() gives it. On an exception the stack trace is printed and null is
     * returned.
     */
    @Override
    public InsuranceInformationModel clone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 18285, new Class[]{});
        if (result.isSupported) {
            return (InsuranceInformationModel) result.result;
        }
        InsuranceInformationModel myClassCopy = null;
        try {
            myClassCopy = (InsuranceInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myClassCopy;
    }

    /**
     * Sets the inherited realServiceCode right after the superclass constructor, so every instance
     * carries this model's fixed code.
     */
    public InsuranceInformationModel() {
        super();
        this.realServiceCode = "31000301";
    }

}

/*
 * Pairs a sub-data id with a bank id and a channel code in a bean serialized both positionally and
 * as protobuf; SerializeField marks all three fields as required. Cloning follows the shared
 * pattern: a PatchProxy check, then a superclass copy that yields null on failure.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SubBankInfoModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int subDataID = 0;
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String creditCardBankID = "";
    /**
     * The format note lists the codes CCD, CCY, DC and ALI. The empty default matches none of
     * them, so a bean that never has this field set carries a value outside that list.
     */
    @SerializeField(format = "CCD=直连信用卡;CCY=银联信用卡;DC=直连储蓄卡;ALI=支付宝外列", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String channelCode = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18343, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return cloneModel();
    }

    public SubBankInfoModel cloneModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18342, new Class[0]);
        if (result.isSupported) {
            return (SubBankInfoModel) result.result;
        }
        SubBankInfoModel subBankInfoModel;
        try {
            // Any exception from the superclass copy or the cast is logged and becomes a null
            // result.
            subBankInfoModel = (SubBankInfoModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            subBankInfoModel = null;
        }
        return subBankInfoModel;
    }

    public SubBankInfoModel() {
        // Assigns this model's own fixed service code to the inherited field.
        this.realServiceCode = "32009507";
    }
}

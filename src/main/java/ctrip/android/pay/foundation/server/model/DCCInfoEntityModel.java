/*
 * Holds a DCC record of currency, amount and exchange value for the Ctrip serializer and the
 * protobuf codec. The constructor stamps realServiceCode. clone() falls back to super.clone()
 * unless a Robust patch answers first.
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
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class DCCInfoEntityModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * All three fields share the numbering rule tag = index + 1, but the serializer types differ:
     * Code4 here, Price for dCCAmount and Dynamic for dCCExchange.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Code4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String dCCCurrency="";
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.Price)
    public PriceType dCCAmount= new PriceType();
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String dCCExchange="";
    public DCCInfoEntityModel() {
        this.realServiceCode = "31000303";
    }
    @Override
    public DCCInfoEntityModel clone(){
        // Hot-fix patch hook
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18265, new Class[0]);
        if (patchResult.isSupported) {
            return (DCCInfoEntityModel) patchResult.result;
        } else {

            DCCInfoEntityModel result = null;
            try {
                // dCCAmount is not reassigned after super.clone(), so the copy holds whatever
                // PriceType the superclass clone gave it. If the clone fails, null is returned.
                result = (DCCInfoEntityModel) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}

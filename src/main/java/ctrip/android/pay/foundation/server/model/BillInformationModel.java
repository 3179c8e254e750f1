/*
 * Carries a single bill number for both the protobuf serializer (tag 1) and the positional
 * serializer (index 0). The field is required positionally and starts as an empty string. clone
 * returns a copy, or null when super.clone throws.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BillInformationModel extends CtripBusinessBean {
    public BillInformationModel () {
        super();
        realServiceCode = "31001901";
    }
    /**
     * Returns the patch result when one is installed; otherwise it returns the super.clone copy,
     * with null in place of a failure.
     */
    public BillInformationModel clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18236, new Class[0]);
        if (proxyResult.isSupported) {
            return (BillInformationModel) proxyResult.result;
        }
        BillInformationModel cloneModel = null;
        try{
            cloneModel = (BillInformationModel)super.clone();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return cloneModel;
    }
    /**
     * Required text field, initialized to empty rather than null.
     */
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 1)
    @SerializeField(index = 0, require = true, length = 0, type = SerializeType.Dynamic, serverType = "", format = "")
    public String billNo = "";
    
    public static ChangeQuickRedirect changeQuickRedirect;
}

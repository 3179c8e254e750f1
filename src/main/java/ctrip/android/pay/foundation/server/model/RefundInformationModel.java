/*
 * Holds refund data for one bill: a bill number, currency code and amount, all required, plus a
 * repeated list of process-step models and an optional point count. copyModel() copies the object
 * with super.clone() and then puts a list from PayBusinessListUtil.cloneList in place of the
 * copy's list. clone() returns copyModel()'s result, and either method gives way to a Robust patch
 * that supports it.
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
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class RefundInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * billNo, currency and amount are the only fields here marked require = true. currency uses
     * the Code4 serializer type and amount the Price type.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String billNo = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Code4)
    public String currency = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.Price, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Price)
    public PriceType amount = new PriceType();
    /**
     * Each element is a RefundProcessInformationModel, named RefundProcessInformation as its
     * serverType. The list starts empty, not null, so code can iterate it without a check.
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.REPEATED)
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "RefundProcessInformation", type = SerializeType.List)
    public ArrayList<RefundProcessInformationModel> refundProcessInfoList = new ArrayList<>();

    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String pointCount = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18331, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return copyModel();
    }

    public RefundInformationModel copyModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18330, new Class[0]);
        if (result.isSupported) {
            return (RefundInformationModel) result.result;
        }
        // Stays null if super.clone() throws, because the catch block only prints the stack trace.
        RefundInformationModel model = null;
        try {
            model = (RefundInformationModel) super.clone();
            // Runs only after super.clone() succeeds and replaces the list the copy received with
            // the one cloneList returns. If cloneList throws, the model already cloned is still
            // returned, keeping the list super.clone() left.
            model.refundProcessInfoList = PayBusinessListUtil.cloneList(this.refundProcessInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public RefundInformationModel() {
        // Set after the field initializers, so every instance carries this fixed realServiceCode.
        this.realServiceCode = "31001901";
    }
}

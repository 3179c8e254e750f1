/*
 * Carries a sort number and seven optional string fields, including bank, card-type and id-list
 * text. The annotations give each field a protobuf tag and a serializer index, and the constructor
 * stamps a fixed realServiceCode. Copying runs from clone() to copyModel() to super.clone(), and a
 * Robust patch may take over at either of the first two steps.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PointRuleModel extends CtripBusinessBean {
    /**
     * Robust hook for both copy methods. While it holds no patch, PatchProxy reports each call as
     * unsupported and the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * sortNo is the only numeric field: INT32 for protobuf and Int10 for the other serializer,
     * starting at 0. Tags 1 to 8 line up with indexes 0 to 7, and new fields should keep that
     * pairing.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    public int sortNo = 0;
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String brandId = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String bankCode = "";
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String bankName = "";
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String bankCardType = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String ruleDesc = "";

    /**
     * cardInfoIds and sCardInfoIds are single strings, not lists. Splitting them into separate ids
     * is left to whatever code reads them.
     */
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String cardInfoIds = "";

    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String sCardInfoIds = "";

    /**
     * Delegates to copyModel(), so this method and copyModel() give the same copy and the same
     * null on failure.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18327, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return copyModel();
    }

    public PointRuleModel copyModel() {
        // A patch that supports this method supplies the copy itself, and that copy must be a
        // PointRuleModel or the cast fails.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18326, new Class[0]);
        if (result.isSupported) {
            return (PointRuleModel) result.result;
        }
        // Left null when super.clone() throws, because the catch only prints the stack trace.
        // Callers of either copy method need a null check.
        PointRuleModel model = null;
        try {
            model = (PointRuleModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public PointRuleModel() {
        // Sets the inherited realServiceCode once the field defaults are in place, giving every
        // instance the same fixed code.
        this.realServiceCode = "31000101";
    }
}

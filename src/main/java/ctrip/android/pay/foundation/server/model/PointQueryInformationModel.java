/*
 * Holds a points-query record made of eleven optional string fields, with copy support. Each field
 * carries a ProtoBufferField tag and a SerializeField index that tell a serializer how to map it.
 * A new instance starts with every string empty, and the constructor sets realServiceCode. clone()
 * hands off to copyModel(). Both methods first let a loaded Robust patch supply the result before
 * running their own body.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PointQueryInformationModel extends CtripBusinessBean {
    /**
     * Robust hook read by both copy methods. While no patch is installed here, PatchProxy reports
     * the call as unsupported and the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Tags run 1 to 11 and SerializeField indexes run 0 to 10, each index one below its tag. A new
     * field should continue both sequences rather than reuse a number already taken.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String atMostAmount = "";
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String pointCountStep = "";
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String pointCountAmount = "";
    /**
     * Amounts and the percent are all carried as text, so any arithmetic on them needs the caller
     * to parse them first. An unset one is the empty string, not "0".
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String atMostPercent = "";
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String atLeastAmount = "";
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String pointsAmount = "";
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String pointRuleId = "";

    /**
     * From tag 8 on, the fields hold rule text. Like the fields above they are optional, so any of
     * them not filled in keeps the empty string given here.
     */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String ruleName = "";

    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String ruleDescTitle = "";

    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String ruleDesc = "";

    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String ruleTip = "";

    /**
     * Returns whatever copyModel() returns. Because copyModel() catches the exception from
     * super.clone(), a failed copy shows up here as a null result rather than a thrown
     * CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // A patch that claims this method returns its result straight away, and copyModel() is not
        // called at all.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18325, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return copyModel();
    }

    public PointQueryInformationModel copyModel() {
        // Same patch check as in clone(). A patched result is cast to this class, so a patch must
        // return an instance of it.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18324, new Class[0]);
        if (result.isSupported) {
            return (PointQueryInformationModel) result.result;
        }
        // Stays null if super.clone() throws. The exception is only printed, so every caller must
        // check the result for null.
        PointQueryInformationModel model = null;
        try {
            model = (PointQueryInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public PointQueryInformationModel() {
        // Runs after the field initializers, so each instance of this class carries the same
        // realServiceCode whichever serializer later fills in the fields.
        this.realServiceCode = "31003501";
    }
}

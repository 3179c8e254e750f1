/*
 * Holds point-related limits and values: minimum and maximum amounts, a step count, an amount per
 * step, a percent cap, a point value, a rule ID and a status code. Every field except pointStatus
 * is a String, so amounts and percents arrive as text and must be parsed before any arithmetic.
 * Each field is annotated for SerializeField (indices 0 to 7) and for protobuf (tags 1 to 8, all
 * optional), and none is required. clone goes through cloneModel, which makes a field-by-field
 * copy unless a hot patch answers first.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PointInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * All String fields default to "". Code that parses them must handle empty text as well as
     * numeric text.
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String atMostAmount = "";
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String pointCountStep = "";
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String pointCountAmount = "";
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String atMostPercent = "";
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String atLeastAmount = "";
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String pointValue = "";
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String pointRuleId = "";
    /**
     * This is the only numeric field. It defaults to 0 and, unlike the String fields, can never be
     * null.
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.INT32)
    public int pointStatus = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // hot-patch dispatch
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18323, new Class[0]);
        // A supported patch result is returned as the clone. Otherwise cloneModel makes the copy.
        if (result.isSupported) {
            return result.result;
        }
        return cloneModel();
    }

    public PointInformationModel cloneModel() {
        // A supported patch result is cast to this type, so the patch must return a
        // PointInformationModel.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18322, new Class[0]);
        if (result.isSupported) {
            return (PointInformationModel) result.result;
        }
        // The field-by-field copy is complete here because every field is a String or an int. If
        // super.clone fails, the error is printed and null is returned.
        PointInformationModel model;
        try {
            model = (PointInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }

    public PointInformationModel() {
        // This service code differs from the codes set by the four other models in this package.
        this.realServiceCode = "31000303";
    }

}

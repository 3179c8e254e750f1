/*
 * Holds one tag to display: a category number, a brand id, a link and a text, each optional and
 * defaulting to 0 or an empty string. The fields map to positional indexes 0 to 3 and to protobuf
 * tags 1 to 4. Cloning checks PatchProxy first and otherwise copies through the superclass,
 * returning null if that copy fails.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class TagShowModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * No field in this model is marked required, so a bean with only text set still meets every
     * require flag.
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int category = 0;
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String brandId = "";
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String url = "";
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String text = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // When the patch result is supported, it is returned without calling cloneModel().
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18345, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return cloneModel();
    }

    public TagShowModel cloneModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18344, new Class[0]);
        if (result.isSupported) {
            return (TagShowModel) result.result;
        }
        TagShowModel tagShowModel;
        try {
            tagShowModel = (TagShowModel) super.clone();
        } catch (Exception e) {
            // Failure is logged and swallowed, and callers get null.
            e.printStackTrace();
            tagShowModel = null;
        }
        return tagShowModel;
    }

    public TagShowModel() {
        // Uses the same service code string as ShowSortEntityModel and sets it on every
        // construction.
        this.realServiceCode = "31000101";
    }
}

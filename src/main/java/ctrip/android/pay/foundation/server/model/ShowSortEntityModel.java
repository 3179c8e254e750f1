/*
 * Holds one display-order entry as a bean of three ints, serialized positionally by SerializeField
 * index and in protobuf by tag. clone() and cloneModel() follow the same path as the other models
 * here: a PatchProxy check first, then a copy through the superclass clone. The constructor
 * assigns the same realServiceCode string as TagShowModel.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ShowSortEntityModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int itemKey = 0;
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int itemSort = 0;
    /**
     * itemStatus is the only field here that defaults to 1 rather than 0. It uses the Int4
     * serialize type while protobuf still treats it as INT32, so a freshly built entry has status
     * 1 until something changes it.
     */
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int itemStatus = 1;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18339, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return cloneModel();
    }

    public ShowSortEntityModel cloneModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18338, new Class[0]);
        if (result.isSupported) {
            return (ShowSortEntityModel) result.result;
        }
        ShowSortEntityModel showSortEntityModel;
        try {
            // A failed superclass copy or cast is logged and turned into a null return instead of
            // a thrown exception.
            showSortEntityModel = (ShowSortEntityModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            showSortEntityModel = null;
        }
        return showSortEntityModel;
    }

    public ShowSortEntityModel() {
        this.realServiceCode = "31000101";
    }
}

/*
 * Groups a password string, a nested TouchPayInfoModel and a face registration token for a payment
 * request. The nested model is encoded as a protobuf MESSAGE and as a NullableClass under the
 * server type TouchPayInfo. The constructor sets a fixed service code. clone() returns
 * PatchProxy's result when supported and otherwise clone_2(), which also swaps the nested model
 * for its own clone_2() result.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PassportInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String password = "";

    /**
     * Starts as a new instance, but the field is public and its serialize type is NullableClass,
     * so it can be null; clone_2() checks for that before cloning it.
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "TouchPayInfo", type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 2, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.MESSAGE)
    public TouchPayInfoModel touchPayInfoModel = new TouchPayInfoModel();

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String faceRegToken = "";

    public PassportInformationModel() {
        super();
        realServiceCode = "31003002";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18297, new Class[0]);
        return patchProxyResult.isSupported ? patchProxyResult.result : clone_2();
    }

    /**
     * Returns a proxy result directly when supported, skipping both the shallow and nested steps
     * below.
     */
    public PassportInformationModel clone_2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18296, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (PassportInformationModel) patchProxyResult.result;
        }
        PassportInformationModel m = null;
        try {
            // A failure here leaves m null and skips the nested step. A failure in the nested
            // clone_2() returns m with the field as super.clone() left it.
            m = (PassportInformationModel) super.clone();
            if (touchPayInfoModel != null) {
                m.touchPayInfoModel = touchPayInfoModel.clone_2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }
}

/*
 * Carries six device identifiers as strings: a device GUID, model, Wi-Fi MAC, IMEI, vendor ID and
 * key GUID. Each field has a SerializeField index and a ProtoBufferField tag equal to that index
 * plus one, so the object can be written in either format. Only deviceModel is marked require =
 * true for SerializeField, and every protobuf tag is optional. The copy made by cloneModel needs
 * no extra steps, because every field is a String.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PayDeviceInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * All six fields default to "", so an unset identifier is serialized as empty text rather than
     * null.
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String deviceGUID = "";
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String deviceModel = "";
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String wiFiMac = "";
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String iMEI = "";
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String vendorId = "";
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String keyGUID = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // hot-patch dispatch
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18303, new Class[0]);
        // A supported patch result is returned as is. Otherwise cloneModel does the copy.
        if (result.isSupported) {
            return result.result;
        }
        return cloneModel();
    }

    public PayDeviceInformationModel cloneModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18302, new Class[0]);
        if (result.isSupported) {
            return (PayDeviceInformationModel) result.result;
        }
        // There are no nested objects or lists, so the field copy from super.clone is the whole
        // copy. If it fails, the error is printed and null is returned, so callers of cloneModel
        // or clone can receive null.
        PayDeviceInformationModel model;
        try {
            model = (PayDeviceInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }

    public PayDeviceInformationModel() {
        // PayRestrictEntityModel sets this same service code.
        this.realServiceCode = "31000102";
    }

}

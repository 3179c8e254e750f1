/*
 * Carries an account's name and an identity document type and number. SerializeField marks all
 * three as required, while the protobuf encoding labels them OPTIONAL. The constructor sets a
 * fixed service code. Copies are made through clone(), which defers to clone_2() unless PatchProxy
 * returns a supported result.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class MyAccountInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Strings default to empty rather than null and idType defaults to 0, so an unfilled model
     * still holds a value for every required field.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String name = "";
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 2, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.INT32)
    public int idType = 0;
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String idNum = "";


    public MyAccountInformationModel() {
        super();
        realServiceCode = "31000301";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each method passes its own number to PatchProxy; the number here differs from the one in
        // clone_2().
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18290, new Class[0]);
        return patchProxyResult.isSupported ? patchProxyResult.result : clone_2();
    }

    public MyAccountInformationModel clone_2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18289, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (MyAccountInformationModel) patchProxyResult.result;
        }
        // Returns null when super.clone() throws, and the exception is only printed. Every field
        // is a String or an int, so no nested model is cloned separately.
        MyAccountInformationModel m = null;
        try {
            m = (MyAccountInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }
}

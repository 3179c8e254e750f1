/*
 * Data bean for one setting item, holding an integer kind and a string value. Each field carries
 * its serializer index and type and its protobuf tag. The constructor sets realServiceCode, and
 * clone routes through cloneModel, which copies via the superclass clone.
 */
package ctrip.android.pay.foundation.server.basicModel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BasicItemSettingModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * According to its format text, item type 1 marks DCC display text; the default is 0.
     */
    @SerializeField(format = "1=DCC展示文案", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int itemType = 0;
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String itemValue = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18166, new Class[0]);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return cloneModel();
    }

    public BasicItemSettingModel() {
        this.realServiceCode = "31002201";
    }

    /**
     * Returns null instead of throwing when the superclass clone fails, so callers of clone get
     * null rather than CloneNotSupportedException.
     */
    public BasicItemSettingModel cloneModel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18165, new Class[0]);
        if (proxy.isSupported) {
            return (BasicItemSettingModel) proxy.result;
        }
        try {
            return (BasicItemSettingModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

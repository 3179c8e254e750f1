/*
 * Carries one discount entry: a key, type, amount, title and status, all marked require = true,
 * plus optional extend text, limit amount and method id. The integer codes have their meanings
 * written in the format text, and both amounts are 64-bit longs. clone() goes through copyModel()
 * and super.clone(), each open to a Robust patch, and the constructor sets a fixed
 * realServiceCode.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SDiscountSubInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String discountKey = "";
    /**
     * Format text: 1 means fixed reduction and 2 means random reduction. The default 0 matches
     * neither.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "1=固定立减2=随机立减", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    public int discountType = 0;
    /**
     * INT64 for protobuf and Int20 for the other serializer. The long type lets amounts exceed the
     * int range without overflow.
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT64, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    public long discountAmount = 0;
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String discountTitle = "";
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String extend = "";
    /**
     * The format text defines 1 as available. Any other value, including the default 0, is not
     * described there.
     */
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "1=可用", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    public int discountStatus = 0;
    /**
     * Optional, with the same INT64/Int20 encoding as discountAmount. It stays 0 when not set.
     */
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.INT64, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Int20)
    public long discountLimitAmount = 0;

    /**
     * Format text: 1 means reduced immediately and 2 means returned afterwards.
     */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "1：立减， 2：后返", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    public int methodId = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A patch that supports clone() answers here. Otherwise the result is copyModel()'s, null
        // included.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18335, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return copyModel();
    }

    public SDiscountSubInformationModel copyModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18334, new Class[0]);
        if (result.isSupported) {
            return (SDiscountSubInformationModel) result.result;
        }
        // Remains null if super.clone() throws, because the exception is only printed, so callers
        // must check for null.
        SDiscountSubInformationModel model = null;
        try {
            model = (SDiscountSubInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public SDiscountSubInformationModel() {
        // Assigned after the field initializers run, so every instance of this class carries the
        // same realServiceCode.
        this.realServiceCode = "31001601";
    }
}

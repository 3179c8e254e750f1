/*
 * Holds the values for a save-used-card request to the service code set in the constructor. The
 * request is identified by request id, pay token, brand, channel and a numeric card info id, with
 * an optional string card info id. Protobuf tags run one above the SerializeField indices, keeping
 * both encodings in the same order. clone() defers to the hot patch hook when supported, and
 * otherwise returns super.clone(), or null on failure.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class UnifiedSaveUsedCardRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    public UnifiedSaveUsedCardRequest() {
        // This sets the inherited realServiceCode; a new instance always targets this code until a
        // caller changes it.
        this.realServiceCode = "31103204";
    }

    @SerializeField(format = "支付请求ID", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String requestId = "";

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String brandId = "";

    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String channelId = "";

    /**
     * cardInfoID is a required int encoded as Int10 and INT32, and it defaults to 0 when the
     * caller does not set it.
     */
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int cardInfoID = 0;

    /**
     * sCardInfoID is a separate optional string field with its own index and tag, not a copy of
     * cardInfoID, and it defaults to "".
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String sCardInfoID = "";

    @Override
    public UnifiedSaveUsedCardRequest clone() {
        // hot patch hook
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18465, new Class[0]);
        // When the patch hook handles clone, its result is cast and returned directly.
        if (result.isSupported) {
            return (UnifiedSaveUsedCardRequest) result.result;
        }
        UnifiedSaveUsedCardRequest obj = null;
        try {
            obj = (UnifiedSaveUsedCardRequest) super.clone();
        } catch (Exception e) {
            // Any failure in super.clone() is printed, and null is returned to the caller.
            e.printStackTrace();
        }

        return obj;
    }
}

/*
 * Gathers the values for a third-party payment status query sent to the service code set in the
 * constructor. The first four fields are required, and the last three are optional context.
 * Protobuf tags stay one above the SerializeField indices, so both encodings share one order.
 * clone() returns the hot patch hook's result when it handles the call, and otherwise returns
 * super.clone(), or null if that throws.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * UnifiedQueryThirdPayStatusRequest   获取指定Token的第三方支付信息
 *
 */
public class UnifiedQueryThirdPayStatusRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    public UnifiedQueryThirdPayStatusRequest() {
        // realServiceCode is inherited, and the constructor is where this class fixes its target.
        this.realServiceCode = "31102301";
    }

    @SerializeField(format = "支付请求ID", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String requestId = "";

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT64)
    public long orderId = 0;

    /**
     * brandId is the last required field; everything after it may be left at its default.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String brandId = "";

    /**
     * collectionId is optional and is sent as "" when unset.
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String collectionId = "";

    /**
     * Per the format text, this carries the APPID in the mini-program scenario.
     */
    @SerializeField(format = "小程序场景：APPID", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String extend = "";

    /**
     * Per the format text, 1 means signed, which is currently only sent for mini-program post-pay,
     * and 2 means WeChat Pay Score. The default 0 is neither value.
     */
    @SerializeField(format = "1=已签约(目前仅小程序后付下发); 2=微信支付分", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7,type = ProtoBufferField.Datatype.INT32)
    public int status = 0;

    @Override
    public UnifiedQueryThirdPayStatusRequest clone() {
        // hot patch hook
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18463, new Class[0]);
        // A handled hot patch result bypasses the copy below.
        if (result.isSupported) {
            return (UnifiedQueryThirdPayStatusRequest) result.result;
        }
        UnifiedQueryThirdPayStatusRequest obj = null;
        try {
            obj = (UnifiedQueryThirdPayStatusRequest) super.clone();
        } catch (Exception e) {
            // The exception is printed and swallowed, so the method returns null in this case.
            e.printStackTrace();
        }

        return obj;
    }
}

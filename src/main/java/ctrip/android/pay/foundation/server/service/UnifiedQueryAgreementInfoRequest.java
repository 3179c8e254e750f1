/*
 * Describes an agreement query for the service code set in the constructor. The query is keyed by
 * pay token and order id, plus an agreement type and an optional agreement id. Both encodings keep
 * the same field order, with protobuf tags one above the SerializeField indices. clone() defers to
 * the hot patch hook when it handles the call, and otherwise copies through super.clone().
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
 * 协议查询处理类
 */
public class UnifiedQueryAgreementInfoRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    public UnifiedQueryAgreementInfoRequest() {
        // The constructor fixes realServiceCode, which decides where this request is sent.
        this.realServiceCode = "31103402";
    }

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT64)
    public long orderID = 0;

    /**
     * Per the format text, 1 is quick-pay, 2 is withholding service, 3 is bank quick-pay and 4 is
     * a promotion agreement. The field is required but defaults to 0, which is none of these, so
     * callers must set it.
     */
    @SerializeField(format = "1=快捷支付协议;2=代扣服务协议;3=银行快捷支付协议;4=优惠活动协议", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int agreementType = 0;

    /**
     * This is the only optional field in the request and defaults to an empty string.
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String agreementID = "";

    @Override
    public UnifiedQueryAgreementInfoRequest clone() {
        // hot patch hook
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18459, new Class[0]);
        // If the patch hook supplies a result, that result is returned as is.
        if (result.isSupported) {
            return (UnifiedQueryAgreementInfoRequest) result.result;
        }
        UnifiedQueryAgreementInfoRequest obj = null;
        try {
            obj = (UnifiedQueryAgreementInfoRequest) super.clone();
        } catch (Exception e) {
            // A failing super.clone() is only logged, and the method then returns null.
            e.printStackTrace();
        }

        return obj;
    }
}

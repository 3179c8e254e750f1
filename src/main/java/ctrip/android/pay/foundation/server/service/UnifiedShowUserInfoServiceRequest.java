/*
 * Builds the request for service code 31102601, which carries the request and order identifiers, a
 * category code and optional card or account identifiers. It matches the save request in its first
 * eight fields but has no name or ID fields and no operation type. Each SerializeField index is
 * one less than its ProtoBufferField tag. clone() lets PatchProxy answer first and otherwise makes
 * a plain base copy.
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
 * Extends CtripBusinessBean, which provides the inherited realServiceCode and the base clone().
 */
public class UnifiedShowUserInfoServiceRequest extends CtripBusinessBean {

    /**
     * A static hook that clone() passes to PatchProxy. It is shared by all instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 支付请求ID
     */
    @SerializeField(
            format = "支付请求ID",
            index = 0,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String requestId                             = "";

    /**
     * Required token string, empty by default.
     */
    @SerializeField(
            format = "",
            index = 1,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String payToken                          = "";

    /**
     * Required order number, written as Int20 in the positional format and INT64 in protobuf. It
     * sits at index 2, before the category.
     */
    @SerializeField(
            format = "",
            index = 2,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Int20)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT64, label = ProtoBufferField.Label.OPTIONAL)
    public long              orderId            = 0L;

    /**
     * 1        银行卡实名认证;
     2        支付宝实名认证；
     */
    @SerializeField(
            format = "1         银行卡实名认证;;" +
                    "2         支付宝实名认证；",
            index = 3,
            length = 0,
            require = true,
            serverType = "",
            type = SerializeType.Int4)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int           category       = 0;

    /**
     * 支付卡信息ID
     */
    @SerializeField(
            format = "",
            index = 4,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Int10)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int cardInfoID          = 0;

    /**
     * 支付宝 UID
     */
    @SerializeField(
            format = "",
            index = 5,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String     aliPayUID            = "";
    /**
     * Optional string at index 6 and tag 7.
     */
    @SerializeField(
            format = "",
            index = 6,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String     authCode                = "";

     /**
     * 卡ID
     */
    @SerializeField(
            format = "",
            index = 7,
            length = 0,
            require = false,
            serverType = "",
            type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String sCardInfoID                   = "";

    /**
     * Constructor. It only sets the service code.
     */
    public UnifiedShowUserInfoServiceRequest() {
        super();
        // Set after super(), so this value replaces any that the base constructor set.
        realServiceCode = "31102601";
    }

    /**
     * Covariant override that returns this request type.
     */
    @Override
    public UnifiedShowUserInfoServiceRequest clone() {
        // Asks PatchProxy for a patched result, passing the id 18471, this instance and the static
        // hook.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this,
                changeQuickRedirect, false, 18471, new Class[0]);
        // When the patch handles the call, its result is returned directly.
        if (result.isSupported) {
            return (UnifiedShowUserInfoServiceRequest) result.result;
        }

        // Stays null if super.clone() throws.
        UnifiedShowUserInfoServiceRequest uSURequest = null;
        try {
            // The copy needs no further work, because every field is a String or a primitive.
            uSURequest = (UnifiedShowUserInfoServiceRequest) super.clone();
        } catch (Exception e) {
            // The exception is printed and swallowed, so the method returns null in that case.
            e.printStackTrace();
        }
        return uSURequest;
    }

}

/*
 * Holds the reply to the contract-signing call: a required result code, an optional sub-code, and
 * required message, signature, URL and collection id strings. Each field carries its protobuf tag
 * and its serializer position, with the index one less than the tag. The constructor sets the same
 * service code as PaymentSignContractRequest, and clone returns a typed copy built by clone_2.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

//ressult 0: 已经签约1: 签约失败2:二维码过期18:需要开通微信免密19:需要开通支付宝免密;subCode ;debugMessage ;resultMessage ;thirdPaySigurature ;requestUrl ;collectionId 
public class PaymentSignContractResponse extends CtripBusinessBean {
    /**
     * Redirect holder checked by PatchProxy.proxy at the start of clone and clone_2.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Result codes from the format string: 0 already signed, 1 signing failed, 2 QR code expired,
     * and 18 or 19 mean a password-free payment must be enabled first. Because the default is 0,
     * an instance that was never filled reads as already signed.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    @SerializeField(format = "0: 已经签约;1: 签约失败;2:二维码过期;18:需要开通微信免密;19:需要开通支付宝免密;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int result = 0;

    /**
     * The sub-code is the only field in this class marked require = false.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String subCode = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String debugMessage = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String resultMessage = "";

    /**
     * The third-party signature string is required and defaults to empty.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String thirdPaySigurature = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String requestUrl = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String collectionId = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // If the proxy reports the call as supported, its result is returned and clone_2 is
        // skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18418, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return clone_2();
    }

    /**
     * Copies through super.clone alone, since every field is an int or an immutable String.
     */
    public PaymentSignContractResponse clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18417, new Class[0]);
        if (result.isSupported) {
            return (PaymentSignContractResponse) result.result;
        }
        // Left null when super.clone throws. The error is printed and null is returned to the
        // caller.
        PaymentSignContractResponse cloneModel = null;
        try {
            cloneModel = (PaymentSignContractResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneModel;
    }

    /**
     * Uses service code 31003301, the same value the request class sets.
     */
    public PaymentSignContractResponse() {
        this.realServiceCode = "31003301";

    }
}

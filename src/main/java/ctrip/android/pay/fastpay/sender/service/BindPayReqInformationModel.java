/*
 * Holds request-level payment settings (request and sequence IDs, payment type, extension code,
 * payee, payment method type and point support) as a bean mapped field by field to protobuf tags
 * and SerializeField indexes. It carries the same service code as BindPayOrderInformationModel.
 * clone() tries the Robust proxy first, then falls back to clone_2(), which copies through
 * super.clone() and returns null on failure.
 */
package ctrip.android.pay.fastpay.sender.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BindPayReqInformationModel extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String requestID = "" ;

    /**
     * The listed codes 1, 2, 4, 8 and 16 are distinct powers of two; the default 0 matches none of
     * them, although the field is required.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "1 = Pay = 支付;2 = Guarantee = 担保;4= PreAuth=预授权;8=PrePay=先付;16=aftPay=后付;", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    public int payType = 0 ;

    /**
     * Also required, with a default of 0 that the format string does not list; its listed codes
     * are 1, 2, 4 and 8.
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "1=实时风控;2=选择DCC支付;4=指纹支付;8=实时支付", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    public int payExtend = 0 ;

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "1 = ToExampleCo = 预付给ExampleCo;2 = ToAgent = 预付给代理(酒店);", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    public int payee = 0 ;

    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String seqID = "" ;

    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "1=钱包;2=银行卡", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    public int payEType = 0 ;

    /**
     * Required boolean; the default false is sent unless a caller sets it.
     */
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.BOOL, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
    public boolean isPointSupported = false ;

    public BindPayReqInformationModel(){
        this.realServiceCode = "31002002";
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                17229, new Class[]{});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }

        return clone_2();
    }

    /**
     * No field is copied separately after super.clone(), because every field here is a primitive
     * or a String.
     */
    public BindPayReqInformationModel clone_2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                17228, new Class[]{});
        if (proxyResult.isSupported) {
            return (BindPayReqInformationModel) proxyResult.result;
        }

        BindPayReqInformationModel informationModel = null;
        try {
            // Any exception from super.clone() is printed, and the method then returns null.
            informationModel = (BindPayReqInformationModel)super.clone();
        }catch (Exception e){
            e.printStackTrace();
        }
        return informationModel;
    }
}

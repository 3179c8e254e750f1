/*
 * Carries a chosen payment way: a required paymentWayID string plus two optional card identifiers,
 * one an int and one a String, each annotated for both SerializeField and ProtoBufferField
 * encoding. clone() defers to clone_2(). Both methods first let PatchProxy, through the static
 * changeQuickRedirect, supply the result.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BindSelectPayTypeInfoModel extends CtripBusinessBean{

    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = true,
            length = 0,
            index = 0)
    @ProtoBufferField(
            tag = 1,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String paymentWayID = "";
    /**
     * cardInfoId (an int) and sCardInfoId (a Dynamic string) are separate fields. Nothing in this
     * class keeps them in step, so a caller may set either one alone.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.Int10,
            serverType = "",
            require = false,
            length = 0,
            index = 1)
    @ProtoBufferField(
            tag = 2,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
     int cardInfoId = 0;
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 2)
    @ProtoBufferField(
            tag = 3,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String sCardInfoId = "";
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // A supported proxy result is returned uncast as Object, and clone_2() is then skipped
        // entirely.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18249, new Class[0]);
        if (proxyResult.isSupported)
            return proxyResult.result;
        return clone_2();
    }

    public BindSelectPayTypeInfoModel clone_2()
    {
        // Null is returned if super.clone() throws, because the catch only prints the stack trace.
        BindSelectPayTypeInfoModel bSelectPayTypeInfoModel = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18248, new Class[0]);
        if (proxyResult.isSupported)
            return (BindSelectPayTypeInfoModel)proxyResult.result;

        try {
            // The copy is exactly what super.clone() returns; this method reassigns no field.
            bSelectPayTypeInfoModel = (BindSelectPayTypeInfoModel)super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bSelectPayTypeInfoModel;
    }
    public static ChangeQuickRedirect changeQuickRedirect;
    public BindSelectPayTypeInfoModel()
    {
        // BindWalletInformationModel's constructor sets the same value.
        this.realServiceCode = "31002001";
    }
}

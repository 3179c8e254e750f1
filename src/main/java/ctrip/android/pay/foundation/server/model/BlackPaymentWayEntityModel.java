/*
 * Wraps one payment-way ID in a single required string field so it can be encoded through either
 * SerializeField or ProtoBufferField. clone() goes to clone_2(), which copies through
 * super.clone(). Each step is first offered to PatchProxy through the static changeQuickRedirect.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BlackPaymentWayEntityModel extends CtripBusinessBean{

    /**
     * 黑名单支付方式ID
     */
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
     String blackPaymentWayID = "";
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // A supported proxy result is returned uncast, and clone_2() is then skipped.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18253, new Class[0]);
        if (proxyResult.isSupported)
            return proxyResult.result;
        return clone_2();
    }

    public BlackPaymentWayEntityModel clone_2()
    {
        // Left null when super.clone() throws, because the exception is only printed and the
        // method still returns this variable.
        BlackPaymentWayEntityModel blackPaymentWayEntityModel = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18252, new Class[0]);
        if (proxyResult.isSupported)
            return (BlackPaymentWayEntityModel)proxyResult.result;

        try {
            blackPaymentWayEntityModel = (BlackPaymentWayEntityModel)super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return blackPaymentWayEntityModel;
    }
    public static ChangeQuickRedirect changeQuickRedirect;
    public BlackPaymentWayEntityModel()
    {
        // BindSearchOrderInformationModel's constructor sets the same value.
        this.realServiceCode = "31000102";
    }
}

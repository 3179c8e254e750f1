/*
 * Describes one sub-item of a wallet payment: brand and channel identifiers, a status code, an
 * amount held as PriceType, and which wallet pay type is used. Fields are serialized in
 * SerializeField index order 0 to 4 and carried in protobuf under tags 1 to 5, and the amount uses
 * the Price type in both. The constructor sets the inherited realServiceCode, and clone prefers a
 * patch registered in changeQuickRedirect over the superclass copy.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class WalletDetailInformationModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String brandID = "";

    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String channelID = "";

    /**
     * Documented codes are 1 = available, 2 = unavailable and 4 = selected by default; the default
     * 0 is none of them.
     */
    @SerializeField(format = "1=可用;2=不可用;4=默认选中", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int walletSubStatus = 0;

    /**
     * Initialised to a fresh PriceType, so the field is never null on a newly constructed
     * instance.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.Price, label = ProtoBufferField.Label.OPTIONAL)
    public PriceType walletSubAmount = new PriceType();


    /**
     * Codes 1 to 3 are named products and 4 is the wallet balance. It is serialized as Int4,
     * unlike the Int10 status field above.
     */
    @SerializeField(format = "1=任我游;2=任我行;3=任我住;4=钱包余额;", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int walletSubPayType = 0;

    @Override
    public WalletDetailInformationModel clone() {
        // A supported patch in changeQuickRedirect short-circuits the method and its result is
        // returned as the clone.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18363, new Class[0]);
        if (result.isSupported) {
            return (WalletDetailInformationModel) result.result;
        }
        // Left null if super.clone throws, since the catch only prints the stack trace.
        WalletDetailInformationModel o = null;
        try {
            o = (WalletDetailInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public WalletDetailInformationModel() {
        realServiceCode = "31002002";
    }

}

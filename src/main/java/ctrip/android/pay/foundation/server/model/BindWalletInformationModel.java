/*
 * Holds wallet data for a payment: a status code, a balance as PriceType, a pay-type code, a list
 * of WalletDetailInformationModel entries, a cycle-deduct flag and a caption. Every field is
 * marked require = true for SerializeField and has a ProtoBufferField tag. It is the only class in
 * this group whose clone_2() does more than call super.clone(): it also replaces walletDetailsList
 * with the result of PayBusinessListUtil.cloneList. As in the other models, both clone methods let
 * PatchProxy answer first through the static changeQuickRedirect.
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
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class BindWalletInformationModel extends CtripBusinessBean{

    /**
     * The codes named in the format are 1, 2 and 4. The field starts at 0, which is none of them.
     */
    public
    @SerializeField(format = "1=可用;2=不可用;4=默认选中",
            type = SerializeType.Int10,
            serverType = "",
            require = true,
            length = 0,
            index = 0)
    @ProtoBufferField(
            tag = 1,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
     int walletStatus = 0;
    public
    @SerializeField(format = "",
            type = SerializeType.Price,
            serverType = "",
            require = true,
            length = 0,
            index = 1)
    @ProtoBufferField(
            tag = 2,
            type = ProtoBufferField.Datatype.Price,
            label = ProtoBufferField.Label.OPTIONAL)
     PriceType walletAmount = new PriceType();
    /**
     * Serialized as Int4 but sent as protobuf INT32; the format names codes 1 and 2.
     */
    public
    @SerializeField(format = "1=礼品卡;2=钱包余额;",
            type = SerializeType.Int4,
            serverType = "",
            require = true,
            length = 0,
            index = 2)
    @ProtoBufferField(
            tag = 3,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
     int walletPayType = 0;
    /**
     * On the protobuf side this is a repeated MESSAGE field; on the SerializeField side it is a
     * List whose serverType is WalletDetailInformation. It starts as an empty ArrayList, so a
     * fresh instance never holds null here.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.List,
            serverType = "WalletDetailInformation",
            require = true,
            length = 0,
            index = 3)
    @ProtoBufferField(
            tag = 4,
            type = ProtoBufferField.Datatype.MESSAGE,
            label = ProtoBufferField.Label.REPEATED)
     ArrayList<WalletDetailInformationModel> walletDetailsList = new ArrayList<WalletDetailInformationModel>();
    /**
     * Starts false; the SerializeType.Boolean layout pairs with protobuf BOOL.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.Boolean,
            serverType = "",
            require = true,
            length = 0,
            index = 4)
    @ProtoBufferField(
            tag = 5,
            type = ProtoBufferField.Datatype.BOOL,
            label = ProtoBufferField.Label.OPTIONAL)
     boolean supportCycleDeduct = false;
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = true,
            length = 0,
            index = 5)
    @ProtoBufferField(
            tag = 6,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String caption = "";
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18251, new Class[0]);
        if (proxyResult.isSupported)
            return proxyResult.result;
        return clone_2();
    }

    public BindWalletInformationModel clone_2()
    {
        BindWalletInformationModel	bindWalletInformationModel = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18250, new Class[0]);
        if (proxyResult.isSupported)
            return (BindWalletInformationModel)proxyResult.result;

        try {
            // super.clone() runs first so there is a copy whose list can be replaced. If cloneList
            // then throws, the catch still returns that copy, holding the list reference
            // super.clone() gave it.
            bindWalletInformationModel = (BindWalletInformationModel)super.clone();
            // Only this list is replaced; walletAmount and the other fields stay as super.clone()
            // produced them.
            bindWalletInformationModel.walletDetailsList = PayBusinessListUtil.cloneList(this.walletDetailsList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bindWalletInformationModel;
    }
    public static ChangeQuickRedirect changeQuickRedirect;
    public BindWalletInformationModel()
    {
        // BindSelectPayTypeInfoModel's constructor sets the same value.
        this.realServiceCode = "31002001";
    }
}

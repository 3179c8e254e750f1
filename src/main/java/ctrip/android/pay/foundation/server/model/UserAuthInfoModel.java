/*
 * Describes a real-name authentication request: where it comes from, which authentication method
 * it uses, and the user's name and identity-document details. Every field is marked require = true
 * and mapped in SerializeField index order 0 to 4, alongside protobuf tags 1 to 5. The constructor
 * sets the inherited realServiceCode. clone consults changeQuickRedirect for a patch first and
 * otherwise copies via the superclass.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/******
 * <p>
 * 用户实名认证信息
 ******/
public class UserAuthInfoModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only code 1 (the wallet real-name authentication page) is documented, and the default 0 is
     * not a documented value.
     */
    @SerializeField(format = "1=钱包实名认证页面", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int source = 0;// 1=钱包实名认证页面

    /**
     * Only code 1, WeChat real-name authentication, is documented; the default 0 lies outside it.
     */
    @SerializeField(format = "1=微信实名认证", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int authType = 0;

    @SerializeField(format = "用户真实姓名", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String name = "";

    /**
     * Pairs with idCardNo: code 1 says idCardNo holds an ID-card number. Here it is serialized as
     * Int10, whereas TravelerInfoModel.idCardType uses Int4.
     */
    @SerializeField(format = "1=身份证号", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int idCardType = 0;

    @SerializeField(format = "身份证号", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String idCardNo = "";

    @Override
    public UserAuthInfoModel clone() {
        // If a patch in changeQuickRedirect reports isSupported, its result is cast and returned
        // without reaching super.clone.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18361, new Class[0]);
        if (result.isSupported) {
            return (UserAuthInfoModel) result.result;
        }
        // Null survives to the return if super.clone throws, as the exception is only printed.
        UserAuthInfoModel o = null;
        try {
            o = (UserAuthInfoModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public UserAuthInfoModel() {
        realServiceCode = "31000303";
    }

}

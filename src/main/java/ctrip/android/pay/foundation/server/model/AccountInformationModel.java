/*
 * Carries a user's phone number and a status bit set as a bean that the framework's serializers
 * write and read, driven by the ProtoBufferField tag and SerializeField index on each field. The
 * constructor fixes the service code, and clone yields a copy. statusBitMap combines the flags
 * listed in its comment bitwise, so 3 means both are set.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class AccountInformationModel extends CtripBusinessBean {
    public AccountInformationModel () {
        super();
        // Assigned after super(), so this code replaces anything the base constructor put in the
        // field.
        realServiceCode = "31001501";
    }
    /**
     * Returns the patch result when one is installed. Otherwise it copies through super.clone; if
     * that throws, the stack trace is printed and null is returned, so callers must handle a null
     * copy.
     */
    public AccountInformationModel clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18224, new Class[0]);
        if (proxyResult.isSupported) {
            return (AccountInformationModel) proxyResult.result;
        }
        AccountInformationModel cloneModel = null;
        try{
            cloneModel = (AccountInformationModel)super.clone();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return cloneModel;
    }
    /**
    * 用户手机号
    */
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 1)
    @SerializeField(index = 0, require = true, length = 0, type = SerializeType.Dynamic, serverType = "", format = "")
    public String mobilePhone = "";
    
    /**
    * 1=已设置交易密码;2=已开通指纹支付;
    */
    @ProtoBufferField(type = ProtoBufferField.Datatype.INT32,label = ProtoBufferField.Label.OPTIONAL,tag = 2)
    @SerializeField(index = 1, require = true, length = 0, type = SerializeType.Int10, serverType = "", format = "1=已设置交易密码;2=已开通指纹支付")
    public int statusBitMap = 0;
    
    /**
     * Patch hook that PatchProxy.proxy consults in clone.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}

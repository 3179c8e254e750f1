/*
 * Holds the identity a user was authenticated with: a name, a numeric document type and the
 * document number. All three fields are optional in both encodings and start as empty or zero. The
 * framework serializers fill and read these fields through their annotations. clone copies the
 * bean, and callers receive null if copying fails.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class AuthenticationUserInformationModel extends CtripBusinessBean {
    public AuthenticationUserInformationModel () {
        super();
        // Fixed service code for this bean. It overrides anything set by the base constructor.
        realServiceCode = "31000101";
    }
    public AuthenticationUserInformationModel clone() {
        // A supported patch short-circuits the copy and returns its own result.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18226, new Class[0]);
        if (proxyResult.isSupported) {
            return (AuthenticationUserInformationModel) proxyResult.result;
        }
        // Starts as null, so a failing super.clone leaves null as the return value.
        AuthenticationUserInformationModel cloneModel = null;
        try{
            cloneModel = (AuthenticationUserInformationModel)super.clone();
        } catch(Exception e) {
            // The exception is printed, not rethrown, so a failure surfaces only as the null
            // returned below.
            e.printStackTrace();
        }
        return cloneModel;
    }
    /**
    * 名字
    */
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 1)
    @SerializeField(index = 0, require = false, length = 0, type = SerializeType.Dynamic, serverType = "", format = "")
    public String authenticationName = "";
    
    /**
    * 证件类型
    */
    @ProtoBufferField(type = ProtoBufferField.Datatype.INT32,label = ProtoBufferField.Label.OPTIONAL,tag = 2)
    @SerializeField(index = 0, require = false, length = 0, type = SerializeType.Int4, serverType = "", format = "")
    public int idType = 0;
    
    /**
    * 证件号码
    */
    @ProtoBufferField(type = ProtoBufferField.Datatype.STRING,label = ProtoBufferField.Label.OPTIONAL,tag = 3)
    @SerializeField(index = 0, require = false, length = 0, type = SerializeType.Dynamic, serverType = "", format = "")
    public String idNum= "";
    
    /**
     * Patch hook handed to PatchProxy.proxy by clone.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}

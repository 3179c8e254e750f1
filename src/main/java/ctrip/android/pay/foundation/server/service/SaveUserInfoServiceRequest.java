/*
 * Carries a user's identity and verification data to the server: name, ID type, ID number and its
 * last four digits, card or Alipay identifiers, an auth code and a pay token, plus a category that
 * selects bank-card or Alipay real-name verification. Each public field has a SerializeField index
 * and a ProtoBufferField tag, so the framework's serializers can encode it either way. The
 * constructor binds the bean to service code 31002401, the same code SaveUserInfoServiceResponse
 * sets. clone() lets PatchProxy answer first and otherwise delegates to clone_2(), which returns a
 * typed copy, or null if super.clone() throws.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SaveUserInfoServiceRequest extends CtripBusinessBean {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class; each method checks the
     * proxy result before running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * In every field here the ProtoBufferField tag equals the SerializeField index plus one (index
     * 0 is tag 1, index 14 is tag 15), so a new field has to keep both numbers in step.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion = 0;

    /**
     * The format string lists the accepted codes, for example 2 for Android native and 4 for
     * Android hybrid; the default 0 is not among them.
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String requestID = "";

    /**
     * Held as a 64-bit value (Int20 / INT64), whereas SendVerificationCodeRequest carries its
     * order id as a string.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT64)
    public long orderID = 0L;

    /**
     * Per the format, 1 means bank-card real-name verification and 2 means Alipay real-name
     * verification; the default 0 matches neither.
     */
    @SerializeField(format = "1         银行卡实名认证;;2         支付宝实名认证；", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int category = 0;

    /**
     * From this index on, fields are optional (require = false) except optType at index 14, which
     * is required.
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.INT32)
    public int cardInfoID = 0;

    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String aliPayUID = "";

    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String authCode = "";

    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String userName = "";


    //身份证类型
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING)
    public String iDType = "";

    //身份证号
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String iDNum = "";

    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.STRING)
    public String sCardInfoID = "";

    // 支付token
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 13, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";


    // 身份证后四位
    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 14, type = ProtoBufferField.Datatype.STRING)
    public String iDNumLast4 = "";

    // 操作类型
    @SerializeField(format = "", index = 14, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 15, type = ProtoBufferField.Datatype.INT32)
    public int optType = 0;

    /**
     * Declared to throw CloneNotSupportedException, but the local path cannot throw it because
     * clone_2() catches every Exception and returns null instead.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // If PatchProxy reports the call as supported, its result is returned untouched and
        // clone_2() is not reached.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18434, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return this.clone_2();
    }

    /**
     * Typed copy used by clone(); callers must handle a null return.
     */
    public SaveUserInfoServiceRequest clone_2(){
        // Separate proxy check from clone(), so a redirect can replace either method on its own.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18433, new Class[0]);
        if (result.isSupported) {
            return (SaveUserInfoServiceRequest) result.result;
        } else {
            SaveUserInfoServiceRequest obj = null;
            try {
                // Every field is a primitive or a String, so copying the references is enough for
                // an independent copy.
                obj = (SaveUserInfoServiceRequest) super.clone();
            } catch (Exception e) {
                // A failure is only printed, and obj stays null.
                e.printStackTrace();
            }
            return obj;
        }

    }

    public SaveUserInfoServiceRequest() {
        // Sets the inherited realServiceCode on every new instance; it pairs with
        // SaveUserInfoServiceResponse, which sets the same 31002401.
        realServiceCode = "31002401";
    }
}

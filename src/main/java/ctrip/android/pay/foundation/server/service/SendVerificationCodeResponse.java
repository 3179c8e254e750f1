/*
 * Holds the reply for service code 31001601: a result code, text fields, a reference id, a list of
 * discount entries, a bank phone number and a status int. The constructor sets realServiceCode,
 * and every public field has both a ProtoBufferField tag and a SerializeField index, with the
 * index always one less than the tag. clone hands off to cloneBean, which copies through
 * super.clone and then sets the discount list from PayBusinessListUtil.cloneList.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class SendVerificationCodeResponse extends CtripBusinessBean {

    /**
     * Passed to every PatchProxy.proxy call in this class; each method runs its own body only when
     * the returned result has isSupported false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public SendVerificationCodeResponse() {
        // Every new instance carries this service code from construction, and no other member here
        // changes it.
        realServiceCode = "31001601";
    }

    /**
     * Tag 1 and index 0. The format text lists the codes: 0 success, 1 failure, 4 meaning a
     * 60-second countdown is needed, and 31 to 35 discount-related outcomes. The default 0 is the
     * same value as the success code.
     */
    @ProtoBufferField(
            tag = 1,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, index = 0, length = 0, require = true, serverType = "", format = "0 = Success = 成功;1 = Fail = 失败;2=NotFit=卡号和卡种不一致;3=不需要短信验证;4=需要60s倒计时;31=卡不满足当前优惠;32=达到优惠次数上限;33=活动结束;34=超出库存;35=有可用活动")
    public int result = 0;

    @ProtoBufferField(
            tag = 2,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 1, length = 0, require = false, serverType = "", format = "")
    public String subCode = "";

    @ProtoBufferField(
            tag = 3,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 2, length = 0, require = false, serverType = "", format = "")
    public String resultMessage = "";

    /**
     * Marked required on the serializer side, unlike subCode and resultMessage; it defaults to an
     * empty string, not null.
     */
    @ProtoBufferField(
            tag = 4,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 3, length = 0, require = true, serverType = "", format = "全局唯一标识(WCS发送短信生成的ReferenceID,用于bill单支付)")
    public String referenceID = "";

    /**
     * Repeated message field at tag 5. It defaults to an empty ArrayList rather than null, and it
     * is the only field that cloneBean reassigns after super.clone.
     */
    @ProtoBufferField(
            tag = 5,
            type = ProtoBufferField.Datatype.MESSAGE,
            label = ProtoBufferField.Label.REPEATED)
    @SerializeField(type = SerializeType.List, index = 4, length = 0, require = false, serverType = "PDiscountInformation", format = "")
    public ArrayList<PDiscountInformationModel> pDiscountInfoList = new ArrayList<>();

    @ProtoBufferField(
            tag = 6,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 5, length = 0, require = false, serverType = "", format = "银行电话号码")
    public String bankPhoneNo = "";

    /**
     * Int32 on the protobuf side, at tag 7 and index 6, with a default of 0.
     */
    @ProtoBufferField(
            tag = 7,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 6, length = 0, require = false, serverType = "", format = "银行电话号码")
    public int vCodeStatus = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // When the proxy result reports isSupported, that result is returned and cloneBean is
        // skipped; otherwise clone only delegates.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18440, new Class[0]);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        return cloneBean();
    }

    public SendVerificationCodeResponse cloneBean() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18439, new Class[0]);
        if (proxyResult.isSupported) {
            return (SendVerificationCodeResponse) proxyResult.result;
        }
        // bean starts as null. If super.clone throws, the catch prints the trace and null is
        // returned instead of an exception, even though clone declares CloneNotSupportedException.
        SendVerificationCodeResponse bean = null;
        try {
            bean = (SendVerificationCodeResponse) super.clone();
            // Runs after super.clone. If cloneList throws, bean is already assigned and is
            // returned with the list field as super.clone left it.
            bean.pDiscountInfoList = PayBusinessListUtil.cloneList(pDiscountInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}

/*
 * Holds the decoded reply of an account-information service call: a result code, a message, a pay
 * token and a nested AccountInformationModel. Each field is bound to a positional serializer index
 * and a protobuf tag one higher than that index. The constructor gives every field an empty or
 * fresh value, so a reply that has not been filled in has no null fields. Copies go through
 * clone(), which hands off to cloneDeep(), and each method first lets a registered hot patch
 * supply the result.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.AccountInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class GetAccountInfoResponse extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Per the format string, 0 means success and 1 means failure, so the constructor's default of
     * 0 reads as success until the field is filled.
     */
    @SerializeField(format = "0 = Success = 成功;1 = Fail = 失败;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int result;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String resultMessage;

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String payToken;

    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "AccountInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public AccountInformationModel accountInfoModel;

    public GetAccountInfoResponse () {
        super.realServiceCode = "31001501";
        result = 0;
        resultMessage = "";
        payToken = "";
        accountInfoModel = new AccountInformationModel();
    }

	public GetAccountInfoResponse cloneDeep() {
		// When a hot patch is registered through changeQuickRedirect, PatchProxy marks the result
		// as supported, and the patched value is returned in place of the body below.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18389, new Class[0]);
		if (proxyResult.isSupported) {
			return (GetAccountInfoResponse) proxyResult.result;
		}
		GetAccountInfoResponse model = null;
		try {
			// Calls the parent's clone rather than this class's override, because clone()
			// delegates back here and calling it would recurse without end.
			model = (GetAccountInfoResponse) super.clone();
			AccountInformationModel accountInfoModel = this.accountInfoModel;
			// The nested model is cloned on its own so the copy does not share a mutable
			// AccountInformationModel with the original; a null model simply stays null in the
			// copy.
			if (accountInfoModel != null) {
				model.accountInfoModel = accountInfoModel.clone();
			}
		} catch (Exception e) {
			// Failures are only logged, so if super.clone() throws, null is returned and callers
			// get no copy.
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18390, new Class[0]);
		if (proxyResult.isSupported) {
			return proxyResult.result;
		}
		return cloneDeep();
	}
}

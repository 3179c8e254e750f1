/*
 * Models the reply to PaymentNoticeRequest and shares its realServiceCode string. Its fields are a
 * result code, a sub-code, a business-facing and a developer-facing message, notice text and a
 * notice switch. Every field except subCode is marked required for the positional serializer, and
 * protobuf tags run index plus one. clone() hands off to cloneResponse(), and both consult
 * PatchProxy before running their own body.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PaymentNoticeResponse extends CtripBusinessBean{
    public static  ChangeQuickRedirect changeQuickRedirect;

	/**
	 * The format gives 0 as success and 1 as failure, so a new instance reads as success until
	 * resultCode is assigned.
	 */
	@SerializeField(format = "0=成功1=失败", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int resultCode = 0;
	// 具体代码

	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String subCode = "";
	// 面向业务方的错误提示

	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String resultMessage = "";
	// 面向开发的错误提示

	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String debugMessage = "";
	// 提示文本

	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
	public String noticeText = "";
	// 1:开启；2:关闭

	@SerializeField(format = "1:开启;2:关闭", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.BOOL)
	public boolean noticeSwitch = false;

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18414, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}
		// Delegation turns a failed copy into null rather than the declared
		// CloneNotSupportedException.
		return cloneResponse();
	}

	// 浅拷贝，失败时返回 null
	public PaymentNoticeResponse cloneResponse() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18413, new Class[0]);
		if (result.isSupported) {
			// A patched result of any other type fails this cast with ClassCastException.
			return (PaymentNoticeResponse) result.result;
		}
		PaymentNoticeResponse response;
		try {
			response = (PaymentNoticeResponse) super.clone();
		} catch (Exception e) {
			// printStackTrace writes to standard error; the null that follows is what callers of
			// either clone method receive.
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * Sets only the inherited realServiceCode; noticeSwitch and the other fields keep their
	 * initializers.
	 */
	public PaymentNoticeResponse(){	
		this.realServiceCode = "31003100";
	}

}

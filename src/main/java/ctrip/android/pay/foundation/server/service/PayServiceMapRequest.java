/*
 * Models a versioned envelope of four fields: a service version, a service code string, and head
 * and body strings, annotated for both the positional serializer and protobuf. The constructor
 * sets the inherited realServiceCode, and clone() defers to cloneRequest(), with both methods
 * first offering the call to PatchProxy.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * head and body use SerializeType.Dynamic10 rather than Dynamic; only body is optional for the
 * positional serializer, and each protobuf tag is the index plus one.
 */
public class PayServiceMapRequest extends CtripBusinessBean{
    public static  ChangeQuickRedirect changeQuickRedirect;
	// 版本号

	@SerializeField(format = "", index = 0, length = 0, require = true, type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int serviceVersion = 0;
	// 服务代号

	@SerializeField(index = 1, length = 0, require = true, type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String serviceCode = "";
	// 请求消息头

	@SerializeField(index = 2, length = 0, require = true, type = SerializeType.Dynamic10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String head = "";
	// 请求整体消息体

	@SerializeField(index = 3, length = 0, require = false, type = SerializeType.Dynamic10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String body = "";

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18408, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}
		// A failed copy comes back from cloneRequest() as null rather than as the declared
		// CloneNotSupportedException.
		return cloneRequest();
	}

	// 浅拷贝，失败时返回 null
	public PayServiceMapRequest cloneRequest() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18407, new Class[0]);
		if (result.isSupported) {
			return (PayServiceMapRequest) result.result;
		}
		PayServiceMapRequest request;
		try {
			request = (PayServiceMapRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
			request = null;
		}
		return request;
	}

	/**
	 * The serviceCode field and the inherited realServiceCode are separate: this sets only the
	 * latter, leaving serviceCode empty until a caller fills it.
	 */
	public PayServiceMapRequest(){	
		this.realServiceCode = "31000701";
	}

}

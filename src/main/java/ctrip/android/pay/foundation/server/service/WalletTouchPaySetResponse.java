/*
 * Carries the reply for the same service code as the request bean: device and key identifiers, a
 * public key string, a result code and a message. Each field is tagged for both serializers in
 * declaration order, and clone follows the same proxy-then-superclass pattern as the request.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class WalletTouchPaySetResponse extends CtripBusinessBean {
	public static ChangeQuickRedirect changeQuickRedirect;

	public WalletTouchPaySetResponse(){
		realServiceCode ="32000802";
	}

	/**
	 * All five fields are marked require=true for the annotation serializer, while their protobuf
	 * labels stay OPTIONAL.
	 */
	@SerializeField(length=0,type=SerializeType.Dynamic,format="",require=true,index=0,serverType="")
	@ProtoBufferField(tag=1,type=Datatype.STRING,label=Label.OPTIONAL)
	public String deviceGUID = "";
	@SerializeField(length=0,type=SerializeType.Dynamic,format="",require=true,index=1,serverType="")
	@ProtoBufferField(tag=2,type=Datatype.STRING,label=Label.OPTIONAL)
	public String keyGUID = "";
	@SerializeField(length=0,type=SerializeType.Dynamic,format="\uff08BASE64\u52a0\u5bc6\uff09",require=true,index=2,serverType="")
	@ProtoBufferField(tag=3,type=Datatype.STRING,label=Label.OPTIONAL)
	public String publicKey = "";
	@SerializeField(length=0,type=SerializeType.Int10,format="0\u8868\u793a\u6210\u529f\uff0c\u9519\u8bef\u7801\u53c2\u8003\u9644\u5f55",require=true,index=3,serverType="")
	@ProtoBufferField(tag=4,type=Datatype.INT32,label=Label.OPTIONAL)
	public int resultCode = 0;
	@SerializeField(length=0,type=SerializeType.Dynamic,format="",require=true,index=4,serverType="")
	@ProtoBufferField(tag=5,type=Datatype.STRING,label=Label.OPTIONAL)
	public String resultMessage = "";

	@Override
	public WalletTouchPaySetResponse clone() {
		// A supported proxy result is returned as is and skips the superclass copy.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18477, new Class[0]);
		if (proxyResult.isSupported) {
			return (WalletTouchPaySetResponse) proxyResult.result;
		}
		WalletTouchPaySetResponse o = null;
		try {
			// If the superclass copy throws, the exception is only printed and null is returned.
			o = (WalletTouchPaySetResponse) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}
}

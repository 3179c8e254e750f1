/*
 * Holds the fields of a wallet request that sets the touch-pay state. Each field carries two sets
 * of annotations: SerializeField gives its order and encoding for one serializer, and
 * ProtoBufferField gives its protobuf tag and wire type. The constructor fixes the service code
 * the bean is sent under. Fields start as empty strings or zero, so unset values still serialize.
 * clone first defers to PatchProxy and otherwise falls back to the superclass copy.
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

public class WalletTouchPaySetRequest extends CtripBusinessBean {
	/**
	 * PatchProxy reads this in every patchable method here. When PatchProxy reports the call as
	 * supported, that method's own body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public WalletTouchPaySetRequest(){
		// The paired response bean sets the same code, so request and response describe one
		// service call.
		realServiceCode ="32000802";
	}

	/**
	 * Indexes run 0 to 8 and tags run 1 to 9 in declaration order. A new field needs the next free
	 * value in each, and changing an existing one changes the layout the other side decodes.
	 */
	@SerializeField(length=0,type=SerializeType.Dynamic,format="\u7531\u643a\u7a0b\u94b1\u5305\u7edf\u4e00\u5206\u914d\uff0c;\u8fd9\u91cc\u643a\u7a0b\u4f5c\u4e3a\u94b1\u5305\u4e00\u4e2a\u5546\u6237",require=true,index=0,serverType="")
	@ProtoBufferField(tag=1,type=Datatype.STRING,label=Label.OPTIONAL)
	public String merchantID = "";
	@SerializeField(length=0,type=SerializeType.Int10,format="0\uff1a\u5173\u95ed\uff1b;1\uff1a\u5f00\u901a\uff1b;2\uff1a\u5f00\u901a\uff0c\u4e0d\u9700\u8981\u9a8c\u8bc1\u7801",require=true,index=1,serverType="")
	@ProtoBufferField(tag=2,type=Datatype.INT32,label=Label.OPTIONAL)
	public int requestType = 0;
	@SerializeField(length=0,type=SerializeType.Dynamic,format="\uff08\u5f00\u901a\u65f6\u5fc5\u4f20\uff0cBASE64\u52a0\u5bc6\uff09",require=false,index=2,serverType="")
	@ProtoBufferField(tag=3,type=Datatype.STRING,label=Label.OPTIONAL)
	public String paymentPassword = "";
	@SerializeField(length=0,type=SerializeType.Dynamic,format="",require=false,index=3,serverType="")
	@ProtoBufferField(tag=4,type=Datatype.STRING,label=Label.OPTIONAL)
	public String deviceModel = "";
	@SerializeField(length=0,type=SerializeType.Dynamic,format="",require=false,index=4,serverType="")
	@ProtoBufferField(tag=5,type=Datatype.STRING,label=Label.OPTIONAL)
	public String wifiMAC = "";
	@SerializeField(length=0,type=SerializeType.Dynamic,format="",require=false,index=5,serverType="")
	@ProtoBufferField(tag=6,type=Datatype.STRING,label=Label.OPTIONAL)
	public String deviceIMEI = "";
	@SerializeField(length=0,type=SerializeType.Dynamic,format="",require=false,index=6,serverType="")
	@ProtoBufferField(tag=7,type=Datatype.STRING,label=Label.OPTIONAL)
	public String vendorid = "";
	@SerializeField(length=0,type=SerializeType.Dynamic,format="\u586b\u643a\u7a0b\u65e0\u7ebf\u7248\u672c\u53f7(5.7\u65e0\u6b64\u9879\uff0c\u4e0d\u586b\uff0c\u7248\u672c\u5224\u65ad\u65f6\u8ba4\u4e3a5.7\u7248)",require=true,index=7,serverType="")
	@ProtoBufferField(tag=8,type=Datatype.STRING,label=Label.OPTIONAL)
	public String serviceVersion = "";
	/**
	 * This field's serialize type differs from requestType's, so the two int fields are encoded
	 * differently by the annotation serializer.
	 */
	@SerializeField(length=0,type=SerializeType.Int4,format="1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5",require=true,index=8,serverType="")
	@ProtoBufferField(tag=9,type=Datatype.INT32,label=Label.OPTIONAL)
	public int platform = 0;

	@Override
	public WalletTouchPaySetRequest clone() {
		// When the proxy result is supported, it replaces the copy below; otherwise the normal
		// superclass clone runs.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18475, new Class[0]);
		if (proxyResult.isSupported) {
			return (WalletTouchPaySetRequest) proxyResult.result;
		}
		WalletTouchPaySetRequest o = null;
		try {
			// A failure here is only printed and swallowed, so callers can get null back and must
			// check for it.
			o = (WalletTouchPaySetRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}
}

/*
 * Models an error-monitoring report as eleven public fields: business type, merchant, request and
 * order numbers, error code and message, page, user agent, client ID, extension info and device
 * type. Each field carries a positional index for the SerializeField serializer and a tag for
 * protobuf, so one bean serves both wire formats. The constructor stamps the inherited
 * realServiceCode, and clone() hands off to cloneRequest(). Both clone methods first give
 * PatchProxy the chance to supply a replacement result.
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
 * All fields are optional for both serializers, and each protobuf tag equals the serializer index
 * plus one, e.g. busType is index 0, tag 1 and platform is index 10, tag 11; a new field should
 * keep both numbers in step. Defaults are 0 or the empty string, so a field left unset is not
 * null.
 */
public class MonitorErrorLogRequest extends CtripBusinessBean{
    /**
     * Static hook passed to PatchProxy.proxy by both clone methods; their own bodies run only when
     * the proxy result is not marked isSupported.
     */
    public static  ChangeQuickRedirect changeQuickRedirect;
	// 业务类型

	@SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int busType = 0;
	// 商户号

	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String merchantId = "";
	// 请求号

	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String requestId = "";
	// 订单号

	@SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String orderId = "";
	// 错误码

	@SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
	public int errType = 0;
	// 错误信息

	@SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
	public String errMsg = "";
	// 当前页面

	@SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
	public String pageid = "";
	// 用户代理串信息

	@SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
	public String userAgent = "";
	// 客户端ID

	@SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.STRING)
	public String clientId = "";
	// 扩展信息

	@SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING)
	public String extendInfo = "";
	// 设备类型

	@SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.INT32)
	public int platform = 0;

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18404, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}
		// Because cloneRequest() catches every Exception, the declared CloneNotSupportedException
		// does not escape on this path, and a failed copy arrives as null.
		return cloneRequest();
	}

	// 浅拷贝，失败时返回 null
	public MonitorErrorLogRequest cloneRequest() {
		// A patched result is cast to MonitorErrorLogRequest, so a replacement of any other type
		// throws ClassCastException here.
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18403, new Class[0]);
		if (result.isSupported) {
			return (MonitorErrorLogRequest) result.result;
		}
		MonitorErrorLogRequest request;
		try {
			request = (MonitorErrorLogRequest) super.clone();
		} catch (Exception e) {
			// printStackTrace writes to standard error and the method then returns null, so
			// callers of either clone method have to null-check the copy.
			e.printStackTrace();
			request = null;
		}
		return request;
	}

	/**
	 * Sets realServiceCode on each new instance; MonitorErrorLogResponse sets the identical
	 * string.
	 */
	public MonitorErrorLogRequest(){	
		this.realServiceCode = "31004404";
	}

}

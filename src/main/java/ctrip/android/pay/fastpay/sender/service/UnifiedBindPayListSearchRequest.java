/*
 * Builds a bind-pay list search request from statistics text, a request id, an order id, a pay
 * token, a selected card record id and two nested beans for extension and device information. The
 * nested beans are NullableClass on the positional side and protobuf messages under tags 5 and 6,
 * and both start as fresh instances. cloneBean copies through the parent clone and then replaces
 * each non-null nested bean with its own clone. It uses RextendInformationModel.cloneBean and
 * PayDeviceInformationModel.cloneModel for this. clone() forwards to cloneBean after a Robust
 * patch check.
 */
package ctrip.android.pay.fastpay.sender.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;


public class UnifiedBindPayListSearchRequest extends CtripBusinessBean{

	public static ChangeQuickRedirect changeQuickRedirect;


	/**
	 * Sent as a string. The format lists codes 1 to 3 for whether a last successful payment method
	 * exists and was used, and 4 to 7 for network type from wifi through 4G.
	 */
	@SerializeField(format = "1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;3=没有上次成功支付方式;4= 网络标识(wifi）;5= 网络标识(2G）;6= 网络标识(3G）;7= 网络标识(4G）;",index = 0,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 1, type = Datatype.STRING,label = Label.OPTIONAL)
	public String forStatistics = "";


	@SerializeField(format = "",index = 1,length = 0,require = true,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 2, type = Datatype.STRING,label = Label.OPTIONAL)
	public String requestId = "";


	/**
	 * Int20 on the positional side and INT64 in protobuf, matching the long type.
	 */
	@SerializeField(format = "",index = 2,length = 0,require = true,serverType = "",type = SerializeType.Int20)
	@ProtoBufferField(tag = 3, type = Datatype.INT64,label = Label.OPTIONAL)
	public long orderId = 0L;


	@SerializeField(format = "",index = 3,length = 0,require = true,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 4, type = Datatype.STRING,label = Label.OPTIONAL)
	public String payToken = "";


	/**
	 * May be null, since its serialize type is NullableClass; cloneBean checks for null before
	 * cloning it.
	 */
	@SerializeField(format = "",index = 4,length = 0,require = false,serverType = "RextendInformation",type = SerializeType.NullableClass)
	@ProtoBufferField(tag = 5, type = Datatype.MESSAGE,label = Label.OPTIONAL)
	public RextendInformationModel rExtendInfoModel = new RextendInformationModel();


	@SerializeField(format = "",index = 5,length = 0,require = false,serverType = "PayDeviceInformation",type = SerializeType.NullableClass)
	@ProtoBufferField(tag = 6, type = Datatype.MESSAGE,label = Label.OPTIONAL)
	public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();


	@SerializeField(format = "",index = 6,length = 0,require = false,serverType = "",type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 7, type = Datatype.STRING,label = Label.OPTIONAL)
	public String selectedCardRecordID = "";


	public UnifiedBindPayListSearchRequest(){
		this.realServiceCode = "31102001";
	}
	
    public UnifiedBindPayListSearchRequest cloneBean() {
        // When a Robust patch is active, its result is returned and no nested bean is cloned.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17246, new Class[0]);
        if (result.isSupported) {
            return (UnifiedBindPayListSearchRequest) result.result;
        }

		UnifiedBindPayListSearchRequest clone = null;
		try {
			clone = (UnifiedBindPayListSearchRequest)super.clone();
			// The null checks keep a cleared nested bean null in the clone instead of throwing. If
			// RextendInformationModel.cloneBean fails internally, it returns null and the clone's
			// field becomes null.
			if(this.rExtendInfoModel != null)
				clone.rExtendInfoModel = this.rExtendInfoModel.cloneBean();
			if(this.deviceInfoModel != null)
				clone.deviceInfoModel = this.deviceInfoModel.cloneModel();
		} catch (Exception e) {
			// An exception from cloneModel is only printed and leaves deviceInfoModel as
			// super.clone() set it. Null comes back only when super.clone() itself throws.
			e.printStackTrace();
		}
		return clone;
	}



			@Override
		public Object clone() throws
		CloneNotSupportedException {
		// Patch hook; without an active patch the call falls through to cloneBean, so both clone
		// methods give the same result.
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17247, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}

		return cloneBean();
		}
			}

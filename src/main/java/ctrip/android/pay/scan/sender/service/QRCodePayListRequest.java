/*
 * Builds the request message for service 31000320, the QR-code pay list query. Each public field
 * carries two annotations giving its position in two wire formats, a SerializeField index and a
 * ProtoBufferField tag, which run in the same order with the tag always one above the index. The
 * constructor sets the service code the message is sent under. clone copies the bean and gives the
 * copy its own device information object.
 */
package ctrip.android.pay.scan.sender.service;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * serviceCode:31000320
 * serviceName:查询二维码支付列表
 *
 */

public class QRCodePayListRequest extends CtripBusinessBean implements Cloneable {
	/**
	 * 服务版本
	 */
	@SerializeField(
			format="",
			index=0,
			length=0,
			require=true,
			serverType="",
			type=SerializeType.Int4)
	@ProtoBufferField(
			tag=1,
			label=Label.OPTIONAL,
			type= Datatype.INT32)
	public int serviceVersion = 0;

	/**
	* 平台
	*/
	@SerializeField(
	format="1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid",
	index=1,
	length=0,
	require=true,
	serverType="",
	type=SerializeType.Int4)
	@ProtoBufferField(
	tag=2,
	label=Label.OPTIONAL,
	type= Datatype.INT32)
	public int platform = 0;

	/**
	 * 来源渠道
	 */
	@SerializeField(
			format="",
			index=2,
			length=0,
			require=true,
			serverType="",
			type=SerializeType.Dynamic)
	@ProtoBufferField(
			tag=3,
			label=Label.OPTIONAL,
			type= Datatype.STRING)
	public String source = "";

	/**
	 * cUrl地址
	 */
	@SerializeField(
			format="",
			index=3,
			length=0,
			require=false,
			serverType="",
			type=SerializeType.Dynamic)
	@ProtoBufferField(
			tag=4,
			label=Label.OPTIONAL,
			type= Datatype.STRING)
	public String url = "";

	/**
	 * 终端设备信息
	 */
	@SerializeField(
			format="",
			index=4,
			length=0,
			require=false,
			serverType="PayDeviceInformation",
			type=SerializeType.NullableClass)
	@ProtoBufferField(
			tag=5,
			label=Label.OPTIONAL,
			type= Datatype.MESSAGE)
	public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();

	/**
	 * 卡记录号
	 */
	@SerializeField(
			format="",
			index=5,
			length=0,
			require=false,
			serverType="",
			type=SerializeType.Dynamic)
	@ProtoBufferField(
			tag=6,
			label=Label.OPTIONAL,
			type= Datatype.STRING)
	public String cardRecordID = "";

	public QRCodePayListRequest(){
		// Every instance gets this fixed code, the same one QRCodePayListResponse sets.
		this.realServiceCode = "31000320";
		
	}

	@Override
	public QRCodePayListRequest clone() {
		QRCodePayListRequest ret = null;
		try {
			// Object.clone makes a shallow copy, so the ints and strings carry over as values and
			// only deviceInfoModel still points at this request's object.
			ret = (QRCodePayListRequest) super.clone();
			// A null device model needs no copying and stays null in the copy.
			if (this.deviceInfoModel != null) {
				ret.deviceInfoModel = this.deviceInfoModel.cloneModel();
			}
		} catch (Exception e) {
			// The exception is only printed: if super.clone failed the method returns null, and if
			// cloneModel failed it returns the shallow copy that still shares deviceInfoModel.
			e.printStackTrace();
		}

		return ret;
	}
}

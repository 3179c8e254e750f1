/*
 * Builds the request for service 31000321, submitting payment for a QR-code order. It carries the
 * same service version, platform, source and URL fields as the list request. It adds passport
 * details, the chosen bank cards and coupons, and two plain strings, rvCode and refId. Fields are
 * ordered by SerializeField index and ProtoBufferField tag, with the tag one above the index
 * throughout. clone shallow-copies the bean and then replaces the passport model and both lists in
 * the copy.
 */
package ctrip.android.pay.scan.sender.service;

import ctrip.android.pay.foundation.server.model.PassportInformationModel;
import ctrip.android.pay.foundation.server.model.QRCardInfoModel;
import ctrip.android.pay.scan.sender.service.model.QRCouponInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

/**
 * serviceCode:31000321
 * serviceName:提交二维码订单支付
 *
 */

public class QRCodeSubmitRequest extends CtripBusinessBean implements Cloneable {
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
	 * 用户身份信息
	 */
	@SerializeField(
			format="",
			index=4,
			length=0,
			require=false,
			serverType="PassportInformation",
			type=SerializeType.NullableClass)
	@ProtoBufferField(
			tag=5,
			label=Label.OPTIONAL,
			type= Datatype.MESSAGE)
	public PassportInformationModel passPortModel = new PassportInformationModel();

	/**
	 * 普通卡信息
	 */
	@SerializeField(
			format="",
			index=5,
			length=0,
			require=false,
			serverType="QRCardInfo",
			type=SerializeType.List)
	@ProtoBufferField(
			tag=6,
			label=Label.REPEATED,
			type= Datatype.MESSAGE)
	public ArrayList<QRCardInfoModel> bankCardList = new ArrayList<QRCardInfoModel>();

	/**
	 * 优惠券信息
	 */
	@SerializeField(
			format="",
			index=6,
			length=0,
			require=false,
			serverType="QRCouponInfo",
			type=SerializeType.List)
	@ProtoBufferField(
			tag=7,
			label=Label.REPEATED,
			type= Datatype.MESSAGE)
	public ArrayList<QRCouponInfoModel> couponList = new ArrayList<QRCouponInfoModel>();

	/**
	 * Optional string at index 7 and protobuf tag 8; it starts empty rather than null.
	 */
	@SerializeField(
			format="",
			index=7,
			length=0,
			require=false,
			serverType="",
			type=SerializeType.Dynamic)
	@ProtoBufferField(
			tag=8,
			label=Label.OPTIONAL,
			type= Datatype.STRING)
	public String rvCode = "";

	/**
	 * Optional string at index 8 and tag 9, the last field; keeping the pattern, a new field would
	 * take index 9 and tag 10.
	 */
	@SerializeField(
			format="",
			index=8,
			length=0,
			require=false,
			serverType="",
			type=SerializeType.Dynamic)
	@ProtoBufferField(
			tag=9,
			label=Label.OPTIONAL,
			type= Datatype.STRING)
	public String refId = "";

	public QRCodeSubmitRequest(){
		// Submit messages use 31000321, one above the list query's 31000320.
		this.realServiceCode = "31000321";
		
	}

	@Override
	public QRCodeSubmitRequest clone() {
		QRCodeSubmitRequest ret = null;
		try {
			// super.clone copies every field by value or reference; the three reference fields
			// below are then replaced in the copy.
			ret = (QRCodeSubmitRequest) super.clone();
			// The passport model is copied through clone_2, and only when it is non-null.
			if (this.passPortModel != null) ret.passPortModel = this.passPortModel.clone_2();
			// The card and coupon lists go through PayBusinessListUtil.cloneList, the same helper
			// QRCodePayListResponse uses.
			ret.bankCardList = PayBusinessListUtil.cloneList(this.bankCardList);
			ret.couponList = PayBusinessListUtil.cloneList(this.couponList);
		} catch (Exception e) {
			// The stack trace is printed and ret is returned as it stands: null if super.clone
			// failed, otherwise a copy whose later reference fields may still be shared with this
			// request.
			e.printStackTrace();
		}

		return ret;
	}
}

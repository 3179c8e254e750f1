/*
 * Holds the reply from service 31000320: a result code and messages, the card and coupon lists,
 * touch-pay and order details, and a bank icon URL. Fields map by SerializeField index and
 * ProtoBufferField tag, with the tag one above the index, and the two lists are marked List and
 * REPEATED. Every field starts non-null, with empty strings, empty lists and new model objects, so
 * an instance not yet filled reads as empty rather than null. clone copies the bean and then
 * replaces the lists and nested models in the copy.
 */
package ctrip.android.pay.scan.sender.service;

import ctrip.android.pay.foundation.server.model.QRCardInfoModel;
import ctrip.android.pay.foundation.server.model.TouchPayInformationModel;
import ctrip.android.pay.scan.sender.service.model.QRCouponInfoModel;
import ctrip.android.pay.scan.sender.service.model.QROrderInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

/**
 * serviceCode:31000320
 * serviceName:查询二维码支付列表
 * 
 */

public class QRCodePayListResponse extends CtripBusinessBean implements Cloneable {
	/**
	 * 错误码
	 */
	@SerializeField(
			format="0: 成功;1: 失败;5：无卡;6：无密码;",
			index=0,
			length=0,
			require=true,
			serverType="",
			type=SerializeType.Int4)
	@ProtoBufferField(
			tag=1,
			label=Label.OPTIONAL,
			type= Datatype.INT32)
	public int resultCode = 0;

	/**
	 * 错误描述
	 */
	@SerializeField(
			format="",
			index=1,
			length=0,
			require=true,
			serverType="",
			type=SerializeType.Dynamic)
	@ProtoBufferField(
			tag=2,
			label=Label.OPTIONAL,
			type= Datatype.STRING)
	public String resultMessage = "";

	/**
	 * 调试信息
	 */
	@SerializeField(
			format="",
			index=2,
			length=0,
			require=false,
			serverType="",
			type=SerializeType.Dynamic)
	@ProtoBufferField(
			tag=3,
			label=Label.OPTIONAL,
			type= Datatype.STRING)
	public String debugMessage = "";

	/**
	 * 下级错误码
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
	public String subCode = "";

	/**
	 * 普通卡默认选项的记录号
	 */
	@SerializeField(
			format="",
			index=4,
			length=0,
			require=false,
			serverType="",
			type=SerializeType.Dynamic)
	@ProtoBufferField(
			tag=5,
			label=Label.OPTIONAL,
			type= Datatype.STRING)
	public String defaultCardRecordID = "";

	/**
	 * 普通卡信息列表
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
	 * 优惠券列表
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
	 * 碰一碰支付信息
	 */
	@SerializeField(
			format="",
			index=7,
			length=0,
			require=true,
			serverType="TouchPayInformation",
			type=SerializeType.NullableClass)
	@ProtoBufferField(
			tag=8,
			label=Label.OPTIONAL,
			type= Datatype.MESSAGE)
	public TouchPayInformationModel touchPayInfoModel = new TouchPayInformationModel();

	/**
	 * 订单信息
	 */
	@SerializeField(
			format="",
			index=8,
			length=0,
			require=false,
			serverType="QROrderInfo",
			type=SerializeType.NullableClass)
	@ProtoBufferField(
			tag=9,
			label=Label.OPTIONAL,
			type= Datatype.MESSAGE)
	public QROrderInfoModel orderInfoModel = new QROrderInfoModel();

	/**
	 * 银行图标，url
	 */
	@SerializeField(
			format="",
			index=9,
			length=0,
			require=false,
			serverType="",
			type=SerializeType.Dynamic)
	@ProtoBufferField(
			tag=10,
			label=Label.OPTIONAL,
			type= Datatype.STRING)
	public String bankIcoUrl = "";

	public QRCodePayListResponse(){
		// Same code as QRCodePayListRequest, so both messages belong to one service.
		this.realServiceCode = "31000320";
		
	}

	@Override
	public QRCodePayListResponse clone() {
		QRCodePayListResponse ret = null;
		try {
			// Shallow copy first: resultCode and the strings carry over as values, while the lists
			// and models still point at this response's instances until they are replaced below.
			ret = (QRCodePayListResponse) super.clone();
			// Both lists are replaced with what PayBusinessListUtil.cloneList returns for them;
			// unlike the models below, they are passed without a null check.
			ret.bankCardList = PayBusinessListUtil.cloneList(this.bankCardList);
			ret.couponList = PayBusinessListUtil.cloneList(this.couponList);
			// Each nested model is cloned only when present, so a null touchPayInfoModel or
			// orderInfoModel stays null in the copy.
			if (this.touchPayInfoModel != null) ret.touchPayInfoModel = this.touchPayInfoModel.clone();
			if (this.orderInfoModel != null) ret.orderInfoModel = this.orderInfoModel.clone();
		} catch (Exception e) {
			// Errors are printed and swallowed: a failure inside super.clone returns null. A later
			// failure returns a partly copied object whose remaining fields still share this
			// response's lists or models.
			e.printStackTrace();
		}
		return ret;
	}
}

/*
 * Holds a reply to an instalment query: a result code with messages, the pay currency and balance,
 * an availability status, lists of stage and coupon entries, and many display texts, contract and
 * identity strings. Each public field carries a SerializeField annotation (its position and serial
 * type) and a ProtoBufferField annotation (its protobuf tag and type). There are no accessors, so
 * the fields are read and written directly. The constructor fixes the service code of the bean.
 * Copying runs from clone() to clone_2(), and each of them first lets PatchProxy supply the
 * result.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.server.model.TagShowModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class StageInfoQueryServiceResponse extends CtripBusinessBean {
	/**
	 * result uses 0 for success and 1 for failure, per its format string, and starts at 0. For
	 * every field in this class the protobuf tag is the serial index plus one (index 0 with tag 1,
	 * through index 34 with tag 35). A field added at the end keeps both sequences in step with
	 * index 35 and tag 36.
	 */
	@SerializeField(format = "0: 成功;1: 失败;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
	public int result = 0;

	/**
	 * subCode is the only one of the four leading status fields marked require=false. result,
	 * resultMessage and debugMessage are all required.
	 */
	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
	public String subCode = "";

	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
	public String resultMessage = "";

	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
	public String debugMessage = "";

	/**
	 * payCurrency and mobilephone (index 9) use the Code4 serial type. Every other string field
	 * here uses Dynamic.
	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Code4)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
	public String payCurrency = "";

	/**
	 * payBalance starts as a new PriceType rather than null, so it can be read before any value is
	 * assigned.
	 */
	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.Price)
	public PriceType payBalance = new PriceType();

	/**
	 * currentStatus uses 1 for available and 2 for unavailable. Its starting value of 0 is neither
	 * of these.
	 */
	@SerializeField(format = "1=可用 2=不可用", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.INT32)
	public int currentStatus = 0;

	/**
	 * This is a repeated protobuf message whose serial element type is StageInformation. It starts
	 * as an empty list, not null. clone_2 replaces it on the copy with the result of
	 * PayBusinessListUtil.cloneList.
	 */
	@SerializeField(format = "", index = 7, length = 0, require = false, serverType = "StageInformation", type = SerializeType.List)
	@ProtoBufferField(label = Label.REPEATED, tag = 8, type = Datatype.MESSAGE)
	public ArrayList<StageInformationModel> stageInfoList = new ArrayList<StageInformationModel>();

	/**
	 * This follows the same pattern as stageInfoList, with the serial element type CouponInfo.
	 * clone_2 also reassigns it on the copy.
	 */
	@SerializeField(format = "", index = 8, length = 0, require = false, serverType = "CouponInfo", type = SerializeType.List)
	@ProtoBufferField(label = Label.REPEATED, tag = 9, type = Datatype.MESSAGE)
	public ArrayList<FncCouponInfoModel> couponInfoList = new ArrayList<FncCouponInfoModel>();

	@SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Code4)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 10, type = Datatype.STRING)
	public String mobilephone = "";

	@SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 11, type = Datatype.STRING)
	public String userName = "";

	@SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 12, type = Datatype.STRING)
	public String realSource = "";

	@SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 13, type = Datatype.STRING)
	public String verifySerialNo = "";

	@SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 14, type = Datatype.STRING)
	public String cid = "";

	@SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 15, type = Datatype.STRING)
	public String contractMobile = "";

	@SerializeField(format = "", index = 15, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 16, type = Datatype.STRING)
	public String contractIdentityCode = "";

	@SerializeField(format = "", index = 16, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 17, type = Datatype.STRING)
	public String contracUserName = "";

	@SerializeField(format = "", index = 17, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 18, type = Datatype.STRING)
	public String pID = "";

	@SerializeField(format = "", index = 18, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 19, type = Datatype.STRING)
	public String changeToast = "";

	@SerializeField(format = "", index = 19, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 20, type = Datatype.STRING)
	public String idCardNo = "";

	@SerializeField(format = "", index = 20, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 21, type = Datatype.STRING)
	public String deductionPrompt = "";

	/**
	 * selectedTermStatus is serialized as Int10, unlike the Int4 used by result and currentStatus.
	 * No format string defines its values.
	 */
	@SerializeField(format = "", index = 21, length = 0, require = false, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 22, type = Datatype.INT32)
	public int selectedTermStatus = 0;

	@SerializeField(format = "", index = 22, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 23, type = Datatype.STRING)
	public String selectedTermTip = "";

	@SerializeField(format = "", index = 23, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 24, type = Datatype.STRING)
	public String couponTip = "";

	/**
	 * resourceTag is a single nullable message of serial type TagShow and starts as an empty
	 * TagShowModel. clone_2 does not reassign it, so the copy keeps whatever value super.clone()
	 * gave it.
	 */
	@SerializeField(format = "", index = 24, length = 0, require = false, serverType = "TagShow", type = SerializeType.NullableClass)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 25, type = Datatype.MESSAGE)
	public TagShowModel resourceTag = new TagShowModel();

	@SerializeField(format = "", index = 25, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 26, type = Datatype.STRING)
	public String instalmentAmountDesc = "";

	@SerializeField(format = "", index = 26, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 27, type = Datatype.STRING)
	public String fundDescInfo = "";

	@SerializeField(format = "", index = 27, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 28, type = Datatype.STRING)
	public String logo = "";

	@SerializeField(format = "", index = 28, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 29, type = Datatype.STRING)
	public String loadingLogo = "";

	@SerializeField(format = "", index = 29, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 30, type = Datatype.STRING)
	public String fundChangeToast = "";

	@SerializeField(format = "", index = 30, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 31, type = Datatype.STRING)
	public String fullName = "";

	@SerializeField(format = "", index = 31, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 32, type = Datatype.STRING)
	public String shortName = "";

	@SerializeField(format = "", index = 32, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 33, type = Datatype.STRING)
	public String payLoadingToast = "";
	
	@SerializeField(format = "", index = 33, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 34, type = Datatype.STRING)
	public String payLoadingSmallToast = "";
	
	@SerializeField(format = "", index = 34, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 35, type = Datatype.STRING)
	public String loanPaymentStyle = "";

	/**
	 * The constructor is the only place the inherited realServiceCode is set. Every instance
	 * therefore carries the same fixed code.
	 */
	public StageInfoQueryServiceResponse() {
		this.realServiceCode = "31001102";
	}

	/**
	 * changeQuickRedirect is static, so all instances share it. It is passed to each
	 * PatchProxy.proxy call in this class and is not assigned here.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// PatchProxy gets the first chance to produce the clone. It receives no arguments and no
		// parameter types, because clone takes none.
		PatchProxyResult proxyResult =  PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18450, new Class[0]);
		// When the proxy reports the call as supported, its result is returned as is and clone_2
		// is never run.
		if (proxyResult.isSupported) {
			return proxyResult.result;
		} else {
			// Otherwise the work goes to clone_2, which returns the typed copy.
			return clone_2();
		}
	}
	/**
	 * clone_2 returns the copy typed as this class and declares no checked exception. It catches
	 * failures itself, so a caller may receive null instead of an exception.
	 */
	public StageInfoQueryServiceResponse clone_2() {
		// clone_2 consults PatchProxy the same way clone does, with its own method number. A
		// supported result is cast to this class.
		PatchProxyResult proxyResult =  PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18449, new Class[0]);
		if (proxyResult.isSupported) {
			return (StageInfoQueryServiceResponse) proxyResult.result;
		} else {
			StageInfoQueryServiceResponse other=null;
			try {
				// The superclass clone produces the copy. If it throws, other stays null and null
				// is returned.
				other = (StageInfoQueryServiceResponse) super.clone();
				// Only the two list fields are reassigned after the superclass clone. payBalance,
				// resourceTag and the strings keep the values super.clone() gave them.
				other.stageInfoList = PayBusinessListUtil.cloneList(this.stageInfoList);
				other.couponInfoList = PayBusinessListUtil.cloneList(this.couponInfoList);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return other;
		}
	}
}

/*
 * Models a five-field request: service version, platform, business type, order number and request
 * ID. All five are marked required for the positional serializer and optional in protobuf. The
 * format strings list the accepted codes, such as 2 for Android native on platform and 1 for
 * flight on businessEType. The constructor sets realServiceCode, and clone() defers to
 * cloneRequest(), each method first offering the call to PatchProxy.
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
 * orderid is the only long, mapped to Int20 and INT64, while the int fields use Int4 or Int10 with
 * INT32; protobuf tags are the index plus one.
 */
public class PaymentNoticeRequest extends CtripBusinessBean{
    /**
     * Static hook read by PatchProxy.proxy in both clone methods; when the proxy result is not
     * marked isSupported, the method runs its own body.
     */
    public static  ChangeQuickRedirect changeQuickRedirect;
	// 版本号

	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int serviceVersion = 0;
	// 平台

	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
	public int platform = 0;
	// 业务大类

	@SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;19=HH=鸿鹄游;"
			+ "151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;"
			+ "888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;2002=LYSC=礼遇商城 ;2003=TPC=讨盘缠;3001 = SelectedMerchant=精选商户;"
			+ "4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
	public int businessEType = 0;
	// 单号

	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int20)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT64)
	public long orderid = 0;
	// 请求号

	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
	public String requestID = "";

	@Override
	public Object clone() throws CloneNotSupportedException {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18412, new Class[0]);
		if (result.isSupported) {
			return result.result;
		}
		// Delegation means a failed copy surfaces as null from cloneRequest(), not as a thrown
		// CloneNotSupportedException.
		return cloneRequest();
	}

	// 浅拷贝，失败时返回 null
	public PaymentNoticeRequest cloneRequest() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18411, new Class[0]);
		if (result.isSupported) {
			return (PaymentNoticeRequest) result.result;
		}
		PaymentNoticeRequest request;
		try {
			request = (PaymentNoticeRequest) super.clone();
		} catch (Exception e) {
			// The stack trace goes to standard error and null is returned, so callers must
			// null-check the copy.
			e.printStackTrace();
			request = null;
		}
		return request;
	}

	/**
	 * serviceVersion and the other fields keep their initializers; only the inherited
	 * realServiceCode is set.
	 */
	public PaymentNoticeRequest(){	
		this.realServiceCode = "31003100";
	}

}

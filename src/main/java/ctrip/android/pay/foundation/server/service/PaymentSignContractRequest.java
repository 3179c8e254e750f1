/*
 * Defines the request body for the contract-signing call. Public fields carry the platform,
 * business type, brand, order number and optional signing, QR, command and extension strings. Each
 * field's annotations give its protobuf tag and its position and wire type for the second
 * serializer. The constructor sets the service code, and clone returns a typed copy built by
 * clone_2. Every field defaults to 0 or an empty string, so none starts out null.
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
 * Fields are public and are read and written directly; the two annotations on each field decide
 * how it is encoded.
 */
public class PaymentSignContractRequest extends CtripBusinessBean {
    /**
     * Static redirect holder passed to PatchProxy.proxy at the start of clone and clone_2; while
     * the proxy reports a call as unsupported, the local method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * In this class every SerializeField index is one less than its protobuf tag (tag 1 with index
     * 0, up to tag 15 with index 14), so both encodings list fields in the same order. The first
     * five fields are require = true and the rest are require = false.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int serviceVersion = 0;

    /**
     * Platform code as listed in the format string, for example 2 is Android_Native and 4 is
     * Android_Hybrid; the default 0 is not one of the listed values.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int platform = 0;

    /**
     * 0 = Global = 全局;
     * 1 = Flight = 机票;
     * 3 = Hotel = 酒店;
     * 4 = Train = 火车票;
     * 41=TrainInternational=国际火车票;
     * 42=MarketTrain=火车票营销活动;
     * 5 = Vacation = 旅游;
     * 51=insurance=保险;
     * 6 = District = 社区攻略;
     * 7 = Ticket = 门票;
     * 71=LocalActivity=当地活动;
     * 8 = Car = 租车;
     * 9 = Package = 自由行(机 + 酒);
     * 10 = Tour = 周边/当地/团队游;
     * 11 = Group =团购;
     * 12 = SSH = 自由行(景 + 酒);
     * 121=SHX=景酒;
     * 13 = Liner=邮轮;
     * 14=Bus=汽车票;
     * 141=AirportBus=机场巴士;
     * 15=PackageInternational=海外机酒;
     * 18=SECKill=秒杀;
     * 181=FlightDistribution=机票分销;
     * 182=HotelDistribution=酒店分销;
     * 183=GroupDistribution=团购分销;
     * 184=TicketDistribution=门票分销;
     * 19=HH=鸿鹄游;
     * 151=packageInternationalSDP=海外机酒SDP;
     * 101 = FlightInland = 国内机票;
     * 102 = FlightInternational = 国际机票;
     * 301 = HotelInland = 国内酒店;
     * 302 = HotelInternational = 海外酒店;
     * 303 = HotelXH = 惠选酒店;
     * 888=Wallet=钱包;
     * 1001 = TourLocal = 周边当地游;
     * 1002 = TourGroup = 团队游;
     * 1003=Retail=团队游零售;
     * 2001 = TravelTicket = 礼品卡售卖;
     * 2002=LYSC=礼遇商城 ;
     * 2003=CrowdFunding=讨盘缠;
     * 3001 = SelectedMerchant=精选商户;
     * 4001 = Golf=高尔夫;
     * 4002=NewGolf=新高尔夫;
     * 5001=TravelShopping=游E购;
     * 5002=TravelShoppingCrossBorder =购物跨境支付
     **/
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
    @SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;42=MarketTrain=火车票营销活动;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);121=SHX=景酒;13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;181=FlightDistribution=机票分销;182=HotelDistribution=酒店分销;183=GroupDistribution=团购分销;184=TicketDistribution=门票分销;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;1003=Retail=团队游零售;2001 = TravelTicket = 礼品卡售卖;2002=LYSC=礼遇商城 ;2003=CrowdFunding=讨盘缠;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;5001=TravelShopping=游E购;5002=TravelShoppingCrossBorder =购物跨境支付", index = 2, length = 0, require = true, serverType = "BasicBusinessType", type = SerializeType.Int10)
    public int businessEType = 0;

    /**
     * Required brand identifier, sent as a dynamic-length string; it defaults to empty rather than
     * null.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String brandId = "";

    /**
     * Required order number, kept as a 64-bit value (INT64 in protobuf, Int20 in the other
     * serializer); it is 0 until set.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT64)
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    public long orderID = 0L;

    /**
     * Optional signing extension string; it stays empty when the caller does not set it.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String signExtends = "";

    /**
     * Optional QR parameters string, empty by default.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String qrParams = "";

    /**
     * Optional sub-type, encoded as Int10 like businessEType rather than Int4 like platform.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.INT32)
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    public int subType = 0;

    /**
     * Value 1 is the only value listed in the format, and it marks a credit-score-based signing;
     * the default 0 is not listed.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.INT32)
    @SerializeField(format = "1=微信支付分/芝麻信用分签约", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    public int flag = 0;

    /**
     * The optional strings from tag 10 to tag 15 all default to empty, so an unset value is sent
     * as an empty string and not omitted as null.
     */
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String cmdCode = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String bizParam = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String subOrderType = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 13, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String requestId = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 14, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String extend = "";

    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 15, type = ProtoBufferField.Datatype.STRING)
    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String scheme = "";

    /**
     * Overrides the inherited clone. Unless PatchProxy reports the call as handled, it delegates
     * to clone_2 and returns that typed copy as Object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The call passes no arguments. If isSupported is true, the redirected result is returned
        // and clone_2 is never reached.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18416, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return clone_2();
    }

    /**
     * Builds the typed copy with super.clone alone. Every field here is an int, a long or an
     * immutable String, so no field needs its own copy step.
     */
    public PaymentSignContractRequest clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18415, new Class[0]);
        if (result.isSupported) {
            return (PaymentSignContractRequest) result.result;
        }
        // Stays null if super.clone throws. The exception is caught and printed, so callers
        // receive null instead of a CloneNotSupportedException.
        PaymentSignContractRequest cloneModel = null;
        try {
            cloneModel = (PaymentSignContractRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneModel;
    }

    /**
     * Sets the inherited realServiceCode to 31003301, the same value PaymentSignContractResponse
     * sets.
     */
    public PaymentSignContractRequest() {
        this.realServiceCode = "31003301";

    }
}

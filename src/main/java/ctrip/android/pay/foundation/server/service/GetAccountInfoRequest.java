/*
 * Request bean for querying account information. It identifies the business line, the order, the
 * device and a request id, and it uses a bitmap to select which account facts to return. Each
 * field has a positional serialization index and a protobuf tag one higher. The device model field
 * starts as a new instance. clone_2() gives the copy its own device model through cloneModel()
 * whenever the field is non-null. The constructor sets realServiceCode, and clone() hands off to
 * clone_2() unless PatchProxy answers first.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 查询账户信息
 */
public class GetAccountInfoRequest extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion = 0;
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;
    /**
     * The format string lists business line codes; for example 1 is flight, 3 is hotel, 4 is train
     * and 888 is wallet. Sub-lines use longer codes such as 101 for inland flights.
     */
    @SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;15=PackageInternational=海外机酒;18=SECKill=秒杀;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;5001=HH=鸿鹄游", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int businessEType = 0;
    /**
     * A long is sent as Int20 in positional form and INT64 in protobuf.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT64)
    public long orderID = 0L;
    /**
     * Marked NullableClass and not required, so it may be null when serialized. It starts as a
     * fresh instance, but the public field can still be set to null, which is why clone_2() checks
     * it.
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "PayDeviceInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
    public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String requestID = "";
    /**
     * Flags combine by OR: 1 asks for the risk-control phone number, 2 for whether a trade
     * password is set, and 4 for whether fingerprint payment is enabled. For example, 1 | 4 = 5
     * asks for the phone number and the fingerprint status.
     */
    @SerializeField(format = "1=获取风控手机号;2=获取是否设置交易密码;4=获取是否开通指纹支付", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.INT32)
    public int opBitMap = 0;
    @SerializeField(format = "", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String keyGUID = "";


    @Override
    public Object clone() throws CloneNotSupportedException {
        // A supported PatchProxy result is returned as is; otherwise the copy comes from
        // clone_2().
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18388, new Class[0]);
        if (proxy.isSupported) {
            return proxy.result;
        }
        return clone_2();
    }

    public GetAccountInfoRequest clone_2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18387, new Class[0]);
        if (proxy.isSupported) {
            return (GetAccountInfoRequest) proxy.result;
        }
        GetAccountInfoRequest getAccountInfoRequest = null;
        // If super.clone() fails, null is returned. If cloneModel() throws, the copy is still
        // returned, and its deviceInfoModel keeps whatever super.clone() gave it.
        try {
            getAccountInfoRequest = (GetAccountInfoRequest) super.clone();
            // The null check skips the extra copy step when the device model was cleared, so the
            // copy's field stays as super.clone() left it.
            if (this.deviceInfoModel != null) {
                getAccountInfoRequest.deviceInfoModel = this.deviceInfoModel.cloneModel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getAccountInfoRequest;
    }

    /**
     * Because the service code is set in the constructor, every instance carries it, including
     * copies made by clone().
     */
    public GetAccountInfoRequest() {
        this.realServiceCode = "31001501";
    }
}

/*
 * Carries an order's business type code, order ID, currency, amount, description and several
 * optional strings as a bean whose fields map to protobuf tags and ordered SerializeField indexes.
 * The constructor assigns the service code. clone() gives a Robust patch the first chance and
 * otherwise falls back to clone_2(), which copies through super.clone() alone.
 */
package ctrip.android.pay.fastpay.sender.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BindPayOrderInformationModel extends CtripBusinessBean {

    /**
     * The format string maps numeric codes to lines of business; the field is a plain int, so any
     * value is accepted here, and the default 0 is the code the table lists for the global case.
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;2002=LYSC=礼遇商城 ;2003=TPC=讨盘缠;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    public int businessEType = 0 ;

    /**
     * A 64-bit order number, serialized as Int20 in the indexed form and as INT64 in protobuf.
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT64, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    public long orderID = 0 ;

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String orderDesc = "" ;

    /**
     * Required and serialized as Code4; it starts empty, so a caller is expected to supply the
     * code before the bean is sent.
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Code4)
    public String currency = "" ;

    /**
     * The only object-valued field; it starts as a fresh PriceType, and clone_2 does not copy it
     * separately, so a copy holds whatever super.clone() leaves there.
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.Price, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Price)
    public PriceType orderAmount =  new PriceType();;

    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String externalNo = "" ;

    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.BOOL, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Boolean)
    public boolean autoApplyBill = false ;

    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String paymentNotify = "" ;

    /**
     * Required, yet a plain String with no enumerated format, so this bean does not constrain its
     * values.
     */
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String recallType = "" ;

    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String subOrderType = "" ;

    /**
     * Same service code as BindPayReqInformationModel, unlike the 31002001 used by
     * BindPayListSearchRequest.
     */
    public BindPayOrderInformationModel(){
        this.realServiceCode = "31002002";
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // If a patch answers, its result is returned as is; otherwise clone_2() runs, and its
        // possible null result is passed on in spite of the CloneNotSupportedException
        // declaration.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                17227, new Class[]{});
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }

        return clone_2();
    }

    public BindPayOrderInformationModel clone_2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                17226, new Class[]{});
        if (proxyResult.isSupported) {
            return (BindPayOrderInformationModel) proxyResult.result;
        }

        // Starts as null, so a failing super.clone() leads to a null return instead of an
        // exception.
        BindPayOrderInformationModel orderInformationModel = null;
        try {
            orderInformationModel = (BindPayOrderInformationModel)super.clone();
        }catch (Exception e){
            e.printStackTrace();
        }
        return orderInformationModel ;
    }
}

/*
 * Describes one order for the payment layer: business type, order ID, description, currency, order
 * amount, an amount named participateDiscAmount, validity text and sub-order type. Each field
 * carries both a SerializeField description and a ProtoBufferField tag. The constructor sets the
 * inherited realServiceCode. clone() hands off to clone_2(), which copies through super.clone().
 * Both clone methods first go through PatchProxy with the static changeQuickRedirect, and when the
 * proxy reports isSupported its result is returned and the rest of the body never runs.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class BindSearchOrderInformationModel extends CtripBusinessBean{
    /**
     * The format string lists the integer codes this field accepts, each with its business-line
     * name; for example, 101 is FlightInland. It is the only field here with a non-empty
     * serverType, and with orderID one of two fields marked require = true.
     */
    public
    @SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;" +
                                 "5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;" +
                                 "8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);" +
                                 "13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;" +
                                 "101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;" +
                                 "302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;" +
                                 "1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;" +
                                 "2001 = TravelTicket = 礼品卡售卖;2002=LYSC=礼遇商城 ;2003=TPC=讨盘缠;3001 = SelectedMerchant=精选商户;" +
                                 "4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;",
      type = SerializeType.Int10,
      serverType = "BasicBusinessType",
      require = true,
      length = 0,
      index = 0)
    @ProtoBufferField(
            tag = 1,
            type = ProtoBufferField.Datatype.INT32,
            label = ProtoBufferField.Label.OPTIONAL)
     int businessEType = 0;
    /**
     * Because the field is declared long, the SerializeType.Int20 layout pairs with a 64-bit
     * protobuf INT64 here, not the INT32 used for businessEType.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.Int20,
            serverType = "",
            require = true,
            length = 0,
            index = 1)
    @ProtoBufferField(
            tag = 2,
            type = ProtoBufferField.Datatype.INT64,
            label = ProtoBufferField.Label.OPTIONAL)
    long orderID = 0L;
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 2)
    @ProtoBufferField(
            tag = 3,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String orderDesc = "";
    public
    @SerializeField(format = "",
            type = SerializeType.Code4,
            serverType = "",
            require = false,
            length = 0,
            index = 3)
    @ProtoBufferField(
            tag = 4,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String currency = "";
    /**
     * orderAmount and participateDiscAmount each start as a new PriceType, so a newly built
     * instance holds no null amount. clone_2() does not replace them, so a clone keeps whatever
     * references super.clone() gives for them.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.Price,
            serverType = "",
            require = false,
            length = 0,
            index = 4)
    @ProtoBufferField(
            tag = 5,
            type = ProtoBufferField.Datatype.Price,
            label = ProtoBufferField.Label.OPTIONAL)
     PriceType orderAmount = new PriceType();

    public
    @SerializeField(format = "",
            type = SerializeType.Price,
            serverType = "",
            require = false,
            length = 0,
            index = 5)
    @ProtoBufferField(
            tag = 6,
            type = ProtoBufferField.Datatype.Price,
            label = ProtoBufferField.Label.OPTIONAL)
     PriceType participateDiscAmount = new PriceType();


    /**
     * Across these fields, index runs from 0 to 7 in declaration order and each ProtoBufferField
     * tag equals index plus one; a new field would continue both sequences.
     */
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 6)
    @ProtoBufferField(
            tag = 7,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
     String bUOrderValidity = "";

    /**
    * 子订单类型
    */
    public
    @SerializeField(format = "",
            type = SerializeType.Dynamic,
            serverType = "",
            require = false,
            length = 0,
            index = 7)
    @ProtoBufferField(
            tag = 8,
            type = ProtoBufferField.Datatype.STRING,
            label = ProtoBufferField.Label.OPTIONAL)
    String subOrderType = "";
    /**
     * The signature declares CloneNotSupportedException, but the fallback path never throws it,
     * because clone_2() catches every exception itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // The number passed here differs from the one in clone_2(), so each method can be
        // intercepted on its own. A supported result is returned as is, without going through
        // clone_2().
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18247, new Class[0]);
        if (proxyResult.isSupported)
            return proxyResult.result;
        return clone_2();
    }

    public BindSearchOrderInformationModel clone_2()
    {
        // Starts as null and stays null if super.clone() throws, so callers of clone_2() must
        // handle a null return.
        BindSearchOrderInformationModel	bindSearchOrderInformationModel = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18246, new Class[0]);
        if (proxyResult.isSupported)
            return (BindSearchOrderInformationModel)proxyResult.result;

        try {
            bindSearchOrderInformationModel = (BindSearchOrderInformationModel)super.clone();
        } catch (Exception ex) {
            // The failure is only printed, so no exception reaches the caller.
            ex.printStackTrace();
        }
        return bindSearchOrderInformationModel;
    }
    /**
     * Because it is static, one redirect value serves every instance, and both clone methods read
     * it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public BindSearchOrderInformationModel(){
        // realServiceCode is inherited from CtripBusinessBean; BlackPaymentWayEntityModel's
        // constructor sets the same value.
        this.realServiceCode = "31000102";
    }
}

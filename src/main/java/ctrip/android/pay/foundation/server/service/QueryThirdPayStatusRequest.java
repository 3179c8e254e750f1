/*
 * Defines the request bean for service code 31002301. Each public field carries two annotations: a
 * SerializeField position and a ProtoBufferField tag, so one object can be written in either
 * encoding. Fields start at 0 or an empty string until the caller fills them. clone first offers
 * the call to the Robust patch proxy; if no patch handles it, clone copies the bean through the
 * superclass.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class QueryThirdPayStatusRequest extends ctrip.business.CtripBusinessBean {
    public QueryThirdPayStatusRequest() {
        // Every instance is bound to service code 31002301, and QueryThirdPayStatusResponse below
        // sets the same code in its constructor.
        realServiceCode = "31002301";
    }

    /**
     * Starts as null because it has no initializer. clone passes it to PatchProxy.proxy, which
     * decides whether a patch takes over.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * In this class the protobuf tag is always the SerializeField index plus one: index 0 is tag
     * 1, index 4 is tag 5 and index 6 is tag 7. A new field should keep both numberings in step.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int serviceVersion = 0;

    /**
     * The format string lists codes 1 through 7, running from IOS_Native to WindowsPhone_Hybrid,
     * with 2 being Android_Native. The default 0 matches none of them.
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int platform = 0;

    /**
     * Values come from the format's table, which is tied to serverType BasicBusinessType. For
     * example, 1 is Flight, 3 is Hotel and 888 is Wallet; the default 0 is the table's Global
     * entry.
     */
    @SerializeField(format = "0 = Global = \u5168\u5c40;1 = Flight = \u673a\u7968;3 = Hotel = \u9152\u5e97;4 = Train = \u706b\u8f66\u7968;41=TrainInternational=\u56fd\u9645\u706b\u8f66\u7968;42=MarketTrain=\u706b\u8f66\u7968\u8425\u9500\u6d3b\u52a8;5 = Vacation = \u65c5\u6e38;51=insurance=\u4fdd\u9669;6 = District = \u793e\u533a\u653b\u7565;7 = Ticket = \u95e8\u7968;71=LocalActivity=\u5f53\u5730\u6d3b\u52a8;8 = Car = \u79df\u8f66;9 = Package = \u81ea\u7531\u884c(\u673a + \u9152);10 = Tour = \u5468\u8fb9/\u5f53\u5730/\u56e2\u961f\u6e38;11 = Group =\u56e2\u8d2d;12 = SSH = \u81ea\u7531\u884c(\u666f + \u9152);121=SHX=\u666f\u9152;13 = Liner=\u90ae\u8f6e;14=Bus=\u6c7d\u8f66\u7968;141=AirportBus=\u673a\u573a\u5df4\u58eb;15=PackageInternational=\u6d77\u5916\u673a\u9152;18=SECKill=\u79d2\u6740;181=FlightDistribution=\u673a\u7968\u5206\u9500;182=HotelDistribution=\u9152\u5e97\u5206\u9500;183=GroupDistribution=\u56e2\u8d2d\u5206\u9500;184=TicketDistribution=\u95e8\u7968\u5206\u9500;19=HH=\u9e3f\u9e44\u6e38;151=packageInternationalSDP=\u6d77\u5916\u673a\u9152SDP;101 = FlightInland = \u56fd\u5185\u673a\u7968;102 = FlightInternational = \u56fd\u9645\u673a\u7968;301 = HotelInland = \u56fd\u5185\u9152\u5e97;302 = HotelInternational = \u6d77\u5916\u9152\u5e97;303 = HotelXH = \u60e0\u9009\u9152\u5e97;888=Wallet=\u94b1\u5305;1001 = TourLocal = \u5468\u8fb9\u5f53\u5730\u6e38;1002 = TourGroup = \u56e2\u961f\u6e38;1003=Retail=\u56e2\u961f\u6e38\u96f6\u552e;2001 = TravelTicket = \u793c\u54c1\u5361\u552e\u5356;2002=LYSC=\u793c\u9047\u5546\u57ce ;2003=CrowdFunding=\u8ba8\u76d8\u7f20;3001 = SelectedMerchant=\u7cbe\u9009\u5546\u6237;4001 = Golf=\u9ad8\u5c14\u592b;4002=NewGolf=\u65b0\u9ad8\u5c14\u592b;5001=TravelShopping=\u6e38E\u8d2d;5002=TravelShoppingCrossBorder =\u8d2d\u7269\u8de8\u5883\u652f\u4ed8", index = 2, length = 0, require = true, serverType = "BasicBusinessType", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
    public int businessEType = 0;

    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String brandId = "";

    /**
     * Held as a long to match the INT64 protobuf type. The other encoding writes it as
     * SerializeType.Int20.
     */
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.INT64)
    public long orderID = 0;

    /**
     * Marked require = false, like extend; an empty string means unset.
     */
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.STRING)
    public String collectionId = "";

    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.INT32)
    public int status = 0;

    /**
     * Optional string whose format entry reads APPID; it stays empty when not filled.
     */
    @SerializeField(format = "APPID", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 9, type = Datatype.STRING)
    public String extend = "";


    @Override
    public QueryThirdPayStatusRequest clone() {
        // Gives a Robust patch the first chance to run clone. When isSupported is set, the patched
        // result is cast to this type and returned, and the body below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18423, new Class[0]);
        if (result.isSupported) {
            return (QueryThirdPayStatusRequest) result.result;
        }
        // Stays null if super.clone() throws, because the catch only prints the stack trace, so
        // callers can receive null.
        QueryThirdPayStatusRequest bean = null;
        try {
            bean = (QueryThirdPayStatusRequest) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bean;
    }
}

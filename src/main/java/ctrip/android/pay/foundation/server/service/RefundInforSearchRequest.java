/*
 * Defines the request bean for service code 31001901. It holds scalar fields plus a list of
 * BillInformationModel entries. clone keeps the superclass copy for the scalar fields but replaces
 * the list with the output of PayBusinessListUtil.cloneList. As in the other beans, each
 * SerializeField index lines up with protobuf tag index plus one.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.model.BillInformationModel;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.PayBusinessListUtil;

public class RefundInforSearchRequest extends ctrip.business.CtripBusinessBean {
    public RefundInforSearchRequest() {
        // RefundInforSearchResponse sets this same code, so the two beans share one service code.
        realServiceCode = "31001901";
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int serviceVersion = 0;

    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int platform = 0;

    /**
     * This table has fewer entries than the one in QueryThirdPayStatusRequest, and its serverType
     * is empty. A value accepted by one bean is not necessarily listed in the other. For example,
     * 5001 appears only in the other bean's table.
     */
    @SerializeField(format = "0 = Global = \u5168\u5c40;1 = Flight = \u673a\u7968;3 = Hotel = \u9152\u5e97;4 = Train = \u706b\u8f66\u7968;41=TrainInternational=\u56fd\u9645\u706b\u8f66\u7968;5 = Vacation = \u65c5\u6e38;51=insurance=\u4fdd\u9669;6 = District = \u793e\u533a\u653b\u7565;7 = Ticket = \u95e8\u7968;71=LocalActivity=\u5f53\u5730\u6d3b\u52a8;8 = Car = \u79df\u8f66;9 = Package = \u81ea\u7531\u884c(\u673a + \u9152);10 = Tour = \u5468\u8fb9/\u5f53\u5730/\u56e2\u961f\u6e38;11 = Group =\u56e2\u8d2d;12 = SSH = \u81ea\u7531\u884c(\u666f + \u9152);13 = Liner=\u90ae\u8f6e;14=Bus=\u6c7d\u8f66\u7968;141=AirportBus=\u673a\u573a\u5df4\u58eb;15=PackageInternational=\u6d77\u5916\u673a\u9152;18=SECKill=\u79d2\u6740;19=HH=\u9e3f\u9e44\u6e38;151=packageInternationalSDP=\u6d77\u5916\u673a\u9152SDP;101 = FlightInland = \u56fd\u5185\u673a\u7968;102 = FlightInternational = \u56fd\u9645\u673a\u7968;301 = HotelInland = \u56fd\u5185\u9152\u5e97;302 = HotelInternational = \u6d77\u5916\u9152\u5e97;303 = HotelXH = \u60e0\u9009\u9152\u5e97;888=Wallet=\u94b1\u5305;1001 = TourLocal = \u5468\u8fb9\u5f53\u5730\u6e38;1002 = TourGroup = \u56e2\u961f\u6e38;2001 = TravelTicket = \u793c\u54c1\u5361\u552e\u5356;2002=LYSC=\u793c\u9047\u5546\u57ce ;2003=TPC=\u8ba8\u76d8\u7f20;3001 = SelectedMerchant=\u7cbe\u9009\u5546\u6237;4001 = Golf=\u9ad8\u5c14\u592b;4002=NewGolf=\u65b0\u9ad8\u5c14\u592b;",
            index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
    public int businessEType = 0;

    /**
     * The long type matches the INT64 protobuf tag 4.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.INT64)
    public long orderID = 0;

    /**
     * Optional string with require = false; an empty string means unset.
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
    public String externalNo = "";

    /**
     * A REPEATED MESSAGE field tied to serverType BillInformation. It starts as an empty list
     * rather than null, so code can append to it without a null check.
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "BillInformation", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 6, type = Datatype.MESSAGE)
    public java.util.ArrayList<BillInformationModel> billList = new java.util.ArrayList<BillInformationModel>();


    @Override
    public RefundInforSearchRequest clone() {
        // When a patch reports isSupported, its result is returned and the list copy below never
        // runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18427, new Class[0]);
        if (result.isSupported) {
            return (RefundInforSearchRequest) result.result;
        }
        // If super.clone() throws, bean stays null and null is returned.
        RefundInforSearchRequest bean = null;
        try {
            bean = (RefundInforSearchRequest) super.clone();
            // Runs only after bean is assigned, so the clone's billList points at whatever
            // cloneList returns for this bean's list. If cloneList throws, the catch still returns
            // the non-null bean with billList as super.clone() left it.
            bean.billList = PayBusinessListUtil.cloneList(this.billList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bean;
    }
}

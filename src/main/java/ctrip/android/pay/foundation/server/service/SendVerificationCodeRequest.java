/*
 * Requests that a verification code be sent. It carries a phone number, an amount, a seniorType
 * reason code, order and business identifiers, a risk code, optional nested card, discount,
 * account and restriction models, extra optional amounts and a pay token. The constructor binds
 * the bean to service code 31001601. clone() defers to PatchProxy when it reports support and
 * otherwise calls clone_2(). clone_2() takes super.clone() and then replaces each non-null nested
 * model with that model's own copy.
 */
package ctrip.android.pay.foundation.server.service;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.MyAccountInformationModel;
import ctrip.android.pay.foundation.server.model.PayRestrictEntityModel;
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel;
import ctrip.android.pay.foundation.server.model.SendMsgCardInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class SendVerificationCodeRequest extends CtripBusinessBean {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * In every field of this class the ProtoBufferField tag equals the SerializeField index plus
     * one, from index 0 with tag 1 through index 18 with tag 19.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion = 0;

    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String phoneNum = "";

    /**
     * Required and initialized to a fresh PriceType, so it is never null unless a caller assigns
     * null.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.Price)
    public PriceType amount = new PriceType();

    /**
     * Every listed code is a distinct power of two, from 1 through 64; the default 0 is not
     * listed.
     */
    @SerializeField(format = "1=礼品卡发送风控手机验证码;2=信用卡发送风控手机验证码;4=银行短信;8=风控补充验证;16=有效期过期更新卡信息;32=快捷银行短信;64=重新绑卡发短信", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int seniorType = 0;


    /**
     * A string here, while SaveUserInfoServiceRequest holds its order id as a long.
     */
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String orderId = "";

    /**
     * exRateTransType and payType are required Int10 values with no listed codes, so their meaning
     * rests with the caller.
     */
    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.INT32)
    public int exRateTransType = 0;

    @SerializeField(format = "", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.INT32)
    public int payType = 0;

    /**
     * The listed codes nest under a parent code: 101 and 102 sit under 1 (flight), 301 to 303
     * under 3 (hotel), and 1001 and 1002 under 10 (tour).
     */
    @SerializeField(format = "0 = Global = 全局;" +
        "1 = Flight = 机票;" +
        "3 = Hotel = 酒店;" +
        "4 = Train = 火车票;" +
        "41=TrainInternational=国际火车票;" +
        "5 = Vacation = 旅游;" +
        "51=insurance=保险;" +
        "6 = District = 社区攻略;" +
        "7 = Ticket = 门票;" +
        "71=LocalActivity=当地活动;" +
        "8 = Car = 租车;" +
        "9 = Package = 自由行(机 + 酒);" +
        "10 = Tour = 周边/当地/团队游;" +
        "11 = Group =团购;" +
        "12 = SSH = 自由行(景 + 酒);" +
        "13 = Liner=邮轮;" +
        "14=Bus=汽车票;" +
        "141=AirportBus=机场巴士;" +
        "15=PackageInternational=海外机酒;" +
        "18=SECKill=秒杀;" +
        "19=HH=鸿鹄游;" +
        "151=packageInternationalSDP=海外机酒SDP;" +
        "101 = FlightInland = 国内机票;" +
        "102 = FlightInternational = 国际机票;" +
        "301 = HotelInland = 国内酒店;" +
        "302 = HotelInternational = 海外酒店;" +
        "303 = HotelXH = 惠选酒店;" +
        "888=Wallet=钱包;" +
        "1001 = TourLocal = 周边当地游;" +
        "1002 = TourGroup = 团队游;" +
        "2001 = TravelTicket = 礼品卡售卖;" +
        "2002=LYSC=礼遇商城 ;" +
        "2003=TPC=讨盘缠;" +
        "3001 = SelectedMerchant=精选商户;" +
        "4001 = Golf=高尔夫;" +
        "4002=NewGolf=新高尔夫;", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.INT32)
    public int businessEType = 0;

    /**
     * The only enum field; serverType names PaymentCardTypeCategory, and the default
     * PaymentCardTypeCategoryEnum.NULL stands for no category. Per the format, 1 is a
     * direct-connect credit card, 2 a non-standard UnionPay credit card and 3 a UnionPay debit
     * card.
     */
    @SerializeField(format = "1 = CCD = 直连信用卡;" +
        "2 = CCY = 银联非标准信用卡;" +
        "3 = DC = 银联储蓄卡", index = 9, length = 0, require = false, serverType = "PaymentCardTypeCategory", type = SerializeType.Enum)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.ENUM)
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;

    /**
     * Marked NullableClass yet created non-null. The null checks in clone_2() only matter once a
     * caller assigns null.
     */
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "SendMsgCardInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.MESSAGE)
    public SendMsgCardInformationModel sendMsgCardInfoModel = new SendMsgCardInformationModel();

    @SerializeField(format = "", index = 11, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.STRING)
    public String riskCode = "";

    /**
     * A string, not an int. The format lists 1 as "activity unavailable, customer chose to
     * continue".
     */
    @SerializeField(format = "1=活动不可用客人选择继续", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 13, type = ProtoBufferField.Datatype.STRING)
    public String oPBitMap = "";

    /**
     * Optional nested discount model, copied with copyModel() in clone_2() rather than
     * cloneModel().
     */
    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "SDiscountSubInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 14, type = ProtoBufferField.Datatype.MESSAGE)
    public SDiscountSubInformationModel sDiscountInfoModel = new SDiscountSubInformationModel();

    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 15, type = ProtoBufferField.Datatype.Price)
    public PriceType orderAmount = new PriceType();

    @SerializeField(format = "", index = 15, length = 0, require = false, serverType = "MyAccountInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 16, type = ProtoBufferField.Datatype.MESSAGE)
    public MyAccountInformationModel myAccoutInfoModel = new MyAccountInformationModel();

    @SerializeField(format = "", index = 16, length = 0, require = false, serverType = "PayRestrictEntity", type = SerializeType.NullableClass)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 17, type = ProtoBufferField.Datatype.MESSAGE)
    public PayRestrictEntityModel payRestrictModel = new PayRestrictEntityModel();

    /**
     * Like amount and orderAmount, a PriceType. clone_2() does not re-copy any of the three, so a
     * copy holds them exactly as super.clone() returned them.
     */
    @SerializeField(format = "", index = 17, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 18, type = ProtoBufferField.Datatype.Price)
    public PriceType participateDiscAmount = new PriceType();

    @SerializeField(format = "", index = 18, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 19, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";

    /**
     * Declared to throw, but clone_2() catches every Exception, so the local path returns null on
     * failure instead of throwing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // A supported proxy result is returned as-is, and the nested-model copying below is
        // skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18438, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }
        return this.clone_2();
    }

    /**
     * Builds the copy in a fixed order: super.clone() first, then the card, discount, account and
     * restriction models.
     */
    public SendVerificationCodeRequest clone_2(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18437, new Class[0]);
        if (result.isSupported) {
            return (SendVerificationCodeRequest) result.result;
        } else {
            SendVerificationCodeRequest obj = null;
            try {
                obj = (SendVerificationCodeRequest) super.clone();
                // Each nested model exposes its own copy method (cloneModel, copyModel, clone_2),
                // so the calls differ by type. A null field stays null in the copy.
                if (sendMsgCardInfoModel != null) {
                    obj.sendMsgCardInfoModel = sendMsgCardInfoModel.cloneModel();
                }
                if (sDiscountInfoModel != null) {
                    obj.sDiscountInfoModel = sDiscountInfoModel.copyModel();
                }
                if (myAccoutInfoModel != null) {
                    obj.myAccoutInfoModel = myAccoutInfoModel.clone_2();
                }
                if (payRestrictModel != null) {
                    obj.payRestrictModel = payRestrictModel.cloneModel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return obj;
        }

    }

    public SendVerificationCodeRequest() {
        // Sets the inherited realServiceCode, which differs from the 31002401 used by the
        // save-user-info request and response.
        realServiceCode = "31001601";
    }

}

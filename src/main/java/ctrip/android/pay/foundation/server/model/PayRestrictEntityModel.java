/*
 * Holds payment restriction data: two bitmask ints for payment categories and subtypes, black and
 * white lists of payment-way entities, card number segments, third-party restrictions, a default
 * subtype, a coupon restriction bit and three string fields. Every field is annotated for
 * SerializeField (indices 0 to 10) and for protobuf (tags 1 to 11, all optional or repeated). None
 * is required. clone goes to cloneModel unless a hot patch answers first. cloneModel copies the
 * object and then replaces the four list fields with the results of PayBusinessListUtil.cloneList.
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class PayRestrictEntityModel extends CtripBusinessBean {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Per the format text, each payment category is a power-of-two flag from 1 to 256, and 32 is
     * not listed. For example, 6 = 2 | 4 selects the credit card class and the third-party class.
     * 0, the default, sets no flag.
     */
    @SerializeField(format = "1=礼品卡 2=信用卡(这个是大类，包含银联信用卡、直连信用卡、银联储蓄卡) 4=第三方(包含支付宝储蓄卡外列);8=钱包支付(包含礼品卡和钱包余额);16=现金支付 64=金融衍生128=积分(JAVA中归属于钱包) 256=公司账户;", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int payTypeList = 0;
    /**
     * Per the format text, the subtype flags are powers of two from 1 up to 8388608 (2^23), and
     * each stands for one payment subtype. For example, 1 | 4 = 5 marks the two card kinds at bits
     * 1 and 4.
     */
    @SerializeField(format = "1=银联信用卡 2=直连信用卡 4=银联储蓄卡;8=支付宝储蓄卡外列 16= 任我游礼品卡 ;32=任我行礼品卡 64 = 钱包余额 ;128 = 第三方支付宝支付 256 = 第三方微信支付 ;512=百度支付 1024=拿去花 2048 =QQ钱包 ;4096=apple支付 8192=paypal 16384=SXPAY ;32768=INICS 65536=去哪儿支付 131072=积分抵扣 262144=EB_CCB 524288=NaverPay;1048576=APDEN;2097152=三方网银;4194304 =疗休养;8388608=银行转账 for IDR", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int subTypeList = 0;
    /**
     * The repeated protobuf label matches the ArrayList type. The list starts empty, not null.
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "BlackPaymentWayEntity", type = SerializeType.List)
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<BlackPaymentWayEntityModel> blackPaymentWayIDList = new ArrayList<BlackPaymentWayEntityModel>();
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "WhitePaymentWayEntity", type = SerializeType.List)
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<WhitePaymentWayEntityModel> whitePaymentWayIDList = new ArrayList<WhitePaymentWayEntityModel>();
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "CardNumSegmentEntity", type = SerializeType.List)
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<CardNumSegmentEntityModel> cardNumSegmentList = new ArrayList<CardNumSegmentEntityModel>();
    /**
     * Per its format text, this takes its values from the same subtype codes as subTypeList.
     */
    @SerializeField(format = "同支付小类", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.INT32)
    public int defaultPayType = 0;
    /**
     * Per the format text, 1 means coupons are not supported. The default of 0 sets no such
     * restriction.
     */
    @SerializeField(format = "1=不支持优惠券", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.INT32)
    public int restrictBit = 0;
    /**
     * Per the format text, this is the list of supported coupon IDs, carried as a single string.
     */
    @SerializeField(format = "支持的优惠券ID列表", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String discountIDList = "";
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "ThirdPaymentRestrict", type = SerializeType.List)
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 9, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<ThirdPaymentRestrictModel> thirdPaymentRestrictList = new ArrayList<ThirdPaymentRestrictModel>();
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING)
    public String sENameList = "";
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String discountBlackList = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        // hot-patch dispatch
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18319, new Class[0]);
        // A supported patch result is returned directly. Otherwise the copy comes from cloneModel.
        if (result.isSupported) {
            return result.result;
        }
        return cloneModel();
    }

    public PayRestrictEntityModel cloneModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18318, new Class[0]);
        if (result.isSupported) {
            return (PayRestrictEntityModel) result.result;
        }
        // model starts as null, so a failure inside super.clone makes the method return null.
        PayRestrictEntityModel model = null;
        try {
            model = (PayRestrictEntityModel) super.clone();
            // Only the four list fields get new values. The ints and Strings need no extra step,
            // because ints are copied by value and Strings cannot change.
            model.blackPaymentWayIDList = PayBusinessListUtil.cloneList(blackPaymentWayIDList);
            model.whitePaymentWayIDList = PayBusinessListUtil.cloneList(whitePaymentWayIDList);
            model.cardNumSegmentList = PayBusinessListUtil.cloneList(cardNumSegmentList);
            model.thirdPaymentRestrictList = PayBusinessListUtil.cloneList(thirdPaymentRestrictList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public PayRestrictEntityModel() {
        // PayDeviceInformationModel sets this same service code.
        this.realServiceCode = "31000102";
    }

}

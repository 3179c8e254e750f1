/*
 * Describes one bound card as sent by the server: its identifiers, bank and brand, card type (1
 * credit, 2 debit), limit, balance and flag sets, each field with a SerializeField index and a
 * ProtoBufferField tag. cardBitmap and cardPolicySubBitMap are sums of the flag values listed in
 * their format strings. A cardBitmap of 6 is 2 + 4, a card that supports pre-authorization and is
 * about to expire. A cardPolicySubBitMap of 49 is 1 + 16 + 32, asking for CVV2, phone and
 * verification code. clone() hands off to deepClone(), which returns super.clone()'s copy.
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

/**
 * 绑卡信息
 */
public class BindCardInformationModel extends CtripBusinessBean{

    /**
     * Static, so one patch hook is shared by all instances and read by both methods below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public BindCardInformationModel(){
        // The constructor sets only the service code; every other field starts from its declared
        // default, such as an empty string, zero, false or a fresh PriceType, so no field starts
        // out null.
        this.realServiceCode = "31002001";
    }
    /* 绑卡ID */
    @SerializeField(index=0,require=true,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=1,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String bindCardID = "";
    /* 银行ID */
    @SerializeField(index=1,require=true,type=SerializeType.Int4)
    @ProtoBufferField(tag=2,type= ProtoBufferField.Datatype.INT32,label= ProtoBufferField.Label.OPTIONAL)
    public int cardBankID = 0;
    /* 银行名称 */
    @SerializeField(index=2,require=true,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=3,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String cardBankName = "";
    /* 卡类型 */
    @SerializeField(index=3,require=true,type=SerializeType.Int4,format="1=信用卡;2=储蓄卡")
    @ProtoBufferField(tag=4,type= ProtoBufferField.Datatype.INT32,label= ProtoBufferField.Label.OPTIONAL)
    public int cardType = 0;
    /* 卡图片描述 */
    @SerializeField(index=4,require=true,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=5,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String cardDesc = "";
    /* 限额 */
    @SerializeField(index=5,require=true,type=SerializeType.Price)
    @ProtoBufferField(tag=6,type= ProtoBufferField.Datatype.Price,label= ProtoBufferField.Label.OPTIONAL)
    public PriceType limitAmount = new PriceType();
    /* 卡位图数字 */
    @SerializeField(index=6,require=true,type=SerializeType.Int10,format="1=默认支付;2=支持预授权;4=即将过期;8=已过期;16=有效期过期(BU传有效期场景);32=常用卡手机号不可修改;64=支持DCC;128=CCD 直连信用卡 否则是 CCY 银联非标准信用卡  （如果在信用卡的情况下才有效）;256=闪游卡;512=闪游卡 费率确认")
    @ProtoBufferField(tag=7,type= ProtoBufferField.Datatype.INT32,label= ProtoBufferField.Label.OPTIONAL)
    public int cardBitmap = 0;
    /* 卡品牌ID */
    @SerializeField(index=7,require=true,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=8,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String brandID = "";
    /* 卡品牌 */
    @SerializeField(index=8,require=true,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=9,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String brandType = "";
    /* 通道ID */
    @SerializeField(index=9,require=true,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=10,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String channelID = "";
    /* 卡号 */
    @SerializeField(index=10,require=true,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=11,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String cardNumber = "";
    /* 支付方式ID */
    @SerializeField(index=11,require=true,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=12,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String paymentWayID = "";
    /* Mobilephone,
     * 绑卡的手机号 */
    @SerializeField(index=12,require=false,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=13,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String mobilephone = "";
    /* 通用卡信息的ID */
    @SerializeField(index=13,require=true,type=SerializeType.Int10)
    @ProtoBufferField(tag=14,type= ProtoBufferField.Datatype.INT32,label= ProtoBufferField.Label.OPTIONAL)
    public int cardInfoId = 0;
    /* 支付卡所需校验项位图 */
    @SerializeField(index=14,require=true,type=SerializeType.Int10,format="1 = NeedCVV2 = 需要CVV2验证;2 = NeedName = 需要持卡人名称;4 = NeedCard = 需要证件;8 = NeedCardNumber = 需要证件号码;16 = NeedPhone = 需要手机;32 = NeedVerify = 需要验证码;64 = NeedExpire = 需要有效期;128=NedCardNo=需要卡号;")
    @ProtoBufferField(tag=15,type= ProtoBufferField.Datatype.INT32,label= ProtoBufferField.Label.OPTIONAL)
    public int cardPolicySubBitMap = 0;
    /* 证件类型列表 */
    @SerializeField(index=15,require=true,type=SerializeType.Dynamic,format="1 = 身份证 ;2 = 护照;4 = 军人证;7 = 回乡证;8 = 台胞证;10 = 港澳通行证;11 = 国际海员证 ;20 = 外国人永久居留证;22 = 台湾通行证;23 = 士兵证;24 = 临时身份证;25 = 户口簿;26 = 警官证;21 = 旅行证;27 = 出生证明 ;99 = 其他")
    @ProtoBufferField(tag=16,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String iDCardTypeList = "";
    /* 卡号RefID */
    @SerializeField(index=16,require=false,type=SerializeType.Int20)
    @ProtoBufferField(tag=17,type= ProtoBufferField.Datatype.INT64,label= ProtoBufferField.Label.OPTIONAL)
    public long cardNoRefID = 0;
    /* 卡类型折扣优惠Key */
    @SerializeField(index=17,require=false,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=18,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String supportedDiscountKeys = "";
    /* 卡编号 */
    @SerializeField(index=18,require=false,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=19,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String sCardInfoId = "";
    /* 余额 */
    @SerializeField(index=19,require=false,type=SerializeType.Price)
    @ProtoBufferField(tag=20,type= ProtoBufferField.Datatype.Price,label= ProtoBufferField.Label.OPTIONAL)
    public PriceType balance = new PriceType();
    /**
     * Fields marked require=false, such as this one, mobilephone, cardNoRefID and balance, are
     * flagged optional to the serializer, while the rest are required. Every tag here equals the
     * index plus one, and no field uses index 24 or tag 25, so hide sits at index 25 and tag 26. A
     * new field must take an unused index and tag, or its value would be read into or out of
     * another field's slot.
     */
    @SerializeField(index=20,require=false,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=21,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String collectionId = "";
    /* 银行编码 */
    @SerializeField(index=21,require=false,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=22,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String bankcode = "";
    /* 卡号后四位 */
    @SerializeField(index=22,require=false,type=SerializeType.Dynamic)
    @ProtoBufferField(tag=23,type= ProtoBufferField.Datatype.STRING,label= ProtoBufferField.Label.OPTIONAL)
    public String last4Code = "";
    /* 是否支持周期性扣款 */
    @SerializeField(index=23,require=true,type=SerializeType.Boolean)
    @ProtoBufferField(tag=24,type= ProtoBufferField.Datatype.BOOL,label= ProtoBufferField.Label.OPTIONAL)
    public boolean supportCycleDeduct = false;
    /* 是否隐藏卡 */
    @SerializeField(index=25,require=true,type=SerializeType.Boolean)
    @ProtoBufferField(tag=26,type= ProtoBufferField.Datatype.BOOL,label= ProtoBufferField.Label.OPTIONAL)
    public boolean hide = false;

    /**
    * Shallow copy of this model
    */
    public BindCardInformationModel deepClone() {
        // If PatchProxy reports the call as handled, its result is returned and no copy is made
        // here.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18242, new Class[0]);
        if (result.isSupported) {
            return (BindCardInformationModel) result.result;
        }

        BindCardInformationModel newObject = null;
        try{
            // No field is reassigned after the copy, so limitAmount and balance keep whatever
            // PriceType references super.clone() produced, unlike the bank card information model,
            // which replaces its list.
            newObject = (BindCardInformationModel) super.clone();
        } catch(Exception e) {
            // Failures are printed, not rethrown, so the method returns null and callers must
            // check for it.
            e.printStackTrace();
        }
        return newObject;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18243, new Class[0]);
        if (result.isSupported) {
            return result.result;
        }

        // clone() just forwards to deepClone(), so both entry points give the same result, null on
        // a failed copy.
        return deepClone();
    }
}

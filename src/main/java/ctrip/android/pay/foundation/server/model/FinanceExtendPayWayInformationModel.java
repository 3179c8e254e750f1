/*
 * Holds one finance-extended payment way: brand, channel and payment-way ids, four PriceType
 * balances, a status code, a list of FncCouponInfoModel coupons, and further strings such as
 * fncName, repaymentTip, logo and buttonDesc. Each field is mapped by SerializeField index for the
 * Ctrip serializer and by protobuf tag, and the tag is always one above the index, from 0/1 up to
 * 30/31. The constructor stamps realServiceCode. clone() lets a Robust hot-fix patch answer first,
 * otherwise it copies through super.clone() and then rebuilds the coupon list with
 * PayBusinessListUtil.cloneList.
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
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class FinanceExtendPayWayInformationModel extends CtripBusinessBean {
    /**
     * Static hook read by the Robust runtime. PatchProxy.proxy in clone() uses it to decide
     * whether a patch replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * brandId through paymentWayID, indexes 0 to 3, are required Dynamic strings that default to
     * "".
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String  brandId="";
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String  brandType="";
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String  channelId="";
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String  paymentWayID="";
    /**
     * canUsedBalance is the one balance with require false, while totalBalance, frozenBalance and
     * useMinLimitBalance are required. All four start as fresh PriceType objects, so none is null
     * on a new instance.
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.Price)
    public PriceType canUsedBalance= new PriceType();
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.Price)
    public PriceType totalBalance= new PriceType();
    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.Price)
    public PriceType frozenBalance= new PriceType();
    @SerializeField(format = "", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.Price)
    public PriceType useMinLimitBalance= new PriceType();
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 9, type = Datatype.STRING)
    public String  fncExPaySwitchTxt="";
    /**
     * status is serialized as Int4, unlike the Int10 integers elsewhere. The format lists 1
     * opened, 2 unavailable, 4 under maintenance, 8 last successful payment way and 16 activatable
     * user, all powers of two. The default 0 matches none of them.
     */
    @SerializeField(format = "1=已开通 2=不可用 4=维护中 8=上次成功支付方式 16=可激活用户", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 10, type = Datatype.INT32)
    public int  status=0;
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 11, type = Datatype.STRING)
    public String  supportedDiscountKeys="";
    /**
     * This is the only repeated protobuf field and the only List-typed serializer field, with
     * serverType naming CouponInfo. It starts as an empty list rather than null and is the one
     * field clone() rebuilds.
     */
    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "CouponInfo", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 12, type = Datatype.MESSAGE)
    public ArrayList<FncCouponInfoModel> couponInfoList = new ArrayList<FncCouponInfoModel>();

    /**
     * chargeMode has an empty format string, so no codes for its values are listed here.
     */
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 13, type = Datatype.INT32)
    public int  chargeMode=0;
    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 14, type = Datatype.STRING)
    public String  overDraftText="";
    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 15, type = Datatype.STRING)
    public String  sheepFlockEffectText="";
    @SerializeField(format = "", index = 15, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 16, type = Datatype.STRING)
    public String  realSource="";
    @SerializeField(format = "", index = 16, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 17, type = Datatype.STRING)
    public String  fncMarketDisplay="";
    @SerializeField(format = "", index = 17, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 18, type = Datatype.STRING)
    public String  fncName="";
    @SerializeField(format = "", index = 18, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 19, type = Datatype.STRING)
    public String  repaymentTip="";
    @SerializeField(format = "", index = 19, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 20, type = Datatype.STRING)
    public String  ZeroFirstPayTip="";
    /**
     * supportCycleDeduct is the only boolean and the only field past index 9 marked require true.
     * It defaults to false.
     */
    @SerializeField(format = "", index = 20, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 21, type = Datatype.BOOL)
    public boolean  supportCycleDeduct=false;
    @SerializeField(format = "", index = 21, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 22, type = Datatype.STRING)
    public String  activityRuleDesc="";
    @SerializeField(format = "", index = 22, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 23, type = Datatype.STRING)
    public String  instructionDesc="";
    @SerializeField(format = "", index = 23, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 24, type = Datatype.STRING)
    public String  introduceTip="";
    /**
     * displayAmount is carried as a plain Dynamic string rather than a PriceType, unlike the
     * balances above.
     */
    @SerializeField(format = "", index = 24, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 25, type = Datatype.STRING)
    public String  displayAmount="";
    @SerializeField(format = "", index = 25, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 26, type = Datatype.STRING)
    public String  buttonDesc="";
    @SerializeField(format = "", index = 26, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 27, type = Datatype.STRING)
    public String  pureName="";
    @SerializeField(format = "", index = 27, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 28, type = Datatype.STRING)
    public String  logo="";
    @SerializeField(format = "", index = 28, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 29, type = Datatype.STRING)
    public String  loanPayTitle="";
    @SerializeField(format = "", index = 29, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 30, type = Datatype.STRING)
    public String  fundDescInfo="";
    @SerializeField(format = "", index = 30, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 31, type = Datatype.STRING)
    public String  loanPaymentStyle="";
    public FinanceExtendPayWayInformationModel() {
        this.realServiceCode = "31000101";
    }
    @Override
    public FinanceExtendPayWayInformationModel clone(){
        // Hot-fix patch hook
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18269, new Class[0]);
        // A supported patch result is cast and returned directly, skipping the list rebuild below.
        if (patchResult.isSupported) {
            return (FinanceExtendPayWayInformationModel) patchResult.result;
        } else {

            FinanceExtendPayWayInformationModel result = null;
            try {
                result = (FinanceExtendPayWayInformationModel) super.clone();
                // The copy's coupon list is reassigned from cloneList applied to this instance's
                // list, so the copy does not keep the list reference super.clone() left it. The
                // PriceType balances get no such treatment.
                result.couponInfoList = PayBusinessListUtil.cloneList(couponInfoList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}

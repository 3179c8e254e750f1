/*
 * Holds one extended finance pay-way entry as a serializable bean. Each public field carries a
 * SerializeField annotation (index, type, required flag) and a ProtoBufferField annotation (tag,
 * datatype), which the ctrip.business serialization layer reads to encode or decode it. The
 * constructor sets the inherited realServiceCode. clone() copies the bean through super.clone()
 * and then gives the copy a couponInfoList from PayBusinessListUtil.cloneList. Fields start as
 * empty strings, zero, false, a new PriceType or an empty list, so a freshly built bean has no
 * null field.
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
import ctrip.business.util.PayBusinessListUtil;

import java.util.ArrayList;

public class FinanceExtendPayWaySubInformationModel extends CtripBusinessBean {
    /**
     * Static hook read by each PatchProxy.proxy call in this class. When it handles a method,
     * isSupported comes back true and that method returns the supplied result without running its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The SerializeField index places a field in the SerializeField layout, and the
     * ProtoBufferField tag is its protobuf field number. From brandId through verifySerialNo the
     * tag is always index + 1, so set both annotations together when adding a field.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String brandId = "";
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String brandType = "";
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String channelId = "";
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String paymentWayID = "";
    /**
     * canUsedBalance is optional (require = false). The other Price fields, payAmount,
     * stageRepaymentAmount and stageFee, are required, and all four map to the protobuf Price
     * datatype.
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.Price)
    public PriceType canUsedBalance = new PriceType();
    /**
     * payCurrency and repaymentCurrency use SerializeType.Code4 in the SerializeField layout but
     * plain STRING in protobuf.
     */
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Code4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String payCurrency = "";
    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.Price)
    public PriceType payAmount = new PriceType();
    @SerializeField(format = "", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String passWord = "";
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String verifyCode = "";
    @SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING)
    public String stageKey = "";
    /**
     * stageCount is Int10 in the SerializeField layout and INT32 in protobuf; an unset count reads
     * as 0.
     */
    @SerializeField(format = "", index = 10, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.INT32)
    public int stageCount = 0;
    @SerializeField(format = "", index = 11, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.Price)
    public PriceType stageRepaymentAmount = new PriceType();
    @SerializeField(format = "", index = 12, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 13, type = ProtoBufferField.Datatype.Price)
    public PriceType stageFee = new PriceType();
    @SerializeField(format = "", index = 13, length = 0, require = true, serverType = "", type = SerializeType.Code4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 14, type = ProtoBufferField.Datatype.STRING)
    public String repaymentCurrency = "";
    /**
     * couponInfoList is the only repeated field. serverType names its element type CouponInfo for
     * the SerializeField layout, and protobuf treats it as a repeated message of
     * FncCouponInfoModel beans.
     */
    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "CouponInfo", type = SerializeType.List)
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 15, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<FncCouponInfoModel> couponInfoList = new ArrayList<FncCouponInfoModel>();
    /**
     * chargeMode, like status further down, is an optional Int10 field that stays 0 when not
     * supplied.
     */
    @SerializeField(format = "", index = 15, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 16, type = ProtoBufferField.Datatype.INT32)
    public int chargeMode = 0;
    @SerializeField(format = "", index = 16, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 17, type = ProtoBufferField.Datatype.STRING)
    public String seqID = "";
    @SerializeField(format = "", index = 17, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 18, type = ProtoBufferField.Datatype.STRING)
    public String cid = "";
    @SerializeField(format = "", index = 18, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 19, type = ProtoBufferField.Datatype.STRING)
    public String contractMobile = "";
    @SerializeField(format = "", index = 19, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 20, type = ProtoBufferField.Datatype.STRING)
    public String contractIdentityCode = "";
    /**
     * contracUserName is optional like the other contract fields and defaults to an empty string.
     */
    @SerializeField(format = "", index = 20, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 21, type = ProtoBufferField.Datatype.STRING)
    public String contracUserName = "";
    @SerializeField(format = "", index = 21, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 22, type = ProtoBufferField.Datatype.STRING)
    public String realSource = "";
    @SerializeField(format = "", index = 22, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 23, type = ProtoBufferField.Datatype.STRING)
    public String pid = "";
    @SerializeField(format = "", index = 23, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 24, type = ProtoBufferField.Datatype.INT32)
    public int status = 0;
    @SerializeField(format = "", index = 24, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 25, type = ProtoBufferField.Datatype.STRING)
    public String verifySerialNo = "";
    /**
     * supportCycleDeduct is the only boolean field; it is required in the SerializeField layout
     * and defaults to false.
     */
    @SerializeField(format = "", index = 23, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 26, type = ProtoBufferField.Datatype.BOOL)
    public boolean supportCycleDeduct = false;

    /**
     * If a PatchProxy replacement exists, its result is returned. Otherwise the bean is copied via
     * super.clone(), and the copy's list is replaced with the one from cloneList. The PriceType
     * fields are not reassigned, so the copy holds whatever super.clone() put there. If anything
     * throws, the stack trace is printed and null is returned, so callers must handle a null copy.
     */
    @Override
    public FinanceExtendPayWaySubInformationModel clone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 18271, new Class[]{});
        if (result.isSupported) {
            return (FinanceExtendPayWaySubInformationModel) result.result;
        }
        FinanceExtendPayWaySubInformationModel myClassCopy = null;
        try {
            myClassCopy = (FinanceExtendPayWaySubInformationModel) super.clone();
            // Reassigning the list here means add or remove calls on the copy's couponInfoList act
            // on the list cloneList returned, not on the reference super.clone() carried over.
            myClassCopy.couponInfoList =
                    PayBusinessListUtil.cloneList(couponInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myClassCopy;
    }


    /**
     * Sets the inherited realServiceCode right after the superclass constructor, so every instance
     * carries this model's fixed code from creation.
     */
    public FinanceExtendPayWaySubInformationModel() {
        super();
        this.realServiceCode = "31000303";

    }
}

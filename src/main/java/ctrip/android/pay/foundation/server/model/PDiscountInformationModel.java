/*
 * Describes one payment discount: its key, type and status, the payment catalogs and card type it
 * applies to, its minimum and discount amounts, its display texts and several extra strings.
 * Twenty-two fields are serialized through paired annotations. Three later fields carry no
 * annotations and hold a nested coupon model and two strings. Identity rests on discountKey alone,
 * since both equals and hashCode use only it. clone() defers to clone_2(), which also replaces the
 * nested coupon model with the result of that model's own clone_2().
 */
package ctrip.android.pay.foundation.server.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

import java.util.Objects;

public class PDiscountInformationModel extends CtripBusinessBean {
    /**
     * Passed to PatchProxy in clone(), clone_2() and equals(), but not in hashCode().
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The only field that equals and hashCode look at, so two instances with the same key but
     * different amounts or titles compare equal.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String discountKey = "";

    /**
     * The format attribute lists codes 1 and 2; the default 0 is not among them, so an unset value
     * can be told apart from a listed type.
     */
    @SerializeField(format = "1=固定立减2=随机立减", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 2, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.INT32)
    public int discountType = 0;

    @SerializeField(format = "1=可用;2=不显示活动广告条", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 3, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.INT32)
    public int discountStatus = 0;

    /**
     * The format lists codes 1, 2 and 4; nothing in this class reads or checks the value.
     */
    @SerializeField(format = "1=第三方;2=卡类;4=信用支付(拿去花)", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 4, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.INT32)
    public int supportCatalogs = 0;

    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 5, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.INT32)
    public int cardTypeID = 0;

    /**
     * Held as a long with no unit stated here; availableMinAmount, discountAmount and
     * discountLimitAmount all use the INT64 encoding and default to 0.
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(tag = 6, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.INT64)
    public long availableMinAmount = 0;

    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(tag = 7, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.INT64)
    public long discountAmount = 0;

    /**
     * discountLevel is an INT32 defaulting to 0, and nothing in this class compares levels.
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(tag = 8, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.INT32)
    public int discountLevel = 0;

    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 9, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String discountTitle = "";

    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 10, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String promotionId = "";

    /**
     * Free-form strings such as extend and couponBackExtend default to empty and are passed
     * through without parsing in this class.
     */
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 11, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String extend = "";

    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 12, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String bankName = "";

    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 13, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String supportBrands = "";

    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 14, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String discountContent = "";

    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 15, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String bankCode = "";

    @SerializeField(format = "", index = 15, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 16, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String notice = "";

    @SerializeField(format = "", index = 16, length = 0, require = false, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(tag = 17, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.INT64)
    public long discountLimitAmount = 0;

    @SerializeField(format = "", index = 17, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 18, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String thirdRetainTips = "";

    @SerializeField(format = "", index = 18, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(tag = 19, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.INT32)
    public int methodId = 0;

    @SerializeField(format = "", index = 19, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 20, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String couponBackExtend = "";

    @SerializeField(format = "", index = 20, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 21, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String hitDiscountUrl = "";

    @SerializeField(format = "", index = 21, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 22, label = ProtoBufferField.Label.OPTIONAL, type = ProtoBufferField.Datatype.STRING)
    public String amountchangetext = "";

    /**
     * Unlike every field above, the three fields from here on have no SerializeField or
     * ProtoBufferField annotation, so they sit outside the index and tag numbering. This one
     * starts as null, and clone_2() checks for that.
     */
    public CouponBackExtendModel couponBackExtendModel = null;

    public String token = "";

    /**
     * discountPercent is a String, not a number, and defaults to empty.
     */
    public String discountPercent = "";

    public PDiscountInformationModel() {
        super();
        realServiceCode = "31001301";
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18295, new Class[0]);
        return patchProxyResult.isSupported ? patchProxyResult.result : clone_2();
    }

    public PDiscountInformationModel clone_2() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18293, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (PDiscountInformationModel) patchProxyResult.result;
        }
        // If super.clone() throws, m stays null, the nested step is never reached, and null is
        // returned.
        PDiscountInformationModel m = null;
        try {
            m = (PDiscountInformationModel) super.clone();
            // Only a non-null nested model is cloned; when it is null, the copy keeps whatever
            // super.clone() put in that field. If the nested clone_2() throws, m is already set,
            // so the copy is returned with that field as super.clone() left it.
            if (couponBackExtendModel != null) {
                m.couponBackExtendModel = couponBackExtendModel.clone_2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    @Override
    public boolean equals(Object obj) {
        // Without a supported proxy result, obj must be a PDiscountInformationModel with a
        // matching discountKey. Objects.equals treats two null keys as equal, and a null obj fails
        // instanceof and gives false. Example: keys "A" and "A" with discountAmount 100 and 200
        // compare true.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 18294, new Class[]{Object.class});
        return patchProxyResult.isSupported ? ((Boolean) patchProxyResult.result).booleanValue() : (obj instanceof PDiscountInformationModel) && Objects.equals(((PDiscountInformationModel) obj).discountKey, this.discountKey);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode returns 0 for a null key. Hashing only discountKey matches the key-only
        // equality, so a HashSet given two models with key "A" keeps one.
        return Objects.hashCode(this.discountKey);
    }
}

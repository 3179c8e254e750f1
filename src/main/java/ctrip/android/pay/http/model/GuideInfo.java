/*
 * Groups guidance data: an integer type code, four nested guide objects, a URL string and an
 * extension string. Equality and hashing run over all seven fields and delegate to the nested
 * types' own equals and hashCode. So two GuideInfo objects match only when every nested guide also
 * matches. Each overridden method first asks the Robust PatchProxy whether a patch supplies the
 * result. Any field may be null, and the setters can replace a single guide after construction.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class GuideInfo implements Serializable {

    public static transient ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Integer, so it may be null. Callers comparing it with an int literal must guard
     * against unboxing null.
     */
    public Integer guideType;

    public PayDiscountGuide payDiscountGuide;

    public SaveUsedCardGuide saveUsedCardGuide;

    public PassportGuide passportGuide;

    public RealNameGuide realNameGuide;

    public String discountCrnUrl;

    public String extend;

    /**
     * The nested guides are stored by reference, not copied. Later changes to those objects show
     * through this one, including in its hash.
     */
    public GuideInfo(Integer guideType, PayDiscountGuide payDiscountGuide, SaveUsedCardGuide saveUsedCardGuide, PassportGuide passportGuide, RealNameGuide realNameGuide, String discountCrnUrl, String extend){
        this.guideType = guideType;
        this.payDiscountGuide = payDiscountGuide;
        this.saveUsedCardGuide = saveUsedCardGuide;
        this.passportGuide = passportGuide;
        this.realNameGuide = realNameGuide;
        this.discountCrnUrl = discountCrnUrl;
        this.extend = extend;
    }

    /**
     * Every field starts null, including guideType.
     */
    public GuideInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19805, new Class[]{Object.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (obj == null) {
            return false;
        } else {
            if (getClass() != obj.getClass()) {
                return false;
            }
            GuideInfo guideInfo = (GuideInfo) obj;
            // Checking stops at the first mismatch. Two null type codes match, but null and 0 do
            // not.
            if (!Objects.equals(this.guideType, guideInfo.guideType) || !Objects.equals(this.payDiscountGuide, guideInfo.payDiscountGuide) || !Objects.equals(this.saveUsedCardGuide, guideInfo.saveUsedCardGuide) || !Objects.equals(this.passportGuide, guideInfo.passportGuide) || !Objects.equals(this.realNameGuide, guideInfo.realNameGuide) || !Objects.equals(this.discountCrnUrl, guideInfo.discountCrnUrl) || !Objects.equals(this.extend, guideInfo.extend)) {
                return false;
            }
            return true;
        }
    }

    public String getDiscountCrnUrl() {
        return this.discountCrnUrl;
    }

    public String getExtend() {
        return this.extend;
    }

    public Integer getGuideType() {
        return this.guideType;
    }

    public PassportGuide getPassportGuide() {
        return this.passportGuide;
    }

    public PayDiscountGuide getPayDiscountGuide() {
        return this.payDiscountGuide;
    }

    public RealNameGuide getRealNameGuide() {
        return this.realNameGuide;
    }

    public SaveUsedCardGuide getSaveUsedCardGuide() {
        return this.saveUsedCardGuide;
    }

    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19806, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Each nested guide's own hashCode feeds in, so changing a guide after insertion into a
        // hash-based collection moves this object's hash. With every field null the value is 31
        // raised to the seventh power. That exceeds the int range and wraps silently, as Java
        // defines, which is harmless for hashing.
        int hashCode = (((this.guideType == null ? 0 : this.guideType.hashCode()) + 31) * 31) + (this.payDiscountGuide == null ? 0 : this.payDiscountGuide.hashCode());
        hashCode = (hashCode * 31) + (this.saveUsedCardGuide == null ? 0 : this.saveUsedCardGuide.hashCode());
        hashCode = (hashCode * 31) + (this.passportGuide == null ? 0 : this.passportGuide.hashCode());
        hashCode = (hashCode * 31) + (this.realNameGuide == null ? 0 : this.realNameGuide.hashCode());
        hashCode = (hashCode * 31) + (this.discountCrnUrl == null ? 0 : this.discountCrnUrl.hashCode());
        return (hashCode * 31) + (this.extend == null ? 0 : this.extend.hashCode());
    }

    public void setDiscountCrnUrl(String str) {
        this.discountCrnUrl = str;
    }

    public void setExtend(String str) {
        this.extend = str;
    }

    /**
     * Accepts null, which equals and hashCode handle as a value in its own right.
     */
    public void setGuideType(Integer num) {
        this.guideType = num;
    }

    public void setPassportGuide(PassportGuide passportGuide) {
        this.passportGuide = passportGuide;
    }

    public void setPayDiscountGuide(PayDiscountGuide payDiscountGuide) {
        this.payDiscountGuide = payDiscountGuide;
    }

    public void setRealNameGuide(RealNameGuide realNameGuide) {
        this.realNameGuide = realNameGuide;
    }

    public void setSaveUsedCardGuide(SaveUsedCardGuide saveUsedCardGuide) {
        this.saveUsedCardGuide = saveUsedCardGuide;
    }

    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19807, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Nested guides appear through their own toString.
        return MoreObjects.toStringHelper(this).add("guideType", this.guideType).add("payDiscountGuide", this.payDiscountGuide).add("saveUsedCardGuide", this.saveUsedCardGuide).add("passportGuide", this.passportGuide).add("realNameGuide", this.realNameGuide).add("discountCrnUrl", this.discountCrnUrl).add("extend", this.extend).toString();
    }
}

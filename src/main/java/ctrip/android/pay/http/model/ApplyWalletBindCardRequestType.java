/*
 * A plain data holder for a request body: ten fields plus the requestHead inherited from
 * PayHttpBaseRequest, filled either through the all-argument constructor or through the public
 * fields and setters, with no validation or conversion anywhere. The equals, hashCode and toString
 * methods first let a Robust hot patch supply their result through PatchProxy, and otherwise fall
 * back to their own bodies. Those bodies all cover the same ten fields, requestHead included, so
 * two requests with matching fields compare equal and hash alike.
 */
package ctrip.android.pay.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.http.model.PayHttpBaseRequest;
import ctrip.android.pay.foundation.http.model.RequestHead;
import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.List;
import java.util.Objects;

public class ApplyWalletBindCardRequestType extends PayHttpBaseRequest {
    /**
     * Robust's patch runtime sets this when a patch covers the class; while it is null, PatchProxy
     * reports no patch and each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    /**
     * This and the three selected* strings start as empty strings, not null, only with the
     * no-argument constructor; the full constructor overwrites them with whatever it is given,
     * null included.
     */
    public String payToken = "";

    /** 金额 */
    public String cardAmount;

    public String selectedBrandId = "";

    public String selectedDiscountId = "";

    public String selectedInstallmentNumber = "";

    /**
     * With the no-argument constructor, scene and noUseDiscountContinue start at 0, while
     * cardAmount, catalogCouponList and pageScene start as null.
     */
    public Integer scene = 0;
    public Integer noUseDiscountContinue = 0;
    /**
     * The list is held by reference, not copied, and equals compares its contents element by
     * element in order.
     */
    public List<String> catalogCouponList;

    public Integer pageScene;

    public ApplyWalletBindCardRequestType() {
    }

    /**
     * Every field, including the inherited requestHead, is assigned exactly as passed, so null
     * arguments replace the non-null defaults declared above.
     */
    public ApplyWalletBindCardRequestType(RequestHead requestHead, String payToken, String cardAmount,
             String selectedBrandId, String selectedDiscountId, String selectedInstallmentNumber, Integer scene, Integer noUseDiscountContinue, List<String> catalogCouponList, Integer pageScene) {
        this.requestHead = requestHead;
        this.payToken = payToken;
        this.cardAmount = cardAmount;
        this.selectedBrandId = selectedBrandId;
        this.selectedDiscountId = selectedDiscountId;
        this.selectedInstallmentNumber = selectedInstallmentNumber;
        this.scene = scene;
        this.noUseDiscountContinue = noUseDiscountContinue;
        this.catalogCouponList = catalogCouponList;
        this.pageScene = pageScene;
    }

    @Override
    public boolean equals(Object obj) {
        // If an installed patch handles equals, its boolean result is returned and the comparison
        // below is skipped.
        PatchProxyResult wrapperProxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 19685, new Class[]{Object.class});
        if (wrapperProxy.isSupported) {
            return (boolean) wrapperProxy.result;
        }
        if (obj == null) {
            return false;
        }

        // An exact class match is required, so a subclass instance never equals an instance of
        // this class, even with identical fields.
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        ApplyWalletBindCardRequestType other = (ApplyWalletBindCardRequestType) obj;
        // The outer negation of an OR of negated checks means that all ten fields are equal.
        // Objects.equals treats two nulls as equal and compares Integer values rather than
        // identity, so two separately boxed 0 values for scene still match.
        return !(!Objects.equals(this.requestHead, other.requestHead) || !Objects.equals(this.payToken, other.payToken)
            || !Objects.equals(this.cardAmount, other.cardAmount) || !Objects.equals(this.selectedBrandId, other.selectedBrandId)
            || !Objects.equals(this.selectedDiscountId, other.selectedDiscountId) || !Objects.equals(this.selectedInstallmentNumber,
                other.selectedInstallmentNumber) || !Objects.equals(this.scene, other.scene) || !Objects.equals(this.noUseDiscountContinue,
                other.noUseDiscountContinue) || !Objects.equals(this.catalogCouponList, other.catalogCouponList)
            || !Objects.equals(this.pageScene, other.pageScene));
    }

    public String getCardAmount() {
        return this.cardAmount;
    }

    public List<String> getCatalogCouponList() {
        return this.catalogCouponList;
    }

    public Integer getNoUseDiscountContinue() {
        return this.noUseDiscountContinue;
    }

    public Integer getPageScene() {
        return this.pageScene;
    }

    public String getPayToken() {
        return this.payToken;
    }

    @Override
    public RequestHead getRequestHead() {
        return this.requestHead;
    }

    public Integer getScene() {
        return this.scene;
    }

    public String getSelectedBrandId() {
        return this.selectedBrandId;
    }

    public String getSelectedDiscountId() {
        return this.selectedDiscountId;
    }

    public String getSelectedInstallmentNumber() {
        return this.selectedInstallmentNumber;
    }

    @Override
    public int hashCode() {
        PatchProxyResult wrapperProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19686, new Class[0]);
        if (wrapperProxy.isSupported) {
            return (int) wrapperProxy.result;
        }
        // This is a 31-based fold over the same ten fields that equals checks, with null counting
        // as 0, so equal objects get equal hashes; int overflow simply wraps. A field added to
        // equals must be added here as well.
        int prime = 31;
        int result = 1;
        result = prime * result + ((this.requestHead == null) ? 0 : this.requestHead.hashCode());
        result = prime * result + ((this.payToken == null) ? 0 : this.payToken.hashCode());
        result = prime * result + ((this.cardAmount == null) ? 0 : this.cardAmount.hashCode());
        result = prime * result + ((this.selectedBrandId == null) ? 0 : this.selectedBrandId.hashCode());
        result = prime * result + ((this.selectedDiscountId == null) ? 0 : this.selectedDiscountId.hashCode());
        result = prime * result + ((this.selectedInstallmentNumber == null) ? 0 : this.selectedInstallmentNumber.hashCode());
        result = prime * result + ((this.scene == null) ? 0 : this.scene.hashCode());
        result = prime * result + ((this.noUseDiscountContinue == null) ? 0 : this.noUseDiscountContinue.hashCode());
        result = prime * result + ((this.catalogCouponList == null) ? 0 : this.catalogCouponList.hashCode());
        // The last field folds straight into the return value instead of being assigned to result
        // first.
        return prime * result + ((this.pageScene == null) ? 0 : this.pageScene.hashCode());
    }

    public void setCardAmount(String cardAmount) {
        this.cardAmount = cardAmount;
    }

    public void setCatalogCouponList(List<String> catalogCouponList) {
        this.catalogCouponList = catalogCouponList;
    }

    public void setNoUseDiscountContinue(Integer noUseDiscountContinue) {
        this.noUseDiscountContinue = noUseDiscountContinue;
    }

    public void setPageScene(Integer pageScene) {
        this.pageScene = pageScene;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override
    public void setRequestHead(RequestHead requestHead) {
        this.requestHead = requestHead;
    }

    public void setScene(Integer scene) {
        this.scene = scene;
    }

    public void setSelectedBrandId(String selectedBrandId) {
        this.selectedBrandId = selectedBrandId;
    }

    public void setSelectedDiscountId(String selectedDiscountId) {
        this.selectedDiscountId = selectedDiscountId;
    }

    public void setSelectedInstallmentNumber(String selectedInstallmentNumber) {
        this.selectedInstallmentNumber = selectedInstallmentNumber;
    }

    @Override
    public String toString() {
        PatchProxyResult wrapperProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19687, new Class[0]);
        if (wrapperProxy.isSupported) {
            return (String) wrapperProxy.result;
        }
        // The fields are listed in declaration order under their own names, so the output lines up
        // one to one with the fields equals compares.
        return MoreObjects.toStringHelper(this).add("requestHead", this.requestHead).add("payToken", this.payToken).add("cardAmount",
            this.cardAmount).add("selectedBrandId", this.selectedBrandId).add("selectedDiscountId", this.selectedDiscountId).add(
            "selectedInstallmentNumber", this.selectedInstallmentNumber).add("scene", this.scene).add("noUseDiscountContinue",
            this.noUseDiscountContinue).add("catalogCouponList", this.catalogCouponList).add("pageScene", this.pageScene).toString();
    }
}

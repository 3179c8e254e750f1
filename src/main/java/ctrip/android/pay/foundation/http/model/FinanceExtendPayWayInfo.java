/*
 * Carries one extended finance payment option as a serializable bean with value semantics over all
 * twenty fields. The constructor, equals, hashCode and toString walk those fields in one shared
 * order, which differs from the declaration order, so any new field needs adding in each of those
 * places. Each of the last three first asks PatchProxy whether a patch answers and falls back to
 * its own body otherwise. Public fields and unchecked setters let callers overwrite any value.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The status list and any other referenced values are serialized along with the instance, so they
 * must be serializable too.
 */
public class FinanceExtendPayWayInfo implements Serializable {
    /**
     * Static hook that PatchProxy consults in equals, hashCode and toString; it is shared across
     * all instances and left public and non-final so it can be assigned at run time.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fixed at 1 so stored instances still deserialize while the fields stay compatible; changing
     * it makes older data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1;
    public String activityRuleDesc;
    /**
     * Amounts are kept as text and nothing here parses them, so equality is by characters: "100"
     * and "100.00" are different values.
     */
    public String availableAmount;
    public String brandId;
    public String buttonDesc;
    public String instruction;
    public String instructionTip;
    public String logo;
    public String marketDisplay;
    public String name;
    public String overDraftText;
    public String paymentWayToken;
    public String pureName;
    public String realSource;
    public String repaymentTip;
    public String routerWayId;
    /**
     * A list rather than a single code; equals compares it by content and order, so ["a","b"] and
     * ["b","a"] differ.
     */
    public List<String> status;
    public String switchTxt;
    /**
     * Nullable wrapper, so there are three states, and null is only equal to null.
     */
    public Boolean supportCycleDeduct;
    public String totalAmount;
    public String zeroFirstPayTip;

    /**
     * Assigns each argument as given, so the status list is shared with the caller, and later
     * edits to it show through this object and change its hash.
     */
    public FinanceExtendPayWayInfo(String brandId, String paymentWayToken, String routerWayId, String availableAmount, String totalAmount, String switchTxt, List<String> status, String overDraftText, String realSource, String marketDisplay, String name, String pureName, String logo, String repaymentTip, String zeroFirstPayTip, Boolean supportCycleDeduct, String activityRuleDesc, String instruction, String instructionTip, String buttonDesc) {
        this.brandId = brandId;
        this.paymentWayToken = paymentWayToken;
        this.routerWayId = routerWayId;
        this.availableAmount = availableAmount;
        this.totalAmount = totalAmount;
        this.switchTxt = switchTxt;
        this.status = status;
        this.overDraftText = overDraftText;
        this.realSource = realSource;
        this.marketDisplay = marketDisplay;
        this.name = name;
        this.pureName = pureName;
        this.logo = logo;
        this.repaymentTip = repaymentTip;
        this.zeroFirstPayTip = zeroFirstPayTip;
        this.supportCycleDeduct = supportCycleDeduct;
        this.activityRuleDesc = activityRuleDesc;
        this.instruction = instruction;
        this.instructionTip = instructionTip;
        this.buttonDesc = buttonDesc;
    }

    /**
     * Leaves every field null, so all instances built this way are equal until a field is set.
     */
    public FinanceExtendPayWayInfo() {
    }

    public String getBrandId() {
        return this.brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getPaymentWayToken() {
        return this.paymentWayToken;
    }

    public void setPaymentWayToken(String paymentWayToken) {
        this.paymentWayToken = paymentWayToken;
    }

    public String getRouterWayId() {
        return this.routerWayId;
    }

    public void setRouterWayId(String routerWayId) {
        this.routerWayId = routerWayId;
    }

    public String getAvailableAmount() {
        return this.availableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public String getTotalAmount() {
        return this.totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getSwitchTxt() {
        return this.switchTxt;
    }

    public void setSwitchTxt(String switchTxt) {
        this.switchTxt = switchTxt;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits through it alter this object's
     * equality and hash.
     */
    public List<String> getStatus() {
        return this.status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public String getOverDraftText() {
        return this.overDraftText;
    }

    public void setOverDraftText(String overDraftText) {
        this.overDraftText = overDraftText;
    }

    public String getRealSource() {
        return this.realSource;
    }

    public void setRealSource(String realSource) {
        this.realSource = realSource;
    }

    public String getMarketDisplay() {
        return this.marketDisplay;
    }

    public void setMarketDisplay(String marketDisplay) {
        this.marketDisplay = marketDisplay;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPureName() {
        return this.pureName;
    }

    public void setPureName(String pureName) {
        this.pureName = pureName;
    }

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRepaymentTip() {
        return this.repaymentTip;
    }

    public void setRepaymentTip(String repaymentTip) {
        this.repaymentTip = repaymentTip;
    }

    public String getZeroFirstPayTip() {
        return this.zeroFirstPayTip;
    }

    public void setZeroFirstPayTip(String zeroFirstPayTip) {
        this.zeroFirstPayTip = zeroFirstPayTip;
    }

    /**
     * May return null; a caller that unboxes it directly, such as in an if condition, gets a
     * NullPointerException.
     */
    public Boolean isSupportCycleDeduct() {
        return this.supportCycleDeduct;
    }

    public void setSupportCycleDeduct(Boolean supportCycleDeduct) {
        this.supportCycleDeduct = supportCycleDeduct;
    }

    public String getActivityRuleDesc() {
        return this.activityRuleDesc;
    }

    public void setActivityRuleDesc(String activityRuleDesc) {
        this.activityRuleDesc = activityRuleDesc;
    }

    public String getInstruction() {
        return this.instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getInstructionTip() {
        return this.instructionTip;
    }

    public void setInstructionTip(String instructionTip) {
        this.instructionTip = instructionTip;
    }

    public String getButtonDesc() {
        return this.buttonDesc;
    }

    public void setButtonDesc(String buttonDesc) {
        this.buttonDesc = buttonDesc;
    }

    @Override
    public int hashCode() {
        // When a patch answers for this method, its boxed Integer is returned and the sum below is
        // not computed.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17989, new Class[0]);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Each field in turn multiplies the running total by 31 and then adds its own hash, with
        // null adding 0. If only brandId is "a" (hash 97), the total starts at 31 + 97 = 128 and
        // is then multiplied by 31 nineteen more times, wrapping in int arithmetic. An all-null
        // instance yields 31 to the twentieth power, wrapped the same way.
        return ((((((((((((((((((((((((((((((((((((((31 + (this.brandId == null ? 0 : this.brandId.hashCode())) * 31) + (this.paymentWayToken == null ? 0 : this.paymentWayToken.hashCode())) * 31) + (this.routerWayId == null ? 0 : this.routerWayId.hashCode())) * 31) + (this.availableAmount == null ? 0 : this.availableAmount.hashCode())) * 31) + (this.totalAmount == null ? 0 : this.totalAmount.hashCode())) * 31) + (this.switchTxt == null ? 0 : this.switchTxt.hashCode())) * 31) + (this.status == null ? 0 : this.status.hashCode())) * 31) + (this.overDraftText == null ? 0 : this.overDraftText.hashCode())) * 31) + (this.realSource == null ? 0 : this.realSource.hashCode())) * 31) + (this.marketDisplay == null ? 0 : this.marketDisplay.hashCode())) * 31) + (this.name == null ? 0 : this.name.hashCode())) * 31) + (this.pureName == null ? 0 : this.pureName.hashCode())) * 31) + (this.logo == null ? 0 : this.logo.hashCode())) * 31) + (this.repaymentTip == null ? 0 : this.repaymentTip.hashCode())) * 31) + (this.zeroFirstPayTip == null ? 0 : this.zeroFirstPayTip.hashCode())) * 31) + (this.supportCycleDeduct == null ? 0 : this.supportCycleDeduct.hashCode())) * 31) + (this.activityRuleDesc == null ? 0 : this.activityRuleDesc.hashCode())) * 31) + (this.instruction == null ? 0 : this.instruction.hashCode())) * 31) + (this.instructionTip == null ? 0 : this.instructionTip.hashCode())) * 31) + (this.buttonDesc != null ? this.buttonDesc.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        // A patch result, if present, decides equality in place of the comparison below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 17988, new Class[]{Object.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Null is never equal to an instance.
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass with identical field values is still unequal, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FinanceExtendPayWayInfo other = (FinanceExtendPayWayInfo) obj;
        // Compares the same twenty fields that hashCode combines, keeping equal objects at equal
        // hashes; Objects.equals treats two nulls as equal, and the first mismatch ends the chain.
        if (!Objects.equals(this.brandId, other.brandId) || !Objects.equals(this.paymentWayToken, other.paymentWayToken) || !Objects.equals(this.routerWayId, other.routerWayId) || !Objects.equals(this.availableAmount, other.availableAmount) || !Objects.equals(this.totalAmount, other.totalAmount) || !Objects.equals(this.switchTxt, other.switchTxt) || !Objects.equals(this.status, other.status) || !Objects.equals(this.overDraftText, other.overDraftText) || !Objects.equals(this.realSource, other.realSource) || !Objects.equals(this.marketDisplay, other.marketDisplay) || !Objects.equals(this.name, other.name) || !Objects.equals(this.pureName, other.pureName) || !Objects.equals(this.logo, other.logo) || !Objects.equals(this.repaymentTip, other.repaymentTip) || !Objects.equals(this.zeroFirstPayTip, other.zeroFirstPayTip) || !Objects.equals(this.supportCycleDeduct, other.supportCycleDeduct) || !Objects.equals(this.activityRuleDesc, other.activityRuleDesc) || !Objects.equals(this.instruction, other.instruction) || !Objects.equals(this.instructionTip, other.instructionTip) || !Objects.equals(this.buttonDesc, other.buttonDesc)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A patch result, if present, replaces the string built below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17990, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Lists every field under its own name, in the same order as equals and hashCode.
        return MoreObjects.toStringHelper(this).add("brandId", this.brandId).add("paymentWayToken", this.paymentWayToken).add("routerWayId", this.routerWayId).add("availableAmount", this.availableAmount).add("totalAmount", this.totalAmount).add("switchTxt", this.switchTxt).add("status", this.status).add("overDraftText", this.overDraftText).add("realSource", this.realSource).add("marketDisplay", this.marketDisplay).add("name", this.name).add("pureName", this.pureName).add("logo", this.logo).add("repaymentTip", this.repaymentTip).add("zeroFirstPayTip", this.zeroFirstPayTip).add("supportCycleDeduct", this.supportCycleDeduct).add("activityRuleDesc", this.activityRuleDesc).add("instruction", this.instruction).add("instructionTip", this.instructionTip).add("buttonDesc", this.buttonDesc).toString();
    }
}

/*
 * Holds one set of point-related values (a token, amount limits, a step, a percentage, a rule id,
 * name and texts, and a point name) as public mutable strings, with getters, setters and
 * value-based equals, hashCode and toString. Each of the three overrides first offers the call to
 * the Robust PatchProxy and runs its own body only when no patch claims it. equals and hashCode
 * read the same thirteen fields, so instances with equal field values are equal and hash alike.
 * Because every field is mutable, changing one after the object sits in a hash-based collection
 * leaves it filed under a stale hash.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class PointQueryInfo implements Serializable {

  // Robust hot-patch redirect, consulted before each patchable method runs
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Kept at 1 so Java serialization accepts streams written by this class shape; changing it makes
   * previously serialized instances fail to deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 1;

  /**
   * All thirteen values, including the amounts and the percentage, are held as strings exactly as
   * assigned. Nothing in this class parses, trims or validates them, and any of them may be null.
   */
  public String token;
  public String atMostAmount;
  public String pointCountStep;
  public String pointCountAmount;
  public String atMostPercent;
  public String atLeastAmount;
  public String pointsAmount;
  public String ruleId;
  public String ruleName;
  public String ruleDescTitle;
  public String caption;
  public String ruleTip;
  public String pointName;

  /**
   * Assigns each argument to the field of the same name with no checks. All thirteen parameters
   * are strings, so two swapped arguments compile silently and land in the wrong fields.
   */
  public PointQueryInfo(String token, String atMostAmount, String pointCountStep,
      String pointCountAmount,
      String atMostPercent, String atLeastAmount, String pointsAmount, String ruleId,
      String ruleName,
      String ruleDescTitle, String caption, String ruleTip, String pointName) {
    this.token = token;
    this.atMostAmount = atMostAmount;
    this.pointCountStep = pointCountStep;
    this.pointCountAmount = pointCountAmount;
    this.atMostPercent = atMostPercent;
    this.atLeastAmount = atLeastAmount;
    this.pointsAmount = pointsAmount;
    this.ruleId = ruleId;
    this.ruleName = ruleName;
    this.ruleDescTitle = ruleDescTitle;
    this.caption = caption;
    this.ruleTip = ruleTip;
    this.pointName = pointName;
  }

  /**
   * Leaves every field null, so values must come later through the setters or the public fields.
   */
  public PointQueryInfo() {
  }

  @Override
  public boolean equals(Object object) {
    // If a Robust patch reports this method as supported, its boxed Boolean is returned and none
    // of the comparison below runs.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 18008, new Class[]{Object.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // A null argument is never equal. There is no identity shortcut, so comparing an object with
    // itself still walks every field check.
    if (object != null) {
      // An exact class match rather than instanceof, so a subclass instance never equals a
      // PointQueryInfo even with identical fields; this keeps equals symmetric.
      if (this.getClass() == object.getClass()) {
        // Yields false at the first field that differs and true only when all thirteen match.
        // Objects.equals treats two nulls as equal and a null against a non-null as unequal. A
        // field added to the class must be added here and in hashCode together.
        return !Objects.equals(this.token, ((PointQueryInfo) object).token)
            || (!Objects.equals(this.atMostAmount, ((PointQueryInfo) object).atMostAmount)
            || !Objects.equals(this.pointCountStep, ((PointQueryInfo) object).pointCountStep)
            || !Objects.equals(this.pointCountAmount, ((PointQueryInfo) object).pointCountAmount)
            || !Objects.equals(this.atMostPercent, ((PointQueryInfo) object).atMostPercent)
            || !Objects.equals(this.atLeastAmount, ((PointQueryInfo) object).atLeastAmount)
            || !Objects.equals(this.pointsAmount, ((PointQueryInfo) object).pointsAmount)
            || !Objects.equals(this.ruleId, ((PointQueryInfo) object).ruleId)
            || !Objects.equals(this.ruleName, ((PointQueryInfo) object).ruleName)
            || !Objects.equals(this.ruleDescTitle, ((PointQueryInfo) object).ruleDescTitle)
            || !Objects.equals(this.caption, ((PointQueryInfo) object).caption)
            || !Objects.equals(this.ruleTip, ((PointQueryInfo) object).ruleTip)
            || !Objects.equals(this.pointName, ((PointQueryInfo) object).pointName))
                ? false
                : true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public String getAtLeastAmount() {
    return this.atLeastAmount;
  }

  public String getAtMostAmount() {
    return this.atMostAmount;
  }

  public String getAtMostPercent() {
    return this.atMostPercent;
  }

  public String getCaption() {
    return this.caption;
  }

  public String getPointCountAmount() {
    return this.pointCountAmount;
  }

  public String getPointCountStep() {
    return this.pointCountStep;
  }

  public String getPointName() {
    return this.pointName;
  }

  public String getPointsAmount() {
    return this.pointsAmount;
  }

  public String getRuleDescTitle() {
    return this.ruleDescTitle;
  }

  public String getRuleId() {
    return this.ruleId;
  }

  public String getRuleName() {
    return this.ruleName;
  }

  public String getRuleTip() {
    return this.ruleTip;
  }

  public String getToken() {
    return this.token;
  }

  @Override
  public int hashCode() {
    // A supported patch's Integer result replaces the computed hash.
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18009, new Class[0]);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    // Each field contributes its own hashCode, or 0 when it is null.
    int pointNameHash = 0;
    int tokenHash;
    if (this.token == null) {
      tokenHash = 0;
    } else {
      tokenHash = this.token.hashCode();
    }

    int atMostAmountHash;
    if (this.atMostAmount == null) {
      atMostAmountHash = 0;
    } else {
      atMostAmountHash = this.atMostAmount.hashCode();
    }

    int pointCountStepHash;
    if (this.pointCountStep == null) {
      pointCountStepHash = 0;
    } else {
      pointCountStepHash = this.pointCountStep.hashCode();
    }

    int pointCountAmountHash;
    if (this.pointCountAmount == null) {
      pointCountAmountHash = 0;
    } else {
      pointCountAmountHash = this.pointCountAmount.hashCode();
    }

    int atMostPercentHash;
    if (this.atMostPercent == null) {
      atMostPercentHash = 0;
    } else {
      atMostPercentHash = this.atMostPercent.hashCode();
    }

    int atLeastAmountHash;
    if (this.atLeastAmount == null) {
      atLeastAmountHash = 0;
    } else {
      atLeastAmountHash = this.atLeastAmount.hashCode();
    }

    int pointsAmountHash;
    if (this.pointsAmount == null) {
      pointsAmountHash = 0;
    } else {
      pointsAmountHash = this.pointsAmount.hashCode();
    }

    int ruleIdHash;
    if (this.ruleId == null) {
      ruleIdHash = 0;
    } else {
      ruleIdHash = this.ruleId.hashCode();
    }

    int ruleNameHash;
    if (this.ruleName == null) {
      ruleNameHash = 0;
    } else {
      ruleNameHash = this.ruleName.hashCode();
    }

    int ruleDescTitleHash;
    if (this.ruleDescTitle == null) {
      ruleDescTitleHash = 0;
    } else {
      ruleDescTitleHash = this.ruleDescTitle.hashCode();
    }

    int captionHash;
    if (this.caption == null) {
      captionHash = 0;
    } else {
      captionHash = this.caption.hashCode();
    }

    int ruleTipHash;
    if (this.ruleTip == null) {
      ruleTipHash = 0;
    } else {
      ruleTipHash = this.ruleTip.hashCode();
    }

    if (this.pointName != null) {
      pointNameHash = this.pointName.hashCode();
    }

    // Folds the field hashes in declaration order as 31 times the running value plus the next
    // hash, starting from 1; (tokenHash + 31) is 31 * 1 + tokenHash. With every field null the
    // result is 31 to the 13th power, wrapped to int. Overflow wraps silently and does no harm
    // here.
    return ((((((((((((tokenHash + 31) * 31 + atMostAmountHash) * 31 + pointCountStepHash) * 31
        + pointCountAmountHash) * 31 + atMostPercentHash) * 31 + atLeastAmountHash) * 31
        + pointsAmountHash) * 31 + ruleIdHash) * 31 + ruleNameHash) * 31 + ruleDescTitleHash) * 31
        + captionHash) * 31 + ruleTipHash) * 31 + pointNameHash;
  }

  /**
   * Plain assignment that accepts null. equals later treats a null field as equal to another null.
   */
  public void setAtLeastAmount(String atLeastAmount) {
    this.atLeastAmount = atLeastAmount;
  }

  public void setAtMostAmount(String atMostAmount) {
    this.atMostAmount = atMostAmount;
  }

  public void setAtMostPercent(String atMostPercent) {
    this.atMostPercent = atMostPercent;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public void setPointCountAmount(String pointCountAmount) {
    this.pointCountAmount = pointCountAmount;
  }

  public void setPointCountStep(String pointCountStep) {
    this.pointCountStep = pointCountStep;
  }

  public void setPointName(String pointName) {
    this.pointName = pointName;
  }

  public void setPointsAmount(String pointsAmount) {
    this.pointsAmount = pointsAmount;
  }

  public void setRuleDescTitle(String ruleDescTitle) {
    this.ruleDescTitle = ruleDescTitle;
  }

  public void setRuleId(String ruleId) {
    this.ruleId = ruleId;
  }

  public void setRuleName(String ruleName) {
    this.ruleName = ruleName;
  }

  public void setRuleTip(String ruleTip) {
    this.ruleTip = ruleTip;
  }

  public void setToken(String token) {
    this.token = token;
  }

  @Override
  public String toString() {
    // Without a patch, the text is built by MoreObjects.toStringHelper from name-value pairs in
    // the listed order. A new field appears in the output only if it is also added here.
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18010, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    } else {
      return MoreObjects.toStringHelper(this).add("token", this.token)
          .add("atMostAmount", this.atMostAmount)
          .add("pointCountStep", this.pointCountStep)
          .add("pointCountAmount", this.pointCountAmount)
          .add("atMostPercent", this.atMostPercent)
          .add("atLeastAmount", this.atLeastAmount)
          .add("pointsAmount", this.pointsAmount)
          .add("ruleId", this.ruleId)
          .add("ruleName", this.ruleName)
          .add("ruleDescTitle", this.ruleDescTitle)
          .add("caption", this.caption)
          .add("ruleTip", this.ruleTip)
          .add("pointName", this.pointName).toString();
    }
  }
}

/*
 * Carries a log-writing request of five strings as a subclass of PayHttpBaseRequest: pay token,
 * page id, error type, error message and extend info. It has getters, setters and value-based
 * equals, hashCode and toString, each deferring first to the Robust PatchProxy. Those three
 * overrides read only the five fields declared here and never call their superclass versions, so
 * nothing held by PayHttpBaseRequest takes part in comparison, hashing or the text form.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.util.Objects;

public class WriteLogRequestType extends PayHttpBaseRequest {

  // Robust hot-patch redirect, consulted before each patchable method runs
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Checked against the value recorded in a serialized stream when this class is deserialized;
   * keep it at 1 so existing streams still read back.
   */
  private static final long serialVersionUID = 1;

  public String payToken;
  public String pageId;
  public String errorType;
  public String errorMessage;
  public String extendInfo;

  /**
   * Stores the five arguments as given, in field order. All five are strings, so a swapped
   * argument compiles silently.
   */
  public WriteLogRequestType(String payToken, String pageId, String errorType, String errorMessage, String extendInfo) {
    this.payToken = payToken;
    this.pageId = pageId;
    this.errorType = errorType;
    this.errorMessage = errorMessage;
    this.extendInfo = extendInfo;
  }

  public WriteLogRequestType() {
  }

  @Override
  public boolean equals(Object object) {
    // A supported patch's Boolean result is returned before any field is read.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 18020, new Class[]{Object.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Null or any other class, subclasses included, is never equal.
    if (object != null) {
      if (this.getClass() == object.getClass()) {
        // Yields false at the first differing field and true when all five match; a null field
        // equals only another null.
        return !Objects.equals(this.payToken, ((WriteLogRequestType) object).payToken)
            || (!Objects.equals(this.pageId, ((WriteLogRequestType) object).pageId)
            || !Objects.equals(this.errorType, ((WriteLogRequestType) object).errorType)
            || !Objects.equals(this.errorMessage, ((WriteLogRequestType) object).errorMessage)
            || !Objects.equals(this.extendInfo, ((WriteLogRequestType) object).extendInfo))
                ? false
                : true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public String getErrorMessage() {
    return this.errorMessage;
  }

  public String getErrorType() {
    return this.errorType;
  }

  public String getExtendInfo() {
    return this.extendInfo;
  }

  public String getPageId() {
    return this.pageId;
  }

  public String getPayToken() {
    return this.payToken;
  }

  @Override
  public int hashCode() {
    // A supported patch's Integer result replaces the computed hash.
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18021, new Class[0]);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    int extendInfoHash = 0;
    int payTokenHash;
    if (this.payToken == null) {
      payTokenHash = 0;
    } else {
      payTokenHash = this.payToken.hashCode();
    }

    int pageIdHash;
    if (this.pageId == null) {
      pageIdHash = 0;
    } else {
      pageIdHash = this.pageId.hashCode();
    }

    int errorTypeHash;
    if (this.errorType == null) {
      errorTypeHash = 0;
    } else {
      errorTypeHash = this.errorType.hashCode();
    }

    int errorMessageHash;
    if (this.errorMessage == null) {
      errorMessageHash = 0;
    } else {
      errorMessageHash = this.errorMessage.hashCode();
    }

    if (this.extendInfo != null) {
      extendInfoHash = this.extendInfo.hashCode();
    }

    // Folds the five field hashes with the 31 multiplier from a start of 1. With every field null
    // the result is 31 to the fifth power, 28629151, which fits in an int without wrapping.
    return ((((payTokenHash + 31) * 31 + pageIdHash) * 31 + errorTypeHash) * 31
        + errorMessageHash) * 31 + extendInfoHash;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setErrorType(String errorType) {
    this.errorType = errorType;
  }

  public void setExtendInfo(String extendInfo) {
    this.extendInfo = extendInfo;
  }

  public void setPageId(String pageId) {
    this.pageId = pageId;
  }

  public void setPayToken(String payToken) {
    this.payToken = payToken;
  }

  @Override
  public String toString() {
    // Without a patch, the text lists only this class's five fields in declaration order.
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18022, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    } else {
      return MoreObjects.toStringHelper(this).add("payToken", this.payToken)
          .add("pageId", this.pageId)
          .add("errorType", this.errorType)
          .add("errorMessage", this.errorMessage)
          .add("extendInfo", this.extendInfo)
          .toString();
    }
  }
}

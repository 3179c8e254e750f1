/*
 * Holds a response head made of an Integer code, a message and a debug message, with getters,
 * setters and value-based equals, hashCode and toString. Each override first defers to the Robust
 * PatchProxy. equals and hashCode cover the same three fields, treat null fields as equal to each
 * other and hash them as 0.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class ResponseHead implements Serializable {

  // Robust hot-patch redirect, consulted before each patchable method runs
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final long serialVersionUID = 1;

  public Integer code;
  public String message;
  public String debugMessage;

  public ResponseHead(Integer code, String message, String debugMessage) {
    this.code = code;
    this.message = message;
    this.debugMessage = debugMessage;
  }

  public ResponseHead() {
  }

  @Override
  public boolean equals(Object object) {
    // A supported patch's Boolean result is returned instead of the comparison.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 18014, new Class[]{Object.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Null or any other class, including a subclass, is never equal.
    if (object != null) {
      if (this.getClass() == object.getClass()) {
        // Yields false if any of the three fields differs. code goes through Integer.equals, so
        // values compare by number and not by boxed identity.
        return !Objects.equals(this.code, ((ResponseHead) object).code)
            || (!Objects.equals(this.message, ((ResponseHead) object).message)
            || !Objects.equals(this.debugMessage, ((ResponseHead) object).debugMessage))
                ? false
                : true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public Integer getCode() {
    return this.code;
  }

  public String getDebugMessage() {
    return this.debugMessage;
  }

  public String getMessage() {
    return this.message;
  }

  @Override
  public int hashCode() {
    // A supported patch's Integer result replaces the computed hash.
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18015, new Class[0]);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    int debugMessageHash = 0;
    int codeHash;
    if (this.code == null) {
      codeHash = 0;
    } else {
      codeHash = this.code.hashCode();
    }

    int messageHash;
    if (this.message == null) {
      messageHash = 0;
    } else {
      messageHash = this.message.hashCode();
    }

    if (this.debugMessage != null) {
      debugMessageHash = this.debugMessage.hashCode();
    }

    // For example, code 200 with both strings null gives (200 + 31) * 31 = 7161, then 7161 * 31 =
    // 221991; with all three null it gives 31 * 31 * 31 = 29791.
    return ((codeHash + 31) * 31 + messageHash) * 31 + debugMessageHash;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public void setDebugMessage(String debugMessage) {
    this.debugMessage = debugMessage;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public String toString() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18016, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    } else {
      return MoreObjects.toStringHelper(this).add("code", this.code)
          .add("message", this.message)
          .add("debugMessage", this.debugMessage)
          .toString();
    }
  }
}

/*
 * Holds the data of a mentioned user. Equality and hashing cover all four fields, so two instances
 * with the same id, name and URLs count as one user; AtTextHandler.getAtUserList relies on this to
 * merge repeated mentions of that user into one entry.
 */
package ctrip.base.ui.emoticonkeyboard.input.at;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.ProguardKeep;

import java.util.Objects;

@ProguardKeep
public class AtUserInfo {
  public String id;
  public String name;
  public String appurl;
  public String h5url;
  public static ChangeQuickRedirect changeQuickRedirect;

  public AtUserInfo() {
  }

  /**
   * Only the name is set; id and both URLs stay null, and equality still compares them.
   */
  public AtUserInfo(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 31815, new Class[]{Object.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AtUserInfo that = (AtUserInfo) o;
    // Objects.equals treats two null fields as equal, so two instances built with the no-argument
    // constructor are equal.
    return Objects.equals(id, that.id) && Objects.equals(name, that.name) && Objects.equals(appurl, that.appurl) && Objects.equals(h5url, that.h5url);
  }

  @Override
  public int hashCode() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31816, new Class[0]);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    return Objects.hash(id, name, appurl, h5url);
  }
}

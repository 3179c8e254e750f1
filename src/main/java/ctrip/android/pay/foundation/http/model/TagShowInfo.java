/*
 * Pairs a url string with a text string, with getters, setters and value-based equals, hashCode
 * and toString that each defer first to the Robust PatchProxy.
 */
package ctrip.android.pay.foundation.http.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.foundation.util.MoreObjects;

import java.io.Serializable;
import java.util.Objects;

public class TagShowInfo implements Serializable {

  // Robust hot-patch redirect, consulted before each patchable method runs
  public static ChangeQuickRedirect changeQuickRedirect;
  private static final long serialVersionUID = 1;

  public String url;
  public String text;

  public TagShowInfo(String url, String text) {
    this.url = url;
    this.text = text;
  }

  public TagShowInfo() {
  }

  @Override
  public boolean equals(Object object) {
    // A supported patch's Boolean result bypasses the field comparison.
    PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 18017, new Class[]{Object.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Null or a different class, including a subclass, is never equal.
    if (object != null) {
      if (this.getClass() == object.getClass()) {
        // Yields true only when both url and text match under Objects.equals, where two nulls
        // count as a match.
        return !Objects.equals(this.url, ((TagShowInfo) object).url)
            || !Objects.equals(this.text, ((TagShowInfo) object).text) ? false
                : true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public String getText() {
    return this.text;
  }

  public String getUrl() {
    return this.url;
  }

  @Override
  public int hashCode() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18018, new Class[0]);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    int textHash = 0;
    int urlHash;
    if (this.url == null) {
      urlHash = 0;
    } else {
      urlHash = this.url.hashCode();
    }

    if (this.text != null) {
      textHash = this.text.hashCode();
    }

    // With both fields null this gives 31 * 31 = 961. With url null and text set, it is 961 plus
    // the text's hash, wrapped to int.
    return (urlHash + 31) * 31 + textHash;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18019, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    } else {
      return MoreObjects.toStringHelper(this).add("url", this.url)
          .add("text", this.text)
          .toString();
    }
  }
}

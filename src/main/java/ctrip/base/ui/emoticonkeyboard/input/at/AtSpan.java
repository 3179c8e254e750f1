/*
 * Builds the text and span for an @-mention. A user becomes the text "@" + name + one space, and
 * an AtSpan colors that text with a fixed color and keeps the user object, so the mention can be
 * traced back to its user. newSpannable returns a string already covered by its span, ready to
 * insert. getSpanText returns the text the span should cover, which the handler compares against
 * what the span actually covers after an edit.
 */
package ctrip.base.ui.emoticonkeyboard.input.at;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AtSpan extends ForegroundColorSpan {
  /**
   * 对应的AT用户对象
   */
  private final AtUserInfo userInfo;
  /**
   * 对应的AT显示文本
   */
  private String mSpanText;
  public static ChangeQuickRedirect changeQuickRedirect;

  public static String genarateAtSpanText(AtUserInfo userInfo) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{userInfo}, null, changeQuickRedirect, true, 31795, new Class[]{AtUserInfo.class});
    if (result.isSupported) {
      return (String) result.result;
    }
    return "@" + userInfo.name + " ";
  }

  public static Spannable newSpannable(AtUserInfo userInfo) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{userInfo}, null, changeQuickRedirect, true, 31793, new Class[]{AtUserInfo.class});
    if (result.isSupported) {
      return (Spannable) result.result;
    }
    SpannableString string = new SpannableString(genarateAtSpanText(userInfo));
    // EXCLUSIVE_EXCLUSIVE means text typed directly before or after the mention is not absorbed
    // into the span.
    string.setSpan(new AtSpan(userInfo), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return string;
  }

  public AtSpan(AtUserInfo userInfo) {
    super(Color.parseColor("#0086F6"));
    this.userInfo = userInfo;
  }

  public String getSpanText() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31794, new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    }
    // The text is computed on the first call and cached, so a later change to the user's name does
    // not change the expected text.
    if (mSpanText == null) {
      mSpanText = genarateAtSpanText(userInfo);
    }
    return mSpanText;
  }

  public AtUserInfo getUserInfo() {
    return userInfo;
  }
}

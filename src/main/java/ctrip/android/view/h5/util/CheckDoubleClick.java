/*
 * Debounces taps with one static timestamp shared by all callers; a call within 500 ms of the last
 * accepted call counts as a fast double click.
 */
package ctrip.android.view.h5.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CheckDoubleClick {

  public static ChangeQuickRedirect changeQuickRedirect;
  private static long lastClickTime;

  public static boolean isFastDoubleClick() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28974,
        new Class[0]);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    long time = System.currentTimeMillis();
    long timeD = time - lastClickTime;
    // A rejected call leaves lastClickTime unchanged, so calls at 1000, 1300 and 1600 ms return
    // false, true, false. A call at the same or an earlier time is accepted.
    if (0 < timeD && timeD < 500) {
      return true;
    }
    lastClickTime = time;
    return false;
  }
}

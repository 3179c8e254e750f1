package ctrip.android.network.sslpinning.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

/** Utility class for TrustKit log output */
public final class TrustKitLog {

  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Log an info-level message.
   *
   * @param message message to log
   */
  public static void i(String message) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 12767, new Class[]{String.class});
    if (proxyResult.isSupported) {
      return;
    }
    // All info messages go out under the fixed tag "TrustKit".
    LogUtil.i("TrustKit", message);
  }

  /**
   * Warning-level messages are currently discarded.
   *
   * @param message message to log
   */
  public static void w(String message) {
    // Apart from the proxy hook this does nothing, so the message is dropped.
    PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 12768, new Class[]{String.class});
  }

}

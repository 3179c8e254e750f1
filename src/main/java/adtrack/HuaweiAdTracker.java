/*
 * Reads install-attribution data for a package from an app-market content provider and reports it
 * to a backend. reportDelivery moves to a background thread and looks up the app's own package
 * through queryTrackInfo. It then copies the fields into a HuaweiAdDeliverRequest and sends it.
 * queryTrackInfo routes its query through ContentResolverHook, so that hook's privacy check and
 * cache apply here too. Time columns pass through normalizeTimestamp, and readColumn turns bad
 * indexes or read failures into null.
 */
package adtrack;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.base.http.CFHTTPRequestUtil;
import com.elvalio.atom.uc.huawei.HuaweiAdDeliverRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public final class HuaweiAdTracker {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Immutable holder of one attribution row; the constructor replaces every null with an empty
   * string, so readers never see null fields.
   */
  public static final class AdTrackInfo {
    public final String clickInstallSec;
    public final String finishInstallSec;
    public final String downloadStartSec;
    public final String trackId;
    public final String referrer;

    public AdTrackInfo(String clickInstallSec,
                String finishInstallSec,
                String downloadStartSec,
                String trackId,
                String referrer) {
      this.clickInstallSec = !(clickInstallSec == null) ? clickInstallSec : "";
      this.finishInstallSec = !(finishInstallSec == null) ? finishInstallSec : "";
      this.downloadStartSec = !(downloadStartSec == null) ? downloadStartSec : "";
      this.trackId = trackId != null ? trackId : "";
      this.referrer = referrer != null ? referrer : "";
    }
  }

  /**
   * 从华为应用市场的 ContentProvider 查询指定包名的归因数据。
   *
   * @param packageName 待查询的包名
   * @return 归因数据；任何异常或未命中均返回 null
   */
  public static AdTrackInfo queryTrackInfo(String packageName) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{packageName}, null, changeQuickRedirect, true, 1921, new Class[]{String.class});
    if (result.isSupported) {
      return (AdTrackInfo) result.result;
    }
    if (packageName == null || packageName.isEmpty()) return null;
    Context ctx = FoundationContextHolder.getContext();
    if (ctx == null) return null;
    ContentResolver cr = ctx.getContentResolver();
    if (cr == null) return null;

    Cursor c = null;
    try {
      Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
      // The package name travels as the only selection argument with a null selection string, so
      // the provider decides how to match it.
      c = ContentResolverHook.queryWithHook(cr, uri, null, null, new String[]{packageName}, null);
      // An empty cursor, or a null from the hook (non-listen, non-inject action or failed query),
      // counts as no data.
      if (c == null || !c.moveToFirst()) return null;

      // Columns 1 to 5 are read by position and column 0 is not read; a column the cursor lacks
      // yields null rather than an exception.
      String clickSec = readColumn(c, 1);
      String finishSec = readColumn(c, 2);
      String downloadSec = readColumn(c, 3);
      String trackId = readColumn(c, 4);
      String referrer = readColumn(c, 5);

      // Only a row with every column null is rejected; one present value is enough to build a
      // result.
      if (trackId == null && clickSec == null && finishSec == null
          && downloadSec == null && referrer == null) {
        return null;
      }
      // Only the three time columns are normalized; trackId and referrer are kept as read, apart
      // from null becoming empty in the constructor.
      return new AdTrackInfo(
          normalizeTimestamp(clickSec),
          normalizeTimestamp(finishSec),
          normalizeTimestamp(downloadSec),
          trackId,
          referrer
      );
    } catch (Exception e) {
      // Any exception from the hook or the cursor returns null, and the finally block still closes
      // the cursor and swallows close failures.
      return null;
    } finally {
      if (c != null) {
        try {
          c.close();
        } catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * 后台线程：查询本应用的归因数据并上报业务接口。
   * 仅当归因数据存在时才发请求，请求结果不做处理。
   */
  public static void reportDelivery() {
    if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 1920, new Class[]{}).isSupported) {
      return;
    }
    // The lookup and request run off the caller's thread, so reportDelivery returns at once and
    // hands the caller no result.
    ThreadUtils.runOnBackgroundThread(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1924, new Class[0]).isSupported) {
          return;
        }
        Context ctx = FoundationContextHolder.getContext();
        if (ctx == null) {
          return;
        }
        String currentPkg = ctx.getPackageName();
        // Attribution is queried for this app's own package only.
        AdTrackInfo info = queryTrackInfo(currentPkg);
        if (info == null) {
          return;
        }

        HuaweiAdDeliverRequest req = new HuaweiAdDeliverRequest();
        req.clickInstallationBtnSec = info.clickInstallSec;
        req.finishInstallationSec = info.finishInstallSec;
        req.startToDownloadSec = info.downloadStartSec;
        req.indexTrackId = info.trackId;
        req.referrer = info.referrer;
        req.packageName = currentPkg;

        // The request uses the URL the request object supplies, and the response is typed as
        // UCBaseHttpResponse.
        CTHTTPRequest<UCBaseHttpResponse> request = CFHTTPRequestUtil.buildHTTPRequest(
            req.getUrl(), req, UCBaseHttpResponse.class);
        CTHTTPClient.getInstance().sendRequest(request,
            new CTHTTPCallback<UCBaseHttpResponse>() {
              public static ChangeQuickRedirect changeQuickRedirect;

              @Override
              public void onResponse(CTHTTPResponse<UCBaseHttpResponse> response) {
              }

              @Override
              public void onError(CTHTTPError error) {
              }
            });
      }
    });
  }

  /** 数值长度 > 10 时视为毫秒并除以 1000；非数字原样返回 */
  private static String normalizeTimestamp(String s) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, 1923, new Class[]{String.class});
    if (result.isSupported) {
      return (String) result.result;
    }
    // Null or empty input becomes an empty string. Example: "12345678901" has 11 characters,
    // parses to 12345678901 and is divided to 12345678; "1234567890" has 10 and is returned as
    // "1234567890".
    if (s == null || s.isEmpty()) return "";
    try {
      long v = Long.parseLong(s.trim());
      if (s.length() > 10) v = v / 1000;
      return String.valueOf(v);
    } catch (NumberFormatException ignored) {
      // Text that is not a whole number, such as a decimal, is returned as given, untrimmed.
      return s;
    }
  }

  private static String readColumn(Cursor c, int idx) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{c, new Integer(idx)}, null, changeQuickRedirect, true, 1922, new Class[]{Cursor.class, int.class});
    if (result.isSupported) {
      return (String) result.result;
    }
    // Indexes outside the cursor's columns return null instead of throwing, and so does any
    // exception from getString.
    if (idx < 0 || idx >= c.getColumnCount()) return null;
    try {
      return c.getString(idx);
    } catch (Exception e) {
      return null;
    }
  }
}

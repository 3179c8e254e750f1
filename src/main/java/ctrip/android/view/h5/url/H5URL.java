/*
 * Static helpers for hybrid web pages: path and module-URL lookups that delegate to PackageUtil,
 * an environment-dependent gateway URL builder, a query-string parser with a case-insensitive
 * lookup built on it, and a landscape-orientation check on the raw URL. Every public method first
 * passes its arguments to PatchProxy.proxy with changeQuickRedirect. When the result reports
 * isSupported, the method returns that result and skips its own body. No instance state is kept;
 * the only shared field is the static redirect handle.
 */
package ctrip.android.view.h5.url;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 存放URL常量
 */

public class H5URL {

  /**
   * Fixed module name values exposed for callers; no method in this class reads them.
   */
  public static final String H5ModuleName_Invoicemgr = "invoicemgr";
  public static final String H5ModuleName_PromoCode = "promocode";
  public static final String H5ModuleName_Destionation = "destination";
  public static final String H5ModuleName_Groupon = "tuan";
  public static final String H5ModuleName_Tour = "tour";
  public static final String H5ModuleName_My_Ctrip = "myctrip";
  public static final String H5ModuleName_Wallet = "wallet";
  public static final String H5ModuleName_Register = "register";
  public static final String H5ModuleName_Favorite = "favorite";
  public static final String H5ModuleName_MAILSUBSCRIBE = "edmmailsubscribe";
  public static final String H5ModuleName_CALL_CENTER = "kefu";
  /**
   * Hot-patch hook shared by every method below; PatchProxy.proxy consults it before each body
   * runs.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public static String getHybridWebappAbsolutePath() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28965,
        new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    }
    // Resolves the general webapp path; the overload below resolves it for one URL.
    return PackageUtil.getHybridWebappAbsolutePath();
  }

    public static String getHybridWebappAbsolutePath(final String url)  {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 28968,
            new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return PackageUtil.getHybridWebappAbsolutePathByUrl(url);
    }

    /**
     * 获取封装的服务器地址
     */
    public static String getGateWayUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 28970,
            new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // FAT is checked before UAT, so the FAT host wins if both report true, and any other
        // environment falls through to the production host. The argument is appended after a slash
        // without encoding, so a url starting with '/' gives a doubled slash.
        if (Env.isFAT()) {
            return "http://m.fat.qa.internal.example/" + url;
        } else if (Env.isUAT()) {
            return "http://m.uat.qa.internal.example/" + url;
        }
        return "http://m.travel.example/" + url;
    }

  public static String getHybridModleFolderPath() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28966,
        new Class[0]);
    if (result.isSupported) {
      return (String) result.result;
    }
    return PackageUtil.getHybridModleFolderPath();
  }

    public static String getHybridModleFolderPathByUrl(final String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 28969,
            new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return PackageUtil.getHybridModleFolderPath(url);
    }

    public static String getHybridModuleURL(final String module) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{module}, null, changeQuickRedirect, true, 28967,
            new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return PackageUtil.getHybridModuleURL(module);
    }

    /**
     * 不区分大小写的匹配查询
     */
    public static String getQueryIgnoreCase(String key, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, url}, null, changeQuickRedirect, true, 28973,
            new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null or empty url returns an empty string, the same value returned when no key
        // matches. A matched key whose value was parsed as null returns null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Map<String, String> querymap = getQueryMap(url);
        Set<String> s = querymap.keySet();
        // Keys are scanned in HashMap order, so when the query holds keys that differ only in case
        // (id and ID), which value is returned is not fixed.
        for (String item : s) {
            if (StringUtil.equalsIgnoreCase(item, key)) {
                return querymap.get(item);
            }
        }
        return "";
    }


    /**
     * Parses everything after the first '?' into pairs split on '&' and on the first '='. Values
     * are URL-decoded but keys are not, and a later duplicate key overwrites an earlier one. For
     * example, "p?a=1&b=x%20y" gives {a=1, b=x y}.
     */
    public static Map<String, String> getQueryMap(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 28972,
            new Class[]{String.class});
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            // Without a '?' the map stays empty. Any exception during parsing is logged, and the
            // entries collected up to that point are returned.
            if (null != url && url.contains("?") && url.length() > 1) {
                int bindex = url.indexOf("?");
                int eindex = url.length();
                String query = url.substring(bindex + 1, eindex);
                String[] querys = query.split("&");
                for (String q : querys) {
                    if (!TextUtils.isEmpty(q)) {
                        String[] arr = new String[2];
                        // Only the first '=' splits, so "k=a=b" gives key k and value "a=b". A
                        // segment with no '=' (i is -1) or a leading '=' leaves the key null. For
                        // "x=", the value stays null because i+1 equals the length.
                        int i = q.indexOf("=");
                        if (i > 0 && i < q.length())
                            arr[0] = q.substring(0, i);
                        i++;
                        if (i > 0 && i < q.length())
                            arr[1] = q.substring(i, q.length());
                        String key = arr[0], value = arr[1];
                        if (null != value && value.length() > 0) {
                            // URLDecoder.decode uses the platform default charset and turns '+'
                            // into a space. A malformed escape such as "%zz" throws into the catch
                            // below, which ends the parse early.
                            value = URLDecoder.decode(value);
                        }
                        map.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("error when parse querymap", e);
        }
        return map;
    }

  /**
   * 查询URL是否需要横屏设置
   */
  public static boolean needScreenLandscape(String url) {
    PatchProxyResult result = PatchProxy.proxy(new Object[] {url}, null, changeQuickRedirect, true, 28971,
        new Class[] {String.class});
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    return !StringUtil.isEmpty(url)
        && (url.toLowerCase().contains("orientation=right")
        || url.toLowerCase().contains("orientation=left"));
  }
}

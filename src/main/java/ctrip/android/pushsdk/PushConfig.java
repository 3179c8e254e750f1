/*
 * Stores the push SDK's settings in the private shared-preferences file push_cfg_v1 through
 * matching getter and setter pairs, each getter reading a key with a fixed default and each setter
 * writing it with a synchronous commit. The app ID is also cached in a static field, so getAppID,
 * setAppID, setACID and isCtripApp share that state, and getPushFolder builds its per-app path
 * from the cache. The storage root is fetched once at class load through the privacy hook, and log
 * removal, server IP choice and ACID prefixing are derived here from these values. Each method
 * first offers its call to PatchProxy and returns the patch's result when it is supported.
 */
package ctrip.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class PushConfig {
    public static boolean API26 = false;
    public static final String CTRIP_APP_ID = "1";
    private static final String PUSH_CFG_NAME = "push_cfg_v1";
    /**
     * Patch redirect passed to every PatchProxy.proxy call below; when a call reports isSupported,
     * the method returns the patch's result without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Process-wide cache of the app ID: null until getAppID or setAppID runs, read directly by
     * getPushFolder, and overwritten by setACID for the Ctrip app.
     */
    private static String appID;
    /**
     * Built-in gateway addresses used by checkServerIp, both as an allow-list for resolved
     * addresses and as the pool for a random fallback.
     */
    private static List<String> DEFAULT_IP_ARRAY = Arrays.asList("203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.7", "203.0.113.8", "203.0.113.9", "203.0.113.10", "203.0.113.11", "203.0.113.12");
    /**
     * Root folder under external storage, set once by the static initializer.
     */
    private static String PUSH_FOLDER = null;
    public static List<String> TEST_PUSH_IP = Arrays.asList("10.5.119.117", "10.2.62.35", "10.5.119.117", "203.0.113.4", "203.0.113.5", "203.0.113.9", "203.0.113.10", "203.0.113.11", "203.0.113.12");

    static {
        // Goes through the privacy hook rather than Environment directly; if the hook returns null
        // or the call throws, the exception is ignored and PUSH_FOLDER keeps its null value.
        try {
            PUSH_FOLDER = PushConfig$_boostWeave.getExternalStorageDirectory().getPath() + "/AppPushSDK";
        } catch (Exception ignored) {
        }
    }

    // Direct access to the external storage directory, used by the privacy hook when the call is allowed.
    static File getExternalStorageDirectory() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25211, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }
        return Environment.getExternalStorageDirectory();
    }

    public static String checkServerIp(InetAddress[] dnsArray) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dnsArray}, null, changeQuickRedirect, true, 25189, new Class[]{InetAddress[].class});
        if (result.isSupported) {
            return (String) result.result;
        } else if (dnsArray != null && dnsArray.length > 0) {
            // Returns the first resolved address that is also in the built-in list, so the order
            // of dnsArray decides between several matches; if the second and third entries both
            // match, the second wins.
            for (int i = 0; i < dnsArray.length; i++) {
                String hostIP = dnsArray[i].getHostAddress();
                if (DEFAULT_IP_ARRAY.contains(hostIP)) {
                    return hostIP;
                }
            }
            // No resolved address matched, so one of the 12 built-in entries is picked uniformly,
            // with nextInt(size) giving an index from 0 to 11.
            return DEFAULT_IP_ARRAY.get(new Random().nextInt(DEFAULT_IP_ARRAY.size()));
        } else {
            // A null or empty DNS result takes the same random fallback.
            return DEFAULT_IP_ARRAY.get(new Random().nextInt(DEFAULT_IP_ARRAY.size()));
        }
    }

    static void deletePushLogFile() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25181, new Class[0]).isSupported) {
            // Removes the logs folder both under the per-app folder and under the storage root;
            // getPushFolder creates the per-app folder if it is missing before the delete runs.
            doDeleteFile(new File(getPushFolder() + "/logs"));
            doDeleteFile(new File(PUSH_FOLDER + "/logs"));
            return;
        }
    }

    static void doDeleteFile(File file) {
        if (PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 25182, new Class[]{File.class}).isSupported) {
            return;
        } else if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory can't be read; in that case, or when the
            // directory is empty, it is deleted directly.
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            // Children are removed depth first, because File.delete only removes a directory once
            // it is empty.
            for (File child : files) {
                doDeleteFile(child);
            }
            file.delete();
        }
    }

    public static String getACID(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25184, new Class[]{Context.class});
        if (!result.isSupported) {
            // Returns an empty string when no ACID is stored; a stored value already carries the
            // app ID prefix that setACID adds for apps other than Ctrip.
            return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getString("acid", "");
        }
        return (String) result.result;
    }

    public static String getAppID(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25194, new Class[]{Context.class});
        if (!result.isSupported) {
            // Only the first call reads preferences; later calls return the cache, so a value
            // written to the file by other means is not seen until setAppID updates the cache.
            if (appID != null) {
                return appID;
            }
            appID = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getString("appid", "");
            // A missing or empty stored ID falls back to the Ctrip ID, the same value as
            // CTRIP_APP_ID, which makes isCtripApp true by default.
            if (appID.length() == 0) {
                appID = "1";
            }
            return appID;
        }
        return (String) result.result;
    }

    static String getContentText(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25209, new Class[]{Context.class});
        if (!result.isSupported) {
            return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getString("ContentText", "");
        }
        return (String) result.result;
    }

    static String getContentTitle(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25208, new Class[]{Context.class});
        if (!result.isSupported) {
            return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getString("ContentTitle", "");
        }
        return (String) result.result;
    }

    public static boolean getEnableLog(Context context) {
        boolean enableLog = false;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25186, new Class[]{Context.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            try {
                return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getBoolean("EnableLog", false);
            } catch (Throwable ignored) {
                return enableLog;
            }
        }
    }

    static int getHeartbeatFailCount(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25198, new Class[]{Context.class});
        if (!result.isSupported) {
            // Counts start at 0 when never stored; only the paired setters change them.
            return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getInt("HeartbeatFailCount", 0);
        }
        return ((Integer) result.result).intValue();
    }

    static int getHeartbeatSuccessCount(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25196, new Class[]{Context.class});
        if (!result.isSupported) {
            return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getInt("HeartbeatSuccessCount", 0);
        }
        return ((Integer) result.result).intValue();
    }

    static String getIconName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25207, new Class[]{Context.class});
        if (!result.isSupported) {
            return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getString("IconName", "");
        }
        return (String) result.result;
    }

    public static String getPushFolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25180, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Joins the root folder and the cached app ID as it stands, without consulting
        // preferences; a root R and app ID 1 give R/1, and that string is returned whether or not
        // mkdirs succeeds.
        String filePath = PUSH_FOLDER + "/" + appID;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    public static String getServerIP(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25188, new Class[]{Context.class});
        if (!result.isSupported) {
            // Falls back to a built-in gateway host name when no server has been stored.
            return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getString("ServerIP", "push-gateway.example");
        }
        return (String) result.result;
    }

    public static int getServerPort(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25191, new Class[]{Context.class});
        if (!result.isSupported) {
            // Defaults to port 80 when unset.
            return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getInt("ServerPort", 80);
        }
        return ((Integer) result.result).intValue();
    }

    static String getUBTAppId(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25210, new Class[]{Context.class});
        if (!result.isSupported) {
            return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getString("UBTAppId", "");
        }
        return (String) result.result;
    }

    static String getUBTClientId(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25202, new Class[]{Context.class});
        if (!result.isSupported) {
            return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getString("UBTClientId", "");
        }
        return (String) result.result;
    }

    static String getUBTEnv(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25200, new Class[]{Context.class});
        if (!result.isSupported) {
            // Defaults to PRD, while the other UBT strings default to empty.
            return context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).getString("UBTEnv", "PRD");
        }
        return (String) result.result;
    }

    public static boolean isCtripApp(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25192, new Class[]{Context.class});
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            // Delegates to getAppID, which also fills the cache on first use, and compares the
            // result with the Ctrip ID.
            return "1".equals(getAppID(context));
        }
    }

    public static void setACID(Context context, String acid) {
        if (!PatchProxy.proxy(new Object[]{context, acid}, null, changeQuickRedirect, true, 25183, new Class[]{Context.class, String.class}).isSupported) {
            // For the Ctrip app the ACID is stored as given and the cached ID is pinned to 1; for
            // other apps it is prefixed, so app ID 42 and acid abc store 42_abc.
            if (isCtripApp(context)) {
                appID = "1";
            } else {
                acid = getAppID(context) + "_" + acid;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("acid", acid);
            // commit writes synchronously and returns success as a boolean, which is ignored here;
            // every setter below does the same.
            editor.commit();
            return;
        }
    }

    public static void setAppID(Context context, String srcID) {
        if (!PatchProxy.proxy(new Object[]{context, srcID}, null, changeQuickRedirect, true, 25193, new Class[]{Context.class, String.class}).isSupported) {
            // Updates the cache before persisting, so getAppID and getPushFolder see the new ID at
            // once instead of the value cached earlier.
            appID = srcID;
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("appid", appID);
            editor.commit();
            return;
        }
    }

    static void setContentText(Context context, String text) {
        if (!PatchProxy.proxy(new Object[]{context, text}, null, changeQuickRedirect, true, 25206, new Class[]{Context.class, String.class}).isSupported) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("ContentText", text);
            editor.commit();
            return;
        }
    }

    static void setContentTitle(Context context, String title) {
        if (!PatchProxy.proxy(new Object[]{context, title}, null, changeQuickRedirect, true, 25205, new Class[]{Context.class, String.class}).isSupported) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("ContentTitle", title);
            editor.commit();
            return;
        }
    }

    public static void setEnableLog(Context context, boolean bEnableLog) {
        // The boolean argument is boxed as a Byte of 1 or 0 for the patch check, while the
        // declared parameter type stays boolean.
        if (!PatchProxy.proxy(new Object[]{context, new Byte(bEnableLog ? (byte) 1 : 0)}, null, changeQuickRedirect, true, 25185, new Class[]{Context.class, Boolean.TYPE}).isSupported) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean("EnableLog", bEnableLog);
            editor.commit();
            // Turning logging off also removes the existing log folders; turning it on leaves
            // files untouched.
            if (!bEnableLog) {
                deletePushLogFile();
                return;
            }
            return;
        }
    }

    static void setHeartbeatFailCount(Context context, int count) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(count)}, null, changeQuickRedirect, true, 25197, new Class[]{Context.class, Integer.TYPE}).isSupported) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt("HeartbeatFailCount", count);
            editor.commit();
            return;
        }
    }

    static void setHeartbeatSuccessCount(Context context, int count) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(count)}, null, changeQuickRedirect, true, 25195, new Class[]{Context.class, Integer.TYPE}).isSupported) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt("HeartbeatSuccessCount", count);
            editor.commit();
            return;
        }
    }

    static void setIconName(Context context, String name) {
        if (!PatchProxy.proxy(new Object[]{context, name}, null, changeQuickRedirect, true, 25204, new Class[]{Context.class, String.class}).isSupported) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("IconName", name);
            editor.commit();
            return;
        }
    }

    public static void setServerIP(Context context, String IP) {
        if (!PatchProxy.proxy(new Object[]{context, IP}, null, changeQuickRedirect, true, 25187, new Class[]{Context.class, String.class}).isSupported) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            // Stored without validation; on Android, putString with a null value removes the key,
            // so getServerIP then returns its default.
            editor.putString("ServerIP", IP);
            editor.commit();
            return;
        }
    }

    public static void setServerPort(Context context, int port) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(port)}, null, changeQuickRedirect, true, 25190, new Class[]{Context.class, Integer.TYPE}).isSupported) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            // No range check is made; any int is stored and later returned by getServerPort.
            editor.putInt("ServerPort", port);
            editor.commit();
            return;
        }
    }

    static void setUBTAppId(Context context, String appid) {
        if (!PatchProxy.proxy(new Object[]{context, appid}, null, changeQuickRedirect, true, 25203, new Class[]{Context.class, String.class}).isSupported) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("UBTAppId", appid);
            editor.commit();
            return;
        }
    }

    static void setUBTClientId(Context context, String ubtclientid) {
        if (!PatchProxy.proxy(new Object[]{context, ubtclientid}, null, changeQuickRedirect, true, 25201, new Class[]{Context.class, String.class}).isSupported) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("UBTClientId", ubtclientid);
            editor.commit();
            return;
        }
    }

    static void setUBTEnv(Context context, String ubtenv) {
        if (!PatchProxy.proxy(new Object[]{context, ubtenv}, null, changeQuickRedirect, true, 25199, new Class[]{Context.class, String.class}).isSupported) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PUSH_CFG_NAME, Context.MODE_PRIVATE).edit();
            editor.putString("UBTEnv", ubtenv);
            editor.commit();
            return;
        }
    }
}

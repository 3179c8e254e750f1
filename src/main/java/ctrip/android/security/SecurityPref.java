/*
 * Keeps small per-process counters and strings in SharedPreferences, which SecurityUtil uses to
 * guard its native calls against repeated crashes. The single instance opens a private preferences
 * file named from the MD5 hex of the current process name plus "_crash_count", so each process
 * keeps its own counters. Counters are stored under "bn_" plus the caller's key: writeEvent adds
 * one, readEventNoClear reads, and readEvent reads and then resets to zero. Every write goes
 * through one shared Editor and apply.
 */
package ctrip.android.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SecurityPref {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile SecurityPref singleton = null;
    private SharedPreferences pref = null;
    private SharedPreferences.Editor edit = null;


    private SecurityPref(Context context){
        int pid = android.os.Process.myPid();
        SecurityUtil securityUtil =SecurityUtil.getInstance();
        String processName = securityUtil.getNameByPid(pid);
        // The process name comes from SecurityUtil's native getNameByPid; an empty result falls
        // back to a fixed name so the file name still has a name part.
        if(TextUtils.isEmpty(processName)){
            processName = "000";
        }
        pref = context.getSharedPreferences( md5Encrypt(processName) +"_crash_count",Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    /**
     * Double-checked singleton: the context is used only on the first call, and later calls return
     * the existing instance whatever context they pass. It locks on SecurityUtil.class, the same
     * monitor SecurityUtil.init already holds when it calls here, which works because Java
     * monitors are reentrant.
     */
    public static SecurityPref getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 27709, new Class[]{Context.class});
        if (result.isSupported) {
            return (SecurityPref) result.result;
        }
        if(singleton == null){
            synchronized (SecurityUtil.class){
                if(singleton == null){
                    singleton = new SecurityPref(context);
                }
            }
        }
        return singleton;
    }

    private static String md5Encrypt(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 27708, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(str.getBytes());
            // Signum 1 makes the digest a positive number, and toString(16) drops leading zeros,
            // so the loop pads back to 32 hex digits, e.g. a 31-digit result gains one "0".
            String ret = new BigInteger(1, instance.digest()).toString(16);
            while(ret.length() < 32){
                ret = "0" + ret;
            }
            return ret;

        } catch (Exception e) {
            return "";

        }
    }

    public String readContent(String key){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 27713, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // A missing key reads as an empty string.
        return pref.getString(key,"");
    }

    public int readEvent(String key){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 27711, new Class[]{String.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Read-and-clear: it returns the stored count, e.g. 2, and leaves 0 behind; a missing key
        // reads as 0.
        int count = pref.getInt("bn_"+key,0);
        edit.putInt("bn_"+key,0);
        edit.apply();
        return count;
    }

    public int readEventNoClear(String key){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 27714, new Class[]{String.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return pref.getInt("bn_"+key,0);
    }

    public void writeContent(String key,String content){
        if (PatchProxy.proxy(new Object[]{key, content}, this, changeQuickRedirect, false, 27712, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        edit.putString(key,content);
        edit.apply();
    }

    public void writeEvent(String key){
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 27710, new Class[]{String.class}).isSupported) {
            return;
        }
        // A missing key starts at 0, so the first call stores 1; apply updates the in-memory
        // values at once, so the next read sees the new count.
        int count = pref.getInt("bn_"+key,0);
        count++;
        edit.putInt("bn_"+key,count);
        edit.apply();
    }
}

/*
 * Reads a brand-specific ROM version system property by running the getprop shell command and
 * returns the first line it prints. getRomKey picks the property key from Build.BRAND before the
 * command runs; brands it does not match keep the build display id key. A non-empty result is
 * cached in a static field, so later calls return it without starting another process.
 */
package ctrip.android.adlib.nativead.util;

import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.util.AdStringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AdRomUtils {
    private static final String KEY_VERSION_MIUI_CODE = "ro.miui.ui.version.code";
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";
    /**
     * Starts as the display id key and is overwritten by getRomKey for Huawei, Honor, Xiaomi, OPPO
     * and vivo devices; the value persists across calls.
     */
    private static String KEY_CURRENT_FALG = "ro.build.display.id";
    private static final String KEY_OTHER = "ro.build.display.id";
    public static final String HW = "Huawei";
    public static final String HN = "HONOR";
    public static final String XM = "XiaoMi";
    public static final String OP = "OPPO";
    public static final String VI = "vivo";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cached output of getprop, shared by every call to getSystemProperty.
     */
    private static String line;
    private static void getRomKey() {
        // When the patch proxy reports the call as supported, the method returns without running
        // its own body.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5789, new Class[0]).isSupported) {
            return;
        }
        String brand = Build.BRAND;
        if (AdStringUtil.isNotEmpty(brand)) {
            // Matching ignores case, so a brand of "honor" or "HUAWEI" selects the EMUI key.
            if (brand.equalsIgnoreCase(HW) || brand.equalsIgnoreCase(HN)) {
                KEY_CURRENT_FALG = KEY_VERSION_EMUI;
            } else if (brand.equalsIgnoreCase(XM)) {
                KEY_CURRENT_FALG = KEY_VERSION_MIUI_CODE;
            } else if (brand.equalsIgnoreCase(OP)) {
                KEY_CURRENT_FALG = KEY_VERSION_OPPO;
            } else if (brand.equalsIgnoreCase(VI)) {
                KEY_CURRENT_FALG = KEY_VERSION_VIVO;
            }
        }
    }
    public static String getSystemProperty() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5788, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Only a non-empty value counts as cached, so a null or blank reading makes the next call
        // run getprop again.
        if (AdStringUtil.isNotEmpty(line)) {
            return line;
        }
        // Must run before exec, because the command string is built from the key that getRomKey
        // sets.
        getRomKey();
        BufferedReader input = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + KEY_CURRENT_FALG);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // readLine returns null if the process printed nothing, and that null is stored and
            // returned.
            line = input.readLine();
            input.close();
        } catch (final IOException ex) {
            // On an IOException the method returns null, and the finally block still closes the
            // reader.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }
}

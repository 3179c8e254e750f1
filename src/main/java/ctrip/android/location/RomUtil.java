/*
 * Works out which system ROM family the device runs, and its version, by reading vendor system
 * properties and build fields, then caches the answer in two static fields. Every public query
 * relies on check, which runs detection once on first use and afterwards only compares the cached
 * name. getName and getVersion call check with an empty argument just to fill the cache. Each
 * method first asks PatchProxy whether a redirect handles the call, and if so returns that result
 * and skips the body. The AppMethodBeat i/o calls bracket each body with matching ids on every
 * exit.
 */
package ctrip.android.location;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtil {
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String ROM_EMUI = "EMUI";
    private static final String ROM_FLYME = "FLYME";
    private static final String ROM_MIUI = "MIUI";
    private static final String ROM_OPPO = "OPPO";
    private static final String TAG = "Rom";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Detected ROM name: null until check runs, then one of the ROM_* constants or the upper-cased
     * manufacturer.
     */
    private static String sName;
    /**
     * Version paired with sName: the property value that matched, Build.DISPLAY for Flyme, or
     * "unknown".
     */
    private static String sVersion;

    /**
     * Returns whether the detected name equals rom, detecting on first call. The comparison is
     * exact and case-sensitive, so "emui" never matches ROM_EMUI.
     */
    private static boolean check(String rom) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{rom}, null, changeQuickRedirect, true, 10532,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        AppMethodBeat.i(7190);
        String name = sName;
        // Cached path: once sName is set, detection never runs again for the life of the process.
        if (name != null) {
            boolean equals = name.equals(rom);
            AppMethodBeat.o(7190);
            return equals;
        }
        // Probes run in a fixed order and the first non-empty value wins. sVersion is overwritten
        // at each step, so it ends holding the value from the step that decided the name.
        String prop = getProp(KEY_VERSION_MIUI);
        sVersion = prop;
        if (!TextUtils.isEmpty(prop)) {
            sName = ROM_MIUI;
        } else {
            String prop2 = getProp(KEY_VERSION_EMUI);
            sVersion = prop2;
            if (!TextUtils.isEmpty(prop2)) {
                sName = ROM_EMUI;
            } else {
                String prop3 = getProp(KEY_VERSION_OPPO);
                sVersion = prop3;
                if (!TextUtils.isEmpty(prop3)) {
                    sName = ROM_OPPO;
                } else {
                    String display = Build.DISPLAY;
                    sVersion = display;
                    // Flyme has no property probe here; it is recognised when FLYME appears
                    // anywhere in the upper-cased display build string.
                    if (display.toUpperCase().contains(ROM_FLYME)) {
                        sName = ROM_FLYME;
                    } else {
                        sVersion = "unknown";
                        // Any other device is named after its upper-cased manufacturer, so
                        // comparisons with a ROM_* constant fail unless that string happens to
                        // equal it.
                        sName = Build.MANUFACTURER.toUpperCase();
                    }
                }
            }
        }
        boolean equals2 = sName.equals(rom);
        AppMethodBeat.o(7190);
        return equals2;
    }

    public static String getName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10530, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        AppMethodBeat.i(7160);
        // check("") only fills the cache; its boolean result is discarded.
        if (sName == null) {
            check("");
        }
        String name = sName;
        AppMethodBeat.o(7160);
        return name;
    }

    // Reads a system property through the "getprop" command; returns null if it cannot be read.
    private static String getProp(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, null, changeQuickRedirect, true, 10533,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        AppMethodBeat.i(7215);
        BufferedReader bufferedReader = null;
        try {
            // Runs getprop as a child process and keeps only the first line of its output. An
            // empty or null result counts as absent in check, through TextUtils.isEmpty.
            bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop " + name).getInputStream()), 1024);
            String readLine = bufferedReader.readLine();
            bufferedReader.close();
            return readLine;
        } catch (IOException e) {
            Log.e(TAG, "Unable to read prop " + name, e);
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            AppMethodBeat.o(7215);
        }
    }

    public static String getVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10531, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        AppMethodBeat.i(7166);
        if (sVersion == null) {
            check("");
        }
        String version = sVersion;
        AppMethodBeat.o(7166);
        return version;
    }

    public static boolean isEmui() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10526, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        AppMethodBeat.i(7143);
        // True only when the MIUI property was empty and the EMUI one was not, because MIUI is
        // probed first.
        boolean check = check(ROM_EMUI);
        AppMethodBeat.o(7143);
        return check;
    }

    public static boolean isFlyme() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10529, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        AppMethodBeat.i(7155);
        // True only when all three property probes came back empty and Build.DISPLAY contains
        // FLYME.
        boolean check = check(ROM_FLYME);
        AppMethodBeat.o(7155);
        return check;
    }

    public static boolean isMiui() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10527, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        AppMethodBeat.i(7146);
        // Decided by the first probe, so a non-empty MIUI property wins over every other check.
        boolean check = check(ROM_MIUI);
        AppMethodBeat.o(7146);
        return check;
    }

    public static boolean isOppo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10528, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        AppMethodBeat.i(7151);
        // True only when the MIUI and EMUI properties were empty and the OPPO one was not.
        boolean check = check(ROM_OPPO);
        AppMethodBeat.o(7151);
        return check;
    }
}

/*
 * Records, in memory, which decompression type was used for each module, keyed by a normalized
 * module name. Names are normalized by formatModuleName: only names starting with "rn_" are
 * tracked, cut at their first dot, so "rn_x.zip" and "rn_x" share one entry. Lookups of untracked
 * or unknown names return "unknown". test and main exercise the map from ten threads at once.
 */
package ctrip.android.pkg.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DecompressCacheUtil {
    /**
     * Wrapped with synchronizedMap so that concurrent saves and lookups, such as those started by
     * main, do not corrupt the HashMap.
     */
    private static final Map<String, String> fModuleDecompressTypeMap = Collections.synchronizedMap(new HashMap<String, String>());
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns "unknown" for null, for names without the "rn_" prefix, and for names never saved.
     */
    public static String getModuleDecompressType(String moduleName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{moduleName}, null, changeQuickRedirect, true, 24989, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        if (moduleName != null) {
            moduleName = formatModuleName(moduleName);
            if (fModuleDecompressTypeMap.containsKey(moduleName)) {
                return fModuleDecompressTypeMap.get(moduleName);
            }
        }
        return "unknown";
    }

    public static void saveModuleDecompressType(String moduleName, String decompressType) {
        if (PatchProxy.proxy(new Object[]{moduleName, decompressType}, null, changeQuickRedirect, true, 24988, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // formatModuleName returns null for names without "rn_", and such names are never stored.
        if (moduleName != null && decompressType != null) {
            moduleName = formatModuleName(moduleName);
            if (moduleName != null) {
                fModuleDecompressTypeMap.put(moduleName, decompressType);
            }
        }
    }

    private static String formatModuleName(String moduleName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{moduleName}, null, changeQuickRedirect, true, 24990, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }

        // For example, "rn_module2.zip.zip" becomes "rn_module2", "rn_module1" stays unchanged,
        // and "module3.zip" becomes null.
        if (moduleName != null && moduleName.startsWith("rn_")) {
            if (moduleName.contains(".")) {
                moduleName = moduleName.substring(0, moduleName.indexOf("."));
            }
        } else {
            moduleName = null;
        }
        return moduleName;
    }

    public static void test(int index) {
        if (PatchProxy.proxy(new Object[]{new Integer(index)}, null, changeQuickRedirect, true, 24987, new Class[]{int.class}).isSupported) {
            return;
        }
        // Expected results: A is ctz, B is zip because both calls normalize to rn_module2, C is
        // unknown because module3 is never stored, and D is 7z.
        saveModuleDecompressType("rn_module1", "ctz");
        saveModuleDecompressType("rn_module2.zip.zip", "zip");
        saveModuleDecompressType("module3.zip", "ctz");
        saveModuleDecompressType("rn_module4.zip", "7z");
        String a = getModuleDecompressType("rn_module1");
        String b = getModuleDecompressType("rn_module2.zip.zip");
        String c = getModuleDecompressType("module3.zip");
        String d = getModuleDecompressType("rn_module4.zip");
        System.out.println("index:" + index + " A:" + a + " B:" + b + " C:" + c + " D:" + d);
        System.out.println("index:" + index + "  " + fModuleDecompressTypeMap);
    }

    public static void main(String[] args) {
        if (PatchProxy.proxy(new Object[]{args}, null, changeQuickRedirect, true, 24986, new Class[]{String[].class}).isSupported) {
            return;
        }
        // Ten threads run test at the same time, so the map sees interleaved writes of identical
        // values.
        for (int i = 0; i < 10; i++) {
            final int finalI = i;
            new Thread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24991, new Class[0]).isSupported) {
                        return;
                    }
                    test(finalI);
                }
            }).start();
        }
    }
}

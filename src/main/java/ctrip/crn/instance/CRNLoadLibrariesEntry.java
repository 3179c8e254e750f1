/*
 * Loads a fixed list of React Native debug native libraries from a module folder and records
 * whether the whole load succeeded. gotoLoadDebugLibraries checks that the given path and its
 * react_native_debug_libs subfolder exist and loads c++_shared. It then loads each listed .so file
 * by absolute path, in list order, and stops at the first missing file or failure. The outcome is
 * kept in a static flag read by isDebugLibsLoaded. A separate static holds an IP address that
 * callers set and read.
 */
package ctrip.crn.instance;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class CRNLoadLibrariesEntry {
    public static ChangeQuickRedirect changeQuickRedirect;
    // debug libraries module name
    public final static String MODULE_NAME = "react_native_debug_libs";
    /**
     * Set to true only after every listed file has loaded. Nothing here resets it to false.
     */
    public static boolean sLoadDebugLibsSuccess;
    private static String sCurrentLoadIPAddress;

    /**
     * module service load entry
     * @param libraryPath module libraries path
     * @return 0: ok  Other, error code
     */
    public static int gotoLoadDebugLibraries(String libraryPath){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{libraryPath}, null, changeQuickRedirect, true, 42346, new Class[]{String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        new StringBuilder().append("gotoLoadLibraries load library path:").append(libraryPath);

        File dir = new File(libraryPath);

        if (!dir.exists() || !dir.isDirectory()) {
            // Error codes: -101 when the path is missing or is not a folder, -102 when the module
            // subfolder is, -103 when c++_shared fails, -104 when a listed file is missing, and
            // -105 when any load throws.
            return -101;
        }

        File moduleDir = new File(dir.getAbsolutePath() + File.separator + MODULE_NAME);
        if (!moduleDir.exists() || !moduleDir.isDirectory()) {
            return -102;
        }

        try {
            // loadLibrary resolves by name from the app's own native library path, not from
            // libraryPath, and this happens before the listed libraries are loaded.
            System.loadLibrary("c++_shared");
        }catch (Throwable t){
            t.printStackTrace();
            return -103;
        }

        // The array order is the load order. A library placed before one it links against may fail
        // to load, which ends the run with -105.
        String [] itemNames = new String[]{
                "libglog.so",
                "libglog_init.so",
                "libfolly_runtime.so",
                "libfbjni.so",
                "libfb.so",
                "liblogger.so",
                "libjsi.so",
                "libhermes.so",
                "libreactperfloggerjni.so",
                "libreact_debug.so",
                "libreact_render_debug.so",
                "libruntimeexecutor.so",
                "libreact_utils.so",
                "libreact_render_graphics.so",
                "libreact_render_core.so",
                "libreact_render_runtimescheduler.so",
                "libyoga.so",
                "libjsinspector.so",
                "libreactnativejni.so",
                "libreactnativeblob.so",
                "libjsijniprofiler.so",
                "librrc_view.so",
                "librrc_root.so",
                "libreact_config.so",
                "libreact_render_mapbuffer.so",
                "libmapbufferjni.so",
                "libhermes_executor.so",
                "libreact_nativemodule_core.so",
                "libreact_render_leakchecker.so",
                "libreact_render_componentregistry.so",
                "libreact_render_telemetry.so",
                "libreact_render_mounting.so",
                "libreact_render_uimanager.so",
                "libreact_render_animations.so",
                "libreact_render_attributedstring.so",
                "libreact_render_imagemanager.so",
                "libreact_render_templateprocessor.so",
                "libreact_render_scheduler.so",
                "libreact_render_textlayoutmanager.so",
                "librrc_unimplementedview.so",
                "librrc_image.so",
                "librrc_scrollview.so",
                "librrc_text.so",
                "librrc_textinput.so",
                "librrc_legacyviewmanagerinterop.so",
                "libturbomodulejsijni.so",
                "libreact_codegen_rncore.so",
                "libfabricjni.so",
                "libreact_newarchdefaults.so",
                "libreact_codegen_crnmodules.so",
                "libcrncore_modules.so",
        };

        try {
            String realModuleLibPath = moduleDir.getAbsolutePath();
            File itemFile;

            for (String it : itemNames) {
                itemFile = new File(realModuleLibPath + File.separator + it);
                new StringBuilder().append("gotoLoadLibraries load library >> ").append(it);
                // Libraries loaded earlier in the loop stay loaded even though this returns -104
                // and the flag stays false.
                if (!itemFile.exists() || !itemFile.isFile()) {
                    new StringBuilder().append("gotoLoadLibraries error -104, load itemFile:").append(it);
                    return -104;
                }
                // System.load needs an absolute path. An UnsatisfiedLinkError here is caught below
                // as -105.
                System.load(itemFile.getAbsolutePath());
            }
            new StringBuilder().append("gotoLoadLibraries success count:").append(itemNames.length);
            sLoadDebugLibsSuccess = true;
            return 0;
        } catch (Throwable e) {
            Log.e("CRNDebugLibraries", "gotoLoadLibraries error(-105):", e);
            return  -105;
        }
    }

    public static boolean isDebugLibsLoaded(){

        return sLoadDebugLibsSuccess;
    }

    public static String getLibrariesModuleName(){

        return MODULE_NAME;
    }

    public static void setCurrentLoadIPAddress(String ipAddress) {

        sCurrentLoadIPAddress = ipAddress;
    }

    public static String getCurrentLoadIPAddress() {
        return sCurrentLoadIPAddress;
    }
}

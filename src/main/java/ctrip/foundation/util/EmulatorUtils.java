package ctrip.foundation.util;

import android.os.Build;

import java.io.File;
import java.util.Map;

/**
 * Tells whether the app runs in an emulator, from build properties and emulator-only files, and
 * gives the device facts sent with that answer.
 */
public class EmulatorUtils {

    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd"
    };

    private static volatile Boolean emulator;

    /** Worked out once per process. */
    public static boolean isEmulator() {
        if (emulator == null) {
            emulator = checkBuild() || checkFiles();
        }
        return emulator;
    }

    private static boolean checkBuild() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || "google_sdk".equals(product) || product.startsWith("sdk") || product.contains("vbox")
                || "goldfish".equals(hardware) || "ranchu".equals(hardware) || hardware.contains("vbox");
    }

    private static boolean checkFiles() {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Manufacturer, brand, model, versions, cpu, heap, ids and root state of the device. */
    public static Map<String, String> getEmulatorInfo() {
        return ctrip.business.util.DeviceInfoUtil.getEmulatorInfo();
    }
}

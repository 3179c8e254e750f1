package ctrip.base.video.editor;

import android.os.Build;

/**
 * Shared checks of the Tencent UGC video editor.
 */
public class TxEditorCommonUtil {

    /**
     * True when the editor SDK can run on this device: its native libraries are built for ARM
     * only (arm64-v8a, armeabi-v7a), and it needs Android 5.0 or later.
     */
    public static boolean isTxSDKSupport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null) {
            return false;
        }
        for (String abi : abis) {
            if ("arm64-v8a".equals(abi) || "armeabi-v7a".equals(abi)) {
                return true;
            }
        }
        return false;
    }
}

package com.lantalio.react.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.util.Arrays;

/**
 * Describes the state of native libraries when loading them failed: the device ABIs, the app's
 * native library folder and, for each library, whether lib&lt;name&gt;.so is there and its size.
 */
public final class SoFileAnalyzer {

    private SoFileAnalyzer() {
    }

    public static String analyze(Context context, String[] soFileNames) {
        StringBuilder sb = new StringBuilder();
        sb.append("abis=").append(Arrays.toString(Build.SUPPORTED_ABIS));
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        String dir = info == null ? null : info.nativeLibraryDir;
        sb.append(", nativeLibraryDir=").append(dir);
        if (soFileNames != null) {
            for (String name : soFileNames) {
                File so = dir == null ? null : new File(dir, "lib" + name + ".so");
                sb.append(", ").append(name).append('=');
                if (so != null && so.exists()) {
                    sb.append(so.length()).append('B');
                } else {
                    sb.append("missing");
                }
            }
        }
        return sb.toString();
    }
}

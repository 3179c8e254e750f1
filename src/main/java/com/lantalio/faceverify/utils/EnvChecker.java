package com.lantalio.faceverify.utils;

import android.os.Build;

import com.lantalio.faceverify.data.info.VerifyInfo;

/**
 * Builds the debug message of a failed verification: the reason followed by the verify
 * channel/mode and the device environment.
 */
public class EnvChecker {

    /** "reason|channel=..|detectMode=..|model=..|brand=..|android=..". */
    public static String getEnvError(VerifyInfo verifyInfo, String reason) {
        StringBuilder sb = new StringBuilder();
        sb.append(reason == null ? "" : reason);
        if (verifyInfo != null) {
            sb.append("|channel=").append(verifyInfo.channel);
            sb.append("|detectMode=").append(verifyInfo.detectMode);
        }
        sb.append("|model=").append(Build.MODEL);
        sb.append("|brand=").append(Build.BRAND);
        sb.append("|android=").append(Build.VERSION.RELEASE);
        return sb.toString();
    }
}

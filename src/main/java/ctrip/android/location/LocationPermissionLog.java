/*
 * Records once whether the app holds the fine and coarse location permissions and whether location
 * service is available. It sends them as "1"/"0" strings, with a combined authorizationStatus, to
 * the o_location_authorization monitor.
 */
package ctrip.android.location;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.util.HashMap;
import java.util.Map;

public class LocationPermissionLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static boolean hasLogPermission; // 日志成功打印过一次后不再重复打印

    public static void logPermission() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                10975, new Class[0]).isSupported) {
            return;
        }
        try {
            if (hasLogPermission) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            // The variable named coarseAvailable holds the ACCESS_FINE_LOCATION result and is
            // written as fineLocationAvailable. fineAvailable holds the ACCESS_COARSE_LOCATION
            // result and is written as coarseLocationAvailable.
            boolean coarseAvailable = PermissionChecker.checkSelfPermission(FoundationContextHolder.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean fineAvailable = PermissionChecker.checkSelfPermission(FoundationContextHolder.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            params.put("fineLocationAvailable", coarseAvailable ? "1" : "0");
            params.put("coarseLocationAvailable", fineAvailable ? "1" : "0");
            boolean serviceAvailable = CTLocationUtil.isLocationServiceAvailable();
            params.put("locationServiceAvailable", serviceAvailable ? "1" : "0");
            // Is "3" only when fine location is granted and the service is available; every other
            // combination gives "1".
            params.put("authorizationStatus", (coarseAvailable && serviceAvailable) ? "3" : "1");
            UBTLogPrivateUtil.logMonitor("o_location_authorization", 1, params);
            // Set only after the monitor call returns; an exception anywhere above leaves it
            // false, so a later call tries again.
            hasLogPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

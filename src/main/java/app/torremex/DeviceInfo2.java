/*
 * Collects device and app facts from Android system APIs: model, OS version text, active network
 * type and connection state, and the app's version code. toJsonString packs the model, the OS
 * version, a device id read from TalneLioConfig params and the fixed "android" into one JSON
 * string. Every method that touches a system service or JSON catches the failure, logs it through
 * TraceLogger (which writes only in debug mode) and returns a fallback: null, "0", false or a
 * partly filled object.
 */
package app.torremex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.elvalio.atom.pagetracev2.business.TalneLioConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 {

    /**
     * 上报接口Json格式的备如信息
     *
     * @param context 上下文
     * @return 备如信息
     */
    public static String toJsonString(Context context) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("model", getModel());
            obj.put("osVersion", getOsVersion());
            obj.put("adroidid", TalneLioConfig.getParams().getDid());
            obj.put("os", "android");
        } catch (JSONException e) {
            TraceLogger.logException(e);
        }
        // If a put throws, the keys added before it stay, so the string may hold only some of the
        // four keys.
        return obj.toString();
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取网络类型
     *
     * @return 网络类型
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return NetworkInfoHook.getNetworkTypeName(networkInfo);
            }
        } catch (Exception e) {
            TraceLogger.logException(e);
        }
        // Null means either no active network or a failed lookup; callers cannot tell the two
        // apart.
        return null;
    }

    /**
     * 获取系统版本
     *
     * @return 系统版本
     */
    public static String getOsVersion() {
        // Joins the release name and the API level with an underscore, e.g. release "13" and
        // SDK_INT 33 give "13_33".
        return android.os.Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
    }

    /**
     * 获取app版本号
     *
     * @return 版本号
     */
    public static String getAppVersion(Context context) {
        long version = 0;
        try {
            PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28; older devices only have the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= 28) {
                version = info.getLongVersionCode();
            } else {
                version = info.versionCode;
            }
        } catch (Exception e) {
            TraceLogger.logException(e);
        }

        // A failed package lookup leaves version at 0, so the result is "0" rather than null.
        return String.valueOf(version);
    }

    /**
     * 获取网络状态
     *
     * @param context 上下文
     * @return 是否已连接网络
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            // =============== 初始化网络连接管理器 =============
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting is reported as not connected.
            return networkInfo != null && networkInfo.isConnected();
        } catch (Throwable throwable) {
            TraceLogger.logException(throwable);
            // Any Throwable gives false, including a NullPointerException when no connectivity
            // service is returned.
            return false;
        }
    }
}

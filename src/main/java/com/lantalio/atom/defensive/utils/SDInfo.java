/*
 * Static helpers that gather identifiers, SIM, location, display, build, package and battery facts
 * for the defensive module, mostly as strings or JSON text. Most getters wrap one lookup in
 * try/catch and return a sentinel such as "", "jnull", "0" or "-1" on failure, so callers test the
 * value instead of catching exceptions. getSysInfo merges many Build fields with getSCid, getWH
 * and getbaseBandVersion into one JSON object. qav wraps a content string into a log record and
 * sends it through the log trigger. No fields are shared; every method reads the application
 * context from QApplication on each call.
 */
package com.lantalio.atom.defensive.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.spider.core.text.EncodingConstants;
import com.lantalio.tools.AndroidUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.acra.ACRA;
import org.json.JSONArray;

import qunar.lego.utils.Goblin;
import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;

public class SDInfo {

    /**
     * 获取 Gid
     */
    public static String gGid() {
        // On an exception the error is logged and "" returned, but a null from getGid passes
        // through unchanged.
        try {
            return GlobalEnv.getInstance().getGid();
        } catch (Exception e) {
            QLog.e(e);
        }
        return "";
    }

    /**
     * 获取 Uid
     */
    public static String gUid() {
        try {
            return GlobalEnv.getInstance().getUid();
        } catch (Exception e) {
            QLog.e(e);
        }
        return "";
    }

    /**
     * 获取 Userid 用户账号
     */
    public static String gUserId() {
        // Both null and empty user ids collapse to "", so callers here never see null.
        try {
            String userId = GlobalEnv.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                return userId;
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        return "";
    }

    /**
     * 获取 Sid
     */
    public static String gSid() {
        try {
            return GlobalEnv.getInstance().getSid();
        } catch (Exception e) {
            QLog.e(e);
        }
        return "";
    }

    /**
     * 获取 Rcid 渠道 ID
     */
    public static String gCid() {
        try {
            return GlobalEnv.getInstance().getRCid();
        } catch (Exception e) {
            QLog.e(e);
        }
        return "";
    }

    /**
     * 获取 Scid 子id
     */
    public static String getSCid() {
        try {
            // Reads the channel entry under the numeric key; its text is turned into bytes in the
            // default charset, passed through Goblin.da, and the resulting bytes are read back as
            // UTF-8.
            final String scid = (String) CInfo.getChannel(QApplication.getContext()).get(1896449822);
            if (scid != null) {
                return new String(Goblin.da(scid.getBytes(EncodingConstants.DEFAULT_CHARSET)), StandardCharsets.UTF_8);
            }
        } catch (Throwable e) {
            // On any Throwable the exception message itself is returned, so the result can be
            // error text or null.
            return e.getMessage();
        }
        // "-1" means the channel map had no entry for the key.
        return "-1";
    }

    /**
     * 获取 AppCode
     */
    public static String gAppCode() {
        try {
            return GlobalEnv.getInstance().getAppCode();
        } catch (Throwable e) {
            QLog.e(e);
        }
        return "";
    }

    /**
     * 获取当前时间毫秒数
     */
    public static long gTime() {
        try {
            return DateTimeUtils.getCurrentDateTime().getTimeInMillis();
        } catch (Throwable e) {
            QLog.e(e);
        }
        // 0 is returned when the clock lookup throws.
        return 0;
    }

    /**
     * 获取 屏幕 宽高 单位px 宽高 dpi
     */
    public static String getWH() {
        String w_h = "";
        try {
            WindowManager wm = (WindowManager) QApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // Example: a 1080 by 2340 px display at 440 dpi gives "1080x2340x440"; "" is returned
            // on failure.
            w_h = metrics.widthPixels + "x" + metrics.heightPixels + "x" + metrics.densityDpi;
        } catch (Throwable e) {
            QLog.e(e);
        }
        return w_h;
    }

    /**
     * 获取 imsi
     */
    public static String getImsi() {
        String imsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) QApplication.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // READ_PHONE_STATE is checked first; any result other than PERMISSION_DENIED means
            // granted.
            int AVAILABLE_SDK = ActivityCompat.checkSelfPermission(QApplication.getContext(), Manifest.permission.READ_PHONE_STATE);
            if (AVAILABLE_SDK != PackageManager.PERMISSION_DENIED) {
                imsi = telephonyManager.getSubscriberId();
            }
        } catch (Throwable throwable) {
        }
        // Any Throwable, including a SecurityException, is swallowed; getSubscriberId itself can
        // also return null when no subscriber id is available.
        return imsi;
    }

    /**
     * 获取 MNO 服务商编码
     */
    public static String getMno() {
        String mno = "";
        try {
            TelephonyManager tm = (TelephonyManager) QApplication.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the MCC+MNC digits of the SIM; "" stays when it is empty or the
            // lookup fails.
            if (!TextUtils.isEmpty(tm.getSimOperator())) {
                mno = tm.getSimOperator();
            }
        } catch (Throwable throwable) {
        }
        return mno;
    }

    /**
     * 获取经纬度
     */
    public static String getLocation() {
        String location = "";
        try {
            // The cached fix is tried first; only when it is null is the GPS cache initialised and
            // read once more, and a second null leaves "". The format is "longitude,latitude",
            // longitude first.
            QLocation qLocation = LocationFacade.getNewestCacheLocation();
            if (qLocation != null) {
                location = qLocation.getLongitude() + "," + qLocation.getLatitude();
            } else {
                LocationFacade.initGPSCache(QApplication.getContext());
                qLocation = LocationFacade.getNewestCacheLocation();
                if (qLocation != null) {
                    location = qLocation.getLongitude() + "," + qLocation.getLatitude();
                }
            }
        } catch (Throwable throwable) {
        }
        return location;
    }

    /**
     * 获取 堆栈信息
     */
    public static String getST() {
        String result = "";
        try {
            // The stack is that of the main thread, not of the caller. Only the last five frames
            // (the outermost calls) are kept: with 12 frames, begin is 7 and frames 7 to 11 are
            // appended as "at[...]" with no separator.
            StackTraceElement[] stackTraces = Looper.getMainLooper().getThread().getStackTrace();
            int len = stackTraces.length;
            int lineLimited = 5;
            int begin = len > lineLimited ? len - lineLimited : 0;
            for (int i = begin; i < len; i++) {
                result = result + "at[" + stackTraces[i] + "]";
            }
        } catch (Throwable throwable) {
        }
        return result;
    }

    /**
     * 发送 adrLog 到日志管理平台
     */
    public static void qav(String content) {

        try {
            // Builds a JSON record with a fixed action and module, the given content, and qpVer
            // from GlobalEnv, then logs it under the "adrLog" tag; failures are only logged
            // locally.
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("action", "defensive");
            jsonBody.put("content", content);
            jsonBody.put("module", "adr_defensive");
            jsonBody.put("qpVer", GlobalEnv.getInstance().getVid());

            QTrigger.newLogTrigger(QApplication.getContext()).log("adrLog", jsonBody.toString());

        } catch (Throwable e) {
            QLog.e(e);
        }
    }

    /**
     * 获取命令执行结果
     */
    public static String getAData(String cmd) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Runtime.exec splits cmd on whitespace and starts it directly, with no shell. The
            // loop reads a line before it checks count, so at most 51 lines (count 0 to 50) are
            // kept, each ending in "\n".
            process = Runtime.getRuntime().exec(cmd);
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String data = null;
            int count = 0;
            while ((data = bufferedReader.readLine()) != null && count <= 50) {
                stringBuilder.append(data);
                stringBuilder.append("\n");
                count++;
            }
            IOUtil.close(bufferedReader);
            IOUtil.close(inputStreamReader);
            IOUtil.close(inputStream);
            if (null != process) {
                // Process.destroy is reached through QASMDispatcher by a method descriptor string,
                // not called directly.
                QASMDispatcher.dispatchVirtualMethod(process, "java.lang.Process|destroy|[]|void|0");
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            QLog.e(e);
        }
        return "jnull";
    }

    /**
     * 获取 Cpu 信息
     */
    public static String getCpuInfo() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            // Reads all of /proc/cpuinfo line by line, ending each line with "\n"; "jnull" is
            // returned on failure.
            fileReader = new FileReader("/proc/cpuinfo");
            if (fileReader != null) {
                bufferedReader = new BufferedReader(fileReader);
                StringBuilder stringBuilder = new StringBuilder();
                String data = null;
                while ((data = bufferedReader.readLine()) != null) {
                    stringBuilder.append(data);
                    stringBuilder.append("\n");
                }
                IOUtil.close(bufferedReader);
                return stringBuilder.toString();
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        return "jnull";
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection and returns null if
     * the class, the method or the call fails.
     */
    private static String getProperty(String param) {
        String result = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            if (null != method) {
                Object object = method.invoke(null, param);
                if (null != object) {
                    result = (String) object;
                }
            }

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取版本基带
     */
    public static String getbaseBandVersion() {
        try {
            // getProperty catches its own exceptions, so a failed lookup comes back from here as
            // null.
            String baseBandVersion = getProperty("gsm.version.baseband");
            return baseBandVersion;
        } catch (Exception e) {
            QLog.e(e);
        }
        return "jnull";
    }

    /**
     * 获取 CPU ABI
     */
    public static String getCPUABI() {
        try {
            return getProperty("ro.product.cpu.abi");
        } catch (Exception e) {
            QLog.e(e);
        }
        return "jnull";
    }

    public static String getHostName() {
        try {
            return getProperty("ro.build.host");
        } catch (Exception e) {
            QLog.e(e);
        }
        return "jnull";
    }

    /**
     * 获取 系统 Info
     */
    public static String getSysInfo() {
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("product", Build.PRODUCT);
            // SUPPORTED_ABIS is a String array and is written as a JSON array; "base" is a fixed
            // marker of 1.
            jsonParams.put("abilist", Build.SUPPORTED_ABIS);
            jsonParams.put("tags", Build.TAGS);
            jsonParams.put("base", 1);
            jsonParams.put("model", Build.MODEL);
            jsonParams.put("release", Build.VERSION.RELEASE);
            jsonParams.put("device", Build.DEVICE);
            jsonParams.put("display", Build.DISPLAY);
            jsonParams.put("brand", Build.BRAND);
            jsonParams.put("board", Build.BOARD);
            jsonParams.put("fingerprint", Build.FINGERPRINT);
            jsonParams.put("id", Build.ID);
            jsonParams.put("manufacturer", Build.MANUFACTURER);
            jsonParams.put("user", Build.USER);
            jsonParams.put("bootloader", Build.BOOTLOADER);
            jsonParams.put("hardware", Build.HARDWARE);
            jsonParams.put("incremental", Build.VERSION.INCREMENTAL);
            jsonParams.put("codename", Build.VERSION.CODENAME);
            jsonParams.put("sdk", Build.VERSION.SDK_INT);
            jsonParams.put("scid", SDInfo.getSCid());
            jsonParams.put("w_h_dpi", SDInfo.getWH());
            jsonParams.put("baseBandVersion", getbaseBandVersion());

            // Install and update times of this app are in milliseconds since the epoch.
            PackageInfo currentInfo = QApplication.getContext().getPackageManager().getPackageInfo(QApplication.getContext().getPackageName(), 0);
            jsonParams.put("firstInstallTime", currentInfo.firstInstallTime);
            jsonParams.put("lastUpdateTime", currentInfo.lastUpdateTime);
            // "ps" is the size in bytes of this app's package file at sourceDir, and is left out
            // when the file is missing.
            File source = new File(QApplication.getContext().getApplicationInfo().sourceDir);
            if (source.exists()) {
                jsonParams.put("ps", source.length());
            }
            return jsonParams.toJSONString();
        } catch (Exception t) {
            // Failures are both reported to ACRA and logged, then "jnull" is returned.
            ACRA.getErrorReporter().handleException(t);
            QLog.e(t);
        }
        return "jnull";
    }

    /**
     * 获取 adid 设备唯一id
     */
    public static String getAdid() {
        // There is no try/catch here, so an exception from getADID reaches the caller; a null or
        // empty id becomes "jnull".
        String adid = AndroidUtils.getADID(QApplication.getContext());
        if (!TextUtils.isEmpty(adid)) {
            return adid;
        }
        return "jnull";
    }

    public static String getIMEI() {
        // Without the permission, or with an empty IMEI, the result is "jnull".
        int AVAILABLE_SDK = ActivityCompat.checkSelfPermission(QApplication.getContext(), Manifest.permission.READ_PHONE_STATE);
        if (AVAILABLE_SDK != PackageManager.PERMISSION_DENIED) {
            String imei = AndroidUtils.getIMEI(QApplication.getContext());
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        }
        return "jnull";
    }

    /**
     * 获取 Id 详细信息
     */
    public static String getIdInfo() {
        try {
            JSONObject jsonBody = new JSONObject();

            //获取是否存在 icc 卡

            TelephonyManager telephonyManager = (TelephonyManager) QApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // "icd" records whether a SIM card is present and is always written first.
            jsonBody.put("icd", telephonyManager.hasIccCard());

            //获取 序列号 和 IMEI

            int AVAILABLE_SDK = ActivityCompat.checkSelfPermission(QApplication.getContext(), Manifest.permission.READ_PHONE_STATE);
            // -1 is PERMISSION_DENIED. Without the permission, or on Android 10 and above where
            // serial and device-id calls are restricted, only "icd" is returned.
            if (AVAILABLE_SDK == -1 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return jsonBody.toJSONString();
            }
            // Build.getSerial is used from API 26; older releases read the Build.SERIAL field.
            if (Build.VERSION.SDK_INT >= 26) {
                jsonBody.put("sNo", Build.getSerial());
            } else {
                jsonBody.put("sNo", Build.SERIAL);
            }
            try {
                // getDeviceId(slot) exists from API 23, and slots 0 and 1 cover dual-SIM phones. A
                // failure here is caught by the inner block, so "icd" and "sNo" are still
                // returned.
                if (Build.VERSION.SDK_INT >= 23) {
                    jsonBody.put("id0", telephonyManager.getDeviceId(0));
                    jsonBody.put("id1", telephonyManager.getDeviceId(1));
                }
            } catch (Exception exception) {
                QLog.e(exception);
            }
            return jsonBody.toJSONString();
        } catch (Exception e) {
            QLog.e(e);
            ACRA.getErrorReporter().handleException(e);
        }
        return "jnull";
    }

    /**
     *
     * 获取电池信息
     *
     */

    public static String getBatteryInfo(){
        try {
            JSONObject jsonBody = new JSONObject();
            BatteryManager batteryManager = (BatteryManager) QApplication.getContext().getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                // Capacity is the remaining charge in percent; status is added only from API 26.
                jsonBody.put("battery_capacity", batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
                if (Build.VERSION.SDK_INT >= 26) {
                    jsonBody.put("battery_status", batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS));
                }
            }

            return jsonBody.toJSONString();
        } catch (Exception e) {
            QLog.e(e);
            ACRA.getErrorReporter().handleException(e);
        }
        return "jnull";
    }
    /**
     * 获取 usb 有线充电或数据传输状态
     */
    public static String getUsbStatus() {
        try {
            IntentFilter filter = new IntentFilter("android.hardware.usb.action.USB_STATE");
            // Registering a null receiver only returns the last sticky USB_STATE broadcast,
            // without subscribing to later ones.
            Intent intent = QApplication.getContext().registerReceiver(null, filter);
            if (null != intent) {
                // "1" only when the connected extra is true; no broadcast, a false extra or an
                // error all give "0".
                return intent.getBooleanExtra("connected", false) ? "1" : "0";
            }
        } catch (Throwable t) {
            ACRA.getErrorReporter().handleException(t);
            QLog.e(t);
        }
        return "0";
    }

    /**
     * 获取系统启动时间
     */


    public static String getBootTime() {
        // Wall-clock time minus elapsedRealtime, which counts deep sleep too, gives the boot
        // moment: now 10,000,000 ms and uptime 3,600,000 ms give "6400000". Nothing here is
        // caught.
        return String.valueOf(DateTimeUtils.getCurrentDateTime().getTimeInMillis() - SystemClock.elapsedRealtime());
    }

    /**
     * 获取敏感权限情况
     */
    public static String getUserPrivileges() {
        try {
            JSONObject jsonBody = new JSONObject();
            // Each value is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
            jsonBody.put("read_phone_state", ContextCompat.checkSelfPermission(QApplication.getContext(), Manifest.permission.READ_PHONE_STATE));
            jsonBody.put("write_external_storage", ContextCompat.checkSelfPermission(QApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE));
            jsonBody.put("access_fine_location", ContextCompat.checkSelfPermission(QApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION));
            return jsonBody.toJSONString();
        } catch (Exception e) {
            QLog.e(e);
            ACRA.getErrorReporter().handleException(e);
        }
        return "jnull";
    }

    /**
     * 获取系统预装app
     */
    public static JSONArray getSysAppList() {
        // Uses org.json, unlike the fastjson objects elsewhere; if listing fails partway, the
        // entries gathered so far are returned.
        JSONArray jsonArray = new JSONArray();
        try {
            List<PackageInfo> packageInfoList = QApplication.getContext().getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packageInfoList) {
                // Keeps only packages whose FLAG_SYSTEM bit is set; "flags" keeps the full bit
                // mask.
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    jsonObject.put("packageName", info.packageName);
                    jsonObject.put("lastUpdateTime", info.lastUpdateTime);
                    jsonObject.put("firstInstallTime", info.firstInstallTime);
                    jsonObject.put("sourceDir", info.applicationInfo.sourceDir);
                    jsonObject.put("versionName", info.versionName);
                    jsonObject.put("flags", info.applicationInfo.flags);
                    jsonArray.put(jsonObject);

                }
            }
        } catch (Throwable e) {
            QLog.e(e);
        }
        return jsonArray;
    }
}

/*
 * Static helpers for the host app. The helpers cover running shell commands and reading their
 * output, checking a file's execute bit, reading package and signing data, describing telephony
 * and network state, quitting the process and reading screen metrics. exec and isExecutable both
 * start a child process and hand it to QASMDispatcher in their finally blocks with a descriptor
 * naming Process.destroy. Failures are logged through QLog and turned into an empty string, null,
 * false or an empty list. Callers get those fallbacks instead of exceptions.
 */
package com.lantalio.atom.attemper.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atomenv.AndroidUtils;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.tools.AppType;
import com.lantalio.tools.CompatUtil;
import com.lantalio.tools.log.QLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class QunarUtils {

    /**
     * Returns stderr, then one '\n', then stdout, decoded with the platform default charset. For
     * example, empty stderr and stdout "a\n" give "\na\n". If the process cannot start or a read
     * fails, it returns "".
     */
    public static String exec(String[] cmd) {
        ProcessBuilder pb = new ProcessBuilder(cmd);

        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        try {
            ByteArrayOutputStream ops = new ByteArrayOutputStream();
            int read = -1;
            process = pb.start();
            inIs = process.getInputStream();
            final InputStream out = inIs;
            final ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
            // Stdout is drained on its own thread while this thread drains stderr. Without this, a
            // child that fills its stdout pipe would block before closing stderr, and the loop
            // below would wait forever.
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int b;
                        while ((b = out.read()) != -1) {
                            outBuf.write(b);
                        }
                    } catch (IOException e) {
                        QLog.w(e.getMessage());
                    }
                }
            });
            reader.start();
            errIs = process.getErrorStream();
            while ((read = errIs.read()) != -1) {
                ops.write(read);
            }
            ops.write('\n');
            // The join makes sure outBuf holds all of stdout, and that its writes are visible
            // here, before it is appended after stderr.
            reader.join();
            outBuf.writeTo(ops);

            byte[] bytes = ops.toByteArray();

            String result = new String(bytes);
            return result;
        } catch (Exception e) {
            QLog.w(e.getMessage());
            return "";
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                QLog.w(e.getMessage());
            }

            if (process != null) {
                QASMDispatcher.dispatchVirtualMethod(process, "java.lang.Process|destroy|[]|void|0");
            }
        }
    }

    /**
     * Runs "ls -l" on the path and reads only the first output line.
     */
    public static boolean isExecutable(final String file) {
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + file);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = bufferedReader.readLine();
            // Index 3 of a mode string such as "-rwxr-xr-x" is the owner execute bit, so that
            // example gives 'x' and true. An 's' (setuid with execute) also counts. No output, or
            // a line shorter than four characters, falls through to false.
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') return true;
            }
        } catch (Throwable e) {
            QLog.w(e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    QLog.w(e.getMessage());
                }
            }
            if (process != null) {
                QASMDispatcher.dispatchVirtualMethod(process, "java.lang.Process|destroy|[]|void|0");
            }
        }

        return false;
    }

    public static boolean isSDCardAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Returns "" rather than null when the app's own package cannot be found.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            QLog.w(e.getMessage());
            return "";
        }
    }

    /**
     * 获取第一个签名
     */
    public static String getFirstSignature(Context context) {
        // The result is the SHA-1 of the first signature's bytes as 40 lowercase hex characters.
        // It is null when there are no signatures or any step throws.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] sign = pInfo.signatures;
            if (null != sign && sign.length > 0) {
                byte[] byteStr = sign[0].toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA1");
                byte[] mdb = md.digest(byteStr);
                return getHexString(mdb);
            }
        } catch (Exception e) {
            QLog.w(e.getMessage());
        }
        return null;
    }

    /**
     * Keeps every installed package whose name does not start with "com.android". If the package
     * query throws, the list comes back empty.
     */
    public static List<String> getCApps(Context context) {
        List<String> applist = new ArrayList<String>();
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> pis = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
            for (PackageInfo pi : pis) {
                String pn = pi.packageName;
                if (!pn.startsWith("com.android")) {
                    applist.add(pn);
                }
            }
        } catch (Exception e) {
            QLog.w(e.getMessage());
        }
        return applist;
    }

    /**
     * Adding 0x100 forces three hex digits so substring(1) keeps two with a leading zero. For
     * example, 0x0A becomes 266, then "10a", then "0a". Byte -1 masks to 255, becomes 511, then
     * "1ff", then "ff".
     */
    public static String getHexString(byte[] b) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            builder.append(Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1));
        }
        return builder.toString();
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperator();
    }

    /**
     * Joins the type and subtype names with '$', for example "MOBILE$LTE". It is null when there
     * is no active network.
     */
    public static String getNetworkInfoDesc(Context context) {
        String desc = null;
        ConnectivityManager conmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conmgr.getActiveNetworkInfo();
        if (info != null) {
            desc = info.getTypeName() + '$' + info.getSubtypeName();
        }

        return desc;
    }

    /**
     * The exit path depends on the SDK level. API 21+ finishes each of the app's tasks before
     * killing the process. API 11 to 20 relaunches the launcher intent with clear-task flags to
     * empty the back stack, then kills the process 300 ms later on the main looper. Older levels
     * kill immediately.
     */
    public static void quitApp(final Context context) {
        if (CompatUtil.getSDKVersion() >= 21) {
            new Object() {
                public void finishTasksAndExit() {
                    List<ActivityManager.AppTask> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
                    for (ActivityManager.AppTask task : tasks) {
                        task.finishAndRemoveTask();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }.finishTasksAndExit();
        } else if (CompatUtil.getSDKVersion() >= 11) {
            Intent startMain = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startMain.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startMain.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(startMain);
            // The delay gives the relaunch intent time to be dispatched before the process dies.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 300);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    public static String getApnName() {
        return AndroidUtils.getApnName();
    }

    /**
     * Get the default metrics from the resources.
     */
    public static DisplayMetrics getDefaultMetrics() {
        DisplayMetrics metrics = null;
        metrics = QApplication.getApplication().getResources().getDisplayMetrics();
        return metrics;
    }

    /**
     * Get the real metrics from the WindowMgr directly.
     * 
     * WARNING: Need API 17 level at least.
     */
    public static DisplayMetrics getRealMetrics() {
        // Returns null when no WindowManager is available. The getWidth and getHeight helpers
        // below turn that null into 0.
        DisplayMetrics metrics = null;
        WindowManager wm = (WindowManager) QApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics;
    }

    public static int getWidthByMetrics(DisplayMetrics metrics) {
        int width = 0;
        if (metrics != null) {
            width = metrics.widthPixels;
        }
        return width;
    }

    public static int getHeightByMetrics(DisplayMetrics metrics) {
        int height = 0;
        if (metrics != null) {
            height = metrics.heightPixels;
        }
        return height;
    }

    /**
     * A "miniApk" app type always counts as pre-installed. Otherwise all four SwitchEnv flags must
     * be set.
     */
    public static boolean isPreInstall() {
        String appType = AppType.getAppType(QApplication.getContext());
        if ("miniApk".equals(appType)) {
            return true;
        }
        SwitchEnv env = SwitchEnv.getInstance();
        return (env.isKillProgressOnQuit() && env.isCloseAd() && env.hasPushOptions() && env.isShowNetTips());
    }
}

package ctrip.android.pay.foundation.util

import android.app.ActivityManager
import android.content.Context
import ctrip.android.pay.foundation.init.CtripPayInit

object PackageUtils {

    @JvmStatic
    fun isAlipayPluginInstalled():Boolean{ return isPackageInstalled("com.alipay.android.app")}

    @JvmStatic
    fun isAlipayLocalInstalled(): Boolean {
        // True if either the plugin package or the standalone app package can be launched.
        return isAlipayPluginInstalled() || isPackageInstalled("com.eg.android.AlipayGphone")
    }

    @JvmStatic
    fun getBaiduWalletInstalled(): Boolean {
        return isPackageInstalled("com.baidu.wallet")
    }

    /** Whether the UnionPay wallet app (Yunshanfu, com.unionpay) is installed. */
    @JvmStatic
    fun getUniWalletPayInstalled(): Boolean {
        return isPackageInstalled("com.unionpay")
    }

    /**
     * 检测程序是否在前台
     */
    @JvmStatic
    fun isAppOnForeground():Boolean{
        //Returns an instance for interacting with the global (application layer) resources of the device.
        val activityManager: ActivityManager =  CtripPayInit.getApplication()!!.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        //Returns a list of application processes that are running on the device.
        val appProcesses = activityManager.runningAppProcesses
        if (appProcesses != null){
            for (processInfo in appProcesses){
                if (processInfo.processName == "ctrip.android.view" && processInfo.importance == 100){ // IMPORTANCE_FOREGROUND = 100
                    return true
                }
            }
        }
        return false
    }


    /**
     * A package without a launchable activity counts as not installed, even if it is present.
     */
    fun isPackageInstalled(packName: String): Boolean {
        var isInstalled = false
        // The lookup is serialized on the application context, so concurrent checks run one at a
        // time.
        synchronized(CtripPayInit.getApplication()!!.applicationContext) {
            val packageManager = CtripPayInit.getApplication()!!.applicationContext.packageManager
            // 能获取到启动Intent即视为已安装
            isInstalled = packageManager.getLaunchIntentForPackage(packName) != null
        }
        return isInstalled
    }
}

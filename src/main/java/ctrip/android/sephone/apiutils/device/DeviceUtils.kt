/*
 * Gathers facts about the running Android device: hardware, OS, memory, storage, battery, screen,
 * audio, locale and input methods. Most values come back as strings, and getDeviceInfo assembles
 * them into one Device object. Each method first passes its arguments, the shared
 * changeQuickRedirect field and a fixed number to PatchProxy.proxy; when the returned object
 * reports isSupported, its result is returned and the body is skipped. Memory figures come from
 * ActivityManager.MemoryInfo, with /proc/meminfo read by getMemorySize as fallback and as source
 * of finer counters. Disk figures come from the StatFs built by getSystemStatFs.
 */
package ctrip.android.sephone.apiutils.device

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.os.StatFs
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.util.Locale
import java.util.TimeZone

import okio.zz

/**
 * Has no instance members; every method and field lives in the companion object and is called
 * through the class name.
 */
class DeviceUtils {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Accepts entries named "cpu" followed only by decimal digits, so "cpu0" and "cpu12" pass
         * while "cpufreq" and "cpuidle" fail; a bare "cpu" also passes because nothing follows the
         * prefix.
         */
        private val CPU_FILTER = object : FileFilter {
            override fun accept(pathname: File): Boolean {
                // Even this filter goes through PatchProxy, returning the redirected boolean when
                // isSupported is set.
                return PatchProxy.proxy(arrayOf<Any?>(pathname), this, changeQuickRedirect, false, 27854, arrayOf(File::class.java)).run {
                    if (isSupported) return@run result as Boolean
                    val path = pathname.name
                    if (path.startsWith("cpu")) {
                        // Indices 0 to 2 hold the prefix already checked by startsWith, so they
                        // are skipped; the first non-digit after them leaves the whole run block
                        // with false, which works because forEachIndexed is inline.
                        path.forEachIndexed { index, char ->
                            if (index < 3) {
                                return@forEachIndexed
                            }
                            if (char !in '0'..'9') {
                                return@run false
                            }
                        }
                        return@run true
                    }

                    return@run false
                }
            }
        }

        /**
         * CPU核心数
         */
        fun getCPUCores(): Int {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27824, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as Int
                }

                // Counts the per-core entries under /sys/devices/system/cpu. When the directory
                // cannot be listed, listFiles returns null and .size throws NullPointerException;
                // that, or a SecurityException, yields 1.
                return@run try {
                    with(File("/sys/devices/system/cpu/")) {
                        listFiles(CPU_FILTER).size
                    }
                } catch (e: SecurityException) {
                    1
                } catch (e: NullPointerException) {
                    1
                }
            }
        }

        /***
         * 可用的CPU数量
         */
        fun getActiveCpuCount(): Int {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27834, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as Int
                }
                // Counts processors currently available to the VM, which can differ from the sysfs
                // entry count that getCPUCores returns.
                return@run Runtime.getRuntime().availableProcessors()
            }
        }

        fun getScreenBrightness(context: Context): Float {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27825, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as Float
                }
                // SCREEN_BRIGHTNESS is read as an integer and divided by 255, so 255 maps to 1.0
                // and 128 to about 0.502. A missing setting or any other exception gives 0.0.
                try {
                    with(context.contentResolver) {
                        try {
                            android.provider.Settings.System.getInt(
                                this,
                                android.provider.Settings.System.SCREEN_BRIGHTNESS
                            ) / 255.0f
                        } catch (e: android.provider.Settings.SettingNotFoundException) {
                            0.0f
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    0.0f
                }
            }

        }

        /**
         * 获取当前app的 CPU 占比
         */
        fun getCPUUsageForApp(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27828, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                // Runs top filtered to this process's pid and parses its text output, so the
                // result depends on the device's top format; an empty string comes back whenever
                // the expected header or data row is not found.
                val cmd = "top -p ${android.os.Process.myPid()}"
                var informationString = ""
                var inputStream: java.io.InputStreamReader? = null
                var bufferedReader: java.io.BufferedReader? = null
                try {
                    val process = Runtime.getRuntime().exec(cmd)
                    inputStream = java.io.InputStreamReader(process.inputStream)
                    bufferedReader = java.io.BufferedReader(inputStream)
                    var str: String?
                    var index = -1
                    run {
                        str = bufferedReader.readLine()
                        // Skips output until the header line containing the S[%CPU] label; str is
                        // null afterwards if the stream ended first.
                        while (str != null) {
                            if (str!!.contains("S[%CPU]")) {
                                break
                            }
                            str = bufferedReader.readLine()
                        }
                    }
                    if (str != null) {
                        // Whitespace runs are collapsed to single spaces so the header and data
                        // row split into aligned tokens; for header "PID USER S[%CPU] %MEM" the
                        // index is 2.
                        str = str!!.replace("\\s+".toRegex(), " ")
                        val strings = str!!.split(" ")
                        index = strings.indexOf("S[%CPU]")
                        str = bufferedReader.readLine()
                        if (str != null) {
                            str = str!!.replace("\\s+".toRegex(), " ")
                            val strings_info = str!!.split(" ")
                            // The data-row field at the label's position is joined with the one
                            // after it: row "123 u0 S 1.5 0.8" with index 2 gives "S1.5". An index
                            // of 0, or -1 when the label is absent, leaves the result empty.
                            if (index > 0 && index < strings_info.size) {
                                informationString = strings_info[index] + strings_info[index + 1]
                            }
                        }
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    inputStream?.close()
                    bufferedReader?.close()
                }
                informationString
            }
        }

        fun getCpuStyle(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27832, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Primary ABI only; getCPUConstructor returns the full list.
                Build.CPU_ABI
            }
        }

        fun getOsName(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27831, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // The os.name system property, or an empty string when it is unset.
                System.getProperty("os.name") ?: ""
            }
        }

        fun getkernelVersion(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27830, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // The os.version property, or empty when unset; getDeviceInfo copies the same
                // value into four kernel fields.
                System.getProperty("os.version") ?: ""
            }
        }

        fun getSystemVersion(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27829, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Build.VERSION.INCREMENTAL is the build's internal version string, not a release
                // number such as "14".
                Build.VERSION.INCREMENTAL
            }
        }

        fun getAppPid(context: Context, packageName: String): Int {
            return PatchProxy.proxy(arrayOf<Any?>(context, packageName), this, changeQuickRedirect, false, 27827, arrayOf(Context::class.java, String::class.java)).run {
                if (isSupported) {
                    return@run result as Int
                }
                val pid = android.os.Process.myPid()
                pid
            }
        }

        /**
         * Returns the /proc/meminfo entry whose line starts with memoTypeString, converted from kB
         * to bytes. An empty key, no matching line or an IOException gives 0.
         */
        fun getMemorySize(memoTypeString: String): Long {
            return PatchProxy.proxy(arrayOf<Any?>(memoTypeString), this, changeQuickRedirect, false, 27826, arrayOf(String::class.java)).run {
                if (isSupported) {
                    return@run result as Long
                }
                if (TextUtils.isEmpty(memoTypeString)) {
                    return@run 0L
                }
                try {
                    java.io.BufferedReader(
                        java.io.FileReader("/proc/meminfo"),
                        2048
                    ).use { localBufferedReader ->
                        var str: String? = null
                        // Stops at the first line starting with the key, or with str null at end
                        // of file; matching is by prefix, so the earliest of several lines sharing
                        // a prefix wins.
                        while (true) {
                            // Memtotal：和 设备硬件配置相关,RAMSize指总内存
                            str = localBufferedReader.readLine()
                            if (str == null || str.startsWith(memoTypeString)) {
                                break
                            }
                        }
                        // Reached with str null when nothing matched, returning 0 instead of
                        // parsing.
                        if (str.isNullOrEmpty()) {
                            return@run 0L
                        }
                        //这里获取到的是kB的内存数目，所以 * 1024，得到byte数,取其中的数字
                        str = str!!.substring(str!!.indexOf("${memoTypeString}:"))
                        // Every non-digit is stripped, leaving only the number: "MemTotal:
                        // 3858700 kB" becomes "3858700", returned as 3858700 * 1024 = 3951308800
                        // bytes.
                        val match = str!!.replace("\\D+".toRegex(), "")
                        return@run match.toInt() * 1024L
                    }
                } catch (e: java.io.IOException) {
                    e.printStackTrace()
                }
                return@run 0L
            }
        }

        /**
         * android 获取已使用运存大小
         */
        fun getUsedMemory(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27841, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                // Total memory comes from ActivityManager and falls back to MemTotal when it is
                // zero or negative, then MemFree is subtracted, both in bytes. Example: totalMem
                // 4000000000 and MemFree 1000000 kB give 4000000000 - 1024000000 = 2976000000.
                val totalMem = getMemoryInfo(context).totalMem
                val freeMem = getMemorySize("MemFree")
                val used = (if (0L >= totalMem) {
                    getMemorySize("MemTotal")
                } else {
                    totalMem
                }) - freeMem
                used.toString()
            }
        }

        /**
         * android 获取剩余运存大小
         */
        fun getFreeMemory(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27840, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Only MemFree is used, so memory the kernel could reclaim from caches does not
                // count as free here.
                getMemorySize("MemFree").toString()
            }
        }

        fun getInActiveMemory(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27839, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Inactive line of /proc/meminfo in bytes as a decimal string, or "0" when the
                // line is absent.
                getMemorySize("Inactive").toString()
            }
        }

        fun getActiveMemory(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27838, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Active line of /proc/meminfo in bytes as a decimal string, or "0" when the line
                // is absent.
                getMemorySize("Active").toString()
            }
        }

        fun getWiredMemory(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27842, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                // Reports the Dirty line of /proc/meminfo, in bytes, under the wired-memory name.
                getMemorySize("Dirty").toString()
            }
        }

        /**
         * android 获取占用磁盘 ROM大小
         */
        fun getUseDiskSpace(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27837, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }

                // Used space is total minus free bytes of the StatFs partition. An empty string
                // means getSystemStatFs returned null because storage was not mounted or
                // zz.filedir was null.
                val systemStatFs = getSystemStatFs()
                if (systemStatFs != null) {
                    (systemStatFs.totalBytes - systemStatFs.freeBytes).toString()
                } else {
                    ""
                }
            }
        }

        /**
         * android 获取剩余磁盘
         *
         * @return 磁盘 字节
         */
        fun getFreeDiskSpace(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27836, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                val systemStatFs = getSystemStatFs()
                // freeBytes counts all free blocks, including any reserved for the system, so it
                // can exceed what the app may actually write.
                if (systemStatFs != null) {
                    systemStatFs.freeBytes.toString()
                } else {
                    ""
                }
            }
        }

        fun getTotalDiskSpace(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27846, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                val systemStatFs = getSystemStatFs()
                if (systemStatFs != null) {
                    // Size of the whole partition in bytes, or "" under the same null condition as
                    // the other disk getters.
                    systemStatFs.totalBytes.toString()
                } else {
                    ""
                }
            }
        }

        fun getRamSize(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27833, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                // Applies the same zero-or-negative fallback to MemTotal as getUsedMemory and
                // returns the byte count as a string.
                val memoryInfo = getMemoryInfo(context)
                val totalMem = memoryInfo.totalMem
                (if (0L >= totalMem) {
                    getMemorySize("MemTotal")
                } else {
                    totalMem
                }).toString()
            }
        }

        fun getVolume(context: Context): Float {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27823, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as Float
                }
                // Only the STREAM_SYSTEM ratio is returned, current level over maximum level; for
                // example 5 of 7 gives about 0.714.
                val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                am.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
                val systemVolume =
                    am.getStreamVolume(AudioManager.STREAM_SYSTEM).toFloat() / am.getStreamMaxVolume(
                        AudioManager.STREAM_SYSTEM
                    )
                am.getStreamVolume(AudioManager.STREAM_RING)
                am.getStreamMaxVolume(AudioManager.STREAM_RING)
                am.getStreamVolume(AudioManager.STREAM_MUSIC)
                am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                am.getStreamVolume(AudioManager.STREAM_ALARM)
                am.getStreamMaxVolume(AudioManager.STREAM_ALARM)
                am.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
                am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)
                systemVolume
            }
        }

        fun getDeviceName(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27822, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // If the model already starts with the manufacturer, ignoring case, only the
                // upper-cased model is returned; otherwise the upper-cased manufacturer is
                // prefixed to the model as is. "Google" and "Pixel 7" give "GOOGLE Pixel 7";
                // "samsung" and "samsung SM-X" give "SAMSUNG SM-X".
                val manufacturer = getManufacture()
                val model = getDeviceModel()
                if (model.toLowerCase(Locale.getDefault()).startsWith(manufacturer.toLowerCase(Locale.getDefault()))) {
                    model.toUpperCase(Locale.getDefault())
                } else {
                    manufacturer.toUpperCase(Locale.getDefault()) + " " + model
                }
            }

        }

        fun getMacAddress(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27821, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                // MAC 地址不再读取，始终返回空串
                if (!TextUtils.isEmpty("")) {
                    "".replace(":", "")
                } else {
                    ""
                }
            }

        }

        fun geSerialNumber(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27808, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Build.SERIAL is read by reflection as a static field, hence get(null). A missing
                // field or denied access prints the trace and yields an empty string.
                try {
                    with(android.os.Build::class.java) {
                        val field: java.lang.reflect.Field = getField("SERIAL")
                        field.get(null).toString()
                    }
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                    ""
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                    ""
                }

            }
        }

        fun getType(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27807, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Build.TYPE, such as "user", "userdebug" or "eng".
                Build.TYPE
            }
        }

        fun getFingerPrint(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27806, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                Build.FINGERPRINT
            }
        }

        fun getBoard(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27805, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                Build.BOARD
            }
        }

        fun getBrand(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27804, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                Build.BRAND
            }
        }

        fun getDeviceModel(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27803, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Feeds getDeviceName and is stored unchanged as Device.model.
                Build.MODEL
            }
        }

        fun getSimpleDeviceName(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27814, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Build.DEVICE is the industrial design name, distinct from the model name in
                // Build.MODEL.
                Build.DEVICE
            }
        }

        fun getROMHost(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27811, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Build.HOST names the machine the ROM was built on; getDeviceInfo stores it as
                // hostName.
                Build.HOST
            }
        }

        fun getROMTag(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27812, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Build.TAGS is comma-separated, for example "release-keys".
                Build.TAGS
            }
        }

        fun getProduct(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27809, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                Build.PRODUCT
            }
        }

        fun getManufacture(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27813, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Compared case-insensitively with the model in getDeviceName.
                Build.MANUFACTURER
            }
        }

        fun getDisplay(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27810, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // Build.DISPLAY is the build ID string meant to be shown to the user.
                Build.DISPLAY
            }
        }

        fun getHardware(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27816, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                Build.HARDWARE
            }
        }

        fun getNetNodeName(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27815, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                // From Android 12 (VERSION_CODES.S, API 31), reading the adapter name needs
                // BLUETOOTH_CONNECT; earlier releases use BLUETOOTH.
                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_CONNECT else Manifest.permission.BLUETOOTH
                // The adapter name is read only when the Bluetooth permission for this release is
                // granted and an adapter exists; otherwise the result is "".
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    val mBluetoothAdapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter()
                    mBluetoothAdapter?.name ?: ""
                } else {
                    ""
                }
            }

        }

        /**
         * Build.SOC_MANUFACTURER and SOC_MODEL exist only from API 31, so older releases get an
         * empty string; unlike the methods, these properties do not go through PatchProxy.
         */
        val sOC_MANUFACTURER: String?
            get() {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Build.SOC_MANUFACTURER
                } else ""
            }
        val sOC_MODEL: String?
            get() {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.SOC_MODEL else ""
            }

        fun getInputMethodList(context: Context): List<InputMethodInfo> {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27850, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as List<InputMethodInfo>
                }
                // Lists only enabled input methods, not every installed one; printInputMethodList
                // formats this list.
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.enabledInputMethodList
            }
        }

        fun getLocaleIdentifier(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27848, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                // BCP 47 tag of the default locale, for example "en-US" or "zh-Hans-CN".
                java.util.Locale.getDefault().toLanguageTag()
            }
        }

        fun getTimeZone(): String {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27849, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as String
                }
                val timeZone = java.util.TimeZone.getDefault()
                // A zone ID such as "Asia/Shanghai", not a numeric offset.
                timeZone.id
            }
        }

        fun getTotalMemory(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27847, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                val memoryInfo = getMemoryInfo(context)
                // Unlike getRamSize there is no /proc/meminfo fallback, so this returns "0" when
                // ActivityManager reports a zero total.
                memoryInfo.totalMem.toString()
            }
        }

        fun getUpTime(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27845, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                // Milliseconds since boot excluding deep sleep; getBootTime uses elapsedRealtime,
                // which includes it.
                SystemClock.uptimeMillis().toString()
            }
        }

        fun getBootTime(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27844, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                // Milliseconds elapsed since boot, sleep included, rather than a clock time of the
                // boot.
                SystemClock.elapsedRealtime().toString()
            }
        }

        fun getBattery(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27843, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                // Battery percentage as a string, or "-1" when getBatteryInfo fails.
                getBatteryInfo(context).toString()
            }
        }


        fun getScreen(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27835, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                // Pixel size from the application context's display metrics, formatted as
                // "width*height", for example "1080*2340".
                val resources = context.applicationContext.resources
                val dm = resources.displayMetrics
                val screenWidth = dm.widthPixels
                val screenHeight = dm.heightPixels
                "" + screenWidth + "*" + screenHeight
            }
        }

        fun getBatteryInfo(context: Context): Int {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27817, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as Int
                }
                // BATTERY_PROPERTY_CAPACITY is the remaining charge in percent, 0 to 100; a failed
                // service lookup, cast or query prints the trace and gives -1.
                try {
                    (context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager).getIntProperty(
                        BatteryManager.BATTERY_PROPERTY_CAPACITY
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    -1
                }
            }
        }

        fun getMemoryInfo(context: Context): ActivityManager.MemoryInfo {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27819, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as ActivityManager.MemoryInfo
                }
                // ActivityManager fills a caller-supplied MemoryInfo in place, so a fresh instance
                // is created on each call.
                val memoryInfo = ActivityManager.MemoryInfo()
                val mm = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                mm.getMemoryInfo(memoryInfo)
                memoryInfo
            }
        }


        //外部存储已挂载时，返回 filedir 所在分区的存储状况
        fun getSystemStatFs(): StatFs? {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27820, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as StatFs?
                }
                val externalStorageState: String =
                    android.os.Environment.getExternalStorageState()
                // Returns null unless external storage reports MEDIA_MOUNTED and zz.filedir is
                // non-null; the disk getters turn null into an empty string, and getDeviceInfo
                // leaves its disk fields unset.
                if (android.os.Environment.MEDIA_MOUNTED == externalStorageState) {
                    val file = zz.filedir
                    if (file != null) {
                        return@run StatFs(file.path)
                    }
                }
                null
            }
        }

        fun getCPUConstructor(): Array<String> {
            return PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27818, arrayOf<Class<*>>()).run {
                if (isSupported) {
                    return@run result as Array<String>
                }
                val constructor: Array<String>
                // SUPPORTED_ABIS lists every ABI the device supports, in order of preference.
                constructor = Build.SUPPORTED_ABIS
                constructor
            }
        }

        fun hasSimCard(context: Context): String? {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27852, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }

                // The phone count comes through the privacy check in
                // DeviceUtilsCompanionBoostWeave, so it may be a cached value or 0 instead of the
                // live count.
                val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val phoneCount = DeviceUtilsCompanionBoostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getPhoneCount(telephony)
                val simState = telephony.simState
                // Only ABSENT and UNKNOWN count as no SIM; locked or not-ready states still give
                // true. The output is "<bool>#<count>", for example "true#2" or "false#1".
                val result: Boolean = when (simState) {
                    TelephonyManager.SIM_STATE_ABSENT -> false
                    TelephonyManager.SIM_STATE_UNKNOWN -> false
                    else -> true
                }
                "$result#$phoneCount"
            }
        }


        /**
         * 已启用输入法列表，格式：包名,id,名称;
         */
        fun printInputMethodList(context: Context): String {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27851, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as String
                }
                // Each enabled input method adds "package,id,label;" with a trailing semicolon;
                // any exception discards the partial text and returns an empty string.
                val builder = StringBuilder()
                try {
                    val imeList = getInputMethodList(context)
                    for (imi in imeList) {
                        val packageName = imi.packageName
                        val id = imi.id
                        val name = imi.loadLabel(context.packageManager)
                        builder.append(packageName)
                            .append(",")
                            .append(id)
                            .append(",")
                            .append(name)
                            .append(";")
                    }
                } catch (e: Exception) {
                    return@run ""
                }
                builder.toString()
            }

        }

        fun getDeviceInfo(context: Context): Device {
            return PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 27853, arrayOf(Context::class.java)).run {
                if (isSupported) {
                    return@run result as Device
                }
                // Several fields recompute values inline instead of calling the matching getter,
                // so results that PatchProxy redirects in getkernelVersion, getOsName, getBattery
                // or getScreen do not reach them.
                val device = Device()
                device.mac = getMacAddress(context)
                device.kernelVersion = System.getProperty("os.version") ?: ""
                device.kernOsversion = device.kernelVersion
                device.kernVersion = device.kernelVersion
                device.kernOsrelease = device.kernelVersion
                device.osName = System.getProperty("os.name") ?: ""
                device.netNodeName = getNetNodeName(context)
                device.battery = getBatteryInfo(context).toString()
                val dm = context.applicationContext.resources.displayMetrics
                device.screen = "" + dm.widthPixels + "*" + dm.heightPixels
                val memoryInfo = getMemoryInfo(context)
                device.totalMemory = memoryInfo.totalMem
                device.freeMemory = getMemorySize("MemFree")
                val availMem = memoryInfo.availMem
                // This MemTotal fallback must run before ramSize and usedMemory are copied from
                // totalMemory below.
                if (0L >= device.totalMemory) {
                    device.totalMemory = getMemorySize("MemTotal")
                }
                if (0L >= availMem) {
                    getMemorySize("MemAvailable")
                }
                device.ramSize = device.totalMemory
                device.activeMemory = getMemorySize("Active")
                device.inActiveMemory = getMemorySize("Inactive")
                device.wiredMemory = getMemorySize("Dirty")
                // Used memory is total minus MemFree, both in bytes, the same rule as
                // getUsedMemory.
                device.usedMemory = device.totalMemory - device.freeMemory
                val systemStatFs = getSystemStatFs()
                // Disk fields keep Device's own defaults when no StatFs is available.
                if (systemStatFs != null) {
                    device.totalDiskSpace = systemStatFs.totalBytes
                    device.freeDiskSpace = systemStatFs.freeBytes
                    device.usedDiskSpace = device.totalDiskSpace - device.freeDiskSpace
                }
                device.volume = getVolume(context)
                // machine is computed once and then reused for phoneType and phoneName.
                device.machine = getDeviceName()
                device.localeIdentifier = Locale.getDefault().toLanguageTag()
                device.hostName = getROMHost()
                device.model = getDeviceModel()
                device.systemVersion = Build.VERSION.INCREMENTAL
                device.uptime = SystemClock.uptimeMillis()
                device.phoneType = device.machine
                device.cpuStyle = Build.CPU_ABI
                device.cpuCount = getCPUCores()
                device.activeCpuCount = Runtime.getRuntime().availableProcessors()
                device.timezone = TimeZone.getDefault().id
                device.phoneName = device.machine
                device.bootTime = SystemClock.elapsedRealtime()
                device.brightness = getScreenBrightness(context)
                // Spawns top synchronously, so getDeviceInfo blocks until that output has been
                // read.
                device.CPUUsageForApp = getCPUUsageForApp(context)
                device
            }
        }
    }

}

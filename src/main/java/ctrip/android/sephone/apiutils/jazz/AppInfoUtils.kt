/*
 * Serves package and device details of the current application as strings, read lazily from
 * PackageManager through the Application held by ApplicationHolder. Most getters follow one
 * pattern. They return the field cached on Instance.getInstance().appinfoModel when it is
 * non-empty. Otherwise they query the package, store the result in that field and return it. A
 * failed query stores and returns the ConstantDefine.exception marker instead, and the UUID
 * getters hash combinations of these values with MD5Utils.md5.
 */
package ctrip.android.sephone.apiutils.jazz

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Process
import android.provider.Settings
import ctrip.android.sephone.api.Instance

class AppInfoUtils {
    /**
     * All members live in the companion object, so callers use them as AppInfoUtils.x without an
     * instance. None of them is synchronized, so concurrent first reads may each query
     * PackageManager and write the cache.
     */
    companion object {
        /**
         * Reads ApplicationInfo.processName, which is the package name unless the manifest sets
         * android:process.
         */
        val currentProcessName: String
            get() {
                val appInstallPath = Instance.getInstance().appinfoModel.processName
                if (appInstallPath.isNullOrEmpty()) {
                    val packageManager: PackageManager? = ApplicationHolder.currentApplication?.packageManager
                    val packName: String? = ApplicationHolder.currentApplication?.packageName
                    if ((packName != null) && packName.isNotEmpty()) {
                        try {
                            // Flags 0 request no extra data. An unknown package makes
                            // getApplicationInfo throw NameNotFoundException, which the catch
                            // below turns into the marker.
                            val packageInfo = packageManager?.getApplicationInfo(packName, 0);
                            // When packageManager is null, the safe calls yield null and
                            // toString() turns it into the text "null". That text is non-empty, so
                            // it is cached and returned on every later call as well.
                            Instance.getInstance().appinfoModel.processName = (packageInfo?.processName.toString())
                            return packageInfo?.processName.toString()
                        } catch (e: Exception) {
                            // The marker is written to the cache just as a real value would be.
                            Instance.getInstance().appinfoModel.processName = ConstantDefine.exception
                            return ConstantDefine.exception
                        }
                    } else {
                        // With no package name, nothing is cached and the null-or-empty cached
                        // value is handed back, so a later call retries the lookup.
                        return appInstallPath
                    }
                } else {
                    return appInstallPath
                }
            }

        /**
         * Same cache-then-query pattern as currentProcessName, taking the APK path from
         * ApplicationInfo.sourceDir.
         */
        val appInstallPath: String
            get() {
                val appInstallPath = Instance.getInstance().appinfoModel.sourceDir
                if (appInstallPath.isNullOrEmpty()) {
                    val packageManager: PackageManager? = ApplicationHolder.currentApplication?.packageManager
                    val packName: String? = ApplicationHolder.currentApplication?.packageName
                    if ((packName != null) && packName.isNotEmpty()) {
                        try {
                            val packageInfo = packageManager?.getApplicationInfo(packName, 0);
                            Instance.getInstance().appinfoModel.sourceDir = (packageInfo?.sourceDir.toString())
                            return packageInfo?.sourceDir.toString()
                        } catch (e: Exception) {
                            Instance.getInstance().appinfoModel.sourceDir = ConstantDefine.exception
                            return ConstantDefine.exception
                        }
                    } else {
                        return appInstallPath
                    }
                } else {
                    return appInstallPath
                }
            }


        /**
         * Always returns an empty string; nothing is read or cached.
         */
        val firstUseTime: String
            get() {
                return ""
            }

        /**
         * PackageInfo.firstInstallTime is a count of milliseconds since the epoch, so the cached
         * string is a plain decimal number, not a formatted time.
         */
        val firstInstallTime: String
            get() {
                val firstInstallTime = Instance.getInstance().appinfoModel.firstInstallTime
                if (firstInstallTime.isNullOrEmpty()) {
                    val packageManager: PackageManager? = ApplicationHolder.currentApplication?.packageManager
                    val packName: String? = ApplicationHolder.currentApplication?.packageName
                    if ((packName != null) && packName.isNotEmpty()) {
                        try {
                            val packageInfo = packageManager?.getPackageInfo(packName, 0);
                            Instance.getInstance().appinfoModel.firstInstallTime = (packageInfo?.firstInstallTime.toString())
                            return packageInfo?.firstInstallTime.toString()
                        } catch (e: Exception) {
                            Instance.getInstance().appinfoModel.firstInstallTime = ConstantDefine.exception
                            return ConstantDefine.exception
                        }
                    } else {
                        return firstInstallTime
                    }
                } else {
                    return firstInstallTime
                }
            }

        /**
         * Same as firstInstallTime but from PackageInfo.lastUpdateTime. Once cached, later calls
         * return the stored string without rereading it.
         */
        val lastUpdateTime: String
            get() {
                val lastUpdateTime = Instance.getInstance().appinfoModel.lastUpdateTime
                if (lastUpdateTime.isNullOrEmpty()) {
                    val packageManager: PackageManager? = ApplicationHolder.currentApplication?.packageManager
                    val packName: String? = ApplicationHolder.currentApplication?.packageName
                    if ((packName != null) && packName.isNotEmpty()) {
                        try {
                            val packageInfo: PackageInfo? = packageManager?.getPackageInfo(packName, 0)
                            Instance.getInstance().appinfoModel.lastUpdateTime = (packageInfo?.lastUpdateTime.toString())
                            return packageInfo?.lastUpdateTime.toString()
                        } catch (e: Exception) {
                            Instance.getInstance().appinfoModel.lastUpdateTime = ConstantDefine.exception
                            return ConstantDefine.exception
                        }
                    } else {
                        return lastUpdateTime
                    }
                } else {
                    return lastUpdateTime
                }
            }

        /**
         * Same pattern, reading the directory of extracted native libraries from
         * ApplicationInfo.nativeLibraryDir.
         */
        val appNativeDir: String
            get() {
                val appNativeDir = Instance.getInstance().appinfoModel.nativeLibraryDir
                if (appNativeDir.isNullOrEmpty()) {
                    val packageManager: PackageManager? = ApplicationHolder.currentApplication?.packageManager
                    val packName: String? = ApplicationHolder.currentApplication?.packageName
                    if ((packName != null) && packName.isNotEmpty()) {
                        try {
                            val packageInfo: ApplicationInfo? = packageManager?.getApplicationInfo(packName, 0)
                            Instance.getInstance().appinfoModel.nativeLibraryDir = (packageInfo?.nativeLibraryDir.toString())
                            return packageInfo?.nativeLibraryDir.toString()
                        } catch (e: Exception) {
                            Instance.getInstance().appinfoModel.nativeLibraryDir = ConstantDefine.exception
                            return ConstantDefine.exception
                        }
                    } else {
                        return appNativeDir
                    }
                } else {
                    return appNativeDir
                }
            }

        /**
         * Same pattern, reading the app's private data directory from ApplicationInfo.dataDir.
         */
        val appDataDir: String
            get() {
                val appDataDir = Instance.getInstance().appinfoModel.dataDir
                if (appDataDir.isNullOrEmpty()) {
                    val packageManager: PackageManager? = ApplicationHolder.currentApplication?.packageManager
                    val packName: String? = ApplicationHolder.currentApplication?.packageName
                    if ((packName != null) && packName.isNotEmpty()) {
                        try {
                            val packageInfo: ApplicationInfo? = packageManager?.getApplicationInfo(packName, 0)
                            Instance.getInstance().appinfoModel.dataDir = (packageInfo?.dataDir.toString())
                            return packageInfo?.dataDir.toString()
                        } catch (e: Exception) {
                            Instance.getInstance().appinfoModel.dataDir = ConstantDefine.exception
                            return ConstantDefine.exception
                        }
                    } else {
                        return appDataDir
                    }
                } else {
                    return appDataDir
                }
            }

        /**
         * A manifest without versionName leaves the field null, and toString() then caches the
         * text "null".
         */
        val appVersion: String
            get() {
                val appVersion = Instance.getInstance().appinfoModel.versionName
                if (appVersion.isNullOrEmpty()) {
                    val packageManager: PackageManager? = ApplicationHolder.currentApplication?.packageManager
                    val packName: String? = ApplicationHolder.currentApplication?.packageName
                    if ((packName != null) && packName.isNotEmpty()) {
                        try {
                            val packageInfo: PackageInfo? = packageManager?.getPackageInfo(packName, 0)
                            Instance.getInstance().appinfoModel.versionName = (packageInfo?.versionName.toString())
                            return packageInfo?.versionName.toString()
                        } catch (e: Exception) {
                            Instance.getInstance().appinfoModel.versionName = ConstantDefine.exception
                            return ConstantDefine.exception
                        }
                    } else {
                        return appVersion
                    }
                } else {
                    return appVersion
                }
            }

        /**
         * Uses the legacy Int versionCode, so a code of 45 is stored as "45".
         */
        val appVersionCode: String
            get() {
                val appVersionCode = Instance.getInstance().appinfoModel.versionCode
                if (appVersionCode.isNullOrEmpty()) {
                    val packageManager: PackageManager? = ApplicationHolder.currentApplication?.packageManager
                    val packName: String? = ApplicationHolder.currentApplication?.packageName
                    if ((packName != null) && packName.isNotEmpty()) {
                        try {
                            val packageInfo: PackageInfo? = packageManager?.getPackageInfo(packName, 0)
                            Instance.getInstance().appinfoModel.versionCode = (packageInfo?.versionCode.toString())
                            return packageInfo?.versionCode.toString()
                        } catch (e: Exception) {
                            Instance.getInstance().appinfoModel.versionCode = ConstantDefine.exception
                            return ConstantDefine.exception
                        }
                    } else {
                        return appVersionCode
                    }
                } else {
                    return appVersionCode
                }
            }

        /**
         * Resolves the application's label resource. Unlike the getters above, it returns the
         * marker without caching when no package name is available.
         */
        val bundleName: String
            get() {
                val bundleName = Instance.getInstance().appinfoModel.bundleName
                if (!bundleName.isNullOrEmpty()) return bundleName
                // Starts as the marker, so any path that fails to resolve a label still yields it.
                var string: String? = ConstantDefine.exception;
                val packageManager: PackageManager? = ApplicationHolder.currentApplication?.packageManager
                val packName: String? = ApplicationHolder.currentApplication?.packageName
                if ((packName != null) && packName.isNotEmpty()) {
                    try {
                        val packageInfo: ApplicationInfo? = packageManager?.getApplicationInfo(packName, 0)
                        val labelRes = packageInfo?.labelRes
                        // labelRes is non-null whenever packageInfo is. A value of 0, used when
                        // the manifest gives a literal label rather than a resource, makes
                        // getString throw, and the catch keeps the marker.
                        if (labelRes != null) {
                            // If the application or its resources are null, this assigns null,
                            // which the elvis operators below map back to the marker.
                            string = ApplicationHolder.currentApplication?.resources?.getString(labelRes)
                        }
                    } catch (e: Exception) {
                        // 保留已有的默认值
                    }
                    // Success and failure results are both cached here.
                    Instance.getInstance().appinfoModel.bundleName = (string ?: ConstantDefine.exception);
                    return string ?: ConstantDefine.exception
                } else {
                    return ConstantDefine.exception
                }
            }

        /**
         * Not cached; each call queries Settings with the application's content resolver.
         */
        val AID: String
            get() {
                val resolver = ApplicationHolder.currentApplication?.contentResolver;
                val aid: String = Settings.System.getString(resolver, Settings.Secure.ANDROID_ID);
                return aid
            }

        /**
         * The parts are concatenated with no separator. For example, DEVICE "abc" with SERIAL
         * "123" hashes the same text, "abc123", as DEVICE "abc1" with SERIAL "23".
         */
        val UUIDForDevice: String
            get() {
                // 将设备名称和序列号组合起来
                val deviceUUID = (Build.DEVICE + Build.SERIAL)
                // 将组合后的字符串转换为MD5哈希
                return MD5Utils.md5(deviceUUID)
            }

        /**
         * Hashes the signature string, which is already a "|"-joined list of per-certificate
         * digests. The result changes only when that cached value changes.
         */
        val UUIDForVendor: String
            get() {
                // 使用应用程序签名
                return MD5Utils.md5(signature)
            }

        /**
         * Built from three cached getters, so repeated calls give the same hash. For example,
         * "1.2.3", "45" and the update-time digits form one string before hashing.
         */
        val UUIDForInstallation: String
            get() {
                // 将版本信息组合成一个字符串
                val installationInfo: String =
                    appVersion + appVersionCode + lastUpdateTime
                // 将版本信息转换为MD5哈希
                return MD5Utils.md5(installationInfo)
            }

        /**
         * Nothing is cached and the time is in milliseconds, so most calls give a new value. Two
         * calls in the same millisecond within one process produce the same hash.
         */
        val UUIDForSession: String
            get() {
                // 将当前时间和进程ID组合起来
                val uuidForSession = (System.currentTimeMillis().toString()
                        + Process.myPid().toString())
                // 将组合后的字符串转换为MD5哈希
                return MD5Utils.md5(uuidForSession)
            }

        /**
         * Collects one MD5 digest per signing certificate, joins them with "|" and caches the
         * result on the model.
         */
        val signature: String
            get() {
                val appSignature = Instance.getInstance().appinfoModel.appSignature
                if (!appSignature.isNullOrEmpty()) {
                    return appSignature
                }
                // 获取Android应用程序的签名
                if (ApplicationHolder.currentApplication == null) return ""
                // A missing application or package manager yields an empty string that is not
                // cached, so later calls try again.
                val packageManager = ApplicationHolder.currentApplication?.packageManager ?: return ""

                val appSignatures: String
                var signatures: Array<Signature>? = null

                val packName: String? = ApplicationHolder.currentApplication?.packageName
                if ((packName != null) && packName.isNotEmpty()) {
                    appSignatures = try {
                        // From API 28 (P), the certificates come from
                        // SigningInfo.apkContentsSigners; older releases use the GET_SIGNATURES
                        // flag and PackageInfo.signatures.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            signatures =
                                packageManager.getPackageInfo(
                                    packName, PackageManager.GET_SIGNING_CERTIFICATES
                                )?.signingInfo?.apkContentsSigners
                        } else {
                            // android 9以下
                            signatures =
                                packageManager.getPackageInfo(packName, PackageManager.GET_SIGNATURES)?.signatures
                        }

                        val appSignaturesTemp = StringBuilder("")
                        if (signatures != null) {
                            for (signature in signatures) {
                                // toCharsString gives the certificate as hex text, and that text
                                // is what gets hashed, not the raw bytes.
                                val `object` = signature?.toCharsString()
                                if (`object` != null) {
                                    val signatureTemp = `object`.let { MD5Utils.md5(it) }
                                    if ((signatureTemp != null) && signatureTemp.isNotEmpty()) {
                                        // The separator goes before every digest but the first, so
                                        // two signers give "d1|d2" and one signer gives just "d1".
                                        if (appSignaturesTemp.isNotEmpty()) appSignaturesTemp.append("|")
                                        appSignaturesTemp.append(signatureTemp)
                                    }
                                }
                            }
                        }
                        // With no signatures returned this is an empty string. It is cached but,
                        // being empty, is recomputed on the next call.
                        appSignaturesTemp.toString()
                    } catch (e: Exception) {
                        // Any exception from the lookup or hashing replaces the whole result with
                        // the marker.
                        ConstantDefine.exception
                    }
                    // Both the joined digests and the marker are stored, so a later call returns
                    // this value while it is non-empty.
                    Instance.getInstance().appinfoModel.appSignature = (appSignatures);
                    return appSignatures
                } else {
                    // Returned without caching, so the next call repeats the lookup.
                    return ConstantDefine.exception
                }
            }
    }
}

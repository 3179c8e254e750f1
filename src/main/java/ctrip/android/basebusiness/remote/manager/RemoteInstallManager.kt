/*
 * Installs an unpacked bundle directory into the application's class loader: the dex goes first,
 * then the native library folder for the device ABI, and then the directory is recorded under the
 * bundle name. Each step runs synchronously on the caller's thread. The first failing step reports
 * its message and skips the rest, so a native-library failure leaves the dex already installed and
 * stores no record. Unlike the other managers, this class has a public constructor, so instances
 * other than the Holder's can exist.
 */
package ctrip.android.basebusiness.remote.manager

import android.content.Context
import ctrip.android.basebusiness.remote.loader.RemoteBundlePathLoader
import ctrip.android.basebusiness.remote.util.RemoteDataUtil
import ctrip.foundation.FoundationLibConfig
import java.io.File

/**
 * ctrip.android.basebusiness.remote.manager
 * RemoteInstallManager
 * Desc: Install manager
 */
class RemoteInstallManager {

    companion object {
        @JvmStatic
        fun getInstance(): RemoteInstallManager {
            return Holder.INSTANCE
        }
    }

    object Holder {
        val INSTANCE = RemoteInstallManager()
    }

    fun bundleInstall(context: Context, name: String, bundleDirStr: String, remoteInstallListener: IRemoteInstallListener?) {
        val bundleDir = File(bundleDirStr)
        // Both conditions are required; a plain file at this path is treated as missing.
        if (bundleDir.exists() && bundleDir.isDirectory) {
            if (!dexInstall(context, bundleDirStr)) {
                remoteInstallListener?.installFailed("Dex Install Failed")
                return
            }
            if (!nativeLibsInstall(context, bundleDirStr)) {
                remoteInstallListener?.installFailed("NativeLibs Install Failed")
                return
            }
            // The path is stored only after both installs have succeeded, so a stored entry is
            // never written for a partially failed install.
            RemoteDataUtil.storageSuccessRemoteUnzipDirPath(name, bundleDirStr,
                RemoteDataUtil.decodeBase64Str("YmFiNGFkMjk0YTYzMTE4MGQxNjZmNDg2MDNhY2RiZjc="))
            remoteInstallListener?.installSuccess()
        } else {
            remoteInstallListener?.installFailed("Bundle Dir not exist")
        }
    }

    fun dexInstall(context: Context, bundleDirStr: String): Boolean {
        // Only a file named classes.dex at the bundle root is looked for; other dex file names are
        // not checked here.
        val dexFile = File(bundleDirStr + File.separator + "classes.dex")
        if (!dexFile.exists()) {
            return false
        }
        try {
            RemoteBundlePathLoader.installBundleDexs(context.applicationContext.classLoader,
                File(bundleDirStr), dexFile, false)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    fun nativeLibsInstall(context: Context, bundleDirStr: String): Boolean {
        // The result is bundleDir/nativeLibs/<abiType>; for example, bundle dir /data/b with
        // abiType X gives /data/b/nativeLibs/X.
        val bundleNativeLibDir = File(
            bundleDirStr + File.separator + "nativeLibs" + File.separator
                    + FoundationLibConfig.getBaseInfoProvider().abiType
        )
        // A bundle without a folder for the current ABI fails installation, even when the dex step
        // has already succeeded.
        if (!bundleNativeLibDir.exists()) {
            return false
        }
        try {
            RemoteBundlePathLoader.addNativeLibDir(
                    context.applicationContext.classLoader,
                    bundleNativeLibDir.absolutePath
                )
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    interface IRemoteInstallListener {
        fun installSuccess()

        fun installFailed(errorMessage: String?)
    }

}

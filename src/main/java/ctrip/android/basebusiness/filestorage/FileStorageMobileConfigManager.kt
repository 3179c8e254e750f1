/*
 * Reads the "fileStorageConfig" mobile-config category to choose the storage implementation and
 * the per-type cache limits. Each method fetches the category again on every call, so nothing is
 * cached here.
 */
package ctrip.android.basebusiness.filestorage

import ctrip.android.service.mobileconfig.CtripMobileConfigManager

object FileStorageMobileConfigManager {
    /**
     * These keys are looked up through getCacheMaxSizeConfigByKey; the code does not fix their
     * units.
     */
    const val KEY_NORMAL_MAX_CACHE_SIZE = "normalMaxCacheSize"  // 普通文件最大容量
    const val KEY_AD_MAX_CACHE_SIZE = "marketMaxCacheSize"   // 营销图普通文件最大容量
    const val KEY_NETWORK_MAX_CACHE_SIZE = "netWorkMaxCacheSize"   // 网络类文件最大容量
    const val KEY_VIDEO_TEMPLATE_MAX_CACHE_SIZE = "videoEditMaxCacheSize"   // 视频模板最大容量
    const val KEY_PICTURE_MAX_CACHE_SIZE = "pictureMaxCacheSize"   // 图片类文件最大容量
    const val KEY_VIDEO_MAX_CACHE_SIZE = "videoMaxCacheSize"   // 普通类视频最大容量
    const val KEY_HOME_VIDEO_MAX_CACHE_SIZE = "homeVideoMaxCacheSize" // 主头视频最大容量

    @JvmStatic
    fun useNewFileStorageUtil(): Boolean {
        val modelV2 = CtripMobileConfigManager.getMobileConfigModelByCategory("fileStorageConfig")
        if (modelV2 == null) {
            return true
        } else {
            return modelV2.configJSON()?.optBoolean("newVersion") ?: true
        }
    }

    @JvmStatic
    fun getCacheMaxSizeConfigByKey(key: String): Int {
        val modelV2 = CtripMobileConfigManager.getMobileConfigModelByCategory("fileStorageConfig")
        if (modelV2 == null) {
            return 0
        } else {
            return modelV2.configJSON()?.optInt(key) ?: 0
        }
    }

}

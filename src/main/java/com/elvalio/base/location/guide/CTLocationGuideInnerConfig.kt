/*
 * Stores a last-denied timestamp for each bizType in CTKVStorage under one domain. It uses these
 * to enforce a 48-hour cooldown before the guide shows again, and it checks whether fine location
 * permission is granted.
 */
package com.elvalio.base.location.guide

import android.Manifest
import android.content.pm.PackageManager
import android.text.TextUtils

import androidx.core.content.PermissionChecker

import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.storage.CTKVStorage

object CTLocationGuideInnerConfig {
    private const val DOMAIN = "common_location_guide"
    private const val LAST_DENIED_TIME = "last_denied_time_"
    /**
     * 1000*60*60*48 = 172,800,000 ms, which is 48 hours.
     */
    private const val TIME_INTERVAL_LOCATION_GUIDE_SHOW: Long = 1000L * 60 * 60 * 48

    //判断是否可以按bizType展示
    fun canShowByBiztype(bizType: String?): Boolean {
        // A null or empty bizType never shows. For bizType "hotel" the key is
        // "last_denied_time_hotel".
        if (TextUtils.isEmpty(bizType)) {
            return false
        }
        val deniedTimeKey: String = LAST_DENIED_TIME + bizType
        // A missing key reads 0, so a bizType that was never denied passes. A denial at time T
        // blocks until T+172,800,000.
        val lastDeniedTime = CTKVStorage.getInstance().getLong(DOMAIN, deniedTimeKey, 0)
        //两天内不展示
        return System.currentTimeMillis() - lastDeniedTime >= TIME_INTERVAL_LOCATION_GUIDE_SHOW
    }

    //更新拒绝定位的时间
    fun updateLastDeniedTimeTime(bizType: String) {
        // Restarts the 48-hour window for this bizType only.
        val deniedTimeKey: String = LAST_DENIED_TIME + bizType
        CTKVStorage.getInstance()
            .setLong(DOMAIN, deniedTimeKey, System.currentTimeMillis())
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, so a coarse-only grant counts as not granted.
     */
    fun isLocationPermissionHasBeenGranted(): Boolean {
        return PermissionChecker.checkSelfPermission(
            FoundationContextHolder.context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
}

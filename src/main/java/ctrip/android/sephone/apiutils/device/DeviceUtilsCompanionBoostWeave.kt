/*
 * Wraps TelephonyManager.getPhoneCount behind a privacy check, where PrivacyManager decides on
 * each call whether the real value is read, a cached value is served or 0 is returned. In the
 * cached path PrivacyCache holds the count as a string under a fixed key and fills it from the
 * real call on a miss. DeviceUtils.hasSimCard calls this wrapper directly.
 */
package ctrip.android.sephone.apiutils.device

import android.telephony.TelephonyManager
import android.util.Log

import firewall.PrivacyManager

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType
import com.knightboost.lancet.api.annotations.Proxy
import com.knightboost.lancet.api.annotations.TargetClass
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import firewall2.FirewallHelper
import firewall3.PrivacyCache

class DeviceUtilsCompanionBoostWeave private constructor() {
    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The annotations mark this method for the weaving library as a replacement for
         * TelephonyManager.getPhoneCount calls. PatchProxy receives null and true here because the
         * method is static.
         */
        @Proxy("getPhoneCount")
        @TargetClass(value = "android.telephony.TelephonyManager")
        @JvmStatic
        fun com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getPhoneCount(telephonyManager:TelephonyManager):Int{
            return PatchProxy.proxy(arrayOf<Any?>(telephonyManager), null, changeQuickRedirect, true, 27855, arrayOf(TelephonyManager::class.java)).run {

                if (isSupported) {
                    return@run result as Int
                }

                val privacyManager: PrivacyManager = PrivacyManager.getInstance()
                val privacyType: ActionType = privacyManager.checkPrivacy(FirewallHelper.getAppContext(), "android.telephony.TelephonyManager", "getPhoneCount")

                // listen passes through to the real call. inject serves the cached string; on a
                // miss it stores the real count, or "0" if the call throws, passing 60 to store.
                // Any other decision returns 0.
                if (ActionType.listen == privacyType) {
                    return@run telephonyManager.getPhoneCount()
                } else if (ActionType.inject == privacyType) {
                    val key = "android.telephony.TelephonyManager:getPhoneCount"
                    val deviceId: String? = PrivacyCache.getInstance().load(key)
                    if (deviceId == null) {
                        var phoneCountStr = "0"

                        try {
                            phoneCountStr = telephonyManager.getPhoneCount().toString()
                        } catch (e: Exception) {
                            Log.e("TelephonyManagerHook", e.toString())
                        }
                        PrivacyCache.getInstance().store(key, phoneCountStr, 60)
                        return@run phoneCountStr!!.toInt()
                    }
                    return@run deviceId!!.toInt()
                }
                return@run 0
            }

        }

    }
}

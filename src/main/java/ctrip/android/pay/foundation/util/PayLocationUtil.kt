/*
 * Turns the app's cached location into the coordinate models sent with pay requests.
 * getCachedCoordinate picks the source: the pay config's cacheLocation when
 * CtripPayInit.isQunarApp() is true, otherwise the pair cached in CtripPayInit. buildLocationInfo
 * and getCoordinateList each wrap that result in a one-element list, with string or BigDecimal
 * fields. Each method first asks PatchProxy, and when it reports the call as supported, its result
 * is returned instead of the body.
 */
package ctrip.android.pay.foundation.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.foundation.http.model.BasicCoordinate
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.BasicCoordinateModel
import ctrip.android.pay.foundation.viewmodel.CTPayLocation
import java.math.BigDecimal

/**
 * <p>
 * 定位工具类
 * </p>
 *
 */
object PayLocationUtil {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Unless a patch answers, the list always holds one model; with no cached coordinate the model
     * keeps its defaults instead of the list being empty.
     */
    fun buildLocationInfo(): ArrayList<BasicCoordinateModel> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 18843, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as ArrayList<BasicCoordinateModel>
        }
        return arrayListOf(BasicCoordinateModel().apply {
            val cachedCoordinate = getCachedCoordinate()
            if (cachedCoordinate != null) {
                latitude = cachedCoordinate.latitude.toString()
                longitude = cachedCoordinate.longitude.toString()
            }
        })
    }

    /**
     * Returns null when the chosen source has nothing cached.
     */
    fun getCachedCoordinate(): CTPayLocation? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 18844, arrayOf<Class<*>>())
        return if (result.isSupported) {
            result.result as CTPayLocation?
        } else if (CtripPayInit.isQunarApp()) {
            CtripPayInit.getCtripPayConfig()?.cacheLocation
        } else {
            CtripPayInit.getCachedCoordinate()?.run {
                CTPayLocation(first, second)
            }
        }
    }

    fun getCoordinateList(): ArrayList<BasicCoordinate> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 18845, arrayOf<Class<*>>())
        return if (result.isSupported) {
            result.result as ArrayList<BasicCoordinate>
        } else arrayListOf(BasicCoordinate().apply {
            val cachedCoordinate = getCachedCoordinate()
            if (cachedCoordinate != null) {
                // The type is set only together with the coordinate, so an empty model carries no
                // type either.
                coordinateType = ViewUtil.checkString(CtripPayInit.getCachedCoordinateType())
                latitude = BigDecimal(cachedCoordinate.latitude)
                longitude = BigDecimal(cachedCoordinate.longitude)
            }
        })
    }
}

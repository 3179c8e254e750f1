/*
 * Holds a snapshot of network state as strings: mobile and Wi-Fi details, proxy, VPN, carrier
 * name, IP address, mobile country code, a net value and a net list. Nothing is parsed or
 * validated, and the class stores exactly what callers pass. Callers write through the setters,
 * read through the getters and call reset() to reuse the instance. Each setter checks the Robust
 * PatchProxy first and skips its assignment when the proxy reports the call as supported, while
 * getters and reset() are not guarded.
 */
package ctrip.android.sephone.apiutils.network

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class NetworkModel {
    /**
     * All nine fields start empty and reset() returns them to empty, so an empty getter result
     * covers both a field that was never set and one set to blank.
     */
    private var mobile = ""
    private var proxy = ""
    private var wifi = ""
    private var carrierName = ""
    private var iP = ""
    private var mobileCountryCode = ""
    private var vpn = ""
    private var net = ""
    private var netList = ""

    fun getCarrierName(): String = carrierName

    fun getIP(): String = iP

    fun getMobile(): String = mobile

    fun getMobileCountryCode(): String = mobileCountryCode

    fun getNet(): String = net

    fun getNetList(): String = netList

    fun getProxy(): String = proxy

    fun getVpn(): String = vpn

    fun getWifi(): String = wifi

    /**
     * Writes all nine fields back to the empty string directly, bypassing the guarded setters, so
     * it takes effect even when a patch intercepts them.
     */
    fun reset() {
        mobile = ""
        proxy = ""
        wifi = ""
        carrierName = ""
        iP = ""
        mobileCountryCode = ""
        vpn = ""
        net = ""
        netList = ""
    }

    fun setMobile(mobile: String) {
        // If PatchProxy reports isSupported, the setter returns early and mobile keeps its old
        // value. Every setter below follows the same guard with its own id.
        if (PatchProxy.proxy(arrayOf<Any>(mobile), this, changeQuickRedirect, false, 28038, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.mobile = mobile
    }

    fun setProxy(proxy: String) {
        if (PatchProxy.proxy(arrayOf<Any>(proxy), this, changeQuickRedirect, false, 28039, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.proxy = proxy
    }

    fun setWifi(wifi: String) {
        if (PatchProxy.proxy(arrayOf<Any>(wifi), this, changeQuickRedirect, false, 28040, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.wifi = wifi
    }

    fun setCarrierName(carrierName: String) {
        if (PatchProxy.proxy(
                arrayOf<Any>(carrierName),
                this,
                changeQuickRedirect,
                false,
                28041,
                arrayOf<Class<*>>(String::class.java)
            ).isSupported
        ) {
            return
        }
        this.carrierName = carrierName
    }

    fun setIP(iP: String) {
        if (PatchProxy.proxy(arrayOf<Any>(iP), this, changeQuickRedirect, false, 28042, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.iP = iP
    }

    fun setMobileCountryCode(mobileCountryCode: String) {
        if (PatchProxy.proxy(
                arrayOf<Any>(mobileCountryCode),
                this,
                changeQuickRedirect,
                false,
                28043,
                arrayOf<Class<*>>(String::class.java)
            ).isSupported
        ) {
            return
        }
        this.mobileCountryCode = mobileCountryCode
    }

    fun setVpn(vpn: String) {
        if (PatchProxy.proxy(arrayOf<Any>(vpn), this, changeQuickRedirect, false, 28044, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.vpn = vpn
    }

    fun setNet(net: String) {
        if (PatchProxy.proxy(arrayOf<Any>(net), this, changeQuickRedirect, false, 28045, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.net = net
    }

    /**
     * netList is stored as one string, and any list structure inside it is left to whoever builds
     * and reads it.
     */
    fun setNetList(netList: String) {
        if (PatchProxy.proxy(arrayOf<Any>(netList), this, changeQuickRedirect, false, 28046, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        this.netList = netList
    }

    companion object {
        // Robust hot-patch hook; a loaded patch may take over the setters
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

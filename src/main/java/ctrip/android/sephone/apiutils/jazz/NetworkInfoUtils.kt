/*
 * Fills a NetworkModel from NetworkHelper with the carrier name, the network type, the joined
 * mobile country and network codes, the proxy and VPN flags, the IP address and a network check
 * list. It then logs the model as JSON. When the network permission check fails, nothing is set or
 * logged.
 */
package ctrip.android.sephone.apiutils.jazz

import android.content.Context

import com.alibaba.fastjson.JSON

import ctrip.android.sephone.api.Instance
import ctrip.android.sephone.apiutils.network.NetworkHelper
import ctrip.android.sephone.apiutils.network.NetworkModel
import ctrip.android.sephone.apiutils.permission.PermissionManager

object NetworkInfoUtils {
    fun initNetworkInfo(context: Context, networkModel: NetworkModel) {
        if (PermissionManager.isNetWorkPermissionGranted(context)) {
            NetworkHelper.let {
                networkModel.let { networkModel ->
                    networkModel.setCarrierName(it.getCarrierName(context))
                    networkModel.setNet(it.getNetworkTypeInfo(context))
                    // A missing cell info or code becomes "", so an mcc of "460" with no mnc
                    // yields just "460".
                    networkModel.setMobile(it.getPhoneCellInfo(context).let { cellInfo ->
                        val mcc = cellInfo?.mcc ?: ""
                        val mnc = cellInfo?.mnc ?: ""
                        mcc + mnc
                    })
                    // The proxy and VPN flags are stored as the strings "1" for true and "0" for
                    // false.
                    networkModel.setProxy(if (it.isWifiProxy(context)) "1" else "0")
                    networkModel.setVpn(if (it.isVpnUsed()) "1" else "0")
                    if (Instance.mAppId == 5193 || Instance.mAppId == 5204) {
                        // 这两个appid不采集Ip地址，所以不赋值。其余appid每次采集ip
                    } else {
                        // For other app ids the IP is fetched only while the model holds none, so
                        // an IP set earlier is kept across calls.
                        if (networkModel.getIP().isNullOrEmpty()) {
                            networkModel.setIP(it.getIpAddress(context) ?: "")
                        }
                    }
                    // Wifi is reset to "" on every call, whatever it held before.
                    networkModel.setWifi("")
                    networkModel.setNetList(it.networkCheckList(context).toString())
                }
            }

            Utils.doDebugLog("NetworkInfoUtils", JSON.toJSONString(networkModel))
        }
    }
}

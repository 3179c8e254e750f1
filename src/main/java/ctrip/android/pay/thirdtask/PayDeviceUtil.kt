/*
 * Reads the device brand and model from Build to recognize Huawei/Honor, Xiaomi and Samsung
 * phones, and asks PayThirdUtil whether the package com.unionpay is installed.
 */
package ctrip.android.pay.thirdtask

import android.content.Context
import android.os.Build
import android.text.TextUtils

import ctrip.android.pay.third.PayThirdUtil

object PayDeviceUtil {
    /**
     * 检查银联钱包是否已安装
     */
    fun checkWalletInstalled(context: Context?): Boolean {
        val payName = PayThirdUtil.isPackageInstalled(context, "com.unionpay")
        return payName
    }

    fun isHuaWeiDevice():Boolean{
        // The brand is lower-cased with the default locale, so HUAWEI or Honor also match; a model
        // containing M200-CL00 counts as well.
        return Build.BRAND.toLowerCase()== "huawei" || Build.BRAND.toLowerCase()=="honor" || isHuaWeiEngineeringDevice()
    }

    /**
     * handle huawei engineering devices, recognized by their device model
     */
    fun isHuaWeiEngineeringDevice():Boolean{
        // An empty or null model returns false.
        if(TextUtils.isEmpty(Build.MODEL)){
            return false
        }else{
            if(Build.MODEL.contains("M200-CL00")){
                return true
            }else{
                return false
            }
        }
    }

    fun isXiaoMiDevice():Boolean{
        return Build.BRAND.toLowerCase()== "xiaomi"
    }

    /**
     * 判断三星Pay设备
     */
    fun isSamSungDevice():Boolean{
        return Build.BRAND.toLowerCase()== "samsung"
    }


}

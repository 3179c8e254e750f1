/*
 * Negative error codes for DeviceIdException, kept apart from the positive codes that InitSdk
 * itself returns.
 */
@file:JvmName("DeviceIdExceptionKt")

package ctrip.android.ad.market.oaid.core

const val ERROR_INIT_NOT_INIT = -999
const val ERROR_INIT_SDK_SUPPLIER_NULL = -1000
const val ERROR_INIT_SDK_SO_LOAD = -1001
const val ERROR_INIT_SDK_CERT_LOAD = -1002
const val ERROR_INIT_SDK_UNKNOWN = -1003

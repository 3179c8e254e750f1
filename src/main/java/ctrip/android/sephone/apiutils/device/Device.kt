/*
 * Carries a snapshot of device and system readings as plain mutable properties that callers fill
 * in; nothing here reads the system or derives one value from another. Every String property with
 * a setter uses one pattern: the value goes first to PatchProxy.proxy with the class-wide
 * changeQuickRedirect, and if the result reports isSupported the setter returns without storing
 * it. Numeric properties (Long, Int, Float) keep their default setters and never go through the
 * proxy. toString makes the same proxy check before it builds a one-line dump of every property.
 */
package ctrip.android.sephone.apiutils.device

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Only systemName is read-only, fixed to "android" with no setter and so outside the proxy; every
 * other property is a var that starts at the empty string or zero.
 */
class Device {
    // 系统名称
    val systemName: String = "android"

    // MAC地址
    var mac: String = ""
        set(value) {
            // When the proxy reports the call supported, mac keeps its previous value, which
            // starts as the empty string; a caller cannot tell from the field alone whether its
            // write was taken.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27780, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 内核版本
    var kernelVersion: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27781, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 系统名称
    var osName: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27782, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 网络节点名
    var netNodeName: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27783, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 系统运行时长
    var uptime: Long = 0

    /**
     * This setter uses the same early return as the others; it has its own integer, and no two
     * setters in this class share one.
     */
    var kernOsrelease: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27784, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 屏幕信息
    var screen: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27785, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 系统版本
    var kernOsversion: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27786, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 系统总内存
    var totalMemory: Long = 0

    // 系统活动内存
    var activeMemory: Long = 0

    // 磁盘空闲空间
    var freeDiskSpace: Long = 0

    // 版本号
    var darwinBuild: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27787, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 系统空闲内存
    var freeMemory: Long = 0

    // 系统音量
    var volume: Float = 0f

    // 磁盘总大小
    var totalDiskSpace: Long = 0

    var machine: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27788, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 系统本地化语言
    var localeIdentifier: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27789, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 主机名称
    var hostName: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27790, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 系统详细型号
    var model: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27791, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 系统电量
    var battery: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27792, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 系统版本
    var systemVersion: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27793, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 供应商定义的设备标识号
    var idfv: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27794, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var idfa: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27795, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 手机型号
    var phoneType: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27796, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * toString is routed through the proxy like the setters. It has no parameters, so both arrays
     * passed to the proxy are empty.
     */
    override fun toString(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 27802, arrayOf<Class<*>>())
        // A supported result is cast straight to String. Otherwise the text lists the properties
        // in an order that differs from their declaration order, wraps String values in single
        // quotes and leaves numbers bare. For a fresh instance the text starts
        // Device(systemName='android', mac='', kernelVersion='' and later contains uptime=0 and
        // volume=0.0.
        return if (patchProxyResult.isSupported) patchProxyResult.result as String else "Device(systemName='$systemName', mac='$mac', kernelVersion='$kernelVersion', osName='$osName', netNodeName='$netNodeName', uptime=$uptime, kernOsrelease='$kernOsrelease', screen='$screen', kernOsversion='$kernOsversion', totalMemory=$totalMemory, activeMemory=$activeMemory, freeDiskSpace=$freeDiskSpace, darwinBuild='$darwinBuild', freeMemory=$freeMemory, volume=$volume, totalDiskSpace=$totalDiskSpace, machine='$machine', localeIdentifier='$localeIdentifier', hostName='$hostName', model='$model', battery='$battery', systemVersion='$systemVersion', idfv='$idfv', idfa='$idfa', usedDiskSpace=$usedDiskSpace, phoneType='$phoneType', CPUUsageForApp='$CPUUsageForApp', usedMemory=$usedMemory, cpuStyle='$cpuStyle', cpuCount=$cpuCount, inActiveMemory=$inActiveMemory, activeCpuCount=$activeCpuCount, kernVersion='$kernVersion', wiredMemory=$wiredMemory, ramSize=$ramSize, phoneName='$phoneName', timezone='$timezone', bootTime=$bootTime, brightness=$brightness)"
    }

    /**
     * App CPU usage is stored as text, not as a number, so its format is up to whoever sets it;
     * the setter makes the usual proxy check.
     */
    var CPUUsageForApp: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27797, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * Neither CPU count is checked against the other, so activeCpuCount can exceed cpuCount unless
     * callers keep the two consistent.
     */
    var activeCpuCount: Int = 0
    var cpuCount: Int = 0

    /// 已使用内存
    var usedMemory: Long = 0
    /**
     * The memory figures are independent fields. usedMemory is not computed from totalMemory minus
     * freeMemory, so after setting totalMemory to 8 and freeMemory to 3, usedMemory still reads 0
     * until it is assigned.
     */
    var inActiveMemory: Long = 0
    var wiredMemory: Long = 0
    var ramSize: Long = 0
    /**
     * This setter follows the same early-return rule; its integer is out of step with the
     * declaration order, but each setter's integer is still distinct.
     */
    var phoneName: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27800, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // CPU型号
    var cpuStyle: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27798, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 内核版本
    var kernVersion: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27799, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * usedDiskSpace is likewise not derived from totalDiskSpace and freeDiskSpace, so all three
     * have to be set separately to agree.
     */
    var usedDiskSpace: Long = 0

    // 时区
    var timezone: String = ""
        set(value) {
            // The timezone text is stored as given, with no parsing or validation, unless the
            // proxy reports the call supported.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 27801, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 启动时间-时间戳
    var bootTime: Long = 0

    // 屏幕亮度
    var brightness: Float = 0f

    /**
     * This one nullable redirect slot is shared by all Device instances and is read by every
     * String setter and by toString at call time.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

/*
 * Forwards malfunction reports and background notices to a CTMalfunctionCenterHandler installed
 * through init, so callers never need a reference to it. Until init runs, collect and onBackground
 * do nothing and isEnable returns false. Every method except isEnable first offers its call to
 * PatchProxy and returns at once when a patch reports that it handled the call.
 */
package ctrip.business.malfunctioncenter

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 故障中心采集最外层
 */
object CTMalfunctionCenter {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Null until init runs; calling init again replaces it, so only the last handler set receives
     * events.
     */
    private var handler: CTMalfunctionCenterHandler? = null

    /**
     * 采集
     *
     * @param ubtKey    绑定key，在故障中心配置
     * @param value     值
     * @param category  分类：crash，anr等
     * @param extraInfo 额外信息，string类型
     * @param orgInfo   额外信息，int，long，double类型
     */
    @JvmOverloads
    fun collect(
        ubtKey: String,
        value: Number,
        category: String,
        extraInfo: Map<String, String>,
        orgInfo: Map<String, Any>,
        throwable: Throwable? = null
    ) {
        // The argument array and the class array must follow the parameter list in order; when
        // isSupported is true the handler is skipped.
        if (PatchProxy.proxy(
                arrayOf(ubtKey, value, category, extraInfo, orgInfo, throwable),
                this,
                changeQuickRedirect,
                false,
                38987,
                arrayOf(
                    String::class.java,
                    Number::class.java,
                    String::class.java,
                    MutableMap::class.java,
                    MutableMap::class.java,
                    Throwable::class.java
                )
            ).isSupported
        ) {
            return
        }
        handler?.collect(ubtKey, value, category, extraInfo, orgInfo, throwable)
    }

    /**
     * 初始化
     */
    fun init(handler: CTMalfunctionCenterHandler) {
        if (PatchProxy.proxy(
                arrayOf(handler),
                this,
                changeQuickRedirect,
                false,
                38986,
                arrayOf(CTMalfunctionCenterHandler::class.java)
            ).isSupported
        ) {
            return
        }
        this.handler = handler
    }

    fun isEnable(): Boolean {
        return handler != null
    }

    fun onBackground() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                38989,
                arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            return
        }
        handler?.onBackground()
    }
}

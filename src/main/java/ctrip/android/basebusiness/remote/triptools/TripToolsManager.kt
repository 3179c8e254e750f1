/*
 * Handles devtools scan-code URIs and starts a developer tools plugin, reaching the plugin's entry
 * points only through reflection on class and method names that are Base64-decoded at runtime. A
 * URI goes to an injected handler if one is set; otherwise the tools start from the enabled flag
 * or a local bundle, or after a remote download. Starting registers one application-wide lifecycle
 * callback, and it adds a floating button to each activity created afterwards. The button's tint
 * follows the connection status the plugin reports, and tapping it opens the client floating view.
 * The handler, config provider, registration flag and version live in this singleton, so setters
 * must run before the calls that read them.
 */
package ctrip.android.basebusiness.remote.triptools

import android.app.Activity
import android.app.Application
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import ctrip.android.basebusiness.R
import ctrip.android.basebusiness.debug.CtripFloatDebugView
import ctrip.android.basebusiness.remote.IRemoteLoadListener
import ctrip.android.basebusiness.remote.RemoteLoadManager
import ctrip.android.basebusiness.remote.bean.RemoteLoadResult
import ctrip.android.basebusiness.remote.status.RemoteLoadStatus
import ctrip.android.basebusiness.remote.util.RemoteDataUtil
import ctrip.android.devtools.client.ClientFloatingViewManager
import ctrip.flipper.business.FlipperBusinessUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.ProguardKeep
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import kotlin.jvm.JvmStatic

@ProguardKeep
object TripToolsManager: Any() {
    /**
     * When set, every scan-code URI goes to this handler and no tools are loaded here.
     */
    private var mTripToolsHandler:TriToolsHandler? = null
    private var mTripToolsConfigProvider: TripToolsConfigProvider? = null
    /**
     * Set after the first startTripTools, so later calls skip lifecycle registration but still
     * reach enableTripToolsByReflect.
     */
    private var mLifecycleRegistered = false
    /**
     * Stays "LOCAL" unless startTripToolsLocal succeeds through loadLocal, which replaces it with
     * a decoded constant.
     */
    var currentDevToolsVersion: String = "LOCAL"

    /**
     * Calls a static method (receiver null) on a class found by decoded name, passing url. If the
     * class or method is absent, the failure is printed and swallowed, so callers cannot tell
     * whether the tools were enabled.
     */
    private fun enableTripToolsByReflect(url:String?) {
        try {
            val clazz = Class.forName(RemoteDataUtil.decodeBase64Str("Y3RyaXAuYW5kcm9pZC50cmlwdG9vbHMuVHJpcFRvb2xQbHVnaW5NYW5hZ2Vy"))
            clazz.getDeclaredMethod(RemoteDataUtil.decodeBase64Str("ZW5hYmxlVHJpcFRvb2xzSW5Qcm9kdWN0"), String::class.java).invoke(null, url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @ProguardKeep
    interface TriToolsHandler {
        fun handleToolUrl(urlStr: String?): Boolean
    }

    @JvmStatic
    fun setTripDevToolsHandler(tripToolsHandler: TriToolsHandler){
        mTripToolsHandler = tripToolsHandler
    }

    /**
     * 是否需要对uri进行拦截
     */
    @JvmStatic
    fun handleTripToolsUrl(uri: String?): Boolean {
        // Only this prefix is claimed; null or any other URI returns false, leaving it to the
        // caller.
        if (uri != null && uri.startsWith("devtools://scanCode")) {
            // Priority is the injected handler first, then the enabled flag with local start, then
            // a remote load.
            if (mTripToolsHandler != null) {
                if (mTripToolsHandler != null) {
                    // The handler's Boolean result is ignored; the URI still counts as
                    // intercepted.
                    mTripToolsHandler!!.handleToolUrl(uri)
                }
            } else {
                if (FlipperBusinessUtil.isTripToolsEnable()) {
                    startTripToolsLocal(uri)
                } else {
                    // The load is asynchronous, so true is returned before it finishes. Only
                    // RESULT_SUCCESS starts the tools; failures surface only in the status log.
                    RemoteLoadManager.getInstance().loadRemote(FoundationContextHolder.getCurrentActivity(), "CTTripTools", object :IRemoteLoadListener{
                        override fun onLoadResult(result: RemoteLoadResult, name: String, errorMessage: String?, data: String?) {
                            if (result == RemoteLoadResult.RESULT_SUCCESS) {
                                startTripTools(uri)
                            }
                        }

                        override fun onStatusChange(status: RemoteLoadStatus, name: String, errorMessage: String?, data: String?) {
                            LogUtil.d("TripToolsManager", "onStatusChange..status == $status, name == $name, errorMessage == $errorMessage, data == $data")
                        }

                        override fun onDownloadProgress(progress: Float) {
                            LogUtil.d("TripToolsManager", "onDownloadProgress..progress == $progress")
                        }
                    })
                }
            }
            // True means the URI was intercepted, not that the tools actually started.
            return true
        }
        return false
    }

    @ProguardKeep
    fun interface TripToolsStatusListener {
        /**
         * The plugin sends pairs whose first value is connected or not; the string is unused here.
         */
        fun connectStatusCallback(status: Pair<Boolean, String?>?)
    }

    /**
     * Same decoded-name reflection as enableTripToolsByReflect; the parameter type must match
     * TripToolsStatusListener exactly or lookup fails and is only printed.
     */
    private fun registerTripToolsConnectStatusByReflect(statusListener: TripToolsStatusListener){
        try {
            val clazz = Class.forName(RemoteDataUtil.decodeBase64Str("Y3RyaXAuYW5kcm9pZC50cmlwdG9vbHMuVHJpcFRvb2xQbHVnaW5NYW5hZ2Vy"))
            clazz.getDeclaredMethod(RemoteDataUtil.decodeBase64Str("cmVnaXN0ZXJUcmlwVG9vbHNDb25uZWN0U3RhdHVz"), TripToolsStatusListener::class.java).invoke(
                null, statusListener
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @ProguardKeep
    interface TripToolsConfigProvider {
        /**
         * When true, newly created activities get neither the button nor the keep-screen-on flag.
         */
        fun isAutoTestConfig(): Boolean
    }

    @JvmStatic
    fun setTripToolsConfigProvider(tripToolsConfigProvider: TripToolsConfigProvider){
        mTripToolsConfigProvider = tripToolsConfigProvider
    }

    /**
     * The url is forwarded on every call, even after the callback is already registered.
     */
    @JvmStatic
    fun startTripTools(url:String?= null) {
        // Only activities created after this registration get the floating button. Only the
        // first call registers the callback.
        if (!mLifecycleRegistered) FoundationContextHolder.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Read per activity creation, so a provider set later still affects activities
                // created afterwards.
                if (mTripToolsConfigProvider!=null &&  mTripToolsConfigProvider!!.isAutoTestConfig()) return
                if (FlipperBusinessUtil.isTripToolsEnable()) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    // The view work is posted to the UI thread after the keep-screen-on flag is
                    // applied.
                    ThreadUtils.runOnUiThread(Runnable {
                        val window = activity.getWindow()
                        val decorView = window.findViewById<View>(android.R.id.content)
                        // Assumes the content frame is a ViewGroup; any other view makes the cast
                        // throw.
                        val contentView = decorView as ViewGroup
                        val devToolsView = CtripFloatDebugView(activity, R.drawable.common_trip_dev_tools)
                        // Example: a 1080×1920 screen at 3× density gives left = 1080 − 150 = 930
                        // and top = 1920 − 660 = 1260; note setImageMargin takes top before left.
                        val left = DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(50f)
                        val top = DeviceUtil.getScreenHeight() - DeviceUtil.getPixelFromDip(220f)
                        devToolsView.setImageMargin(top, left)
                        // Adding at childCount places the button above all existing content.
                        contentView.addView(devToolsView, contentView.childCount)

                        // One listener is registered for each created activity and captures that
                        // activity's button.
                        registerTripToolsConnectStatusByReflect( object :TripToolsStatusListener{
                            override fun connectStatusCallback(status: Pair<Boolean, String?>?) {
                                status?.apply {
                                    // Connected clears the filter; disconnected sets saturation 0,
                                    // which renders the icon grayscale.
                                    if (status.first) {
                                        devToolsView.colorFilter = null
                                    } else {
                                        val cm = ColorMatrix()
                                        cm.setSaturation(0f)
                                        devToolsView.colorFilter = ColorMatrixColorFilter(cm)
                                    }
                                    // The open action is attached only once a non-null status
                                    // arrives, and it is replaced on each later callback.
                                    devToolsView.setOnOpenListener(object : CtripFloatDebugView.OnOpenListener{
                                        override fun onOpen() {
                                            try {
                                                showDevClientView(activity)
                                            }catch (e:Exception){
                                                e.printStackTrace()
                                            }

                                        }

                                    })
                                }
                            }
                        })
                    })
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        mLifecycleRegistered = true
        enableTripToolsByReflect(url)
    }

    /**
     * getInstance and showOrClose are looked up reflectively; setAccessible lets a non-public
     * showOrClose be invoked. Any failure is printed and ignored.
     */
    private fun showDevClientView(activity: Activity) {
        try {
            val clientFloatViewManager = ClientFloatingViewManager::class.java.getDeclaredMethod("getInstance").invoke(null)
            val showOrCloseMethod = ClientFloatingViewManager::class.java.getDeclaredMethod("showOrClose", Activity::class.java)
            showOrCloseMethod.setAccessible(true)
            showOrCloseMethod.invoke(clientFloatViewManager,activity)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 触发初始化层，尝试拉起工具
     */
    @JvmStatic
    fun tryStartTripTools() {
        // Starts without a URL, so the plugin entry receives null.
        startTripToolsLocal()
    }

    @JvmStatic
    fun tripToolsBundleLoaded(): Boolean {
        try {
            val clazz = Class.forName(RemoteDataUtil.decodeBase64Str("Y3RyaXAuYW5kcm9pZC50cmlwdG9vbHMuVHJpcFRvb2xQbHVnaW5NYW5hZ2Vy"))
            // A null or non-Boolean result makes the cast throw inside the try, which falls
            // through to false.
            val loaded = clazz.getDeclaredMethod(RemoteDataUtil.decodeBase64Str("dHJpcFRvb2xzQnVuZGxlTG9hZGVk")).invoke(null)
            return loaded as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 从本地加载工具
     *
     */
    @JvmStatic
    fun startTripToolsLocal(url: String?= null) {
        // With the flag enabled, loadLocal is skipped and currentDevToolsVersion keeps its value.
        if (FlipperBusinessUtil.isTripToolsEnable()) {
            startTripTools(url)
        } else {
            // loadLocal returns a Boolean directly; on false nothing starts and no error is
            // reported.
            if (RemoteLoadManager.getInstance().loadLocal(FoundationContextHolder.getContext(), "CTTripTools")) {
                startTripTools(url)
                // The version is set only after startTripTools has returned, on the local-bundle
                // path.
                currentDevToolsVersion = RemoteDataUtil.decodeBase64Str("YmFiNGFkMjk0YTYzMTE4MGQxNjZmNDg2MDNhY2RiZjc=")
            }
        }
    }
}

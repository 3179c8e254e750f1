/*
 * A location-permission prompt bar that shows a message, an "open" button and a close control over
 * a blurred background, and reports the outcome through the config's callback. Its host calls
 * applyConfig, then show, which starts tracing, asks actionDelegate to display the bar and
 * attaches a lifecycle observer to the activity. Tapping "open" either grants at once, requests
 * the permission, or sends the user to the app's settings page. When the user comes back, the
 * observer's ON_RESUME branch checks the grant, and isClickOpenBtn keeps the observer attached
 * while the user is away. Closing records a denial time per bizType and detaches the observer.
 */
package com.elvalio.base.location.guide.widget

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.elvalio.base.R
import com.elvalio.base.location.guide.CTLocationGuideInnerConfig
import com.elvalio.base.location.guide.CTLocationGuideTraceManager
import com.elvalio.base.location.guide.bean.CTLocationGuideConfig
import com.elvalio.base.location.guide.utils.dp
import com.elvalio.base.location.guide.utils.dpF
import com.elvalio.base.location.guide.utils.getCornerRadiusArray
import com.elvalio.base.location.guide.utils.setViewCorners
import com.elvalio.base.location.guide.utils.singleLine
import com.elvalio.base.location.guide.utils.textDpSize
import ctrip.android.basebusiness.permission.CTPermissionHelper
import ctrip.base.ui.widget.CustomLayout
import ctrip.foundation.util.threadUtils.ThreadUtils
import kotlin.math.min

/**
 * The context must be a ComponentActivity, because the init block casts it and fails with
 * ClassCastException otherwise.
 */
class CTLocationOpenGuideWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : CustomLayout(context, attributeSet, defStyle) {

    /**
     * Lets the host perform the actual showing, hiding and removal of the bar, while this view
     * only decides when those happen.
     */
    interface ActionDelegate {

        fun show()
        fun hide()
        fun close()
    }

    var actionDelegate: ActionDelegate? = null

    /**
     * lateinit, so applyConfig must run before show, any click or any resume callback, or reading
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var config: CTLocationGuideConfig

    /**
     * A placeholder backdrop that is painted until the first posted frame, then removed and
     * nulled.
     */
    private var needBlurView: View?
    private val realtimeBlurView: CTLocationOpenGuideBlurView

    private val tvText: TextView
    private val tvOpen: TextView
    private val ivClose: ImageView
    private val ivCloseClick: View
    private val defaultHeight: Int
    private val activity: ComponentActivity

    /**
     * Shared by the close hit area and any view passed to setExtraCloseClickView: it traces the
     * tap, stamps the denial time for this bizType and closes.
     */
    private val onCloseClickListener = OnClickListener {
        CTLocationGuideTraceManager.traceCloseClick(config)
        CTLocationGuideInnerConfig.updateLastDeniedTimeTime(config.bizType)
        close()
    }

    init {
        // Both backgrounds fill the whole view and are added before the content views, so they sit
        // beneath them.
        this.needBlurView = View(context).apply {
            setBackgroundResource(R.drawable.common_blur_view_default_bg)
            addView(this, LayoutParams(-1, -1))
        }
        this.realtimeBlurView = CTLocationOpenGuideBlurView(context).apply {
            setOpenRealtimeDraw(false)
            alpha = 0.985f
            addView(this, LayoutParams(-1, -1))
        }


        this.tvText = TextView(context).apply {
            setTextColor(Color.WHITE)
            textDpSize = 14
            gravity = Gravity.CENTER
            singleLine()
            addView(this, LayoutParams(-2, -2).apply {
                leftMargin = 12.dp(context)
            })

        }
        this.tvOpen = TextView(context).apply {
            text = "开启"
            setTextColor(Color.WHITE)
            textDpSize = 12
            gravity = Gravity.CENTER
            background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.parseColor("#1ABBFF"), Color.parseColor("#1887FF")))
                .apply {
                cornerRadius = 14.dpF(context)
            }

            // Fixed size 52dp by 25dp with 10dp and 24dp side margins, so its footprint with
            // margins is 86dp, which onMeasure subtracts from the text width.
            addView(this, LayoutParams(52.dp(context), 25.dp(context)).apply {
                leftMargin = 10.dp(context)
                rightMargin = 24.dp(context)
            })
        }

        this.ivClose = ImageView(context).apply {
            setImageResource(R.drawable.location_open_guide_close_ic)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#82111111"))
                // Rounds only two corners, so the badge blends into the bar's 8dp corner at the
                // top-right, where onLayout places it.
                cornerRadii = getCornerRadiusArray(0f, 8.dpF(context), 0f, 8.dpF(context))
            }
            setPadding(6.dp(context), 0, 6.dp(context), 0)
            addView(this, LayoutParams(24.dp(context), 18.dp(context)))
        }
        this.ivCloseClick = View(context).apply {
            setBackgroundColor(Color.BLUE)
            addView(this, LayoutParams(42.dp(context), 42.dp(context)))
        }

        this.defaultHeight = 52.dp(context)

        this.activity = context as ComponentActivity


        this.setViewCorners(8.dp)

        tvOpen.setOnClickListener {
            // If permission was granted elsewhere, the bar simply reports success and closes,
            // without tracing an open click.
            if (CTLocationGuideInnerConfig.isLocationPermissionHasBeenGranted()) {
                config.callback?.onLocationPermissionGranted()
                close()
                return@setOnClickListener
            }
            CTLocationGuideTraceManager.traceOpenClick(config)
            // Marks that the user left to grant permission, so hide keeps the observer and the
            // next ON_RESUME reports the result.
            isClickOpenBtn = true

            // Once the permission has been asked before, the settings screen is opened instead of
            // the system dialog.
            if (CTPermissionHelper.permissionHasBeenRequested(Manifest.permission.ACCESS_FINE_LOCATION)) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.packageName))
                activity.startActivity(intent)
            } else {
                CTPermissionHelper.requestPermissions(activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    object : CTPermissionHelper.CTPermissionCallback {
                        override fun onPermissionsError(
                            errMsg: String,
                            permissions: Array<String>,
                            grantResults: Array<out CTPermissionHelper.PermissionResult>
                        ) {
                        }

                        override fun onPermissionCallback(
                            permissions: Array<String>,
                            grantResults: Array<out CTPermissionHelper.PermissionResult>
                        ) {
                            // The callback delivers the result directly, so it clears the flag and
                            // detaches the observer to keep a later ON_RESUME from reporting a
                            // second time.
                            isClickOpenBtn = false
                            activity.lifecycle.removeObserver(lifecycleEventObserver)
                            if (grantResults.isEmpty()) return
                            if (grantResults[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                                onLocationPermissionGranted()
                            } else {
                                onLocationPermissionDenied()
                            }
                        }

                    })
            }

        }
        ivCloseClick.setOnClickListener(onCloseClickListener)

        isClickable = true

        // Removing the placeholder one frame later keeps a background visible until the first
        // layout pass is done.
        post{
            needBlurView?.let {
                removeView(it)
                needBlurView = null
            }
        }
    }

    fun setExtraCloseClickView(view: View) {
        view.setOnClickListener(onCloseClickListener)
    }

    // 是否点击了开启按钮
    private var isClickOpenBtn = false
    /**
     * ON_PAUSE hides the bar; ON_RESUME acts only after an open tap, reporting grant or denial
     * once and then detaching itself. Note that a denial here only notifies the callback and does
     * not close the bar or record a denial time.
     */
    internal val lifecycleEventObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_PAUSE -> ThreadUtils.post {
                    hide()
                }
                Lifecycle.Event.ON_RESUME -> {
                    if (isClickOpenBtn) {
                        ThreadUtils.post {
                            if (CTLocationGuideInnerConfig.isLocationPermissionHasBeenGranted()) {
                                onLocationPermissionGranted()
                            } else {
                                config.callback?.onLocationPermissionDenied()
                            }
                        }
                        activity.lifecycle.removeObserver(this)
                        isClickOpenBtn = false
                    }
                }
                else -> { }
            }
        }
    }

    /**
     * Grant path: notify first, then trace. The bar stays open; the host's callback decides what
     * to do next.
     */
    private fun onLocationPermissionGranted() {
        config.callback?.onLocationPermissionGranted()
        CTLocationGuideTraceManager.tracePermissionGranted(config)
    }

    /**
     * Denial from the permission dialog stamps the time, closes the bar, and only then notifies
     * the callback.
     */
    private fun onLocationPermissionDenied() {
        CTLocationGuideInnerConfig.updateLastDeniedTimeTime(config.bizType)
        close()
        config.callback?.onLocationPermissionDenied()
    }

    /**
     * 应用配置，设置提示文字，文字为空时使用默认文案.
     */
    fun applyConfig(config: CTLocationGuideConfig) {
        this.config = config
        // Null, empty or whitespace-only text falls back to the built-in message.
        if (config.text.isNullOrBlank()) {
            tvText.text = "开启定位后，查看周边旅游资源"
        } else {
            tvText.text = config.text
        }
    }

    /**
     * 关闭浮窗，并移除生命周期监听.
     */
    fun close() {
        actionDelegate?.close()
        activity.lifecycle.removeObserver(lifecycleEventObserver)
    }

    /**
     * 显示浮窗.
     */
    fun show() {
        // Resets any stale open-click state from an earlier display before attaching the observer
        // again.
        isClickOpenBtn = false

        CTLocationGuideTraceManager.traceShow(config)
        actionDelegate?.show()
        activity.lifecycle.addObserver(lifecycleEventObserver)
    }

    /**
     * 隐藏视图.
     * 未点击开启按钮时同时移除生命周期监听.
     */
    fun hide() {
        actionDelegate?.hide()
        // While the user is away after tapping open, the observer must survive this hide so that
        // ON_RESUME can check the grant.
        if (!isClickOpenBtn) {
            activity.lifecycle.removeObserver(lifecycleEventObserver)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newHeightMeasureSpec = heightMeasureSpec
        // AT_MOST is clamped to the default height, so a 40dp limit gives exactly 40dp and a 100dp
        // limit gives 52dp. UNSPECIFIED gets exactly 52dp, and EXACTLY passes through unchanged.
        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> newHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(min(defaultHeight, MeasureSpec.getSize(heightMeasureSpec)),
                    MeasureSpec.EXACTLY)
            MeasureSpec.UNSPECIFIED -> newHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)

        needBlurView?.let { it.autoMeasure() }
        realtimeBlurView.autoMeasure()
        tvOpen.autoMeasureOnlyOnce()
        ivClose.autoMeasureOnlyOnce()
        // The text gets what is left of the width, so a 360dp wide bar leaves at most 360 - 12 -
        // 86 = 262dp for a single ellipsis-free line.
        tvText.autoMeasure(
            (measuredWidth - tvText.marginLeft() - tvOpen.measureWidthWithMarginHorizontal).toAtMostMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        needBlurView?.let { it.layout(0, 0) }
        realtimeBlurView.layout(0, 0)
        tvText.layout(tvText.marginLeft(), tvText.centerVertical(rootLayout))
        // The button follows the text's right edge, so it moves with the text's measured width
        // instead of being pinned to the right side.
        tvOpen.layout(tvText.right + tvOpen.marginLeft(), tvOpen.centerVertical(rootLayout))
        // The close badge is pinned to the top-right corner of the bar.
        ivClose.layout(ivClose.rightToRight(rootLayout), 0)
    }

}

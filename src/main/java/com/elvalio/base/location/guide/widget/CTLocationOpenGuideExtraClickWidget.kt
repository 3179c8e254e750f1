/*
 * Hosts a CTLocationOpenGuideWidget at the bottom of a FrameLayout, along with a small empty View
 * at the top right that the guide widget takes as an extra close target. Callers use applyConfig
 * to pass the config on and set this frame's bottom margin, then call show, hide and close, which
 * only forward to the guide widget. The ActionDelegate installed on the guide widget acts on this
 * frame instead. Its show attaches the frame to the activity's content frame when it has no
 * ViewGroup parent and makes it visible, its hide sets it GONE, and its close detaches it. The
 * constructor context must be a ComponentActivity.
 */
package com.elvalio.base.location.guide.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.app.ComponentActivity

import com.elvalio.base.location.guide.bean.CTLocationGuideConfig
import com.elvalio.base.location.guide.utils.GuideViewUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import kotlin.jvm.JvmOverloads

class CTLocationOpenGuideExtraClickWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(
    context, attributeSet, defStyle
) {
    private val guideWidget: CTLocationOpenGuideWidget
    private val extraCloseClickView: View
    private val activity: ComponentActivity
    /**
     * Converts to pixels with rounding to the nearest whole value: 10f at density 2.75 gives 27.5
     * + 0.5 = 28. A supported patch result replaces the computed value.
     */
    private fun dp(dp: Float, context: Context): Int {
        val patchRedirect = changeQuickRedirect
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(
                dp,
                context
            ), this, patchRedirect, false, 4401, arrayOf<Class<*>?>(
                Float::class.javaPrimitiveType,
                Context::class.java
            )
        )
        return if (result.isSupported) {
            result.result as Int
        } else (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun applyConfig(config: CTLocationGuideConfig) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(config),
                this,
                changeQuickRedirect,
                false,
                4397,
                arrayOf<Class<*>?>(CTLocationGuideConfig::class.java)
            ).isSupported
        ) {
            return
        }
        guideWidget.applyConfig(config)
        // Params are null before the frame is attached. In that case new ones are built
        // bottom-centered, while existing params keep their gravity and get only the new bottom
        // margin.
        var params = layoutParams as LayoutParams?
        if (params == null) {
            params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        params.bottomMargin = dp(config.marginBottom, context)
        // Calling applyConfig before show means the delegate's addView attaches the frame with
        // these params.
        layoutParams = params
    }

    fun show() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                4398,
                arrayOfNulls(0)
            ).isSupported
        ) {
            return
        }
        guideWidget.show()
    }

    fun hide() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                4399,
                arrayOfNulls(0)
            ).isSupported
        ) {
            return
        }
        guideWidget.hide()
    }

    fun close() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                4400,
                arrayOfNulls(0)
            ).isSupported
        ) {
            return
        }
        guideWidget.close()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        guideWidget = CTLocationOpenGuideWidget(context)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        params.leftMargin = GuideViewUtils.dp(20, context)
        params.rightMargin = params.leftMargin
        // The guide widget sits bottom-centered across the frame's width, inset on both sides by
        // the same margin.
        addView(guideWidget, params)
        // 外扩点击区域
        extraCloseClickView = View(context)
        val size = GuideViewUtils.dp(42, context)
        val extraClickViewParams = LayoutParams(size, size)
        // With only horizontal gravity set, FrameLayout places the square view at the frame's top
        // right corner, inset by the right margin.
        extraClickViewParams.gravity = Gravity.RIGHT
        extraClickViewParams.rightMargin = GuideViewUtils.dp(6, context)
        addView(extraCloseClickView, extraClickViewParams)
        guideWidget.setExtraCloseClickView(extraCloseClickView)
        // Throws ClassCastException at construction when the context is not a ComponentActivity.
        // The activity is kept so its content frame can be found later.
        activity = context as ComponentActivity
        guideWidget.actionDelegate = object : CTLocationOpenGuideWidget.ActionDelegate {
            private val changeQuickRedirect: ChangeQuickRedirect? = null
            override fun show() {
                if (PatchProxy.proxy(
                        arrayOfNulls(0),
                        this,
                        changeQuickRedirect,
                        false,
                        4402,
                        arrayOfNulls(0)
                    ).isSupported
                ) {
                    return
                }
                // Here this is the delegate object, so the frame is referenced by qualified this.
                // If the activity has no content frame, show returns and visibility is left
                // unchanged.
                if (getParent() !is ViewGroup) {
                    val contentView = activity
                        .findViewById<FrameLayout>(android.R.id.content)
                    contentView?.addView(this@CTLocationOpenGuideExtraClickWidget)
                        ?: return
                }
                visibility = VISIBLE
            }

            override fun hide() {
                if (PatchProxy.proxy(
                        arrayOfNulls(0),
                        this,
                        changeQuickRedirect,
                        false,
                        4403,
                        arrayOfNulls(0)
                    ).isSupported
                ) {
                    return
                }
                // GONE leaves the frame attached, so a later show only makes it visible again.
                visibility = GONE
            }

            override fun close() {
                if (PatchProxy.proxy(
                        arrayOfNulls(0),
                        this,
                        changeQuickRedirect,
                        false,
                        4404,
                        arrayOfNulls(0)
                    ).isSupported
                ) {
                    return
                }
                // After removal the frame has no parent, so the next delegate show attaches it to
                // the content frame again.
                if (getParent() is ViewGroup) {
                    (getParent() as ViewGroup).removeView(this@CTLocationOpenGuideExtraClickWidget)
                }
            }
        }
    }
}

/*
 * Shows a horizontal row with a title and a switch, and keeps the switch's on/off state in PaySP
 * under a key taken from XML attributes. Each constructor chains to the three-argument one. That
 * constructor inflates the row first and reads the attributes second, because the attribute step
 * looks up the inflated title and switch views by id. If the XML leaves out the title or the key,
 * the row stays as the layout defines it and the switch is never linked to storage.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.ui.switchview.CtripSettingSwitchBar
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PaySPUtil

/*
 * 测试用：标题＋开关，开关状态存取于 PaySP
 * */
class PayTestSwitchView : LinearLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * initView must run before initAttrs, because findViewById inside initAttrs only finds the
     * title and switch after the layout has been inflated.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        if (PatchProxy.proxy(arrayOf<Any?>(attrs), this, changeQuickRedirect, false, 22492, arrayOf(AttributeSet::class.java)).isSupported) {
            return
        }
        // obtain attrs
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.PayV2TestSwitchView)
        // 从xml获取 文案string
        val title = ta?.getString(R.styleable.PayV2TestSwitchView_payV2_switch_title)
        // 从xml获取 SP键
        val spKey = ta?.getString(R.styleable.PayV2TestSwitchView_payV2_switch_store_key)
        // Both strings are read before recycling, so freeing the TypedArray here does not affect
        // them.
        ta?.recycle()

        // invalid : 未设置 title 或 SP键
        if (title.isNullOrBlank() || spKey.isNullOrBlank()) {
            // A missing or blank title or key ends setup here, so the title keeps its layout text
            // and toggling the switch stores nothing.
            return
        }

        // set title
        val titleTextView = findViewById<TextView?>(R.id.payv2_test_switch_title)
        titleTextView?.text = title

        // set switch
        val payTestSwitch = findViewById<CtripSettingSwitchBar?>(R.id.payv2_test_switch)
        payTestSwitch?.let {
            // actioner and setChecked
            it.setOnCheckdChangeListener { button, isOpen ->
                if (PatchProxy.proxy(arrayOf<Any?>(spKey, button, isOpen), null, changeQuickRedirect, true, 22494, arrayOf(String::class.java, CompoundButton::class.java, Boolean::class.java)).isSupported) {
                    return@setOnCheckdChangeListener
                }
                PaySPUtil.setInfoToPaySP(spKey, isOpen)
            }

            // init setChecked (从SP获取初始的状态)
            val isSpSwitchOPen = PaySPUtil.getInfoInPaySP(spKey, false) ?: false
            it.setSwitchChecked(isSpSwitchOPen)
        }

    }

    fun initView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22493, arrayOf()).isSupported) {
            return
        }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // These params fill the parent's width at a fixed height, but a parent that adds this view
        // with its own params replaces them.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, PayResourcesUtil.getDimensionPixelSize(R.dimen.DP_45))
        // Passing this as the root attaches the inflated title and switch directly under this row.
        inflate(context, R.layout.payv2_test_switch_view, this)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }

}

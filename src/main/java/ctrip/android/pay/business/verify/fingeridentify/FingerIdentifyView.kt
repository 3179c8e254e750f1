/*
 * Builds the fingerprint verification panel and drives its two animations: a scan bar that sweeps
 * down and back forever, and an error hint that pops in with a bounce and hides itself after a
 * delay. Both animations are made once in the constructor. getFingerView inflates the layout and
 * keeps the scan bar and hint views in fields, so it must run before startScanAnimation,
 * showErrorHint or setErrorHintVisibility; until then those calls do nothing, and each new
 * getFingerView call points them at the newest view. Each public method first asks PatchProxy
 * whether the call is handled elsewhere and returns early if so.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent

class FingerIdentifyView constructor(context: Context) {
    private var mScanBar: ImageView? = null
    private var mScanAnimation: TranslateAnimation? = null
    private var mErrorAnimation: ScaleAnimation? = null
    private var mErrorHint: TextView? = null

    init {
        initAnimation(context)
    }

    /**
     * 初始化动画相关效果,扫描线上下往复及错误提示弹出时的动画效果
     */
    private fun initAnimation(context: Context?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 15608, arrayOf(Context::class.java)).isSupported) return
        if (context == null) {
            return
        }
        val scanBar = PayResourcesUtil.getDrawable(R.drawable.pay_bg_scan);
        // A missing drawable gives a height of 0, so the bar then starts and ends at the layout's
        // top and bottom edges.
        var scanbarHeight = scanBar?.intrinsicHeight ?: 0
        var layoutHeight = 0;
        // If the dp conversion throws, layoutHeight stays 0 and the bar only covers -h/2 to -h/2,
        // so it does not move.
        try {
            layoutHeight = ViewUtil.dp2px(56f)
        } catch (e: Throwable) {
        }
        // The bar's center travels from the top to the bottom of the 56dp area; for example, with
        // a 20px bar at density 3 it goes from -10px to 158px.
        mScanAnimation = TranslateAnimation(0f, 0f, (-scanbarHeight / 2).toFloat(), (layoutHeight - scanbarHeight / 2).toFloat());
        // The custom interpolator goes 0 to 1 and back to 0, so each 1500ms cycle sweeps down and
        // returns, and no jump shows when it repeats.
        mScanAnimation?.interpolator = LinearInterpolator()
        mScanAnimation?.duration = scanDuration.toLong()
        // -1 equals Animation.INFINITE, so the sweep runs until the view is cleared or detached.
        mScanAnimation?.repeatCount = -1;

        //设置错误提示弹出时的动画效果
        mErrorAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mErrorAnimation?.interpolator = BounceInterpolator();
        mErrorAnimation?.duration = errorPopUpDuration.toLong();
    }

    /**
     * 获取指纹界面的view
     */
    fun getFingerView(context: Context?, allowPassword: Boolean, hint: String?, cancelEvent: CtripDialogHandleEvent,
                      callPasswordDialogEvnet: CtripDialogHandleEvent): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context, (if (allowPassword) 1 else 0).toByte(), hint, cancelEvent, callPasswordDialogEvnet), this, changeQuickRedirect, false, 15609, arrayOf(Context::class.java, Boolean::class.java, String::class.java, CtripDialogHandleEvent::class.java, CtripDialogHandleEvent::class.java))
        if (result.isSupported) {
            return result.result as View?
        }
        if (context == null) {
            return null
        }
        val view = LayoutInflater.from(context).inflate(R.layout.pay_finger_dialog_layout, null)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)
        // A null or blank hint keeps the text that the layout already has.
        if (!hint.isNullOrBlank()) {
            val hintTV = view.findViewById<View>(R.id.pay_input_pwd_hint_textview) as TextView;
            hintTV.text = hint
        }
        mErrorHint = view.findViewById<View>(R.id.errorhint) as TextView
        mErrorHint?.visibility = View.INVISIBLE;
        val payCancelPasswerBtn = view.findViewById<View>(R.id.pay_cancel_password_btn) as TextView
        payCancelPasswerBtn.setOnClickListener { v ->
            if (PatchProxy.proxy(arrayOf<Any?>(callPasswordDialogEvnet, v), null, changeQuickRedirect, true, 15613, arrayOf(CtripDialogHandleEvent::class.java, View::class.java)).isSupported) {
                return@setOnClickListener
            }
            callPasswordDialogEvnet.callBack()
            PayLogUtil.logTrace("c_pay_giveup_continue", null)
        }
        val paycommitPasswordBtn = view.findViewById<View>(R.id.pay_commit_password_btn) as TextView
        paycommitPasswordBtn.setOnClickListener { v ->
            if (PatchProxy.proxy(arrayOf<Any?>(callPasswordDialogEvnet, v), null, changeQuickRedirect, true, 15614, arrayOf(CtripDialogHandleEvent::class.java, View::class.java)).isSupported) {
                return@setOnClickListener
            }
            callPasswordDialogEvnet.callBack()
        }
        mScanBar = view.findViewById<View>(R.id.scan_bar) as ImageView
        val payPasswordBtnDivider = view.findViewById<View>(R.id.pay_password_btn_divider) as TextView
        // Without password fallback, only the commit button and its divider are hidden; the cancel
        // button stays.
        if (!allowPassword) {
            paycommitPasswordBtn.visibility = View.GONE
            payPasswordBtnDivider.visibility = View.GONE
        }

        return view
    }

    /**
     * 设置是否显示指纹验证错误提示信息
     * @param visibility 展示形式
     */
    fun setErrorHintVisibility(visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(visibility), this, changeQuickRedirect, false, 15611, arrayOf(Int::class.java)).isSupported) return
        mErrorHint?.visibility = visibility
    }

    /**
     * 显示指纹验证错误提示信息
     */
    fun showErrorHint() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15612, arrayOf<Class<*>>()).isSupported) return
        mErrorHint?.visibility = View.VISIBLE
        mErrorHint?.startAnimation(mErrorAnimation)
        //错误提示应隐藏的时间点
        val temp = System.currentTimeMillis() + errorHintShowDuration
        // Each call posts its own hide task with its own deadline, so a second call does not push
        // back the hide from an earlier one.
        mErrorHint?.postDelayed({
            if (PatchProxy.proxy(arrayOf<Any>(temp, this@FingerIdentifyView), null, changeQuickRedirect, true, 15615, arrayOf(Long::class.java, FingerIdentifyView::class.java)).isSupported) return@postDelayed
            if (System.currentTimeMillis() >= temp) {
                mErrorHint?.visibility = View.INVISIBLE
            }
        }, errorHintShowDuration.toLong())
    }

    /**
     * 开始指纹验证扫描中...
     */
    fun startScanAnimation() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15610, arrayOf<Class<*>>()).isSupported) return
        mScanBar?.startAnimation(mScanAnimation)
    }

    /**
     * Triangle wave over the animation's fraction: 0.25 maps to 0.5, 0.5 to 1, and 0.75 back to
     * 0.5.
     */
    class LinearInterpolator() : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return if (input <= 0.5f) {
                2 * input
            } else {
                2 * (1 - input)
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Durations are in milliseconds: 1500 for one full down-and-back scan, 500 for the error
         * pop-in, 2000 before the hint hides.
         */
        private val scanDuration = 1500
        private val errorPopUpDuration = 500
        private val errorHintShowDuration = 2000
    }
}

/*
 * Hosts a caller-supplied VerifyRootView in a half-screen pay fragment, or as a full page when
 * requested, and passes it a JSON string. newInstance writes the view, JSON, mode and cancel
 * callback straight into fields. The parent's setup hooks then use them: initData picks the layout
 * mode, initContentView supplies the view and initView loads the JSON. Close and key-back both log
 * a trace event, but only close runs the cancel callback.
 */
package ctrip.android.pay.verifycomponent.verify

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.widget.VerifyRootView

import java.util.HashMap

import kotlin.jvm.JvmStatic

class VerifyRootFragment : PayBaseHalfScreenFragment() {

    /**
     * Computed once at construction as 72% of screen height, so a 2000px screen gives 1440px;
     * getContentHeight returns it.
     */
    private val contentHeight = (ViewUtil.getScreenHeight() * 0.72).toInt()
    private var isFullScreen = false
    private var mVerifyRootView: VerifyRootView? = null
    private var json: String? = ""
    private var verifyCancelCllback: (() -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance(
            isFullScreen: Boolean,
            mVerifyRootView: VerifyRootView,
            json: String?,
            verifyCancelCllback: (() -> Unit)?
        ): VerifyRootFragment {
            val result = VerifyRootFragment()
            result.isFullScreen = isFullScreen
            result.mVerifyRootView = mVerifyRootView
            result.json = json
            result.verifyCancelCllback = verifyCancelCllback
            return result
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val map: MutableMap<String, Any> = HashMap()
        map["desc"] = "密码降级半浮层页面"
        PayLogUtil.logPage("pwddegrade", map, ViewUtil.findPageviewIdentify(this))
        PayLogUtil.logTrace("c_pay_prepaymid_pwddegrade_show", hashMapOf("desc" to "密码降级半浮层展示"))
    }

    override fun getContentHeight(): Int {
        return contentHeight
    }

    override fun clickCloseIcon() {
        // The callback fires before the parent's close handling, and key back never calls it.
        verifyCancelCllback?.invoke()
        super.clickCloseIcon()
        PayLogUtil.logTrace("c_pay_prepaymid_pwddegrade_back", hashMapOf("type" to "close", "desc" to "密码降级半浮层回退"))
    }

    override fun clickKeyBack(){
        super.clickKeyBack()
        PayLogUtil.logTrace("c_pay_prepaymid_pwddegrade_back", hashMapOf("type" to "back", "desc" to "密码降级半浮层回退"))
    }

    override fun initContentView(): View {
        if(this.mVerifyRootView == null){
            // The method must still return a View, so an empty placeholder stands in while the
            // fragment dismisses.
            dismissSelf()
        }
        return mVerifyRootView ?: View(context)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mIsHaveBottom = false
        // When isFullScreen is false, uiType keeps the parent's value.
        if (isFullScreen) {
            uiType = "FULL_PAGE"
        }
    }

    override fun initView() {
        mRootView?.titleView?.setLineVisibility(View.GONE)
        // A null or empty json dismisses instead of loading; isEmpty has already excluded null, so
        // the assertion below holds.
        if (TextUtils.isEmpty(json)) {
            dismissSelf()
        } else {
            mVerifyRootView?.setNewData(json!!)
        }
    }
}

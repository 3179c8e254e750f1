/*
 * Forwards result-screen content (icon, main text, secondary text, and the bottom button's label
 * and click handler) to the content and bottom sub-views of the bound IPayResultView. Each setter
 * first lets a Robust patch take over through PatchProxy and returns if one does. Otherwise it
 * writes through null-safe calls, so nothing happens while view or the needed sub-view is null.
 */
package ctrip.android.pay.business.presenter

import android.view.View

import androidx.annotation.DrawableRes

import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.iview.IPayResultView

/**
 * 操作结果的UIKit
 * 头图为Icon
 * 中间文字
 */
class OperateResultPresenter : CommonPresenter<IPayResultView>() {

    companion object {
        /**
         * Passed to PatchProxy by every method here to decide whether a patch replaces that
         * method's own body.
         */
        @kotlin.jvm.JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null
    }

    public fun setResultIcon(@DrawableRes resId: Int) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf(resId), this, changeQuickRedirect, false, 14870, arrayOf(java.lang.Integer.TYPE)).isSupported) {
            return
        }
        view?.getContentView()?.setResultIcon(resId)
    }

    public fun setResultText(text: CharSequence) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf(text), this, changeQuickRedirect, false, 14871, arrayOf(java.lang.CharSequence::class.java)).isSupported) {
            return
        }
        view?.getContentView()?.setResultText(text)
    }

    public fun setOkButton(text: String, listener: View.OnClickListener) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf(text, listener), this, changeQuickRedirect, false, 14872, arrayOf(java.lang.String::class.java, android.view.View.OnClickListener::class.java)).isSupported) {
            return
        }
        // Label and listener are looked up and set separately on the same bottom view, so a null
        // bottom view skips both.
        view?.getBottomView()?.setTextView(text)
        view?.getBottomView()?.setBottomClickListener(listener)
    }

    /**
     * Unlike setResultText, this accepts null and passes it on unchanged.
     */
    public fun setSubResultText(text: CharSequence?) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf(text), this, changeQuickRedirect, false, 14873, arrayOf(java.lang.CharSequence::class.java)).isSupported) {
            return
        }
        this.view?.getContentView()?.setSubResultText(text)
    }
}

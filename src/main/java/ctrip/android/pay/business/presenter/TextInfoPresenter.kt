/*
 * Styles, pads and fills the single text view of a bound IDescriptionView. Each method first lets
 * a Robust patch take over through PatchProxy, then acts only if both view and its text view are
 * non-null.
 */
package ctrip.android.pay.business.presenter

import android.graphics.Rect

import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.iview.IDescriptionView

class TextInfoPresenter : CommonPresenter<IDescriptionView>() {

    companion object {
        @kotlin.jvm.JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null
    }

    fun setTextStyle(@StyleRes resId: Int) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf(resId), this, changeQuickRedirect, false, 14875, arrayOf(java.lang.Integer.TYPE)).isSupported) {
            return
        }
        this.view?.getTextView()?.let {
            TextViewCompat.setTextAppearance(it, resId)
        }
    }

    /**
     * The Rect's sides become padding inside the text view, not layout margins. For example,
     * Rect(16, 8, 16, 8) gives 16 px left and right and 8 px top and bottom.
     */
    fun setViewMargin(r: Rect) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf(r), this, changeQuickRedirect, false, 14874, arrayOf(android.graphics.Rect::class.java)).isSupported) {
            return
        }
        this.view?.getTextView()?.let {
            it.setPadding(r.left, r.top, r.right, r.bottom)
        }
    }

    fun setText(text: CharSequence?) {
        if (com.meituan.robust.PatchProxy.proxy(arrayOf(text), this, changeQuickRedirect, false, 14876, arrayOf(java.lang.CharSequence::class.java)).isSupported) {
            return
        }
        // A null text clears the view.
        this.view?.getTextView()?.text = text
    }
}

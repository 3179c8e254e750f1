/*
 * Builds a centered dialog body with a title, a content text and an acknowledge button inside a
 * RelativeLayout root supplied by a custom dialog host. setBundleData must run before buildView,
 * because buildView only copies the three stored texts into the inflated views. Tapping the button
 * removes the dialog fragment registered under a fixed tag. Each method first asks PatchProxy
 * whether the call is redirected, and returns early if it is.
 */
package ctrip.android.pay.view.fragment.dialog.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.R
import ctrip.android.pay.business.dialog.ipresenter.ICustomDialogPresenter
import ctrip.android.pay.foundation.util.PayResourcesUtil

/**
 * Presents the pay point description dialog.
 */
class PayPointDescriptionPresenter: ICustomDialogPresenter {

    /**
     * These are filled by setBundleData and read once by buildView, so changing them later does
     * not update views that are already built.
     */
    var yesIKnowText: CharSequence? = null
    var titleText: CharSequence? = null
    var contentText: CharSequence? = null

    override fun startPresent() {}

    override fun setBundleData(data: Bundle) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 22903, arrayOf(Bundle::class.java)).isSupported) {
            return
        }
        contentText = data.getCharSequence("payPointContent")
        titleText = data.getCharSequence("payPointTitle")
        // Bundle.getCharSequence with a default returns the default for a missing key or a null
        // value, so the button always gets a label, while the title and content stay null and show
        // empty.
        yesIKnowText = data.getCharSequence("payPointDesOk", PayResourcesUtil.getString(R.string.yes_i_know))
    }

    override fun buildView(rootView: RelativeLayout) {
        if (PatchProxy.proxy(arrayOf(rootView), this, changeQuickRedirect, false, 22904, arrayOf(RelativeLayout::class.java)).isSupported) {
            return
        }
        // The view is inflated without a parent, so the XML root's layout params are dropped and
        // replaced by the full-width, centered params below.
        val dialogPayPointView = LayoutInflater.from(rootView.context).inflate(R.layout.payv2_point_description_layout, null)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView.addView(dialogPayPointView, params)
        val yesIKnowTextView = dialogPayPointView.findViewById<View>(R.id.payv2_point_des_ok) as TextView
        val tvPayPointContent = dialogPayPointView.findViewById<View>(R.id.payv2_point_content) as TextView
        val tvPayPointTitle = dialogPayPointView.findViewById<View>(R.id.payv2_point_title) as TextView
        tvPayPointTitle.text = titleText
        tvPayPointContent.text = contentText
        yesIKnowTextView.text = yesIKnowText
        yesIKnowTextView.setOnClickListener {
            if (PatchProxy.proxy(arrayOf(rootView, it), null, changeQuickRedirect, true, 22905, arrayOf(RelativeLayout::class.java, View::class.java)).isSupported)
                return@setOnClickListener
            // This assumes the root's context is a FragmentActivity; any other context throws
            // ClassCastException here.
            CtripFragmentExchangeController.removeFragment((rootView.context as FragmentActivity).supportFragmentManager, "TAG_DIALOG_PAY_CUSTOM")
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

/*
 * Shows a toast-style loading or prompt view inside a dialog's root layout, set up from a Bundle
 * of text, type, icon and an optional binder callback. setBundleData has to run before buildView
 * so the view gets the bundle's icon and text. buildView then calls startPresent, which starts the
 * animation chosen by type.
 */
package ctrip.android.pay.business.dialog.loading

import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Parcel
import android.widget.RelativeLayout

import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.ipresenter.ICustomDialogPresenter
import ctrip.android.pay.foundation.dialog.loading.PayCustomToastStyleView

class PayCustomLoadingPresenter : ICustomDialogPresenter {
    companion object {
        val TAG = "CUSTOM_LOADING"

    }
    var loadingView: PayCustomToastStyleView? = null
    var type = 0
    var text = "正在支付"
        set(value) {
            field = value
        }
    var icon = R.raw.pay_take_spend_stage_loading
    var callback: IBinder? = null
    override fun buildView(rootView: RelativeLayout) {
        rootView.context.run {
            rootView.addView(PayCustomToastStyleView(this).also {
                loadingView = it
            })
            loadingView?.setSVGImageView(icon)
            loadingView?.setText(text)
        }

        startPresent()
    }
    override fun setBundleData(data : Bundle) {
        callback = data.getBinder("callback")
        text = data.getString("text", "")
        type = data.getInt("type", 0)
        icon = data.getInt("icon", R.raw.pay_take_spend_stage_loading)
    }
    override fun startPresent() {
        if (type == 1) {
            // Type 1 is the success prompt. For it, after 750 ms a one-way transaction carrying an
            // empty parcel goes to the callback binder so the sender can react, for example by
            // removing the dialog; other types send nothing.
            Handler().postDelayed({
                callback?.transact(0, Parcel.obtain(), null, IBinder.FLAG_ONEWAY)
            }, 750)
        }
        loadingView?.startAnimationByType(type)
    }
}

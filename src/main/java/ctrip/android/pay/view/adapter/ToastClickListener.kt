/*
 * Click listener that shows its text as a toast, falling back to a generic system-error string
 * when that text is empty.
 */
package ctrip.android.pay.view.adapter

import android.text.TextUtils
import android.view.View

import ctrip.android.basebusiness.utils.ToastUtil
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString

internal class ToastClickListener(private val text: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (TextUtils.isEmpty(text)) ToastUtil.show(getString(R.string.pay_system_error_with_third))
        else ToastUtil.show(text)
    }
}

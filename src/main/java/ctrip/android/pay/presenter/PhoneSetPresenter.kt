/*
 * Turns the phone-number entry box into a formatted, length-limited field and opens the
 * verification step on submit. setIView and setBottomView should both run before the user types:
 * setIView stores the input view and attaches the text watcher, and setBottomView stores the
 * bottom button that the watcher enables. The watcher regroups the digits on every change.
 * submit() either starts the shared countdown or reads the time still left on it, then shows the
 * verify fragment in half-screen with that remaining count.
 */
package ctrip.android.pay.presenter

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.view.commonview.VerifyInputLayout
import ctrip.android.pay.view.component.TimerCounter
import ctrip.android.pay.view.fragment.PayPhoneSetAndVerifyFragment
import ctrip.android.pay.view.utils.go2HalfFragment

class PhoneSetPresenter(val mContext: Fragment) : IPhoneSetPresenter {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var fragment: PayPhoneSetAndVerifyFragment? = null

    /**
     * Kept for the presenter's lifetime, so a second submit during the countdown reuses the time
     * left on it instead of restarting it.
     */
    private var mCountTimer: TimerCounter = TimerCounter(60000, 1000)

    private var mView: VerifyInputLayout? = null
    private var mBottomView: PayBottomView? = null

    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // When PatchProxy reports the call as supported, the method returns without running
            // its own body; the same guard opens every method here.
            if (PatchProxy.proxy(arrayOf<Any>(s), this, changeQuickRedirect, false, 20711, arrayOf(Editable::class.java)).isSupported) {
                return
            }
            // Any character, including an inserted space, enables the button; an empty field
            // disables it again.
            mBottomView?.setEnabled(s.length > 0)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            if (PatchProxy.proxy(arrayOf<Any>(s, start, count, after), this, changeQuickRedirect, false, 20709, arrayOf(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE)).isSupported) {
                return
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (PatchProxy.proxy(arrayOf<Any>(s, start, before, count), this, changeQuickRedirect, false, 20710, arrayOf(CharSequence::class.java, Integer.TYPE, Integer.TYPE, Integer.TYPE)).isSupported) {
                return
            }
            // Group the digits as 3-4-rest, separated by spaces
            var fomatStr = s.toString().replace(" ", "")
            // Spaces are stripped first and then reinserted: "13812345678" becomes "138 1234
            // 5678", and "12345" becomes "123 45"; three or fewer digits stay as typed.
            if (fomatStr.length > 7) {
                fomatStr = fomatStr.substring(0, 3) + " " + fomatStr.substring(3, 7) + " " + fomatStr.substring(7,
                    fomatStr.length
                )
            } else if (fomatStr.length > 3) {
                fomatStr = fomatStr.substring(0, 3) + " " + fomatStr.substring(3, fomatStr.length)
            }

            // The listener is detached around setText because setText would otherwise call
            // onTextChanged again and recurse; the cursor is then moved to the end. Empty results
            // are skipped, so clearing the field does not rewrite it.
            if (mView.let { it?.inputEdit } != null && !TextUtils.isEmpty(fomatStr)) {
                mView?.inputEdit?.removeTextChangedListener(this)
                mView?.inputEdit?.setText(fomatStr)
                mView?.inputEdit?.setSelection(mView?.inputEdit?.text!!.length)
                mView?.inputEdit?.addTextChangedListener(this)
            }
        }
    }

    override fun submit() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 20706, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        var leftTime = 0
        // A leftCount of 0 means no countdown is running, so a new one starts and 0 is passed on;
        // otherwise the remaining count goes to the verify fragment.
        if (mCountTimer.leftCount == 0) {
            mCountTimer.start()
        } else {
            leftTime = mCountTimer.leftCount

        }

        val frag = PayPhoneSetAndVerifyFragment.newInstant(PayPhoneSetAndVerifyFragment.VERIFY_PHONT, "", null, leftTime)
        go2HalfFragment(mContext.fragmentManager, frag)
    }


    override fun setIView(view: VerifyInputLayout) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 20707, arrayOf(VerifyInputLayout::class.java)).isSupported) {
            return
        }
        view.hideSmsLayout()
        view.setStatement(mContext.getString(R.string.pay_set_phone_des))
        view.setInputHint(mContext.getString(R.string.payV2_phone_name))
        // A limit of 13 fits an 11-digit number plus the two spaces the watcher inserts.
        view.inputEdit.setFilters(arrayOf(InputFilter.LengthFilter(13)))
        view.setError("")
        view.inputEdit.addTextChangedListener(mTextWatcher)
        mView = view

    }

    override fun setBottomView(view: PayBottomView?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 20708, arrayOf(PayBottomView::class.java)).isSupported) {
            return
        }
        // The button starts disabled until the watcher sees the first character.
        view?.setEnabled(false)
        mBottomView = view
    }


}

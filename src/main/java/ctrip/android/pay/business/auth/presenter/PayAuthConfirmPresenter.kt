/*
 * Shows a dialog asking the user for the last four characters of their ID card to confirm the name
 * in `request`, then sends a save-user-info request with those characters. The hidden
 * `fakeEditText` holds the typed text, and its watcher mirrors it into four single-character
 * TextViews and enables the submit button only at four characters. `startPresent` sends over SOTP
 * or HTTP depending on `CtripPayInit.isHTTP`. On success it signals the `callback` binder and
 * removes the dialog fragment; on rejection it clears the input. `setBundleData` must run before
 * `buildView`, because `initText` reads `request.userName` while building the view.
 */
package ctrip.android.pay.business.auth.presenter

import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.basebusiness.utils.ResoucesUtils
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.R
import ctrip.android.pay.business.anim.RotateActor
import ctrip.android.pay.business.anim.ViewActor
import ctrip.android.pay.business.dialog.ipresenter.ICustomDialogPresenter
import ctrip.android.pay.business.http.model.SaveUserInfoServiceResponseType
import ctrip.android.pay.business.http.service.PaySaveUserInfoServiceHttp
import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.service.CommonSaveUserInfoRequest
import ctrip.android.pay.foundation.server.service.SaveUserInfoServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.business.comm.SOTPClient
import ctrip.foundation.FoundationContextHolder

/**
 * Also acts as a `LoadingProgressListener`, but only the SOTP call passes `this`, so the rotating
 * spinner on the button runs only in that mode.
 */
class PayAuthConfirmPresenter : ICustomDialogPresenter, LoadingProgressListener {
    /**
     * Holds the typed text only when it is exactly four characters long, and is empty otherwise;
     * `startPresent` copies it into the request.
     */
    var last4Num = ""

    var mRootView: RelativeLayout? = null

    var fakeEditText: CtripKeyboardEditText? = null

    var loadingButton: CardView? = null

    /**
     * Attached to `loadingButton` the first time `showProgress` runs, not at construction.
     */
    private val actor: ViewActor = RotateActor()

    /**
     * Starts as an empty request and is replaced only by `setBundleData`.
     */
    var request: CommonSaveUserInfoRequest = CommonSaveUserInfoRequest()

    /**
     * Receives a one-way transaction with code 0 when the save succeeds.
     */
    var callback: IBinder? = null

    companion object {
        /**
         * Bundle key under which `setBundleData` looks for the serialized request.
         */
        val MODEL_KEY: String = "CommonSaveUserInfoRequest"
    }

    /**
     * Inflates the dialog into the host layout and wires cancel, submit and tap-to-type, then
     * mirrors input into the four digit boxes; the button starts in the faded color.
     */
    override fun buildView(rootView: RelativeLayout) {
        mRootView = rootView
        val content = LayoutInflater.from(rootView.context).inflate(R.layout.pay_auth_confirm_dialog, null)
        rootView.addView(content)

        loadingButton = content.findViewById<CardView>(R.id.pay_btn_auth_confirm_submit_container)
        loadingButton?.cardElevation = 0f
        loadingButton?.radius = ResoucesUtils.getPixelFromDip(5f).toFloat()
        loadingButton?.setCardBackgroundColor(PayResourcesUtil.getColor(R.color.color_pay_99FEB14A))

        val cancel = content.findViewById<TextView>(R.id.pay_btn_auth_confirm_cancel)
        val tip = content.findViewById<TextView>(R.id.pay_auth_tip)
        val title = content.findViewById<TextView>(R.id.pay_auth_confirm_title)
        fakeEditText = content.findViewById<CtripKeyboardEditText>(R.id.pay_fake_edit_text)
        val inputContainer = content.findViewById<LinearLayout>(R.id.pay_auth_input_container)
        val firstText = content.findViewById<TextView>(R.id.pay_auth_first_text)
        val secondText = content.findViewById<TextView>(R.id.pay_auth_second_text)
        val thirdText = content.findViewById<TextView>(R.id.pay_auth_third_text)
        val fourthText = content.findViewById<TextView>(R.id.pay_auth_fourth_text)
        initText(title, tip)

        // Uses the same fragment tag as the success paths, so cancelling and succeeding close the
        // dialog the same way.
        cancel.setOnClickListener {
            val activity: FragmentActivity = rootView.context as FragmentActivity
            CtripFragmentExchangeController.removeFragment(activity.supportFragmentManager, "TAG_DIALOG_PAY_CUSTOM")
        }
        loadingButton?.setOnClickListener {
            startPresent()
        }
        inputContainer.setOnClickListener {
            requestFocus()
        }

        // 输入限制
        fakeEditText?.filters = arrayOf(InputFilter.LengthFilter(4))

        // 监听输入框数据改变动作
        fakeEditText?.addTextChangedListener(object : TextWatcher {
            // Each box shows the character at its index or stays blank; for example, input "12"
            // gives "1", "2", "", "".
            override fun afterTextChanged(s: Editable?) {
                val str: String = s.toString()
                if (str.isNotEmpty()) {
                    firstText.text = str.subSequence(0, 1)
                } else {
                    firstText.text = ""
                }
                if (str.length > 1) {
                    secondText.text = str.subSequence(1, 2)
                } else {
                    secondText.text = ""
                }
                if (str.length > 2) {
                    thirdText.text = str.subSequence(2, 3)
                } else {
                    thirdText.text = ""
                }
                if (str.length > 3) {
                    fourthText.text = str.subSequence(3, 4)
                } else {
                    fourthText.text = ""
                }

                // Only a full four-character entry enables the button and switches it to the solid
                // color; deleting any character disables it again.
                if (str.length == 4) {
                    last4Num = str
                    loadingButton?.isClickable = true
                    loadingButton?.setCardBackgroundColor(PayResourcesUtil.getColor(R.color.color_pay_FFA52D))
                } else {
                    last4Num = ""
                    loadingButton?.isClickable = false
                    loadingButton?.setCardBackgroundColor(PayResourcesUtil.getColor(R.color.color_pay_99FEB14A))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Focuses the hidden field, binds the custom keyboard to the root view and shows it; this also
     * runs again after a rejected submission.
     */
    private fun requestFocus() {
        fakeEditText?.requestFocus()
        fakeEditText?.setCtripKeyboard(true, mRootView)
        fakeEditText?.showCtripKeyboard()
    }

    /**
     * Names longer than four characters are cut to four plus "..."; for example, a five-character
     * name becomes seven characters and gets the 18 style, while a three-character name keeps the
     * 20 style.
     */
    private fun initText(title: TextView, tip: TextView) {
        var name = request.userName
        if (name.length > 4) {
            name = name.substring(0, 4)
            name += "..."
        }
        // Replaces the literal "{0}" placeholder case-sensitively with the possibly truncated
        // name.
        val titleText = "请输入“{0}”的身份证末4位".replace("{0}", name, false)
        var isLongName = false
        if (name.length > 3) {
            isLongName = true
        }
        val ssb = SpannableStringBuilder(titleText)
        // 名字较长时标题使用较小字号
        if (isLongName) {
            ssb.setSpan(TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_18_333333), 0, titleText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        } else {
            ssb.setSpan(TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_20_333333), 0, titleText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        title.text = ssb

        // The tip uses the full, untruncated name, unlike the title.
        val str = "身份验证后，当前云途账户将以“{0}”作为实名信息，且实名成功后不可更改！"
        val message = str.replace("{0}", request.userName)
        val ssb2 = SpannableStringBuilder(message)

        // Bolds the first occurrence of the name in the message, spanning exactly its length.
        var nameInMes = message.indexOf(request.userName)
        var strEnd = nameInMes + request.userName.length
        ssb2.setSpan(TextAppearanceSpan(FoundationContextHolder.context, R.style.text_14_333333), 0, message.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        ssb2.setSpan(StyleSpan(Typeface.BOLD), nameInMes, strEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tip.text = ssb2
    }

    /**
     * The actor is attached only once, but `start` runs on every call.
     */
    override fun showProgress() {
        if (!actor.isAttached()) {
            actor.attach(loadingButton)
        }
        actor.start()
    }

    override fun dismissProgress() {
        actor.end()
    }

    /**
     * Both branches copy `last4Num` into the shared request before sending it.
     */
    override fun startPresent() {
        // 非http模式走SOTP接口
        if (!CtripPayInit.isHTTP) {
            val payCallback = object : PaySOTPCallback<SaveUserInfoServiceResponse> {
                override fun onSucceed(response: SaveUserInfoServiceResponse) {
                    // A result of 0 means success; any other value shows the server message, and
                    // clearing the text makes the watcher blank the boxes and disable the button.
                    if (response.result != 0) {
                        CommonUtil.showToast(response.resultMessage)
                        fakeEditText?.setText("")
                        requestFocus()
                    } else {
                        // Sends transaction code 0 with an empty parcel and no reply, then closes
                        // the dialog; the context must be a FragmentActivity for the cast.
                        callback?.transact(0, Parcel.obtain(), null, IBinder.FLAG_ONEWAY)
                        val activity: FragmentActivity = mRootView?.context as FragmentActivity
                        CtripFragmentExchangeController.removeFragment(activity.supportFragmentManager, "TAG_DIALOG_PAY_CUSTOM")
                    }
                }

                // On a transport failure only the network toast is shown, and the entered digits
                // stay in place.
                override fun onFailed(error: SOTPClient.SOTPError?) {
                    CommonUtil.showToast(FoundationContextHolder.context.resources.getString(R.string.pay_auth_no_network))
                }
            }
            request.last4Num = last4Num
            PayBusinessSOTPClient.saveUserInfo(request, payCallback, null, this)
        } else {
            // http模式
            request.last4Num = last4Num
            PaySaveUserInfoServiceHttp.sendRequest(request, object : PayHttpCallback<SaveUserInfoServiceResponseType> {
                override fun onSucceed(response: SaveUserInfoServiceResponseType?) {
                    // Success requires head code 100000; a null response or head also counts as a
                    // rejection, since null never equals 100000.
                    if (response?.head?.code != 100000) {
                        CommonUtil.showToast(response?.head?.message)
                        fakeEditText?.setText("")
                        requestFocus()
                    } else {
                        callback?.transact(0, Parcel.obtain(), null, IBinder.FLAG_ONEWAY)
                        val activity: FragmentActivity = mRootView?.context as FragmentActivity
                        CtripFragmentExchangeController.removeFragment(activity.supportFragmentManager, "TAG_DIALOG_PAY_CUSTOM")
                    }
                }

                // Same handling as the SOTP failure path: a toast only, with the input kept.
                override fun onFailed(error: CTHTTPError<*>?) {
                    CommonUtil.showToast(FoundationContextHolder.context.resources.getString(R.string.pay_auth_no_network))
                }
            })
        }
    }

    /**
     * The type check keeps the current request when the key is absent or holds another type, but
     * `callback` is always overwritten and becomes null if no binder was put under "callback".
     */
    override fun setBundleData(data: Bundle) {
        if (data.getSerializable(MODEL_KEY) is CommonSaveUserInfoRequest) {
            request = data.getSerializable(MODEL_KEY) as CommonSaveUserInfoRequest
        }
        callback = data.getBinder("callback")
    }
}

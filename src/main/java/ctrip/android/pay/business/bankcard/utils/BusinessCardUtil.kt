/*
 * Builds the clickable agreement text shown on bank card pages, wires a digit-grouping watcher
 * into card number fields, and validates card input before payment. Each agreement builder lays a
 * grey base style over the whole string, then adds a clickable, highlighted span over the
 * bracketed title; tapping it opens a half-screen page, an internal agreement page or a URL, and
 * logs an action. The watcher in fillBankNumSpace reformats the text and moves the cursor on every
 * change. verifyCardInputItems runs the card checks, highlights failing fields and returns the
 * page model only when nothing fails.
 */
package ctrip.android.pay.business.bankcard.utils

import android.app.Activity
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.alibaba.fastjson.JSON

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.ivew.IPayCreditCardView
import ctrip.android.pay.business.bankcard.viewholder.CardBaseViewHolder
import ctrip.android.pay.business.cachebean.PayBaseCacheBean
import ctrip.android.pay.business.constant.PayErrorInfo
import ctrip.android.pay.business.fragment.PayAgreementHalfFragment
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.business.utils.CardInforUtil
import ctrip.android.pay.business.viewmodel.AgreementModel
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.view.component.NoLineClickSpan
import ctrip.android.pay.foundation.viewmodel.CreditCardVerifyModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil

/**
 * @Description:银行卡业务系列工具类
 */
object BusinessCardUtil {

    const val FIRST_ORDER_BTNSTYLE = 1
    const val COMMON_BTNSTYLE = 2
    /**
     * Digits per group in a formatted card number.
     */
    const val FORMAT_NUM = 4
    /**
     * Width of one group plus its trailing space; dividing a position by it counts how many full
     * groups lie before that position.
     */
    const val COUNT_SPACE = 5

    /**
     * 构造协议
     *
     * @param agreementModel         业务协议model
     * @param isFrontCashier         是否前置收银台
     * @return 拼装后的SpannableString
     */
    fun buildAgreement(activity: Activity, agreementModel: AgreementModel, isFrontCashier: Boolean = false): SpannableString {
        // A null title falls back to a fixed default, so the span below always has text to cover.
        var title = agreementModel.title ?: "用户服务协议"
        // The tip text, or a resource string when the tip is empty, followed by a space and the
        // title.
        val showText = String.format(
            "${ViewUtil.checkString(agreementModel.agreementTip, PayResourcesUtil.getString(R.string.pay_password_finger_open_protocal))} " + "%1\$s", title)
        val sS = SpannableString(showText)
        sS.setSpan(
            TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_14_666666),
            0, showText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val span = NoLineClickSpan {
            //打开协议半屏页
            var fragment = PayAgreementHalfFragment.newInstance(agreementModel, isFrontCashier)
            // Requires the activity to be a FragmentActivity; the cast throws on any other
            // Activity when the link is tapped.
            PayHalfFragmentUtil.go2HalfFragment((activity as FragmentActivity).supportFragmentManager, fragment)
        }

        // Uses the first occurrence of the title, so the span lands inside the tip if the tip
        // itself contains the title text.
        val start = showText.indexOf(title)
        val end = start + title.length
        sS.setSpan(span, start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sS.setSpan(
            TextAppearanceSpan(FoundationContextHolder.context, CodeBasedThemeHelper.getStyleId(5)),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return sS
    }

    /**
     * 构造协议
     *
     * @param fastText 快捷支付协议名称，为空时使用默认名称
     * @param bankText 银行协议名称，为空时不展示
     * @return 拼装后的SpannableString
     */
    fun buildAgreement(activity: Activity, fastText: String?, bankText: String?, bustype: Int, requestid: String, orderid: Long,
                       agid: String, fastTextLogCode: String, bankTextLogCode: String): SpannableString {
        // The init flag picks between the fixed single-agreement text and the variant that honours
        // custom names and an optional bank agreement.
        return if (CtripPayInit.isSupportSMSVerifyWithTakeSpend()) {
            buildAgreement(activity, bustype, requestid, orderid)
        } else {
            buildAgreement2(activity, fastText, bankText, bustype, requestid, orderid, agid, fastTextLogCode, bankTextLogCode)
        }
    }

    /**
     * 构造协议
     *
     * @return 拼装后的SpannableString
     */
    fun buildAgreement(activity: Activity, bustype: Int, requestid: String, orderid: Long): SpannableString {
        val showText = String.format("已阅读并同意《%1\$s》", "快捷支付协议")
        val sS = SpannableString(showText)
        sS.setSpan(
            TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_14_666666),
            0, showText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val span = NoLineClickSpan {
            //打开银行卡协议
            PayUbtLogUtil.payLogAction("c_pay_payway_agreement", "" + orderid, requestid, "" + bustype)
            PayJumpUtil.jumpCardAgreementPage(activity)
        }

        val start = showText.indexOf("《快捷支付协议", ignoreCase = false)
        // The extra 2 covers the two brackets, so the span runs from the opening bracket to the
        // closing one: the prefix is 6 characters, the opening bracket sits at index 6, and the
        // end is 6 + 6 + 2 = 14, which is the full text length.
        val end = start + "快捷支付协议".length + 2
        sS.setSpan(span, start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sS.setSpan(
            TextAppearanceSpan(FoundationContextHolder.context, CodeBasedThemeHelper.getStyleId(5)),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return sS
    }

    //初始化协议
    fun initAgrement(tvCardAgreement: TextView?, agreementList: String? = "", isFrontCashier: Boolean = false, agreementTip: String?) {
        try {
            // Empty or null JSON leaves the view untouched; a parse failure is caught below, and
            // the view is left as it was.
            if (!StringUtil.emptyOrNull(agreementList)) {
                val agreementModel = JSON.parseObject(agreementList, AgreementModel::class.java)
                agreementModel.agreementTip = agreementTip
                // A null title passes this check, because null?.isBlank() is not true, and
                // buildAgreement then uses its default title; a blank title or missing data hides
                // nothing but skips setting the text.
                if (tvCardAgreement == null || agreementModel.title?.isBlank() == true
                            || agreementModel.data == null) {
                    return
                }
                tvCardAgreement.visibility = View.VISIBLE
                // LinkMovementMethod is needed for the click spans to receive taps.
                tvCardAgreement.movementMethod =
                    LinkMovementMethod.getInstance()
                tvCardAgreement.text = buildAgreement(
                    FoundationContextHolder.getCurrentActivity(), agreementModel, isFrontCashier)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 构造协议
     *
     * @param fastText 快捷支付协议名称，为空时使用默认名称
     * @param bankText 银行协议名称，为空时不展示
     * @return 拼装后的SpannableString
     */
    fun buildAgreement2(activity: Activity, fastText: String?, bankText: String?, bustype: Int, requestid: String, orderid: Long, agid: String?,
                        fastTextLogCode: String, bankTextLogCode: String): SpannableString {

        val showFastText = if (TextUtils.isEmpty(fastText)) "快捷支付协议" else fastText
        // The bank part is appended only when a bank name is given, so an empty bankText yields a
        // single link.
        val showBankText = if (TextUtils.isEmpty(bankText)) "" else String.format("和《%1\$s》",bankText)
        val showText = String.format("已阅读并同意《%1\$s》", showFastText)
        val sS = SpannableString(showText + showBankText)
        sS.setSpan(
            TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_14_666666),
            0, showText.length + showBankText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 点击快捷支付协议
        val listener = View.OnClickListener {
            // A named fast agreement opens a URL built with type 1; an empty name opens the card
            // agreement page instead. Each branch logs the given log code, or falls back to its
            // own default code when that is empty.
            if (!TextUtils.isEmpty(fastText)) {
                CtripPayInit.getUriManager()?.openUri(activity, PayJumpUtil.buildAgreementUrl(bustype, orderid, fastText, 1, ""))
                if (TextUtils.isEmpty(fastTextLogCode)) {
                    PayUbtLogUtil.payLogAction("c_pay_payway_agreement_2", "" + orderid, requestid, "" + bustype)
                } else {
                    PayUbtLogUtil.payLogAction(fastTextLogCode, "" + orderid, requestid, "" + bustype)
                }
            } else {
                PayJumpUtil.jumpCardAgreementPage(activity)
                if (TextUtils.isEmpty(fastTextLogCode)) {
                    PayUbtLogUtil.payLogAction("c_pay_payway_agreement", "" + orderid, requestid, "" + bustype)
                } else {
                    PayUbtLogUtil.payLogAction(fastTextLogCode, "" + orderid, requestid, "" + bustype)
                }
            }
        }
        val span = NoLineClickSpan(listener)

        val start = showText.indexOf("《${showFastText}")
        // The span covers the bracket, the name and the closing bracket, like the fixed variant
        // above.
        sS.setSpan(span, start, start + showFastText!!.length + 2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sS.setSpan(
            TextAppearanceSpan(FoundationContextHolder.context, CodeBasedThemeHelper.getStyleId(5)),
            start, start + showFastText!!.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        if (!TextUtils.isEmpty(bankText)) {
            val listener = View.OnClickListener {
                if (TextUtils.isEmpty(bankTextLogCode)) {
                    PayUbtLogUtil.payLogAction("c_pay_payway_special_agreement", "" + orderid, "" + requestid, "" + bustype)
                } else {
                    PayUbtLogUtil.payLogAction(bankTextLogCode, "" + orderid, "" + requestid, "" + bustype)
                }
                // The bank link passes type 3 and agid to the URL builder.
                CtripPayInit.getUriManager()?.openUri(activity, PayJumpUtil.buildAgreementUrl(bustype, orderid, bankText, 3, agid))
            }
            val spanBank = NoLineClickSpan(listener)

            // Searched in the combined string, because the bank name sits after showText. With an
            // empty fastText and bankText "X", showText has 14 characters and showBankText is 4,
            // so startBank is 15 and the span ends at 18.
            val startBank = (showText + showBankText).indexOf("《${bankText}")
            sS.setSpan(spanBank, startBank, startBank + bankText!!.length + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sS.setSpan(
                TextAppearanceSpan(FoundationContextHolder.context, CodeBasedThemeHelper.getStyleId(5)),
                startBank, startBank + bankText!!.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return sS
    }

    /**
     * 清空cvv输入
     */
    fun clearCvv(fragmentManager: FragmentManager?): Boolean {
        // Returns true only when a card half-screen is showing and it holds a CVV field that was
        // cleared; every other case returns false.
        if (fragmentManager == null) {
            return false
        }
        val fragment = PayHalfFragmentUtil.getPayCardHalfFragmentShowing(fragmentManager)
        fragment?.payCreditCardView?.mCvvViewHolder?.let {
            it.clearContent()
            return true
        }
        return false
    }

    /**
     * 银行卡号显示空格
     */
    fun fillBankNumSpace(etBankNum: EditText, maxLength: Int, isInCardBin: Boolean) {
        etBankNum.addTextChangedListener(object : TextWatcher {

            // These fields carry state from beforeTextChanged to the following onTextChanged call
            // of the same edit.
            internal var beforeLength = 0
            internal var beforeLengthWithouSpace = 0
            internal var before2HasSpace: Boolean = false

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Records whether the character at the edit point, or just before it, is a space.
                // This is how a deletion that hit a separator is detected.
                before2HasSpace = (s.length != start && start > 0 && s[start] == ' ')
                        || (start > 1 && s[start - 1] == ' ')
                beforeLength = s.length
                beforeLengthWithouSpace = s.toString().replace(" ", "").length
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //当前空格个数
                val currentSpaceNum = s.toString().substring(0, start).length / COUNT_SPACE
                var newStr = s.toString()

                //修复光标前的空格已经跳过一格光标的处理
                if (before2HasSpace && beforeLength - s.length == 1) {
                    val front = newStr.substring(0, start - 1)
                    val back = newStr.substring(start, s.length)
                    newStr = front + back
                }

                val numStr = newStr.replace(" ", "")
                val numLength = numStr.length

                // 每FORMAT_NUM位数字后插入一个空格
                var startIndex = 0
                var tempStr = ""
                var endIndex = FORMAT_NUM
                // Regroups the stripped digits: "1234567890" becomes "1234 5678 90". An exact
                // multiple such as 8 digits ends without a trailing space from this loop.
                while (numLength > endIndex) {
                    val str = numStr.substring(startIndex, endIndex)
                    tempStr += "$str "
                    startIndex = endIndex
                    endIndex += FORMAT_NUM
                }
                tempStr += numStr.substring(startIndex, numLength)

                // Typing a single character at the end that completes 4, 8 or 12 digits adds the
                // separator at once; 16 digits gets none.
                if ((numLength == 4 || numLength == 8 || numLength == 12) && count > 0 && start + 1 == s.length) {
                    tempStr += " "
                }

                // The listener is removed while the text is replaced and added back after, or
                // setText would re-enter this callback endlessly.
                etBankNum.removeTextChangedListener(this)
                etBankNum.setText(tempStr)

                //光标位置处理,主要是为了应对任意位置删除，光标总会定位到最后。为了提高体验，做下面的处理
                val expectNewCurorSelection = (start - (currentSpaceNum * FORMAT_NUM + currentSpaceNum) + count) / COUNT_SPACE
                if (tempStr.length <= maxLength) {
                    val newCursorPosistion = start + count + expectNewCurorSelection
                    if (newCursorPosistion > tempStr.length) {
                        etBankNum.setSelection(tempStr.length)
                    } else {
                        etBankNum.setSelection(newCursorPosistion)

                        //光标前间隔是空格时，光标还要往前移一格
                        if (before2HasSpace && !(newCursorPosistion == tempStr.length)) {
                            if (newCursorPosistion > 1 && tempStr[newCursorPosistion - 1] == ' ') {
                                etBankNum.setSelection(newCursorPosistion - 1)
                            }
                        }
                    }
                } else {
                    // The text is not cut here; the cursor is only clamped to maxLength, which is
                    // valid because the text is longer.
                    etBankNum.setSelection(maxLength)
                }

                etBankNum.addTextChangedListener(this)
            }
        })
    }

    fun isNewCard(operateEnum: PayCardOperateEnum?, verifyModel: CreditCardVerifyModel? = null): Boolean {
        var hasNewCard = (PayCardOperateEnum.ADD == operateEnum) || (PayCardOperateEnum.HAS_REALNAME == operateEnum)
        // Only ADD or HAS_REALNAME can count as a new card. A verify model then vetoes it only
        // when its isNewCard is exactly false, so a null flag still counts as new.
        return hasNewCard && (verifyModel == null || verifyModel?.isNewCard != false) //验证model为空说明是第一次输入，是新卡
    }

    //根据短信验证的各状态组合记录埋点
    fun logSmsStrategy(fetched: Boolean, typed: Boolean, hasRfId: Boolean, referenceID: String?) {
        // The five conditions exclude each other, so at most one error code is logged. Three
        // combinations log none: all three true, only hasRfId true, and typed with hasRfId but not
        // fetched.
        if (!fetched && !typed && !hasRfId) {
            PayUbtLogUtil.payLogAction("c_pay_smserror_1")
        }
        if (fetched && !typed && hasRfId) {
            PayUbtLogUtil.payLogAction("c_pay_smserror_2")
        }
        if (fetched && !typed && !hasRfId) {
            PayUbtLogUtil.payLogAction("c_pay_smserror_3")
        }
        if (!fetched && typed && !hasRfId) {
            PayUbtLogUtil.payLogAction("c_pay_smserror_4")
        }
        if (fetched && typed && !hasRfId) {
            PayUbtLogUtil.payLogAction("c_pay_smserror_5")
        }
        // The reference ID trace is logged on every call, whatever the combination.
        PayUbtLogUtil.payLogTrace("o_pay_sms_verify", null, null, null, null, null, "referenceID:$referenceID")
    }

    //选中高亮，按需清空内容并获取或清除焦点
    fun setEditTextSelectWithError(viewHolder: CardBaseViewHolder?, shouldBeRequestFocus: Boolean, shouldCleanEditText: Boolean) {
        // The view is marked selected even when the holder has no edit text.
        viewHolder?.getView()?.setSelected(true)
        viewHolder?.getEditText()?.let {
            if (shouldCleanEditText) {
                it.setText("")
            }
            if (shouldBeRequestFocus) {
                it.requestFocus()
            } else {
                it.clearFocus()
            }
        }
    }

    fun verifyCardInputItems(fragmentManager: FragmentManager?, isFromSms: Boolean, payCreditCardView: IPayCreditCardView?,
                             bankCardPageModel: BankCardPageModel?, cacheBean: PayBaseCacheBean?,isHasInputItems: Boolean = true): BankCardPageModel? {
        // With no input items there is nothing to check, so a non-null model is returned, creating
        // an empty one when none was passed.
        if (!isHasInputItems) {
            return bankCardPageModel?:BankCardPageModel()
        }
        payCreditCardView?.let { creditCardView ->
            bankCardPageModel?.let {
                cacheBean?.run {
                    // Highlights from an earlier check are cleared first, so only the current
                    // errors stay marked.
                    creditCardView.resetHighLightView()
                    var isFirstErrorView = false
                    var errorInfoSet: List<PayErrorInfo>? = CardInforUtil.checkCreditCardValue(
                        CardInforUtil.getPayOrderModel(this), creditCardView.getCardInputItemModel(), it, isFromSms)
                    errorInfoSet?.let {
                        if (it.size > 0) {
                            for (errorInfo in errorInfoSet!!) {
                                // Every error is highlighted, but only the first gets true for the
                                // second argument, and only the first shows a toast and may clear
                                // the CVV.
                                creditCardView.hightLightView(errorInfo, (!isFirstErrorView))
                                if (!isFirstErrorView) {
                                    CommonUtil.showToast(PayResourcesUtil.getString(errorInfo.errorInfoResId))
                                    if (errorInfo.errorType == 11) {
                                        clearCvv(fragmentManager)
                                    }
                                    isFirstErrorView = true
                                }
                            }
                            // Any error makes the result null, which callers must treat as a
                            // failed check; an empty error list falls through and returns the
                            // model.
                            return null
                        }
                    }
                    return bankCardPageModel
                }
            }
        }
        // Reached when the view, the page model or the cache bean is null, so a missing dependency
        // reads the same as a failed check.
        return null
    }
}

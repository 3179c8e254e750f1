/*
 * Builds and drives the cardholder-name input row of a bank card form. initView creates a
 * CardHolderView, caps its input with setMaxLength, stores it as mPayEditableInfoBar and then
 * picks a display mode: a locked account name (myAccountName), a locked authenticated name
 * (authenticationName), or an editable field. setUserInfo makes the locked-or-editable decision
 * for initHolderContent, the editor click listener and updateCardholderViewHolder. It combines
 * cardholderModel, cardInfoModel, isUpdateCardHolder and isTextChanged. The icon handlers read the
 * callback and help fields when tapped, so those setters only need to run before the user taps.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.view.CardHolderView
import ctrip.android.pay.business.bankcard.view.PayBankCardInfoTipView
import ctrip.android.pay.business.bankcard.viewmodel.CardInfoModel
import ctrip.android.pay.business.bankcard.viewmodel.CardholderModel
import ctrip.android.pay.business.bankcard.viewmodel.PayBankCardInfoTipModel
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.business.utils.PayCommonBussinessUtil
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PaySpanFormatter
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.util.JsonUtils
import ctrip.foundation.util.StringUtil

/**
 * updateCardholderViewHolder casts mPayEditableInfoBar to CardHolderView without a null check, so
 * it must only be called after initView. isFrontCashier is only forwarded to the help sheet
 * helper.
 */
class CardholderViewHolder(
    context: Context?,
    logTraceViewModel: LogTraceViewModel?,
    private val cardholderModel: CardholderModel?,
    private var isUpdateCardHolder: Boolean? = false,
    private val cardInfoModel: CardInfoModel?,
    isTextChanged: Boolean = false,
    val isFrontCashier:Boolean = false
) : CardBaseViewHolder(context, logTraceViewModel) {

    /**
     * Becomes true only inside clickModify. Once true, setUserInfo no longer counts a saved-info
     * new card as having user info, unless isFirstDiscount is set, so the name stays editable.
     */
    var isTextChanged: Boolean = isTextChanged
        private set

    /**
     * Text for the help sheet. init sets both fields to empty and setBankHelpTipText fills them.
     * showBankHelpTip falls back to string resources while either is null or empty.
     */
    private var helpContent: String?
    private var helpTitle: String?
    private var mIPayCardInputItemCallback: CtripDialogHandleEvent? = null
    /**
     * Run from the question icon when an account name is shown. mIPayCardInputItemCallback is run
     * by clickModify when the name is not cleared here. Either may be null, and the tap then does
     * nothing further.
     */
    private var mIMyAccountHelpCallback: CtripDialogHandleEvent? = null

    private companion object {
        /**
         * 最大输入数 40。
         */
        const val MAX_TEXT_INPUT_LENGTH = 40

        /**
         * Passed to the PatchProxy.proxy calls at the top of most methods. When a call reports
         * isSupported, the method returns early, or returns the proxied result, instead of running
         * its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        helpTitle = ""
        helpContent = ""
    }

    /**
     * Hides the locked-value text and empties the editor so a new name can be typed.
     * textViewVisible(false, true) also calls setModifyText(false, ...).
     */
    private fun clearCardHolderContent() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13818, arrayOf())
                        .isSupported) {
            return
        }
        (mPayEditableInfoBar as CardHolderView?)?.apply {
            textViewVisible(false, true)
            cleanEditorText()
        }
    }

    /**
     * 点击修改按钮。
     */
    private fun clickModify() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13817, arrayOf()).isSupported) {
            return
        }
        //满足条件：1）有认证姓名；2）新卡，非首单，且用户信息已保存。才清除用户信息
        if (cardholderModel?.authenticationName?.isNotBlank() == true && isNewAndUserInfoSaved() && !cardholderModel.isFirstDiscount) {
            // Makes later setUserInfo calls, such as the one in updateCardholderViewHolder, report
            // no user info for this card.
            isTextChanged = true
            clearCardHolderContent()
        }else{
            mIPayCardInputItemCallback?.callBack()
        }
    }

    /**
     * Requires mPayEditableInfoBar to be assigned first, because every branch casts it or
     * dereferences it with !!. A non-blank account name wins: it is shown locked without
     * consulting setUserInfo, and its question icon logs and defers to mIMyAccountHelpCallback.
     */
    private fun initHolderContent() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13809, arrayOf())
                        .isSupported) {
            return
        }

        //主账户中的持卡人信息
        if (!cardholderModel?.myAccountName.isNullOrBlank()) {
            initUserInfo(mPayEditableInfoBar as CardHolderView, true)
            mPayEditableInfoBar!!.setQuestImgVisibility(true)
            mPayEditableInfoBar!!.setOnQuestImgClickListener {
                logAction("c_pay_show_fill_in_bankcard_name_about")
                mIMyAccountHelpCallback?.callBack()
                hideSoftInput()
            }
        } else {
            // Without an account name, the question icon opens the local help sheet and
            // setUserInfo picks the mode.
            mPayEditableInfoBar!!.setQuestImgVisibility(true)
            mPayEditableInfoBar!!.setOnQuestImgClickListener {
                hideSoftInput()
                showBankHelpTip()
            }
            setUserInfo {
                if (PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 13829, arrayOf(Boolean::class.java))
                        .isSupported) {
                    return@setUserInfo
                }
                // When true, the authenticated name is shown read-only with the modify label, and
                // an impression is traced. When false, only setModifyText(false) is called and the
                // editor is left as is.
                if (it) {
                    (mPayEditableInfoBar as CardHolderView)
                        .setModifyText(true, R.string.pay_cardholder_update)
                    initUserInfo(mPayEditableInfoBar as CardHolderView, false)
                    // The trace map carries order, request, merchant and token values from
                    // logTraceViewModel. The order ID is 0 when the view model is null.
                    PayLogUtil.logTrace(
                        "c_pay_backcard_show_name",
                        PayLogUtil.getTraceExt(
                            logTraceViewModel?.mOrderID ?: 0L,
                            logTraceViewModel?.mRequestID,
                            logTraceViewModel?.mMerchantId, logTraceViewModel?.mPayToken, ""
                        ) as HashMap<String, Any>
                    )
                } else {
                    (mPayEditableInfoBar as CardHolderView).setModifyText(false)
                }
            }
        }
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13815, arrayOf())
        if (result.isSupported) {
            return result.result as PayEditableInfoModel?
        }
        // Default row model: the name hint and the cardholder title resources.
        return PayEditableInfoModel().apply {
            editHintStringResId = R.string.pay_input_creditcard_name
            titleStringResId = R.string.pay_creditcard_hoder_name
        }
    }

    /**
     * Order matters here. The length limit is attached to the raw EditText before the view goes to
     * setPayEditableInfoBar, and mPayEditableInfoBar must be set before initHolderContent casts
     * it. context must be non-null, or the !! throws.
     */
    override fun initView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13805, arrayOf())
        if (result.isSupported) {
            return result.result as View?
        }
        val cardholderView = CardHolderView(context!!)
        setMaxLength(cardholderView.getmEditText(), MAX_TEXT_INPUT_LENGTH)
        setPayEditableInfoBar(cardholderView)
        mPayEditableInfoBar = cardholderView
        initHolderContent()
        // Editor clicks only log. The locked-state event is logged when setUserInfo reports user
        // info, and a name-click trace otherwise.
        cardholderView.setEditTextClickListener {
            setUserInfo {
                if (it) {
                    logAction("c_pay_show_fill_in_bankcard_cardholder")
                } else {
                    PayLogUtil.logTrace(
                        "c_pay_backcard_click_name",
                        PayLogUtil.getTraceExt(
                            logTraceViewModel?.mOrderID ?: 0L,
                            logTraceViewModel?.mRequestID,
                            logTraceViewModel?.mMerchantId, logTraceViewModel?.mPayToken, ""
                        ) as HashMap<String, Any>
                    )
                }
            }
        }
        // The modify label either clears the name for editing or hands off to the external
        // callback; see clickModify.
        cardholderView.setModifyTextClickListener { clickModify() }
        // The clear button only records a trace; the clearing itself is left to the row view.
        mPayEditableInfoBar?.setOnClearClickListener {
            PayLogUtil.logTrace(
                "c_pay_backcard_clear_name",
                PayLogUtil.getTraceExt(
                    logTraceViewModel?.mOrderID ?: 0L,
                    logTraceViewModel?.mRequestID,
                    logTraceViewModel?.mMerchantId, logTraceViewModel?.mPayToken, ""
                ) as HashMap<String, Any>
            )
        }
        return cardholderView
    }

    /**
     * 数据集合
     *
     * @param args
     */
    override fun setDatas(vararg args: Any) {
        // Ignores its arguments. Apart from the proxy check, the body is empty, and all data comes
        // from the constructor models.
        if (PatchProxy.proxy(arrayOf(args), this, changeQuickRedirect, false, 13813, arrayOf(Array<Any>::class.java))
                        .isSupported) {
            return
        }
    }

    /**
     * 获取editText的文字
     *
     * @return
     */
    override fun getContent(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13823, arrayOf())
        if (result.isSupported) {
            return result.result as String
        }
        // Trims surrounding whitespace, so an entry of "  AB  " is returned as "AB".
        return super.getContent().trim()
    }

    /**
     * 设置editText的hint
     *
     * @param hintText
     */
    fun setHintText(hintText: String) {
        if (PatchProxy.proxy(arrayOf(hintText), this, changeQuickRedirect, false, 13806, arrayOf(String::class.java))
                        .isSupported) {
            return
        }
        mPayEditableInfoBar?.setHintText(hintText)
        // The hint color is resolved through context!!, which throws if context is null.
        mPayEditableInfoBar?.setEditorHintColor(context!!.resources.getColor(R.color.ui_edit_hint))
    }

    /**
     * 是否可变更持卡人信息
     */
    fun setIsUpdateCardHolder(isUpdateCardHolder: Boolean? = false) {
        // Only stores the flag; the view changes the next time setUserInfo runs. With true,
        // isHasAuthNameAndNotUpdate returns false, so the authenticated name is no longer locked.
        this.isUpdateCardHolder = isUpdateCardHolder
    }

    /**
     * 设置主账户帮助提示点击回调
     *
     * @param callback
     */
    fun setMyAccountHelpCallback(callback: CtripDialogHandleEvent?) {
        this.mIMyAccountHelpCallback = callback
    }

    /**
     * 设置删除卡信息回调接口
     *
     * @param callback
     */
    fun setPayCardInputItemCallback(callback: CtripDialogHandleEvent?) {
        this.mIPayCardInputItemCallback = callback
    }

    /**
     * 设置持卡人信息文本框是否显示
     */
    fun textViewVisible(isVisible: Boolean, isClearContent: Boolean) {
        if (PatchProxy.proxy(arrayOf(isVisible, isClearContent), this, changeQuickRedirect, false, 13819, arrayOf(Boolean::class.java, Boolean::class.java))
                        .isSupported) {
            return
        }
        if (mPayEditableInfoBar != null) {
            mPayEditableInfoBar?.setTextViewVisible(isVisible)
            // Clearing also calls setModifyText(false, ...), which needs the row to be a
            // CardHolderView.
            if (isClearContent) {
                (mPayEditableInfoBar as CardHolderView).setModifyText(false, R.string.pay_cardholder_update)
            }
        }
    }

    private fun isHasAuthNameAndNotUpdate(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13820, arrayOf())
        if (result.isSupported) {
            return result.result as Boolean
        }

        // isUpdateCardHolder is read with !!, but only when the authentication name is non-blank,
        // because && short-circuits.
        return !cardholderModel?.authenticationName.isNullOrBlank() && !isUpdateCardHolder!!
    }

    /**
     * 持卡人信息相关行为:
     *  1、显示、点击、清除
     *  2、是否有持卡人信息 true：显示信息状态；false：显示输入状态
     *
     */
    private fun setUserInfo(action: (Boolean) -> Unit) {
        if (PatchProxy.proxy(arrayOf(action), this, changeQuickRedirect, false, 13822, arrayOf(Function1::class.java))
                        .isSupported) {
            return
        }
        // Example: the name is present, isUpdateCardHolder is false, isFirstDiscount is false, the
        // card is new with saved info and a blank account name, isTextChanged is false and
        // isOverSea is false, giving true. After clickModify sets isTextChanged, the result is
        // false. When isOverSea is true, the result is always false. isFirstDiscount
        // short-circuits the saved-info check.
        val isHasUserInfo = isHasAuthNameAndNotUpdate()
                && (cardholderModel!!.isFirstDiscount || (isNewAndUserInfoSaved() && !isTextChanged))
                && !cardInfoModel!!.isOverSea
        action(isHasUserInfo)
    }

    private fun isNewAndUserInfoSaved(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13821, arrayOf())
        if (result.isSupported) {
            return result.result as Boolean
        }

        // Needs a new card, saved user info and a blank account name. cardInfoModel and
        // cardholderModel are dereferenced with !!.
        return cardInfoModel!!.isNewCard && cardInfoModel.isUserInfoSaved && cardholderModel!!.myAccountName.isBlank()
    }

    /**
     * Shows the chosen name as read-only black text at DP_16, vertically centered. The source is
     * myAccountName when isHasMyAccountName is true, otherwise authenticationName. That source
     * must be non-null because of the !!.
     */
    private fun initUserInfo(cardholder: CardHolderView, isHasMyAccountName: Boolean = false) {
        if (PatchProxy.proxy(arrayOf(cardholder, isHasMyAccountName), this, changeQuickRedirect, false, 13810, arrayOf(CardHolderView::class.java, Boolean::class.java)).isSupported) {
            return
        }
        val fBuilder = PaySpanFormatter.getBuilder(PaySpanFormatter.PaySpanFormatStyles())
        val formatter = fBuilder.setNormalColor(context!!, R.color.color_000000)
            .setNormalSize(context, R.dimen.DP_16)
        val value = if (isHasMyAccountName) cardholderModel?.myAccountName!! else cardholderModel?.authenticationName!!
        cardholder.disableEditText(
            formatter.format(
                value, null
            )
        )
        cardholder.setValueGravity(Gravity.CENTER_VERTICAL)
    }
    ///构建默认错误说明信息
    fun setBankHelpTipText(helpTipsJson: String) {
        if (PatchProxy.proxy(
                arrayOf(helpTipsJson),
                this,
                changeQuickRedirect,
                false,
                13808,
                arrayOf(String::class.java)
            ).isSupported
        ) {
            return
        }
        // Expects a JSON object with a "title" string and an "items" string list. Each item is
        // appended to helpContent, with a blank line before it once helpContent is non-empty, so
        // items x and y give "x\n\ny". A missing title leaves helpTitle null. Missing items add
        // nothing.
        val objectMap = JsonUtils.toSimpleObjectMap(helpTipsJson)
        helpTitle = objectMap["title"] as String?
        for (context in (objectMap["items"] as List<String>?).orEmpty()) {
            if (helpContent.isNullOrEmpty()) {
                helpContent = context
            } else {
                helpContent = helpContent + "\n\n" + context
            }
        }
    }

    /**
     * 显示持卡人说明半屏弹窗
     */
    private fun showBankHelpTip() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                13807,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        // fragmentManager stays null when context is not a FragmentActivity, and it is passed on
        // as null in that case.
        var fragmentManager: FragmentManager? = null
        val activity = if (context is FragmentActivity)
            context as FragmentActivity
        else null

        if (activity != null) {
            fragmentManager = activity.supportFragmentManager
        }
        // Nothing is shown when context is null.
        if (context != null) {
            val title =
                if (helpTitle.isNullOrEmpty()) PayResourcesUtil.getString(R.string.pay_bank_card_holder_title) else helpTitle
            val content =
                if (helpContent.isNullOrEmpty()) PayResourcesUtil.getString(R.string.pay_bank_card_holder_content_tips) else helpContent
            val payBankCardInfoTipModel = PayBankCardInfoTipModel(title, null, content, null)
            val tipView = PayBankCardInfoTipView(context)
            PayCommonBussinessUtil.go2PayBankHelpHalfFragment(
                payBankCardInfoTipModel,
                tipView,
                fragmentManager,
                isFrontCashier
            )
        }
    }

    /**
     * Limits the length as measured by StringUtil.getSBCCaseLength, not by raw character count.
     * Exceptions from the edit are printed and ignored.
     */
    private fun setMaxLength(etTest: EditText?, maxLength: Int) {
        if (PatchProxy.proxy(
                arrayOf(etTest, maxLength),
                this,
                changeQuickRedirect,
                false,
                13814,
                arrayOf(
                    EditText::class.java,
                    Int::class.javaPrimitiveType
                )
            ).isSupported
        ) {
            return
        }
        etTest?.addTextChangedListener(object : TextWatcher {
            // beforeTextChanged and onTextChanged do nothing beyond the proxy check.
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                if (PatchProxy.proxy(
                        arrayOf(s, start, count, after),
                        this,
                        changeQuickRedirect,
                        false,
                        13834,
                        arrayOf(
                            CharSequence::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    ).isSupported
                ) {
                    return
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (PatchProxy.proxy(
                        arrayOf(s, start, before, count),
                        this,
                        changeQuickRedirect,
                        false,
                        13833,
                        arrayOf(
                            CharSequence::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    ).isSupported
                ) {
                    return
                }
            }

            override fun afterTextChanged(s: Editable) {
                if (PatchProxy.proxy(arrayOf(s), this, changeQuickRedirect, false, 13835, arrayOf(Editable::class.java))
                        .isSupported) {
                    return
                }
                try {
                    val editStart = etTest.selectionStart
                    val editEnd = etTest.selectionEnd
                    // Example: if the measured length reaches 41 with maxLength 40 and the cursor
                    // at the end, the range from one before the selection start to the selection
                    // end is deleted. That removes the character just typed. The text is then
                    // reset with its state kept.
                    if (StringUtil.getSBCCaseLength(s.toString()) > maxLength) {
                        s.delete(editStart - 1, editEnd)
                        etTest.setTextKeepState(s)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Re-applies setUserInfo after the models or flags change. When true, the authenticated name
     * is locked and the modify label is shown. When false, the locked text is hidden,
     * setModifyText(false, ...) is called and the editor is emptied.
     */
    fun updateCardholderViewHolder() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13812, arrayOf()).isSupported) {
            return
        }
        setUserInfo {
            if (PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 13836, arrayOf(Boolean::class.java)).isSupported) {
                return@setUserInfo
            }

            if (it) {
                (mPayEditableInfoBar as CardHolderView)
                    .setModifyText(true, R.string.pay_cardholder_update)
                initUserInfo(mPayEditableInfoBar as CardHolderView, false)
            } else {
                (mPayEditableInfoBar as CardHolderView).apply {
                    setModifyText(false, R.string.pay_cardholder_update)
                    setTextViewVisible(false)
                    cleanEditorText()
                }
            }
        }
    }
}

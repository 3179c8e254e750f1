/*
 * Chains a form's ordered list of CursorAutoNextModel input fields so that filling or confirming
 * one field moves the user toward the next. The constructor wires each model in list order.
 * Date-type items (itemType 15) get a delete-key handler and a PayDateTypeTextWatcher, and other
 * items get a CursorTextWatcher; every wired field also gets its keyboard action set to Next or
 * Done. Both watchers feed the private afterTextChanged, which either fires the completion
 * listener once all fields are filled or calls autoNext when a field reaches its required length.
 * Each method first consults the shared changeQuickRedirect through PatchProxy, and when that
 * reports isSupported it returns early or returns the redirected result.
 */
package ctrip.android.pay.business.bankcard.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.bankcard.viewmodel.CursorAutoNextModel
import ctrip.android.pay.business.component.PayDateTypeTextWatcher
import ctrip.android.pay.business.component.PayEditText
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardEditText
import ctrip.android.pay.business.listener.IAfterTextChangedListener
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.imm.CtripInputMethodManager

/**
 * The list order decides which field counts as next, and the index written into each model during
 * wiring must match its position in that list.
 */
class CursorAutoNext {

    /**
     * Set only by the constructor. It stays null for a null or empty list, and methods that use
     * mList!! then throw NullPointerException.
     */
    private var mList: List<CursorAutoNextModel>? = null

    /**
     * Called on every edit that leaves all counted fields non-blank, so it can fire many times
     * while the form stays complete.
     */
    private var mLastItemCompleteListener: CtripDialogHandleEvent? = null

    constructor(list: List<CursorAutoNextModel>?) {
        // A null or empty list leaves the instance inert: no listeners are attached and mList
        // stays null.
        if (CommonUtil.isListEmpty(list)) return
        mList = list!!
        addListener()
    }

    /**
     * 正向编辑框绑定TextChanged事件监听器
     */
    private fun addListener() {
        // When the redirect reports isSupported, the body is skipped; the same guard opens every
        // method below.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13619, arrayOf<Class<*>>()).isSupported) {
            return
        }
        val size = mList!!.size
        for (index in 0 until size) {
            val autoNextModel = mList!![index]
            // Wiring stops at the first model without an EditText, so that model and all later
            // ones get no index and no listeners.
            if (mList!![index].editText == null) {
                break
            }
            // autoNext reads this index to start its search at the following model.
            autoNextModel.index = index
            // 日期类型输入项
            if (autoNextModel.itemType == 15) {
                // The delete handler is installed before the date watcher, and the watcher reports
                // through AfterTextChangedListener into the same afterTextChanged path that other
                // fields use.
                setOnKeyListenerWithDateType(autoNextModel.editText!!)
                autoNextModel.editText?.addTextChangedListener(PayDateTypeTextWatcher(autoNextModel.editText, AfterTextChangedListener(autoNextModel)))
            } else {
                addTextChangedListener(autoNextModel)
            }
            // Runs for each wired model, date or not, so each gets a Next or Done keyboard action.
            addOnNextCursor(autoNextModel)
        }
    }

    private fun setOnKeyListenerWithDateType(editText: EditText) {
        if (PatchProxy.proxy(arrayOf(editText), this, changeQuickRedirect, false, 13620, arrayOf(EditText::class.java)).isSupported) {
            return
        }
        editText.setOnKeyListener { v, keyCode, event ->
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(editText, v, keyCode, event), null, changeQuickRedirect, true, 13633, arrayOf(EditText::class.java, View::class.java, Int::class.java, KeyEvent::class.java))
            if (result.isSupported) {
                return@setOnKeyListener result.result as Boolean
            }
            // Only a delete key-down on exactly three characters is intercepted, so "abc" becomes
            // "a" with the cursor at 1, removing two characters at once. Returning true consumes
            // the key so the normal delete does not also run; any other key or length returns
            // false and keeps default handling.
            if (keyCode == android.view.KeyEvent.KEYCODE_DEL
                    && event.action == KeyEvent.ACTION_DOWN
                    && editText.text.length == 3) {
                editText.setText(editText.text.subSequence(0, 1))
                editText.setSelection(1)
                true
            } else {
                false
            }
        }
    }

    /**
     * 给当前编辑框绑定顺向回车键监听器
     * @param autoNextModel CursorAutoNextModel
     */
    private fun addOnNextCursor(autoNextModel: CursorAutoNextModel?) {
        if (PatchProxy.proxy(arrayOf(autoNextModel), this, changeQuickRedirect, false, 13625, arrayOf(CursorAutoNextModel::class.java)).isSupported) return
        // A null or empty list, a null model or a model without an EditText leaves the field's
        // keyboard action unchanged.
        if (CommonUtil.isListEmpty(mList) || autoNextModel == null) return
        if (autoNextModel.editText == null) return
        // The last field shows Done instead of Next, and pressing it only hides the soft keyboard.
        if (isLast(autoNextModel)) {
            autoNextModel.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
            autoNextModel.editText?.setOnEditorActionListener { v, actionId, event ->
                val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(autoNextModel.editText, v, actionId, event), null, changeQuickRedirect, true, 13636, arrayOf(EditText::class.java, TextView::class.java, Int::class.java, KeyEvent::class.java))
                if (result.isSupported) {
                    return@setOnEditorActionListener result.result as Boolean
                }
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        CtripInputMethodManager.hideSoftInput(autoNextModel.editText)
                    }
                }
                // Returns true for every action id, so actions other than Done are also consumed.
                return@setOnEditorActionListener true
            }
            return
        }
        // Non-last fields are configured against the following model. indexOf returns the first
        // equal element, so a duplicated model resolves to its first position.
        setNextModelCursor(autoNextModel.editText, mList!![mList!!.indexOf(autoNextModel) + 1])
    }

    /**
     * 给当前编辑框绑定CursorTextWatcher
     * @param autoNextModel CursorAutoNextModel
     */
    private fun addTextChangedListener(autoNextModel: CursorAutoNextModel?) {
        if (PatchProxy.proxy(arrayOf(autoNextModel), this, changeQuickRedirect, false, 13629, arrayOf(CursorAutoNextModel::class.java)).isSupported) {
            return
        }
        // The watcher is bound to this model, so its callbacks measure length against this model's
        // required length.
        autoNextModel?.editText?.addTextChangedListener(CursorTextWatcher(autoNextModel))
    }

    /**
     * TextWatcher回调
     * @param autoNextModel CursorAutoNextModel?
     * @param afterTextLength Int
     */
    private fun afterTextChanged(autoNextModel: CursorAutoNextModel?, afterTextLength: Int) {
        if (PatchProxy.proxy(arrayOf(autoNextModel, afterTextLength), this, changeQuickRedirect, false, 13630, arrayOf(CursorAutoNextModel::class.java, Int::class.java)).isSupported) return
        // A null model gives a required length of 0, so only an empty text would count as
        // complete.
        val currentLength = autoNextModel?.length ?: 0
        // Completion is checked first. Once every counted field is filled, the listener fires and
        // autoNext is not called.
        if (isAllInputDone()) {
            mLastItemCompleteListener?.callBack()
            // The keyboard is hidden and focus cleared only if the edited field also has exactly
            // its required length, so a filled form edited to a shorter value keeps focus.
            if (isLastInputDone(autoNextModel, afterTextLength)) {
                CtripInputMethodManager.hideSoftInput(autoNextModel?.editText)
                autoNextModel?.editText?.clearFocus()
            }
            return
        }

        // For example, with a required length of 4, typing the fourth character gives 4 == 4 and
        // calls autoNext, while deleting back to 3 does nothing.
        if (afterTextLength == currentLength) {
            autoNext(autoNextModel)
        }
    }

    /**
     * 除类型16外，所有编辑框均已填写
     * @return Boolean
     */
    private fun isAllInputDone(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 13628, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        // With no list, every input counts as done.
        if (mList == null || mList.isNullOrEmpty()) return true
        val size = mList!!.size

        for (index in 0 until size) {
            val autoNextModel = mList!![index]
            // Models without an EditText and models of itemType 16 are not counted.
            if (autoNextModel.editText != null && autoNextModel.itemType != 16) {
                val currentText = autoNextModel.editText?.text.toString()
                // Text made only of whitespace counts as not filled.
                if (currentText.isBlank()) {
                    return false
                }
            }
        }
        return true
    }


    /**
     * 清除当前编辑框焦点并隐藏键盘
     * @param lastEt EditText
     * @param currentEt EditText
     */
    private fun showCtripKeyboard(lastEt: EditText?, currentEt: EditText?) {
        if (PatchProxy.proxy(arrayOf<Any?>(lastEt, currentEt), this, changeQuickRedirect, false, 13622, arrayOf(EditText::class.java, EditText::class.java)).isSupported) {
            return
        }
        // Acts only on lastEt: it clears focus, hides the clear button of a PayEditText parent and
        // hides the soft input. showSystemKeyboard below does the same steps.
        lastEt?.clearFocus()
        if (lastEt?.parent is PayEditText) {
            (lastEt?.parent as PayEditText).showClearButton(false)
        }
        CtripInputMethodManager.hideSoftInput(lastEt)
    }

    /**
     * 清除当前编辑框焦点并隐藏键盘
     * @param lastEt EditText
     * @param currentEt EditText
     */
    private fun showSystemKeyboard(lastEt: EditText?, currentEt: EditText?) {
        if (PatchProxy.proxy(arrayOf<Any?>(lastEt, currentEt), this, changeQuickRedirect, false, 13623, arrayOf(EditText::class.java, EditText::class.java)).isSupported) {
            return
        }
        lastEt?.clearFocus()
        if (lastEt?.parent is PayEditText) {
            (lastEt?.parent as PayEditText).showClearButton(false)
        }
        CtripInputMethodManager.hideSoftInput(lastEt)
    }

    /**
     * 判断mEditText是否使用了CtripKeyboard
     * @param mEditText EditText?
     * @return Boolean
     */
    private fun isCtripKeyboard(mEditText: EditText?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(mEditText), this, changeQuickRedirect, false, 13624, arrayOf(EditText::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Only a PayNumberKeyboardEditText can report the Ctrip keyboard; any other EditText, or
        // null, gives false.
        return if (mEditText is PayNumberKeyboardEditText) {
            return mEditText.isUseCtripKeyBoard()
        } else {
            false
        }
    }

    /**
     * 判断autoNextModel是否是最后一个
     * @param autoNextModel CursorAutoNextModel
     * @return Boolean
     */
    private fun isLast(autoNextModel: CursorAutoNextModel): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(autoNextModel), this, changeQuickRedirect, false, 13627, arrayOf(CursorAutoNextModel::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Compares the model's position with size - 1; for example, in a list of 3, the model at
        // index 2 is last. With a null list both sides are null, so the result is true.
        return (mList?.indexOf(autoNextModel) == mList?.size?.minus(1))
    }


    /**
     * 设置焦点移向下一个项
     * @param currentEt EditText
     * @param nextAutoNextModel CursorAutoNextModel
     */
    private fun setNextModelCursor(currentEt: EditText?, nextAutoNextModel: CursorAutoNextModel?) {

        if (PatchProxy.proxy(arrayOf(currentEt, nextAutoNextModel), this, changeQuickRedirect, false, 13626, arrayOf(EditText::class.java, CursorAutoNextModel::class.java)).isSupported) {
            return
        }
        if (CommonUtil.isListEmpty(mList) || nextAutoNextModel == null) return
        // Disabled fields are skipped when choosing the target. For example, with A, B (disabled)
        // and C, the Next action of A is configured toward C.
        if (nextAutoNextModel.editText != null && !nextAutoNextModel.editText!!.isEnabled) {
            // If the skipped disabled field is the last one, the current field becomes the final
            // stop and gets Done instead of Next.
            if (isLast(nextAutoNextModel)) {
                currentEt?.imeOptions = EditorInfo.IME_ACTION_DONE
                currentEt?.setOnEditorActionListener { v, actionId, event ->
                    val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(currentEt, v, actionId, event), null, changeQuickRedirect, true, 13637, arrayOf(EditText::class.java, TextView::class.java, Int::class.java, KeyEvent::class.java))
                    if (result.isSupported) {
                        return@setOnEditorActionListener result.result as Boolean
                    }
                    when (actionId) {
                        EditorInfo.IME_ACTION_DONE -> {
                            CtripInputMethodManager.hideSoftInput(currentEt)
                        }
                    }
                    return@setOnEditorActionListener true
                }
                return
            }
            // Recurses with the model after the disabled one, moving one step per call until it
            // finds an enabled field or reaches the last model.
            val originModel = mList!![mList!!.indexOf(nextAutoNextModel) + 1]
            setNextModelCursor(currentEt, originModel)
        } else {
            // A model whose EditText is null also lands here, and setNextCursor then returns
            // without changing anything.
            setNextCursor(currentEt, nextAutoNextModel.editText)
        }
    }

    /**
     * 给EditText设置键盘RETURN键监听器
     * @param currentEt EditText
     * @param nextEt EditText
     */
    private fun setNextCursor(currentEt: EditText?, nextEt: EditText?) {
        if (PatchProxy.proxy(arrayOf<Any?>(currentEt, nextEt), this, changeQuickRedirect, false, 13621, arrayOf(EditText::class.java, EditText::class.java)).isSupported) {
            return
        }
        currentEt?.let { currentEt ->
            run config@{
                // Without a next EditText, the current field is left unconfigured.
                nextEt ?: return@config
                currentEt.imeOptions = EditorInfo.IME_ACTION_NEXT
                //判断currentEt是CtripKeyboard还是系统键盘
                val isCtripKeyboard = isCtripKeyboard(currentEt as? EditText?)

                // Fields using the Ctrip keyboard also get a finish listener that releases the
                // current field when input finishes.
                if (isCtripKeyboard) {
                    (currentEt as? PayNumberKeyboardEditText)?.setOnInputFinishListener {
                        if (PatchProxy.proxy(arrayOf<Any?>(this@CursorAutoNext, currentEt, nextEt), null, changeQuickRedirect, true, 13634, arrayOf(CursorAutoNext::class.java, EditText::class.java, EditText::class.java)).isSupported) {
                            return@setOnInputFinishListener
                        }
                        showCtripKeyboard(currentEt, nextEt)
                    }
                }
                // The editor listener is installed for both keyboard kinds, so the system Next
                // action runs showSystemKeyboard even on Ctrip-keyboard fields.
                currentEt.setOnEditorActionListener { v, actionId, event ->
                    val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(this@CursorAutoNext, currentEt, nextEt, v, actionId, event), null, changeQuickRedirect, true, 13635, arrayOf(CursorAutoNext::class.java, EditText::class.java, EditText::class.java, TextView::class.java, Int::class.java, KeyEvent::class.java))
                    if (result.isSupported) {
                        return@setOnEditorActionListener result.result as Boolean
                    }
                    when (actionId) {
                        EditorInfo.IME_ACTION_NEXT -> {
                            showSystemKeyboard(currentEt, nextEt)
                        }
                    }
                    // Every action id is consumed, including ones other than Next.
                    return@setOnEditorActionListener true
                }
            }
        }

    }

    /**
     * 查找下一个未填写的项并处理当前编辑框的键盘
     * @param autoNextModel CursorAutoNextModel
     */
    fun autoNext(autoNextModel: CursorAutoNextModel?) {
        if (PatchProxy.proxy(arrayOf(autoNextModel), this, changeQuickRedirect, false, 13631, arrayOf(CursorAutoNextModel::class.java)).isSupported) return
        // Both assertions throw NullPointerException for a null model or an instance built from an
        // empty list.
        val startIndex = autoNextModel!!.index
        val size = mList!!.size
        // The search starts right after the current field, so earlier blank fields are never
        // chosen.
        for (index in startIndex + 1 until size) {
            val nextModel = mList!![index]
            val mText = nextModel.editText?.text.toString().trim()
            // Fields that already hold non-blank text are passed over.
            if (!mText.isBlank()) {
                continue
            }

            // The first blank field found decides the handling, based on the keyboard type of the
            // current field.
            if (isCtripKeyboard(autoNextModel.editText)) {
                showCtripKeyboard(autoNextModel.editText, nextModel.editText)
                break
            } else {
                // A disabled blank target only triggers hiding the keyboard when it is the last
                // field; otherwise the current field keeps focus.
                if (nextModel.editText?.isEnabled == true) {
                    showSystemKeyboard(autoNextModel.editText, nextModel.editText)
                } else {
                    if (isLast(nextModel)) {
                        CtripInputMethodManager.hideSoftInput(autoNextModel.editText)
                    }
                }
            }
            // Only the first blank field after the current one is handled, and the loop ends
            // there.
            break
        }
    }

    /**
     * 全部完成填写后回调CtripDialogHandleEvent
     */
    fun isAllInputItemCompleted() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 13618, arrayOf<Class<*>>()).isSupported) return
        // Public way to fire the completion listener without a text change, using the same check
        // as the watchers.
        if (isAllInputDone()) {
            mLastItemCompleteListener?.callBack()
        }
    }

    /**
     * 判断文本编辑后的长度与要求长度是否相等
     * @param autoNextModel CursorAutoNextModel?
     * @param afterTextLength Int
     * @return Boolean
     */
    fun isLastInputDone(autoNextModel: CursorAutoNextModel?, afterTextLength: Int): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(autoNextModel, afterTextLength), this, changeQuickRedirect, false, 13632, arrayOf(CursorAutoNextModel::class.java, Int::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        val currentLength = autoNextModel?.length ?: 0
        // For example, a required length of 6 and an edited length of 6 gives true; 5 gives false.
        return (afterTextLength == currentLength)
    }

    /**
     * Passing null clears the listener. Watchers read this field at call time, so setting it after
     * construction still takes effect.
     */
    fun setLastItemCompleteListener(lastItemCompleteListener: CtripDialogHandleEvent?) {
        this.mLastItemCompleteListener = lastItemCompleteListener
    }

    /**
     * 监听EditText回调
     * @property mModel CursorAutoNextModel?
     * @property mBeforeText String
     * @property mAfterText String
     * @constructor
     */
    inner class CursorTextWatcher(model: CursorAutoNextModel?) : TextWatcher {
        /**
         * The model whose required length this watcher reports against.
         */
        private var mModel: CursorAutoNextModel? = model
        private var mBeforeText = ""
        private var mAfterText = ""


        override fun afterTextChanged(editable: Editable) {
            if (PatchProxy.proxy(arrayOf<Any?>(editable), this, changeQuickRedirect, false, 13642, arrayOf<Class<*>>(Editable::class.java)).isSupported) {
                return
            }
            // Ignores callbacks whose text equals the last reported text, so repeated
            // notifications for unchanged content do not re-run the navigation logic.
            if (mAfterText == editable.toString()) return
            mAfterText = editable.toString()
            afterTextChanged(mModel, mAfterText.length)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            if (PatchProxy.proxy(arrayOf(s, start, count, after), this, changeQuickRedirect, false, 13640, arrayOf(CharSequence::class.java, Int::class.java, Int::class.java, Int::class.java)).isSupported) return
            // Records the text before each change; the navigation logic uses only the text after
            // it.
            mBeforeText = s.toString()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (PatchProxy.proxy(arrayOf(s, start, before, count), this, changeQuickRedirect, false, 13641, arrayOf(CharSequence::class.java, Int::class.java, Int::class.java, Int::class.java)).isSupported) return
        }
    }

    /**
     * Adapter that passes the date watcher's resulting text length into the shared
     * afterTextChanged.
     */
    inner class AfterTextChangedListener(cursorAutoNextModel: CursorAutoNextModel) : IAfterTextChangedListener {
        private var mCursorAutoNextModel: CursorAutoNextModel? = cursorAutoNextModel

        override fun afterTextChanged(beforeText: String, afterText: String) {
            if (PatchProxy.proxy(arrayOf(beforeText, afterText), this, changeQuickRedirect, false, 13639, arrayOf(String::class.java, String::class.java)).isSupported) {
                return
            }
            // Only the length of afterText is used; beforeText plays no part in deciding
            // navigation or completion.
            afterTextChanged(mCursorAutoNextModel, afterText.length)
        }
    }

    /**
     * Shared by all instances and inner watchers, and checked by every method's PatchProxy guard.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

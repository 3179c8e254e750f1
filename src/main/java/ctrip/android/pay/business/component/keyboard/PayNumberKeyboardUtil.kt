/*
 * Shows a numeric keyboard dialog anchored to the bottom of the screen that types into an
 * EditText, and keeps one shared instance in a lazily created companion singleton. Callers use the
 * public getKeyBoardDialog overloads or getCRNKeyBoardDialog. The nine-argument overload decides
 * whether to reuse the cached dialog or build a new one. A build goes through the private overload
 * into buildDialog, which inflates the layout and passes it to initKeyBoardView. The fields
 * mDialog, mDialogView, mContext, mEditText and currentKeybordRes hold the cached state that the
 * reuse check reads, and destroyAll clears the first four. Each method first offers its call to
 * PatchProxy and returns that result when it reports isSupported.
 */
package ctrip.android.pay.business.component.keyboard

import android.app.Dialog
import android.content.Context
import android.inputmethodservice.Keyboard
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.AnimRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.annotation.XmlRes

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.PayResourcesUtil

/**
 * 安全输入包（仅数字）
 * Dialog为各个界面共享
 */
class PayNumberKeyboardUtil {
    /**
     * The dialog last built. The reuse check hands it back unchanged, so every screen calling
     * through instance can receive the same Dialog object.
     */
    var mDialog: Dialog? = null
    /**
     * Root view inflated from layoutId during the last build. It is the view the dialog shows, and
     * its measured height feeds mKeyboardHeight.
     */
    var mDialogView: View? = null
    //键盘View的测量高度
    var mKeyboardHeight = 0
    /**
     * Context the cached dialog was built with. A call with a different context fails the reuse
     * check, so the dialog is built again for that context.
     */
    var mContext: Context? = null
    /**
     * EditText the keyboard currently types into. It is set only by initKeyBoardView and is
     * compared by reference to decide whether a reused dialog needs rebinding.
     */
    var mEditText: EditText? = null
    /**
     * Despite its name, this is assigned the layoutId of the last build, and the reuse check
     * compares it against layoutId. It stays null until the first build and destroyAll leaves it
     * in place.
     */
    private var currentKeybordRes: Int? = null

    /**
     * 通过需求可以修改键盘布局 默认是：pay_keybord_number  见：R.xml.pay_keybord_number
     *
     * @param context        context
     * @param editText       editText
     * @param keyboardRes    键盘布局 参考：R.xml.pay_keybord_number
     * @return Dialog
     */
    fun getKeyBoardDialog(
        context: Context, editText: EditText,
        @StyleRes theme: Int, @LayoutRes layoutId: Int, @XmlRes keyboardRes: Int
    ): Dialog {
        // The boxed arguments and the matching primitive class list are handed to PatchProxy
        // together with this method's index. A supported result short-circuits the method body.
        val result = PatchProxy.proxy(
            arrayOf<Any?>(context, editText, theme, layoutId, keyboardRes),
            this, changeQuickRedirect, false, 14268,
            arrayOf<Class<*>?>(
                Context::class.java,
                EditText::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
        )
        if (result.isSupported) {
            return result.result as Dialog
        }
        // needRebuild skips the reuse check, so this always builds a new dialog without an
        // entrance animation, and the overload records the layout it uses.
        return getKeyBoardDialog(context, editText, theme, layoutId, keyboardRes, 0, needRebuild = true)
    }


    /**
     * 通过需求可以修改键盘布局 默认是：pay_keybord_number  见：R.xml.pay_keybord_number
     *
     * @param context        context
     * @param editText       editText
     * @param theme          Dialog主题
     * @param layoutId       自定义layoutId
     * @param keyboardRes    键盘布局 参考：R.xml.pay_keybord_number
     * @param needRebuild    是否需要重新创建
     * @return Dialog
     */
    fun getKeyBoardDialog(
        context: Context, editText: EditText,
        @StyleRes theme: Int, @LayoutRes layoutId: Int,
        @XmlRes keyboardRes: Int, @AnimRes animtionId: Int, needRebuild: Boolean,
        highlightPressure: Boolean = true,
        hapticFeedback: Boolean = false
    ): Dialog {
        // The three Booleans are packed as bytes 1 or 0 in the argument array, paired with
        // primitive boolean types in the class list.
        val result = PatchProxy.proxy(
            arrayOf<Any?>(
                context, editText, theme, layoutId, keyboardRes, animtionId,
                (if (needRebuild) 1 else 0).toByte(),
                (if (highlightPressure) 1 else 0).toByte(),
                (if (hapticFeedback) 1 else 0).toByte()
            ),
            this, changeQuickRedirect, false, 14269,
            arrayOf<Class<*>?>(
                Context::class.java,
                EditText::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType
            )
        )
        if (result.isSupported) {
            return result.result as Dialog
        }
        // Reuse needs all of the following: needRebuild false, a cached dialog and view, the same
        // Context object, and the same layout as last time. For example, a first call with context
        // A builds a dialog. A second call with A and another EditText rebinds that EditText and
        // returns the same dialog. A call with context B builds a new dialog and overwrites the
        // cache.
        if (!needRebuild && mDialog != null && mDialogView != null && mContext == context && currentKeybordRes != null && layoutId == currentKeybordRes) { //如果是同一个Keyboard,
            if (mEditText != editText) { //切换绑定的EditText
                // This only rebinds the existing view to the new EditText with a fresh Keyboard
                // and listener. theme and animtionId are ignored on this path.
                initKeyBoardView(
                    context, (mDialogView)!!, editText, keyboardRes,
                    highlightPressure, hapticFeedback
                )
            }
            // Returned without being shown. Showing the dialog is left to the caller.
            return mDialog!!
        }
        // Recorded before building, so the next call with the same layout and context can take the
        // reuse branch.
        currentKeybordRes = layoutId
        return getKeyBoardDialog(
            context,
            editText,
            theme,
            layoutId,
            keyboardRes,
            animtionId,
            highlightPressure,
            hapticFeedback
        )
    }

    //构建Dialog
    private fun getKeyBoardDialog(
        context: Context, editText: EditText,
        @StyleRes theme: Int, @LayoutRes layoutId: Int,
        @XmlRes keyboardRes: Int, @AnimRes animtionId: Int,
        highlightPressure: Boolean = true,
        hapticFeedback: Boolean = false
    ): Dialog {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(
                context, editText, theme, layoutId, keyboardRes, animtionId,
                (if (highlightPressure) 1 else 0).toByte(),
                (if (hapticFeedback) 1 else 0).toByte()
            ),
            this, changeQuickRedirect, false, 14271,
            arrayOf<Class<*>?>(
                Context::class.java,
                EditText::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType
            )
        )
        if (result.isSupported) {
            return result.result as Dialog
        }
        // Replaces the cached dialog. The previous Dialog is not dismissed here.
        mDialog = buildDialog(
            context, editText, theme, layoutId, keyboardRes,
            animtionId, highlightPressure, hapticFeedback
        )
        return (mDialog)!!
    }

    /**
     * The order matters: mContext and mDialogView are set first, and initKeyBoardView then sets
     * mEditText. All three must match what the reuse check compares on later calls.
     */
    private fun buildDialog(
        context: Context, editText: EditText,
        @StyleRes theme: Int, @LayoutRes layoutId: Int,
        @XmlRes keyboardRes: Int, @AnimRes animtionId: Int,
        highlightPressure: Boolean = true,
        hapticFeedback: Boolean = false
    ): Dialog {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(
                context, editText, theme, layoutId, keyboardRes, animtionId,
                (if (highlightPressure) 1 else 0).toByte(),
                (if (hapticFeedback) 1 else 0).toByte()
            ),
            this, changeQuickRedirect, false, 14273,
            arrayOf<Class<*>?>(
                Context::class.java,
                EditText::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType
            )
        )
        if (result.isSupported) {
            return result.result as Dialog
        }
        mContext = context
        val keyboardDialog = Dialog(context, theme)
        val inflater = LayoutInflater.from(context)
        var layoutParams: WindowManager.LayoutParams? = null
        mDialogView = inflater.inflate(layoutId, null)
        // The listener is never removed, so mKeyboardHeight is refreshed on every layout pass of
        // the view. It reads 0 until the first pass.
        if ((mDialogView)?.viewTreeObserver != null) {
            (mDialogView)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Inside the anonymous listener, this is the listener object, while
                    // changeQuickRedirect resolves to the outer class's companion field.
                    if (PatchProxy.proxy(
                            arrayOfNulls<Any>(0), this, changeQuickRedirect,
                            false, 14282, arrayOfNulls<Class<*>>(0)
                        ).isSupported
                    ) {
                        return
                    }
                    mKeyboardHeight = mDialogView?.measuredHeight ?: 0
                }
            })
        }
        // A value of 0 means no entrance animation. The loaded animation is attached to the view
        // rather than started here.
        if (animtionId != 0) {
            mDialogView!!.animation = AnimationUtils.loadAnimation(context, animtionId)
        }
        if (mDialogView != null) {
            initKeyBoardView(
                context, mDialogView!!, editText,
                keyboardRes, highlightPressure, hapticFeedback
            )
            keyboardDialog.setContentView(mDialogView!!)
        }
        // The window can be null, in which case the size, gravity and flag settings below are
        // skipped.
        keyboardDialog.window?.also {
            layoutParams = it.attributes
        }
        if (layoutParams != null) {
            // The dialog spans the screen width at the bottom, sized to its content height.
            layoutParams!!.gravity = Gravity.BOTTOM
            layoutParams!!.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams!!.height = WindowManager.LayoutParams.WRAP_CONTENT
            // 设置activity不变暗
            layoutParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }
        return keyboardDialog
    }

    //销毁所有数据
    fun destroyAll() {
        // After this, mDialog is null and the next reuse check fails, so a new dialog is built.
        // currentKeybordRes and mKeyboardHeight keep their old values.
        mDialog = null
        mDialogView = null
        mContext = null
        mEditText = null
    }

    /**
     * Uses the default number keyboard layout, style and bottom-in animation with needRebuild
     * false, so a cached dialog with the same context and layout is returned instead of a new one.
     */
    fun getCRNKeyBoardDialog(context: Context, editText: EditText, title: String?): Dialog {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(context, editText, title),
            this, changeQuickRedirect, false, 14277,
            arrayOf<Class<*>?>(Context::class.java, EditText::class.java, String::class.java)
        )
        if (result.isSupported) {
            return result.result as Dialog
        }
        // This local name shadows the mDialog field. Both refer to the same object whenever the
        // dialog was built or reused.
        val mDialog = getKeyBoardDialog(
            context, editText, R.style.pay_num_keyboard_dialog,
            R.layout.pay_keyboard_security_number_layout, R.xml.pay_keybord_number,
            R.anim.pay_anim_fragment_bottom_in, false
        )
        if (mDialog.window != null) {
            // Runs on every call, including on a reused dialog. FLAG_SECURE keeps the window's
            // contents out of screenshots and non-secure displays.
            mDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // A null or empty title falls back to the default hint string.
        val finalTitle = if (TextUtils.isEmpty(title)) {
            PayResourcesUtil.getString(R.string.pay_keyboard_top_hint_default)
        } else {
            title
        }
        val tvTitle = mDialog.findViewById<TextView>(R.id.pay_secure_num_keyboard_tip)
        // The title is rewritten on each call, so a reused dialog shows the latest caller's text.
        tvTitle.text = finalTitle
        return mDialog
    }

    /**
     * The root view must contain a PayNumberKeyBoardView with the id pay_num_keyboard, otherwise
     * the cast throws. Calling this again replaces the keyboard and listener, so only the most
     * recent EditText receives keys.
     */
    fun initKeyBoardView(
        context: Context,
        rootView: View,
        editText: EditText,
        @XmlRes keyboardRes: Int,
        highlightPressure: Boolean = true,
        hapticFeedback: Boolean = false
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    context,
                    rootView,
                    editText,
                    keyboardRes,
                    (if (highlightPressure) 1 else 0).toByte(),
                    (if (hapticFeedback) 1 else 0).toByte()
                ),
                this,
                changeQuickRedirect,
                false,
                14275,
                arrayOf(
                    Context::class.java,
                    View::class.java,
                    EditText::class.java,
                    Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType
                )
            ).isSupported
        ) {
            return
        }
        mEditText = editText
        //初始化键盘
        val keyboardView: PayNumberKeyBoardView =
            rootView.findViewById<View>(R.id.pay_num_keyboard) as PayNumberKeyBoardView
        // The Keyboard is parsed from keyboardRes on every call, including rebinds, so a reused
        // dialog can switch to a different key layout while keeping the same root view.
        val keyboard = Keyboard(context, keyboardRes)
        keyboardView.keyboard = keyboard
        keyboardView.isEnabled = true
        // The action listener holds the EditText and the view, and turns key presses into edits on
        // that field.
        val payNumberKeyboardAction = PayNumberKeyboardAction(editText, keyboardView)
        payNumberKeyboardAction.setHapticFeedback(hapticFeedback)
        keyboardView.setOnKeyboardActionListener(payNumberKeyboardAction)
        keyboardView.highlightPressure(highlightPressure)
    }

    companion object {

        /**
         * Shared by every PatchProxy call in the class, including those in the companion and in
         * the layout listener.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Created on first access. The default lazy initializer is synchronized, so concurrent
         * first calls still get one instance.
         */
        private val keyboardUtil: Lazy<PayNumberKeyboardUtil> = lazy { PayNumberKeyboardUtil() }

        private fun getKeyboardUtil(): PayNumberKeyboardUtil {
            val result = PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect,
                false, 14278, arrayOfNulls<Class<*>>(0)
            )
            if (result.isSupported) {
                return result.result as PayNumberKeyboardUtil
            }
            return keyboardUtil.value
        }

        /**
         * The entry point screens use to share one PayNumberKeyboardUtil and therefore one cached
         * dialog.
         */
        val instance: PayNumberKeyboardUtil
            get() {
                val result = PatchProxy.proxy(
                    arrayOfNulls<Any>(0),
                    this,
                    changeQuickRedirect,
                    false,
                    14279,
                    arrayOfNulls<Class<*>>(0)
                )
                if (result.isSupported) {
                    return result.result as PayNumberKeyboardUtil
                }
                return getKeyboardUtil()
            }
    }
}

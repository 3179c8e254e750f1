/*
 * Builds and shows a payment prompt dialog fragment with an optional title, a message, up to two
 * buttons and a scrollable list of option items. Callers set values on a Builder, which stores
 * them in one AlertParams; create() makes the fragment and attaches those params to its
 * PromptController. When the fragment's view is created, onViewCreated looks up the child views
 * and then has the controller apply the params to them, so the params must be attached before the
 * fragment is shown. A fragment recreated by the system has no params and is dismissed as soon as
 * its dialog is created.
 */
package ctrip.android.pay.foundation.view

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.pay.foundation.R
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2

class PromptDialog: CtripBaseDialogFragmentV2(), DialogInterface {

    /**
     * Set only by newInstance; show() does nothing while it is null.
     */
    private var mFragmentManager : FragmentManager? = null
    private var mController : PromptController = PromptController(this)
    private var mLeftButton: TextView? = null
    private var mRightButton: TextView? = null
    private var mViewMessage: TextView? = null
    private var titleTextView: TextView? = null
    private var mItemContainer: LinearLayout? = null
    private var mItemScroll: ScrollView? = null
    companion object {
        /**
         * Used as the fragment tag in show().
         */
        val TAG: String? = PromptDialog::class.java.canonicalName
        // 新建PromptDialog
        fun newInstance(manager: FragmentManager): PromptDialog {
            val dialog = PromptDialog()
            dialog.mFragmentManager = manager
            return dialog
        }


    }

    /**
     * Implements DialogInterface for listeners by cancelling the underlying Dialog, and does
     * nothing while no dialog exists.
     */
    override fun cancel() {
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            dialog.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the prompt, so a button or item listener
        // has to close it.
        isCancelable = false
        // The theme is set only when the fragment is shown as a dialog, not when it is embedded as
        // a plain view.
        if (showsDialog) {
            setStyle(2, R.style.ThemeHolo)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog the system recreated has no params (message, buttons, listeners), so it shows
        // nothing and is removed instead of staying up with no way to close it.
        if (!mController.isAttached()) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
        // The dialog lays its content out centred, as wide as the window less 46dp on each side,
        // and only as tall as the content.
        return object :Dialog(activity!!, theme){
            override fun setContentView(view: View) {
                window?.apply {
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.gravity = Gravity.CENTER
                    params.leftMargin = PayViewUtil.dip2Pixel(46)
                    params.rightMargin = params.leftMargin
                    setContentView(view,params)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root's layout params are not used; the dialog's
        // setContentView above supplies them when the fragment attaches the view.
        return inflater.inflate(R.layout.pay_foundation_common_prompt_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CtripStatusBarUtil.setTranslucentStatusForDialog(getDialog())
        getView()?.apply {
            background = ShapeBuilder()
                .setShape(GradientDrawable.RECTANGLE)
                .setColor(Color.WHITE)
                .setCornerRadius(PayViewUtil.dip2Pixel(8))
                .build()
        }
        mViewMessage = getView()?.findViewById(R.id.pay_foundation_prompt_message)
        titleTextView = getView()?.findViewById(R.id.pay_foundation_prompt_title)
        mItemScroll = getView()?.findViewById(R.id.pay_foundation_prompt_item_scroll)
        // The item container is the scroll view's first child; if that child is not a
        // LinearLayout, the field stays null and no items are added.
        mItemContainer = mItemScroll?.getChildAt(0) as? LinearLayout
        mLeftButton = getView()?.findViewById(R.id.pay_foundation_prompt_left_button)
        mRightButton = getView()?.findViewById(R.id.pay_foundation_prompt_right_button)
        // Runs after the lookups above because apply writes through these view fields.
        mController.installContent()
    }

    // 显示对话框
    fun show() {
        mFragmentManager?.beginTransaction()?.let {
            show(it, TAG)
        }
    }


    /**
     * Links a dialog with the params that fill it; installContent does nothing until attach has
     * been called.
     */
    class PromptController(private var mDialog: PromptDialog? = null) {
        private var P : AlertParams? = null

        // 关联要应用到对话框的参数
        fun attach(p: AlertParams) {
            P = p
        }

        // False until the builder attaches its params, as for a dialog the system recreated.
        fun isAttached() = P != null

        fun installContent() {
            mDialog?.let {
                P?.apply(it)
            }
        }
    }

    class AlertParams(val mFragmentManager: FragmentManager) {
        var mMessage: CharSequence? = null
        var title: CharSequence? = null
        var gravity: Int? = null

        var mLeftButtonText: CharSequence? = null
        var mLeftButtonListener: DialogInterface.OnClickListener? = null
        var mRightButtonText: CharSequence? = null
        var mRightButtonListener: DialogInterface.OnClickListener? = null

        var mItems: Array<out CharSequence?>? = null
        var mOnItemClickListener: DialogInterface.OnClickListener? = null
        var backgroundColors: Array<out Int?>? = null


        /**
         * Builds one option row. The index here is 1-based, so with 3 items the rows get indexes
         * 1, 2 and 3, and only rows 1 and 2 get the 14dp bottom margin.
         */
        private fun setupItem(dialog: PromptDialog, item: TextView, text: CharSequence?, index: Int, backgroundColor : Int?){
            item.apply {
                background = ShapeBuilder()
                    .setColor(backgroundColor ?: Color.WHITE)
                    .setCornerRadius(PayViewUtil.dip2Pixel(6))
                    .setStroke(1,PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                    .build()
                setText(text)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                setTextColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                ellipsize = TextUtils.TruncateAt.END
                setSingleLine()
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    PayViewUtil.dip2Pixel(44)
                ).also {
                    if (index != (mItems?.size ?: 0)){
                        it.bottomMargin = PayViewUtil.dip2Pixel(14)
                    }
                }
                gravity = Gravity.CENTER
                setOnClickListener {
                    // Subtracts one so the listener receives a 0-based position; the first row
                    // reports 0.
                    mOnItemClickListener?.onClick(dialog,index - 1)
                }
            }
            // Rows are appended in call order, so they appear in the order of the items array.
            dialog.mItemContainer?.addView(item)
        }

        fun apply(dialog: PromptDialog) {
            dialog.mViewMessage?.text = mMessage
            // The message keeps the layout's gravity unless a value was set.
            if (gravity != null)
                dialog.mViewMessage?.also {
                    it.gravity = gravity!!
                }
            // The title is made visible only for non-empty text; otherwise its visibility is left
            // as the layout defines it.
            if (title.isNullOrEmpty().not()){
                dialog.titleTextView?.visibility = View.VISIBLE
                dialog.titleTextView?.text = title
            }
            // Null or blank text hides the left button; when shown, a click reports
            // BUTTON_POSITIVE to its listener.
            if (mLeftButtonText != null && !mLeftButtonText.isNullOrBlank()) {
                dialog.mLeftButton?.background = ShapeBuilder()
                    .setCornerRadius(PayViewUtil.dip2Pixel(4))
                    .setStroke(1,PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                    .setColor(Color.WHITE)
                    .build()
                dialog.mLeftButton?.visibility = View.VISIBLE
                dialog.mLeftButton?.text = mLeftButtonText
                dialog.mLeftButton?.setOnClickListener {
                    mLeftButtonListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                }
            }else{
                dialog.mLeftButton?.visibility = View.GONE
            }

            // Null or blank text hides the right button; when shown, a click reports
            // BUTTON_NEGATIVE to its listener.
            if (mRightButtonText != null && !mRightButtonText.isNullOrBlank()) {
                dialog.mRightButton?.background = ShapeBuilder()
                    .setCornerRadius(PayViewUtil.dip2Pixel(4))
                    .setColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
                    .build()
                dialog.mRightButton?.visibility = View.VISIBLE
                dialog.mRightButton?.text = mRightButtonText
                dialog.mRightButton?.setOnClickListener {
                    mRightButtonListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                }
            }else {
                dialog.mRightButton?.visibility = View.GONE
                (dialog.mItemScroll?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    goneBottomMargin = PayViewUtil.dip2Pixel(24)
                }
            }
            // A null or empty items array hides the whole list area.
            if (mItems.isNullOrEmpty()){
                dialog.mItemScroll?.visibility = View.GONE
            }else {
                dialog.mItemScroll?.visibility = View.VISIBLE
                //接入按钮们
                var backgroundColorCount =  backgroundColors?.size ?: 0
                var curBackgroundColorIndex = 0
                // Each item gets the colour at its own position when one exists and white
                // otherwise; for example, 3 items with 2 colours give the third row a white
                // background.
                mItems?.forEachIndexed { index ,charSequence ->
                    setupItem(dialog,TextView(dialog.context),charSequence,index + 1,
                        if (backgroundColorCount != 0 && backgroundColorCount - 1 >= curBackgroundColorIndex) backgroundColors?.get(curBackgroundColorIndex)  else null)
                    curBackgroundColorIndex ++
                }
            }
        }




    }


    class Builder(manager: FragmentManager) {
        /**
         * The Builder owns one AlertParams object, and create() hands that same object to the
         * controller rather than a copy.
         */
        private val P : AlertParams = AlertParams(manager)

        fun setGravity(gravity: Int?): Builder {
            P.gravity = gravity
            return this
        }

        fun setMessage(msg: CharSequence?): Builder{
            P.mMessage = msg
            return this
        }

        fun setTitle(msg: CharSequence?): Builder{
            P.title = msg
            return this
        }


        /**
         * - 设置左边按钮的文字
         * @param text 文字内容
         * @param listener 点击事件
         */
        fun setLeftButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder{
            P.mLeftButtonText = text
            P.mLeftButtonListener = listener
            return this
        }
        /**
         * - 设置右边按钮的文字
         * @param text 文字内容
         * @param listener 点击事件
         */
        fun setRightButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder{
            P.mRightButtonText = text
            P.mRightButtonListener = listener
            return this
        }

        /**
         * - 设置单按钮,实际设置到左按钮
         * @param text 文字内容
         * @param listener 点击事件
         */
        fun setSingleButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder{
            // A single button is always placed on the left, so it reports BUTTON_POSITIVE.
            return setLeftButton(text,listener)
        }

        /**
         * - 设置选项列表,点击回调中的which为选项下标(从0开始)
         * @param items 选项文字
         * @param backgroundColors 选项背景色
         * @param itemListener 点击事件
         */
        fun setItems(items : Array<out CharSequence?>,backgroundColors : Array<out Int?>? = null,itemListener: DialogInterface.OnClickListener? ): Builder{
            P.mItems = items
            P.backgroundColors = backgroundColors
            P.mOnItemClickListener = itemListener
            return this
        }
        // 生成PromptDialog并跟controller建立联系
        fun create(): PromptDialog{
            // Uses the Builder's manager so the fragment can show itself later.
            val dialog = newInstance(P.mFragmentManager)
            // Without this step the dialog would dismiss itself in onCreateDialog.
            dialog.mController.attach(P)
            return dialog
        }


        // 生成PromptDialog并显示
        fun show() {
            // Creates a new fragment on each call, so calling it twice shows two prompts.
            create().show()
        }
    }



}

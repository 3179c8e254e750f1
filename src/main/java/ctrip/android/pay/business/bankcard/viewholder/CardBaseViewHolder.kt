/*
 * Base for card form fields, each wrapping one PayEditableInfoBar. Subclasses provide a default
 * PayEditableInfoModel and build the bar in initView. They pass the bar to setPayEditableInfoBar,
 * which styles it from the lazily created model. Until then mPayEditableInfoBar is null, so
 * getView returns null and the content helpers do nothing or return empty values. updateCardView
 * forwards card changes to an IUpdateCardViewCallback that the owner assigns.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.IUpdateCardViewCallback
import ctrip.android.pay.business.bankcard.ivew.IPayCreditCardView
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.business.ViewModel
import ctrip.foundation.imm.CtripInputMethodManager

abstract class CardBaseViewHolder(context: Context?, logTraceViewModel: LogTraceViewModel?) : IPayBaseViewHolder {

    /**
     * Assigned by a subclass's initView; every helper here checks it for null before use.
     */
    var mPayEditableInfoBar: PayEditableInfoBar? = null

    private var mPayEditableInfoModel: PayEditableInfoModel? = null
    var mIPayCreditCardView: IPayCreditCardView? = null
    var mIUpdateCardViewCallback: IUpdateCardViewCallback? = null

    val context: Context? = context
    val logTraceViewModel: LogTraceViewModel? = logTraceViewModel
    /**
     * Set through setCurrentHeight; subclasses pass it to the half-screen fragments they open.
     */
    var mCurrrentHeight: Int? = null

    abstract fun getDefaultPayEditableInfoModel(): PayEditableInfoModel?
    abstract fun setDatas(vararg args: Any)

    override fun getView(): View? {
        return mPayEditableInfoBar
    }
    override fun refreshView() {

    }

    open fun getEditText(): EditText? { // 如果要加textwather 就调用这个方法
        return if (mPayEditableInfoBar != null) {
            mPayEditableInfoBar!!.getmEditText()
        } else {
            null
        }
    }


    /**
     * Never returns null: a missing bar or null editor text yields an empty string.
     */
    open fun getContent(): String {
        var text: String? = null
        if (mPayEditableInfoBar != null) {
            text = mPayEditableInfoBar!!.getEditorText()
        }
        return if (text == null) "" else text

    }

    open fun clearContent() {
        if (mPayEditableInfoBar != null) {
            mPayEditableInfoBar!!.cleanEditorText()
        }
    }

    /**
     * A null content is ignored rather than clearing the field; use clearContent to empty it.
     */
    open fun setPayEditableInfoText(content: String?) {
        if (content != null && mPayEditableInfoBar != null) {
            mPayEditableInfoBar!!.setEditorText(content)
        }
    }

    /**
     * Returns true only when the bar exists and is disabled; with no bar it returns false.
     */
    open fun isNotEditable(): Boolean {
        return mPayEditableInfoBar != null && !mPayEditableInfoBar!!.isEnabled
    }

    /**
     * Created on first access; if setPayEditableInfoModel runs first, the default is never built,
     * and a null default is requested again on every call.
     */
    fun getPayEditableInfoModel(): PayEditableInfoModel? {
        if (mPayEditableInfoModel == null) {
            mPayEditableInfoModel = getDefaultPayEditableInfoModel()
        }
        return this.mPayEditableInfoModel
    }


    fun logAction(code: String) {
        PayLogUtil.payLogAction(code, logTraceViewModel)
    }


    /**
     * Returns 0 when there is no model.
     */
    open fun getEditMaxLength(): Int {
        getPayEditableInfoModel()?.let {
            return it.editMaxLength
        }
        return 0
    }

    fun setPayEditableInfoModel(model: PayEditableInfoModel) {
        mPayEditableInfoModel = model
    }

    /**
     * A value of 0 in backgroundResId, editMaxLength, editHintStringResId, inputType or
     * titleStringResId means unset and leaves the bar's own setting; labelWidth applies only when
     * positive. The divider, 15dp horizontal padding and white background are applied even when
     * there is no model.
     */
    fun setPayEditableInfoBar(bar: PayEditableInfoBar?) {
        if (bar == null){
            return 
        }
        val model = getPayEditableInfoModel()
        if (model != null) {
            if (model.backgroundResId !== 0) {
                bar.setBackgroundResource(model.backgroundResId)
            }
            bar.setLinearItemBottomMarginB()
            bar.setIconStyle(model.iconHelpViewModel)
            bar.setEditTextStyle(model.editTextStyle)
            if (model.editMaxLength !== 0) {
                bar.setEditMaxLength(model.editMaxLength)
            }

            if (model.editHintStringResId !== 0) {
                bar.setEditorHintStyle(model.editHintStringResId, model.editorHintStyle)
            }
            if (model.inputType != 0) {
                bar.setInputType(model.inputType)
            }
            bar.setTitleStyle(model.titleStyle)
            if (model.titleStringResId !== 0) {
                bar.setTitleText(model.titleStringResId)
            }
            if (model.labelWidth > 0) {
                bar.setLabelWidth(model.labelWidth)
            }
        }
        //添加分割线
        bar.addDivideLine()
        bar.setPadding(ViewUtil.dp2px(15f), 0, ViewUtil.dp2px(15f), 0)
        bar.setBackgroundColor(PayResourcesUtil.getColor(R.color.white))
    }

    fun setCurrentHeight(height: Int?) {
        mCurrrentHeight = height
    }

    fun hideSoftInput() {
        // A context that is not an Activity is passed as null.
        CtripInputMethodManager.hideSoftInput(if (context is Activity) context as Activity? else null)
    }
    /**
     * Selection data is forwarded only when it is non-null, but updateView runs whenever a
     * callback is set.
     */
    fun updateCardView(cardViewModel: ViewModel?) {
        if (cardViewModel != null && mIUpdateCardViewCallback != null) {
            mIUpdateCardViewCallback!!.updateSelectPayData(cardViewModel)
        }
        if (mIUpdateCardViewCallback != null) {
            mIUpdateCardViewCallback!!.updateView()
        }

    }
    /**
     * A null fragment is ignored; the fragment's own fragment manager is used for the add.
     */
    fun goToFragment(baseDialogFragment: Fragment?, tag: String) {
        if (baseDialogFragment != null) {
            CtripFragmentExchangeController.addFragment(baseDialogFragment.getFragmentManager(), baseDialogFragment, tag)
        }
    }
}

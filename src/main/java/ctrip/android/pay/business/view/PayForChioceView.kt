/*
 * A choice panel view that inflates pay_for_choice_layout into itself and serves
 * IPayForChoiceView. Callers fill in the description texts and image and attach click listeners to
 * the two buttons. They may also store an OperationCallback, which this view only holds for others
 * to read back. Theme styling for both buttons is applied once at construction.
 */
package ctrip.android.pay.business.view

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import ctrip.android.pay.business.R
import ctrip.android.pay.business.fragment.PayForChoiceFragment
import ctrip.android.pay.business.iview.IPayForChoiceView
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper

import kotterknife.bindView

class PayForChioceView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), IPayForChoiceView {
    private val mDescriptionText: TextView by bindView(R.id.pay_for_choice_description_text)
    private val mNegativeBtn: TextView by bindView(R.id.pay_for_choice_negative_btn)
    private val mPositiveBtn: TextView by bindView(R.id.pay_for_choice_positive_btn)
    private val mDescriptionImg: ImageView by bindView(R.id.pay_for_choice_description_img)
    private val mSubDescriptionText: TextView by bindView(R.id.pay_for_choice_sub_description_text)
    private var operationCallback: PayForChoiceFragment.OperationCallback? = null

    init {
        // Inflation must precede the theme calls below, because the bindView delegates resolve
        // their child views lazily from this layout.
        LayoutInflater.from(context).inflate(R.layout.pay_for_choice_layout, this)
        //主题按钮样式
        TextViewCompat.setTextAppearance(mNegativeBtn, CodeBasedThemeHelper.getStyleId(7))
        mPositiveBtn.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId())
    }

    override fun setDescription(description: String) {
        mDescriptionText.text = description
    }

    override fun setSubDescription(description: CharSequence, visibility: Int) {
        mSubDescriptionText.text = description
        mSubDescriptionText.visibility = visibility
        // LinkMovementMethod lets clickable spans in the given CharSequence respond to taps, and
        // the transparent highlight hides the pressed tint on them.
        mSubDescriptionText.movementMethod = LinkMovementMethod.getInstance()
        mSubDescriptionText.highlightColor = Color.TRANSPARENT
    }

    override fun setPositiveButton(text: String, listener: View.OnClickListener) {
        mPositiveBtn.text = text
        (mPositiveBtn.parent as ViewGroup).setOnClickListener(listener)
    }

    override fun setNegativeButton(text: String, listener: View.OnClickListener) {
        mNegativeBtn.text = text
        mNegativeBtn.setOnClickListener(listener)
    }

    override fun setOperationCallback(operationCallback: PayForChoiceFragment.OperationCallback?) {
        this.operationCallback = operationCallback
    }

    override fun getOperationCallback(): PayForChoiceFragment.OperationCallback? {
        return operationCallback
    }

    override fun setDsecriptionImg(type: Int) {
        // Any type other than PayForChoiceFragment.OPEN_CARD_TYPE shows the fingerprint logo.
        if (type == PayForChoiceFragment.OPEN_CARD_TYPE) {
            mDescriptionImg.setImageResource(R.drawable.pay_open_card_password_img)
        } else {
            mDescriptionImg.setImageResource(R.drawable.pay_fingerprint_logo)
        }
    }

    /**
     * Returns the themed button itself so callers can adjust more than its text. Its click
     * handling lives on the parent, set by setPositiveButton.
     */
    override fun getPositiveButton(): TextView {
        return mPositiveBtn
    }
}

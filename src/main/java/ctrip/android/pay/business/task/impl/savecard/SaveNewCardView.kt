/*
 * Builds a bank-card panel that shows the card number, bank name, holder name, bank icon and a
 * list of tip rows, with an OK button and a cancel button. The init block inflates the layout into
 * this view and styles the buttons before anything else touches a bound view, since those ids live
 * in that layout. setSaveNewCardView copies a SaveNewCardViewModel into the views, loads the icon
 * asynchronously and adds one row per tip through addTip. startLoading spins a RotateActor on the
 * OK card and greys out the cancel card and this panel, and endLoading undoes both.
 */
package ctrip.android.pay.business.task.impl.savecard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.utils.ResoucesUtils
import ctrip.android.pay.business.R
import ctrip.android.pay.business.anim.RotateActor
import ctrip.android.pay.business.anim.ViewActor
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayButterKnife
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.paybase.utils.imageloader.BitmapLoadListener

/**
 * Because the layout is inflated with attachToRoot true, the bound views are children of this
 * LinearLayout itself.
 */
class SaveNewCardView(context: Context?) : LinearLayout(context) {
    private val tvOk: CardView by PayButterKnife.bindView(this, R.id.pay_tv_discount_finish)
    private val tvCardNumber: TextView by PayButterKnife.bindView(this, R.id.pay_card_number)
    private val cardView: View by PayButterKnife.bindView(this, R.id.pay_rl_save_card_container)
    private val tvSaveCardCancel: CardView by PayButterKnife.bindView(this, R.id.pay_tv_discount_cancel)
    private val tvSaveCardCancelText : TextView by PayButterKnife.bindView(this,R.id.pay_tv_discount_cancel_text)
    private val bankIcon: ImageView by PayButterKnife.bindView(this, R.id.pay_card_bank_icon)
    private val bankName: TextView by PayButterKnife.bindView(this, R.id.pay_card_bank_name)
    private val holderName: TextView by PayButterKnife.bindView(this, R.id.pay_holder_name)
    private val payTipsContainer: LinearLayout by PayButterKnife.bindView(this, R.id.pay_tips_container)
    /**
     * A single rotation animator is reused for every loading cycle; startLoading attaches it to
     * the OK card only the first time.
     */
    private val actor : ViewActor = RotateActor()
    companion object {
        // Shared by every instance; each method hands it to PatchProxy.proxy and returns at once
        // when the result reports the call as supported.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    /**
     * Appends one horizontal row, a check-mark SVG and then the text, to payTipsContainer; only
     * rows with isFirst false get a DP_4 top margin, so three tips give margins of 0, DP_4 and
     * DP_4.
     */
    fun addTip(tip : String , isFirst : Boolean){
        if (PatchProxy.proxy(arrayOf<Any>(tip , (if (isFirst) 1 else 0).toByte()), this, changeQuickRedirect, false, 15276, arrayOf(String::class.java , Boolean::class.java)).isSupported) return
        val tipsTV = TextView(getContext())
        tipsTV.text = tip
        tipsTV.setTextColor(PayResourcesUtil.getColor(R.color.color_666666))
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        tipsTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.DP_16))
        // The DP_10 square size here is temporary; the params are overwritten after the row is
        // attached, and only the DP_10 right margin survives.
        val layoutParamsIV = LayoutParams(getContext().getResources().getDimension(R.dimen.DP_10).toInt(), getContext().getResources().getDimension(R.dimen.DP_10).toInt())
        layoutParamsIV.rightMargin = getContext().getResources().getDimension(R.dimen.DP_10).toInt()
        val svgImage =  SVGImageView(getContext()).apply {
            setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_666666))
            setSvgSrc(R.raw.pay_success_correct_new, getContext())
        }
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (!isFirst) {
            layoutParams.topMargin = getContext().getResources().getDimension(R.dimen.DP_4).toInt()
        }
        val linearLayout = LinearLayout(getContext())
        linearLayout.setOrientation(LinearLayout.HORIZONTAL)
        linearLayout.setGravity(Gravity.CENTER)
        linearLayout.addView(svgImage,layoutParamsIV)
        linearLayout.addView(tipsTV)
        payTipsContainer.addView(linearLayout,layoutParams)
        // After addView, the icon's params object is resized to 16dp by 16dp, which replaces the
        // DP_10 width and height but keeps the right margin set above.
        val svgParams = svgImage.layoutParams
        svgParams.height = ViewUtil.dp2px(getContext(), 16)
        svgParams.width = ViewUtil.dp2px(getContext(), 16)
        svgImage.layoutParams = svgParams
    }
    init {
        LayoutInflater.from(context).inflate(R.layout.pay_save_new_card_layout_new, this, true)
        // The card number is drawn with a font bundled in the app assets.
        val cardNumberFont = Typeface.createFromAsset(context?.assets , "typeface/bank_number.ttf")
        tvCardNumber.typeface = cardNumberFont
        cardView.visibility = View.VISIBLE
        // Both button cards are drawn flat with zero elevation: the cancel card is white, and the
        // OK card is filled and gets a 6dp corner radius.
        tvSaveCardCancel.cardElevation = 0.0f
        tvSaveCardCancel.setCardBackgroundColor(PayResourcesUtil.getColor(R.color.white))
        tvOk.setCardBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_0086f6))
        tvOk.cardElevation = 0.0f
        tvOk.radius = ResoucesUtils.getPixelFromDip(6.0f).toFloat()
    }

    /**
     * Reverses startLoading: it stops the spinner, makes this panel and the cancel card clickable
     * again, and restores the cancel text's theme color and circle-button background in place of
     * the disabled style.
     */
    fun endLoading() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15280, arrayOf()).isSupported) return
        actor.end()
        isClickable = true
        tvSaveCardCancel.isClickable = true
        var color = PayResourcesUtil.getColor(CodeBasedThemeHelper.getResId(1))
        tvSaveCardCancelText.setTextColor(color)
        tvSaveCardCancelText.setBackgroundResource(CodeBasedThemeHelper.getCircleButtonBackgroundId())
    }

    /**
     * The listener goes on the cancel card rather than its inner text view, so startLoading can
     * block it by turning off that card's clickability.
     */
    fun setCancelBtnClickListener(listener : View.OnClickListener){
        if (PatchProxy.proxy(arrayOf<Any?>(listener) , this , changeQuickRedirect , false , 15278 , arrayOf(View.OnClickListener::class.java)).isSupported) return
        tvSaveCardCancel.setOnClickListener(listener)
    }

    fun setOkBtnClickListener(listener: OnClickListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, 15277, arrayOf(View.OnClickListener::class.java)).isSupported) return
        tvOk.setOnClickListener(listener)
    }
    /**
     * Tip rows are only appended and payTipsContainer is never cleared, so a second call adds the
     * tips again under the first set.
     */
    fun setSaveNewCardView(viewModel : SaveNewCardViewModel){
        if (PatchProxy.proxy(arrayOf<Any>(viewModel) , this , changeQuickRedirect , false , 15275 , arrayOf(SaveNewCardViewModel::class.java)).isSupported) return
        tvCardNumber.text = viewModel.cardNumber
        bankName.text = viewModel.bankCardName
        holderName.text = viewModel.holderName
        cardView.setBackgroundResource(viewModel.cardViewBackgroundID)
        // If the image loader is null, no load starts and bankIcon keeps whatever the layout gives
        // it; otherwise a failed load or a null bitmap both fall back to the default bank icon.
        CtripPayInit.getImageLoader()?.loadBitmap(viewModel.bankIconUrl, bankIcon, object : BitmapLoadListener {
            override fun onLoadingFailed(imageUrl: String?, imageView: ImageView?) {
                if (PatchProxy.proxy(arrayOf<Any?>(imageUrl , imageView), this, changeQuickRedirect, false, 15282, arrayOf(String::class.java , ImageView::class.java)).isSupported) return
                bankIcon.setImageResource(R.drawable.pay_ico_bank_default)
            }
            override fun onLoadingComplete(imageUrl: String?, imageView: ImageView?, bitmap: Bitmap?) {
                if (PatchProxy.proxy(arrayOf<Any?>(imageUrl , imageView , bitmap), this, changeQuickRedirect, false, 15283, arrayOf(String::class.java , ImageView::class.java , Bitmap::class.java)).isSupported) return
                if (bitmap != null) {
                    bankIcon.setImageBitmap(bitmap)
                } else {
                    bankIcon.setImageResource(R.drawable.pay_ico_bank_default)
                }
            }
        })
        // The flag is true only for the first tip, so only that row goes without a top margin; an
        // empty list adds no rows.
        var isFirst = true
        for (string in viewModel.saveCardTips){
            addTip(string , isFirst)
            isFirst = false
        }
    }
    /**
     * Safe to call again only after endLoading; the attach check keeps the actor bound to tvOk a
     * single time.
     */
    fun startLoading() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 15279, arrayOf()).isSupported) return
        if (!actor.isAttached){
            actor.attach(tvOk)
        }
        actor.start()
        // This toggles clickability on this container and on tvSaveCardCancel; the actor blocks
        // tvOk. endLoading sets it back.
        isClickable = false
        tvSaveCardCancel.isClickable = false
        // The cancel text gets a grey color and a disabled border background so it looks inactive
        // while loading.
        tvSaveCardCancelText.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_bbbbbb))
        tvSaveCardCancelText.setBackgroundResource(R.drawable.pay_corner_white_bg_with_border_disable)
    }

}

/*
 * Base for half-screen tip panels. The layout-id constructor inflates that layout into this frame,
 * and subclasses fill it through initializeInfo.
 */
package ctrip.android.pay.business.bankcard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import ctrip.android.pay.business.bankcard.viewmodel.PayBankCardInfoTipModel
import ctrip.foundation.FoundationContextHolder

abstract class PayBankTipBaseView : FrameLayout {

    private var mLayoutId:Int? = null;

    /**
     * Subclass properties initialized with findViewById run after this constructor returns, so the
     * inflated children are already present.
     */
    constructor(context: Context, @LayoutRes layoutId: Int) : super(context){
        mLayoutId = layoutId;
        initView()
    }
    /**
     * These constructors leave mLayoutId null, so initView inflates nothing.
     */
    constructor(context: Context):this(context, null)

    constructor(context: Context,attrs: AttributeSet?):this(context, attrs,0)

    constructor(context: Context,attrs: AttributeSet?,defStyleAttr:Int):super(context,attrs,defStyleAttr){
        initView()
    }

    private fun initView() {
        if(mLayoutId!=null){
            // Inflation uses the shared foundation context, not the context passed to the
            // constructor.
            val inflater = LayoutInflater.from(FoundationContextHolder.context)
            inflater.inflate(mLayoutId!!, this)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    abstract fun initializeInfo(infoModel: PayBankCardInfoTipModel?);
}

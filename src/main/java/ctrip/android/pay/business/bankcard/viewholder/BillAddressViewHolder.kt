/*
 * Shows the bill address as a read-only, tappable row whose text comes from a half-screen
 * PayBillAddressFragment. setDatas stores a BillAddressTransModel. A tap attaches the cached draft
 * address to that model and opens the fragment. The fragment's writeDone callback always replaces
 * the draft, but it replaces the confirmed address and the shown text only when isSaveData is
 * false. A tap needs setCurrentHeight to have been called, because mCurrrentHeight is unwrapped
 * with !!, and it needs the context to be a CtripBaseActivity.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.callback.BillAddressWriteDoneListener
import ctrip.android.pay.business.bankcard.callback.EditTextMoreLineTextWatcher
import ctrip.android.pay.business.bankcard.fragment.PayBillAddressFragment
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressTransModel
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.viewmodel.BillAddressViewModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.CheckDoubleClick
import ctrip.android.pay.foundation.util.PayResourcesUtil

class BillAddressViewHolder(context: Context, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {
    /**
     * This is the confirmed address; it is what getBillAddressViewModel returns and what the row
     * displays.
     */
    private var mBillAddress: BillAddressViewModel? = null //账单地址
    /**
     * Holds the latest model returned by the fragment, even one that was not confirmed, so
     * reopening starts from the previous input.
     */
    private var mTempBillAddressViewModel: BillAddressViewModel? = null //缓存地址信息
    private var mBillAddressTransModel: BillAddressTransModel? = null

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        return  PayEditableInfoModel().apply {
            this.editHintStringResId = R.string.pay_bill_address_hint
            this.titleStringResId = R.string.pay_bill_address_title
            this.inputType = InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
        }
    }

    /**
     * Only the first argument is read, and any other type clears the stored model; an empty call
     * throws ArrayIndexOutOfBoundsException.
     */
    override fun setDatas(vararg args: Any) {
        var datas = args.get(0)
        mBillAddressTransModel = if(datas is BillAddressTransModel) datas else null
    }

    override fun initView(): View? {
        mPayEditableInfoBar = PayEditableInfoBar(this.context)
        // The next steps turn the bar into a display-only row: the label is hidden, a click
        // handler and an arrow are added, and the edit text is disabled at the end.
        mPayEditableInfoBar!!.setTextViewVisible(false)
        mPayEditableInfoBar!!.clearEditFource()
        mPayEditableInfoBar!!.setIsNeedIntercept(true)
        mPayEditableInfoBar!!.setValueGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL)
        mPayEditableInfoBar!!.setOnClickListener { onClick() }
        mPayEditableInfoBar!!.setMaxLength(-1)
        mPayEditableInfoBar!!.setHasArrow(true)
        // Runs after the bar's own setup, so the model's styling and the base padding and
        // background are applied on top.
        this.setPayEditableInfoBar(mPayEditableInfoBar)
        mPayEditableInfoBar?.setLabelWidthByLine(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_100))
        mPayEditableInfoBar?.setMoreLine()
        mPayEditableInfoBar!!.getmEditText()?.setEnabled(false)

        val title = mPayEditableInfoBar?.getTitleTextView()
        val editText = mPayEditableInfoBar?.getmEditText()
        editText?.addTextChangedListener(EditTextMoreLineTextWatcher(editText, title))
        return mPayEditableInfoBar
    }

    /**
     * Returns early on a fast repeat tap or when setDatas has not supplied a
     * BillAddressTransModel.
     */
    private fun onClick() {
        if (CheckDoubleClick.isFastDoubleClick()) {
            return
        }
        if (mBillAddressTransModel == null) {
            return
        }
        if (mBillAddress == null) {
            mBillAddress = BillAddressViewModel()
        }
        if (mTempBillAddressViewModel == null) {
            mTempBillAddressViewModel = BillAddressViewModel()
        }
        // The draft, not the confirmed address, goes to the fragment, so editing resumes from the
        // last input.
        if (mBillAddressTransModel != null) {
            mBillAddressTransModel!!.billAddressViewModel =  mTempBillAddressViewModel
        }
        val halfFragment: PayBillAddressFragment = PayBillAddressFragment.newInstance(mBillAddressTransModel)
        halfFragment.setWriteDoneListener(object : BillAddressWriteDoneListener {
            // For example, if the fragment returns with isSaveData true, only the draft changes
            // and the row text stays as it was; with false, the model becomes the confirmed
            // address and its getBillAddress text is shown.
            override fun writeDone(model: BillAddressViewModel, isSaveData: Boolean) {
                if (!isSaveData) {
                    mBillAddress = model
                    if (mPayEditableInfoBar != null) {
                        mPayEditableInfoBar!!.setEditorText(if (mBillAddress != null) mBillAddress!!.getBillAddress() else null)
                    }
                }
                mTempBillAddressViewModel = model
            }
        })
        // This throws if setCurrentHeight was never called or was given null.
        halfFragment.setFromHeight(mCurrrentHeight!!)
        PayHalfFragmentUtil.go2HalfFragment((context as CtripBaseActivity).supportFragmentManager, halfFragment, null)
    }

    fun getBillAddressViewModel(): BillAddressViewModel? {
        return mBillAddress
    }

    /**
     * This does not refresh the displayed text; only writeDone calls setEditorText.
     */
    fun setBillAddressViewModel(viewModel: BillAddressViewModel?) {
        mBillAddress = viewModel
    }
}

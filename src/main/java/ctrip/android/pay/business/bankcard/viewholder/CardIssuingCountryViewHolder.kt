/*
 * Builds a tap-to-choose issuing-country row for a bank card form. setDatas keeps a list of
 * CountryViewModel in mCountryList, and initView creates a PayEditableInfoBar set up as a selector
 * with an arrow and touch interception. A tap on the row passes a double-click check, hides the
 * keyboard and opens ListChoiceForCountryFragment as a half-screen sheet, and the chosen
 * CountryName is written back into the same bar. The list must be set before the tap, or the tap
 * does nothing, and the code casts context to CtripBaseActivity to reach its fragment manager.
 */
package ctrip.android.pay.business.bankcard.viewholder

import android.content.Context
import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.fragment.ListChoiceForCountryFragment
import ctrip.android.pay.business.bankcard.fragment.ListChoiceHalfScreenFragment
import ctrip.android.pay.business.bankcard.viewmodel.CountryViewModel
import ctrip.android.pay.business.bankcard.viewmodel.PayEditableInfoModel
import ctrip.android.pay.business.component.PayEditableInfoBar
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.CheckDoubleClick

class CardIssuingCountryViewHolder(context: Context, logTraceViewModel: LogTraceViewModel?) : CardBaseViewHolder(context, logTraceViewModel) {

    override fun initView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13779, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as View?
        }
        // A null context yields no view and leaves mPayEditableInfoBar unset.
        if (context == null) return null
        // initCardIssuingCountry assigns mPayEditableInfoBar, so it must run before that field is
        // passed to setPayEditableInfoBar and returned.
        initCardIssuingCountry()
        setPayEditableInfoBar(mPayEditableInfoBar)
        return mPayEditableInfoBar
    }

    override fun setDatas(vararg args: Any) {
        if (PatchProxy.proxy(arrayOf<Any>(args), this, changeQuickRedirect, false, 13780, arrayOf<Class<*>>(Array<Any>::class.java)).isSupported) {
            return
        }
        // A first argument that is not a List leaves mCountryList null, and later taps then open
        // nothing.
        mCountryList = args[0] as? List<CountryViewModel>
    }

    private fun initCardIssuingCountry(){
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13781, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        val editableInfoBar = PayEditableInfoBar(context)
        // Stored before configuration so the click listener and the country choice callback both
        // reach this instance.
        mPayEditableInfoBar = editableInfoBar
        editableInfoBar.setOnClickListener { v: View? ->
            if (PatchProxy.proxy(arrayOf<Any?>(this, v), null, changeQuickRedirect, true, 13785, arrayOf<Class<*>>(CardIssuingCountryViewHolder::class.java, View::class.java)).isSupported) {
                return@setOnClickListener
            }
            onClick()
        }
        editableInfoBar.setHasArrow(true)
        editableInfoBar.setMoreLine()
        editableInfoBar.clearEditFource()
        editableInfoBar.setIsNeedIntercept(true)
        editableInfoBar.setEnabled(true)
        // Together with the arrow, the cleared focus and touch interception, setMaxLength(-1)
        // configures the row as a selector whose text is set by the choice callback.
        editableInfoBar.setMaxLength(-1)
    }

    private fun onClick(){
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13782, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        // Repeated taps inside CheckDoubleClick's window return early, so the sheet is not opened
        // twice.
        if (CheckDoubleClick.isFastDoubleClick()) return
        hideSoftInput()
        go2CountryList()
    }

    private var mCountryList: List<CountryViewModel>? = null

    private fun go2CountryList(){
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13783, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        if (mCountryList != null) {
            // needAnim is true only when no half-screen home is showing; the flag is handed to
            // newInstance.
            val needAnim = !PayHalfFragmentUtil.isHalfHomeShowing((context as CtripBaseActivity).supportFragmentManager)
            // The stored list is cast to MutableList before it is handed to the fragment.
            val listChoiceForCountryFragment = ListChoiceForCountryFragment.newInstance(mCountryList as MutableList<CountryViewModel>, needAnim)
            listChoiceForCountryFragment.setOnChoiceListener(object : ListChoiceHalfScreenFragment.ChoiceListener<CountryViewModel> {
                override fun onChoiceListener(model: CountryViewModel) {
                    if (PatchProxy.proxy(arrayOf<Any>(model), this, changeQuickRedirect, false, 13786, arrayOf<Class<*>>(CountryViewModel::class.java)).isSupported) {
                        return
                    }
                    // Only the name is written into the bar; the selected CountryViewModel itself
                    // is not kept.
                    mPayEditableInfoBar?.setEditorText(model.CountryName)
                }
            })
            // mCurrrentHeight comes from the base class and must be non-null at this point, since
            // !! throws otherwise.
            listChoiceForCountryFragment.setFromHeight(mCurrrentHeight!!)
            PayHalfFragmentUtil.go2HalfFragment((context as CtripBaseActivity).supportFragmentManager, listChoiceForCountryFragment)
        }
    }

    override fun getDefaultPayEditableInfoModel(): PayEditableInfoModel? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13784, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as PayEditableInfoModel?
        }
        val payEditableInfoModel = PayEditableInfoModel()
        // Only a hint and a title are set; no max length, input type or help icon is configured,
        // unlike the CVV and date rows.
        payEditableInfoModel.editHintStringResId = R.string.pay_card_bank_country_hint
        payEditableInfoModel.titleStringResId =  R.string.pay_card_bank_country
        return payEditableInfoModel
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

/*
 * Shows a full-page confirmation for paying with a bound bank card and reports the user's choice
 * to a callback the caller supplies. It shows the order's main currency, the amount still to pay,
 * the bank info and an optional coupon line. newInstance stores the cache bean and wallet model in
 * fields. initView writes into the views that initContentView looks up, so until the content is
 * inflated its null-safe calls leave them blank. The pay button and the back key each invoke the
 * callback and log a trace built from the order's common model, while closePage leaves the page
 * without doing either. Most methods first ask Robust's PatchProxy whether a patch handles the
 * call, and if so they return the patched result instead of running their own body.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.WalletBindCardModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

import kotlin.jvm.functions.Function1

class PayBindCardFragment : PayBaseHalfScreenFragment(), LoadingProgressListener {
    /**
     * Supplies payBankInfo and couponDesc, and is set only by newInstance, so a fragment built any
     * other way shows no bank name and no coupon.
     */
    private var mWalletBindCardModel: WalletBindCardModel? = null
    /**
     * Source of the currency, the amount and the trace fields for logging; when it is null,
     * currency and amount fall back to whatever the helpers make of null and 0.
     */
    private var mCacheBean: PaymentCacheBean? = null
    /**
     * Holds the view returned by onCreateView.
     */
    var rootView: View? = null
    /**
     * This and the four fields below are null until initContentView finds them in the inflated
     * layout.
     */
    var tvCurrency: TextView? = null
    var tvAmount: TextView? = null
    var tvBankName: TextView? = null
    var rlDiscount: RelativeLayout? = null
    var tvDiscount: TextView? = null

    // Receives 1 when the pay button is clicked and 0 when the page is left with back
    private var block: ((Int) -> Unit)? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The values live only in fields, not in the arguments Bundle.
         */
        fun newInstance(cacheBean: PaymentCacheBean?, walletBindCardModel: WalletBindCardModel?): PayBindCardFragment {
            // When a patch reports isSupported, its result is returned and the normal construction
            // below is skipped.
            PatchProxy.proxy(
                arrayOf(cacheBean, walletBindCardModel), this, changeQuickRedirect, false, 22743,
                arrayOf(PaymentCacheBean::class.java, WalletBindCardModel::class.java)
            ).run {
                if (isSupported) {
                    return result as PayBindCardFragment
                }
            }
            var fragment = PayBindCardFragment()
            fragment.mCacheBean = cacheBean
            fragment.mWalletBindCardModel = walletBindCardModel
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 22731,
                arrayOf(Bundle::class.java)).isSupported
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        // Logs the page view under "ocbcconfirm"; the safe-call chain passes null to getTraceExt
        // when any link is missing.
        PayLogUtil.logPage(
            "ocbcconfirm",
            PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel),
            ViewUtil.findPageviewIdentify(this)
        )
    }

    /**
     * Only one callback is kept and a later call replaces it; if none is set, clicks and back
     * presses still log but report nothing.
     */
    fun setCallback(block: (Int) -> Unit) {
        if (PatchProxy.proxy(arrayOf(block), this, changeQuickRedirect, false, 22730,
                arrayOf(Function1::class.java)).isSupported
        ) {
            return
        }
        this.block = block
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 22732,
                arrayOf(Bundle::class.java)).isSupported
        ) {
            return
        }
        uiType = "FULL_PAGE"
    }

    override fun initView() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22733, arrayOf<Class<*>>()).isSupported) {
            return
        }
        mRootView?.run {
            titleView?.setTitle(PayResourcesUtil.getString(R.string.pay_title_safe))
        }
        mRootView?.run {
            bottomView?.run {
                setTextView(getString(R.string.pay_immediate_pay))
                // The pay click reports 1 and then logs; it does not close the page, which leaves
                // the next step to the callback, for example calling closePage.
                setBottomClickListener {
                    // Inside the lambda the fragment is passed explicitly as the first argument,
                    // because the patch is looked up as a static-style call with a null receiver.
                    if (PatchProxy.proxy(arrayOf(this@PayBindCardFragment, it), null, changeQuickRedirect, true, 22742,
                            arrayOf(PayBindCardFragment::class.java, View::class.java)).isSupported
                    ) {
                        return@setBottomClickListener
                    }
                    block?.invoke(1)
                    PayLogUtil.logTrace("c_pay_ocbcconfirm_pay", getLogMap())
                }
            }
        }
        var currency = mCacheBean?.orderInfoModel?.mainCurrency
        var formatCurrency = CharsHelper.getFormatCurrency(currency)
        tvCurrency?.text = formatCurrency

        // Any missing link in the chain gives 0L, so the amount view then shows PayAmountUtils'
        // rendering of zero.
        var amount = mCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L
        tvAmount?.text = PayAmountUtils.toDecimalString(amount)

        tvBankName?.text = mWalletBindCardModel?.payBankInfo

        // The coupon row is only ever made visible here, never hidden, so when couponDesc is null
        // or blank it keeps the visibility set in the layout.
        mWalletBindCardModel?.run {
            if (!couponDesc.isNullOrBlank()) {
                rlDiscount?.visibility = View.VISIBLE
                tvDiscount?.text = couponDesc
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PatchProxy.proxy(
            arrayOf(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 22739,
            arrayOf(
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Bundle::class.java
            )
        )
            .run {
                if (isSupported) {
                    return result as View?
                }
            }

        // Takes the base class's view and replaces its layout params with MATCH_PARENT in both
        // directions, so the page fills its FrameLayout container.
        var view = super.onCreateView(inflater, container, savedInstanceState)
        rootView = view
        rootView?.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return rootView
    }

    override fun initContentView(): View {
        PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22738, arrayOf<Class<out Any>>()).run {
            if (isSupported) {
                return result as View
            }
        }
        // Inflating with a null parent means the root's layout attributes are not applied; the
        // base class decides where the content goes.
        var contentView = LayoutInflater.from(context).inflate(R.layout.pay_bind_card_layout, null)
        tvCurrency = contentView.findViewById(R.id.tv_currency)
        tvAmount = contentView.findViewById(R.id.tv_amount)
        tvBankName = contentView.findViewById(R.id.tv_bank_name)
        rlDiscount = contentView.findViewById(R.id.rl_discount)
        tvDiscount = contentView.findViewById(R.id.tv_discount)

        return contentView
    }

    override fun showProgress() {

    }

    override fun dismissProgress() {

    }

    override fun initParams() {

        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22740, arrayOf<Class<out Any>>())
                .isSupported
        ) {
            return
        }
        // Tells the base class to add a bottom bar and gives it the params built by
        // bottomLayoutParams.
        mIsHaveBottom = true
        mBottomLayoutParams = bottomLayoutParams
    }

    override fun getContentHeight(): Int {
        return 0
    }

    override fun clickKeyBack() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22735, arrayOf<Class<out Any>>())
                .isSupported
        ) {
            return
        }
        // Reports 0 and logs before the base class handles the back press, so the callback runs
        // while the page is still showing.
        block?.invoke(0)
        PayLogUtil.logTrace("c_pay_ocbcconfirm_back", getLogMap())
        super.clickKeyBack()
    }

    /**
     * Goes straight to the base back handling, skipping the callback and the back trace, so the
     * caller can close the page after a pay click without also getting a 0.
     */
    fun closePage() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22734, arrayOf<Class<out Any>>())
                .isSupported
        ) {
            return
        }
        super.clickKeyBack()
    }

    /**
     * Returns the trace map from getTraceExt for the order's common model; it is null-safe when
     * the cache bean or the model is missing.
     */
    private fun getLogMap(extend: String = ""): Map<String, Any?> {
        PatchProxy.proxy(arrayOf(extend), this, changeQuickRedirect, false, 22736, arrayOf(String::class.java)).run {
            if (isSupported) {
                return result as Map<String, Any?>
            }
        }
        var baseInfo = mCacheBean?.orderInfoModel?.payOrderCommModel
        var map = PayLogUtil.getTraceExt(baseInfo)
        return map
    }

    /**
     * Builds a new params object on every read: full width, height from R.dimen.DP_48, aligned to
     * the parent's bottom, with margins from the DP_20, DP_45 and DP_15 resources.
     */
    private val bottomLayoutParams: RelativeLayout.LayoutParams
        get() {
            PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22741, arrayOf<Class<out Any>>()).run {
                if (isSupported) {
                    return result as RelativeLayout.LayoutParams
                }
            }
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48)
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
            params.bottomMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_45)
            params.leftMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            params.rightMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            return params
        }
}

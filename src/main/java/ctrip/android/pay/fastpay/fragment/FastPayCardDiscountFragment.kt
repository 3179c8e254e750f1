/*
 * Shows the list of card discounts for the current order and logs page and trace events for it.
 * initPresenter builds the presenter from mCacheBean, initContentView builds the discount view and
 * wires its callbacks, and initView fills that view with the presenter's models. initView depends
 * on presenter and contentView already being set; if either is null, its safe calls do nothing.
 * Clicks on a discount open that discount's rule description page, and the other click callback
 * goes to card binding.
 */
package ctrip.android.pay.fastpay.fragment

import android.os.Bundle
import android.view.View
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.function.activityrule.FastPayActivityRuleManager
import ctrip.android.pay.fastpay.presenter.FastPayCardDiscountPresenter
import ctrip.android.pay.fastpay.widget.FastPayCardDiscountsViews
import ctrip.android.pay.fastpay.widget.PayCardView
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.text.CharsSplitter
import ctrip.android.pay.foundation.text.Separable
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil

class FastPayCardDiscountFragment : PaymentBaseFastFragment() {

    var contentView: FastPayCardDiscountsViews? = null
    var presenter: FastPayCardDiscountPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PayLogUtil.logPage("c_postpay_morepromotion_select", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel), ViewUtil.findPageviewIdentify(this))
    }

    override fun initView(){
        mRootView?.titleView?.setTitle(getString(R.string.pay_fast_pay_bank_discount))
        mRootView?.bottomView?.visibility = View.GONE
        val list = presenter?.buildCardDiscountViewModels()
        setDiscountTraceLog(list)
        contentView?.updateCardDiscountView(list)
    }

    /**
     * Builds three pipe-joined strings with one entry per discount across all cards, so positions
     * line up. For example, two cards with one and two discounts give type
     * "promotion|promotion|promotion", and each card's brand is repeated once per discount.
     */
    private fun setDiscountTraceLog(models: List<FastPayCardDiscountsViews.CardDiscountViewModel>?) {
        var Type: Separable<String> = CharsSplitter()
        var brand: Separable<String> = CharsSplitter()
        var promotionId: Separable<String> = CharsSplitter()
        models?.forEach { cardModel ->
            cardModel.discountInfos?.forEach {
                Type.obligedAppend("promotion")
                // Missing ids are passed as empty strings rather than skipped.
                promotionId.obligedAppend(it.discount?.promotionId.orEmpty())
                brand.obligedAppend(cardModel.brandId.orEmpty())
            }
        }
        // If getTraceExt returns null, apply is skipped and the event is logged with a null ext.
        val traceExt = PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel)?.apply {
            put("type", Type.toString("|"))
            put("promotionid", promotionId.toString("|"))
            put("brand", brand.toString("|"))
        }
        PayLogUtil.logTrace("c_postpay_promotionarea_nondefault_show", traceExt)
    }

    override fun initPresenter() {
        presenter = FastPayCardDiscountPresenter(mCacheBean)
    }

    override fun clickKeyBack() {
        PayLogUtil.logTrace("c_postpay_morepromotion_select_back", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
        super.clickKeyBack()
    }


    override fun initContentView(): View {
        contentView = FastPayCardDiscountsViews(context)
        contentView?.orderInfo = mCacheBean?.orderInfoModel?.payOrderCommModel
        contentView?.clickDiscountListener = {
            goRuleDescriptionPage(it)
        }
        contentView?.clickType = {
            gotoBindCard()
        }
        // contentView was assigned just above, so the non-null assertion holds here.
        return PayCardView(context, contentView!!)
    }

    fun goRuleDescriptionPage(
        discount: PDiscountInformationModel?) {
        // A null discount has no promotionId to look up, so nothing opens.
        if (discount == null) return
        FastPayActivityRuleManager.getInstant(FastPayChangeCardHalfFragment.getFastPayChangeCardHalfFragment_TAG(), discount.promotionId, activity?.supportFragmentManager).also {
            // When order data is missing, the trace model falls back to 0L, "" and 0.
            val model = LogTraceViewModel().apply {
                mOrderID = mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L
                mRequestID = mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId ?: ""
                mBuzTypeEnum = mCacheBean?.busType ?: 0
            }
            it.setLogTraceViewModel(model)
        }.goRuleDescriptionPage()
    }
}

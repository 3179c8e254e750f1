/*
 * Shows the self-pay list of bound cards and recommended or discounted pay entries, and turns taps
 * on them into selection, card-bin or discount flows. initView rebuilds the list through
 * buildPayData, which feeds updateRecyclerPayData; that marks the selection, runs stateChange to
 * show price or point alerts and recompute each card's discount, then pushes the data to
 * payTypeView. updateView maps observable events to flags such as isPriceChanged, isUsedGiftCard
 * and isFirst before calling initView, so those flags must be set before the rebuild reads them.
 * Every method first offers its arguments to PatchProxy.proxy with changeQuickRedirect and skips
 * its body when the result reports isSupported. Almost all state lives in
 * payData.paymentCacheBean, which these methods read and change.
 */
package ctrip.android.pay.view.viewholder

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.PayOnBankSelectedListener
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.interceptor.NewCardInterceptor
import ctrip.android.pay.manager.SelfPayManager
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.presenter.DefaultDiscountPresenter2
import ctrip.android.pay.utils.PayCommonUtilV2
import ctrip.android.pay.utils.PayCouponUtilV2
import ctrip.android.pay.utils.TakeSpendUtilsV2
import ctrip.android.pay.view.PayTypeMarketModule
import ctrip.android.pay.view.PayTypeViewHelper
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.fragment.PayTypeSelectedHalfFragment
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity
import ctrip.android.pay.view.sdk.base.PayTransationWorker
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.GiftCardUtil
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.PayTypeClickAdapter
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.StringUtil

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap

/**
 * Holds the self-pay list state and also serves as the click listener for the "more" row that
 * setBottomUI wires up; payData is the only source of the cache bean, the activity and the scroll
 * callback.
 */
class SelfPayTypeViewHolder(private val payData: IPayInterceptor.Data) : PayTypeViewHelper(), IPayBaseViewHolder, View.OnClickListener {
    /**
     * Rows handed to the list: at most subList's cap of bound cards followed by the recommended
     * entries; buildPayData only clears and refills this instance, so it stays the one given to
     * SelfPayManager at construction.
     */
    var showPayTypeList: MutableList<PayTypeModel> = ArrayList()
        set(value) {
            // When PatchProxy reports the call as handled, the assignment is skipped and the old
            // list stays.
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 24091, arrayOf<Class<*>>(MutableList::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * Bound cards taken whole from the cache bean; setBottomUI, setLog, showLoading and
     * stateChange read this full list rather than the capped rows.
     */
    var payCardList: MutableList<PayTypeModel> = ArrayList()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 24092, arrayOf<Class<*>>(MutableList::class.java)).isSupported) {
                return
            }
            field = value
        }
    /**
     * Market entries built by PayTypeMarketModule; setLog reads their discount categories for its
     * show traces.
     */
    var recommendList: List<PayTypeModel> = ArrayList()
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 24093, arrayOf<Class<*>>(MutableList::class.java)).isSupported) {
                return
            }
            field = value
        }

    // 是否展开过
    var expan = false
    // 是否第一次加载
    var isFirst = true
    // 价格是否发生了变化
    var isPriceChanged = false
    /**
     * Point switch state of the selected card, copied in updateView; stateChange uses it to pick
     * the point alerts.
     */
    var lastSwitch = false
    /**
     * Set when a non-promotion row reports a discount update; stateChange shows the point alert
     * once for it when lastSwitch is on and then clears it.
     */
    var replaceDiscount = false
    /**
     * True when wallet or trip points are in use; it changes the market data built and is required
     * for showLoading to show anything.
     */
    var isUsedGiftCard = false
    var selectPayType: PayTypeModel? = null
    /**
     * Read only by logTakeSpend to choose between its two trace names.
     */
    private var takeSpendNeedFirst = false
    /**
     * The manager's data callback is routed into updateRecyclerPayData, with null turned into an
     * empty list so the view is never given null.
     */
    var selfManager: SelfPayManager? = SelfPayManager(payData, showPayTypeList) { updateRecyclerPayData(it ?: emptyList()) }

    /**
     * Order matters here: rows are assembled, logged and tagged before updateRecyclerPayData,
     * because that call selects a row and recomputes discounts on these same objects.
     */
    private fun buildPayData() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24102, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        showPayTypeList.clear()
        // The bound-card list is taken from the cache bean as is, so changes made to its items
        // later also land in the cache bean's list.
        payCardList = payData.paymentCacheBean?.bankListOfSelf as MutableList<PayTypeModel>
        val marketModule = PayTypeMarketModule(payData.paymentCacheBean, true)
        recommendList = marketModule.buildMarketData(isUsedGiftCard)
        // Only the first subList cap of bound cards is shown inline, e.g. five cards with a cap of
        // 3 put cards 1–3 here; the rest stay reachable through the half-screen selector.
        showPayTypeList.addAll(subList(payCardList))
        showPayTypeList.addAll(recommendList)
        setLog()
        resetTagModel()
        updateRecyclerPayData(showPayTypeList)
    }

    /**
     * Handles a pick made in the half-screen selector: payTypes 6, 7 and 2 open the card-bin flow
     * with their discounts, while the rest are registered and then run through onClickEvent as if
     * tapped in the main list.
     */
    fun onPayTypeSelectResult(view: View?, model: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf(view, model), this, changeQuickRedirect, false, 24111, arrayOf(View::class.java, PayTypeModel::class.java)).isSupported) {
            return
        }
        // The event name is set first so any observer update triggered further down sees it.
        UpdateSelectPayDataObservable.event = "ADD_EVENT"
        if (model != null) {
            payData.scrollToTop()
            if (model.payType == 6 || model.payType == 7 || model.payType == 2) {
                var isEnableUseNewCardDiscountOnly = false
                // An attachAttributes value containing "1" flips the flag passed to
                // go2CardBinWithDiscount, which receives its negation.
                val isCouponBin = model.payInfoModel?.selectCardModel?.bankCardInfo?.attachAttributes?.contains("1")
                var newCardDiscountList: ArrayList<String>? = null
                if (isCouponBin == true) {
                    isEnableUseNewCardDiscountOnly = true
                }
                // payType 6 takes the new-card discounts from the cache bean, payType 2 the keys
                // of its own discount models, and payType 7 passes null.
                if (model.payType == 6) {
                    newCardDiscountList = OrdinaryPayUtil.getNewCardDiscount(payData.paymentCacheBean)
                } else if (model.payType == 2) {
                    newCardDiscountList = model.discountInformationModels?.map { it.discountKey } as ArrayList<String>?
                }
                NewCardInterceptor().go2CardBinWithDiscount(payData, model.discountInformationModel, model.bankName, model.bankCode,
                        !isEnableUseNewCardDiscountOnly, false, model.brandId, newCardDiscountList)
            } else {
                // reSetPayData marks a payType 6 card as new and adds the model to the payment
                // data before onClickEvent picks it.
                if (model.payType != 2 && model.payType != 4 && model.payType != 5) {
                    reSetPayData(model)
                }
                onClickEvent(model)
            }
        }
    }

    /**
     * Opens the half-screen list of all pay types; its discount-update and item-click callbacks
     * route back into onPayTypeSelectResult and logInfo.
     */
    fun go2PayTypeSelectFragment() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24109, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        // The little red dot flag is cleared before setBottomUI redraws the row, so the dot is
        // hidden from now on.
        payData.paymentCacheBean?.showLittleRedDot = false
        setBottomUI()
        val fragment = PayTypeSelectedHalfFragment.newInstance(payData.paymentCacheBean, isUsedGiftCard)
        go2HalfFragment(payData.fragmentActivity?.supportFragmentManager, fragment)
        // The listener is attached after go2HalfFragment; a null fragment makes this line throw.
        fragment!!.setOnItemClickListener(object : PayTypeClickAdapter() {
            override fun onDiscountUpdate(view: View, payTypeModel: PayTypeModel?) {
                if (PatchProxy.proxy(arrayOf(view, payTypeModel), this, changeQuickRedirect, false, 24126, arrayOf(View::class.java, PayTypeModel::class.java)).isSupported) {
                    return
                }
                super.onDiscountUpdate(view, payTypeModel)
                // Only payType 2 rows go to the card-bin flow with their last chosen discount; any
                // other row is handled as a plain item click.
                if (payTypeModel != null && payTypeModel.payType == 2) {
                    var isEnableUseNewCardDiscountOnly = false
                    if (payTypeModel?.payInfoModel?.selectCardModel?.bankCardInfo
                                    ?.attachAttributes?.contains("1") == true) {
                        isEnableUseNewCardDiscountOnly = true
                    }
                    NewCardInterceptor().go2CardBinWithDiscount(payData, payTypeModel.lastSelectDiscount,
                            payTypeModel?.bankName, payTypeModel?.bankCode, !isEnableUseNewCardDiscountOnly,
                            true, payTypeModel?.brandId)
                } else {
                    onItemClick(view, payTypeModel)
                }
            }

            override fun onItemClick(view: View, model: PayTypeModel?) {
                if (PatchProxy.proxy(arrayOf(view, model), this, changeQuickRedirect, false, 24125, arrayOf(View::class.java, PayTypeModel::class.java)).isSupported) {
                    return
                }
                // Picks arriving after the activity is gone or destroyed are ignored.
                if (this@SelfPayTypeViewHolder.payData.fragmentActivity != null && !this@SelfPayTypeViewHolder.payData.fragmentActivity!!.isDestroyed) {
                    // pageScene 2 is recorded before onPayTypeSelectResult runs, while
                    // onClickEvent sets 1 for picks made in the main list.
                    this@SelfPayTypeViewHolder.payData.paymentCacheBean?.pageScene = 2
                    this@SelfPayTypeViewHolder.onPayTypeSelectResult(view, model)
                    this@SelfPayTypeViewHolder.logInfo(model)
                }
            }
        })
    }

    /**
     * Wires the main list's callbacks: discount updates on payType 2 open the card-bin flow, other
     * discount updates and row taps go through onClickEvent, and rule taps open the description
     * page.
     */
    private fun initListener() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24096, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        payTypeView.setOnItemClickListener(object : PayTypeClickAdapter() {
            override fun onDiscountUpdate(view: View, payTypeModel: PayTypeModel?) {
                if (PatchProxy.proxy(arrayOf(view, payTypeModel), this, changeQuickRedirect, false, 24129, arrayOf(View::class.java, PayTypeModel::class.java)).isSupported) {
                    return
                }
                // For payType 2 the promotion traces are logged with category details, category 1
                // as promotion with its id and category 2 as recommend, before the card-bin flow
                // opens with the last chosen discount.
                if (payTypeModel != null && payTypeModel.payType == 2) {
                    val logMap = logMap
                    val discountInformationModel = payTypeModel?.discountInformationModel
                    val category = discountInformationModel?.category
                    if (discountInformationModel != null && category != null && category == 1) {
                        logMap?.put("type", "promotion")
                        logMap?.put("promotionid", discountInformationModel.promotionId ?: "")
                        logMap?.put("brandId", discountInformationModel?.brandId ?: "")
                    } else if (discountInformationModel != null && discountInformationModel.category != null && discountInformationModel.category == 2) {
                        logMap?.put("type", "recommend")
                        logMap?.put("brandId", discountInformationModel?.brandId ?: "")
                    }
                    PayLogUtil.logTrace("c_pay_promotionarea", logMap)
                    val abTestInfo = payData.paymentCacheBean?.abTestInfo
                    // The PlusSignShow A/B value "B" selects the arrow trace name; any other value
                    // or a missing abTestInfo selects the plus trace.
                    if (abTestInfo?.PlusSignShow.equals("B")) {
                        PayLogUtil.logTrace("c_pay_promotionarea_arrow_click", logMap)
                    } else {
                        PayLogUtil.logTrace("c_pay_promotionarea_plus_click", logMap)
                    }
                    val isEnableUseNewCardDiscountOnly = payTypeModel?.payInfoModel?.selectCardModel?.bankCardInfo
                            ?.attachAttributes?.contains("1") == true
                    NewCardInterceptor().go2CardBinWithDiscount(this@SelfPayTypeViewHolder.payData, payTypeModel.lastSelectDiscount,
                            payTypeModel?.bankName, payTypeModel?.bankCode, !isEnableUseNewCardDiscountOnly, true,
                            payTypeModel?.brandId)
                } else {
                    // Raised before the click is replayed so the next stateChange can show the
                    // point alert for the replaced discount.
                    this@SelfPayTypeViewHolder.replaceDiscount = true
                    this.onItemClick(view, payTypeModel)
                }
            }

            override fun onItemClick(view: View, model: PayTypeModel?) {
                if (PatchProxy.proxy(arrayOf(view, model), this, changeQuickRedirect, false, 24127, arrayOf(View::class.java, PayTypeModel::class.java)).isSupported) {
                    return
                }
                // Disabled rows and taps after the activity is gone are dropped without logging.
                if (this@SelfPayTypeViewHolder.payData.fragmentActivity != null && !this@SelfPayTypeViewHolder.payData.fragmentActivity!!.isDestroyed
                        && model?.isDisableStatus != true) {
                    // The event is set before onClickEvent so observer updates it triggers see
                    // "ISSELECT_EVENT".
                    UpdateSelectPayDataObservable.event = "ISSELECT_EVENT"
                    this@SelfPayTypeViewHolder.onClickEvent(model)
                    this@SelfPayTypeViewHolder.getUseCardClickLog(model)
                }
            }

            override fun onRuleCilck(view: View, model: PayTypeModel?) {
                if (PatchProxy.proxy(arrayOf(view, model), this, changeQuickRedirect, false, 24128, arrayOf(View::class.java, PayTypeModel::class.java)).isSupported) {
                    return
                }
                // 点击查看规则
                if (model?.discountInformationModel != null && model.discountInfoList != null ||
                        model != null && model.payType == 2 || model?.payType == 6
                        || model != null && model.payType == 5) {
                    OrdinaryPayUtil.goToDescriptionFragment(this@SelfPayTypeViewHolder.payData.paymentCacheBean, this@SelfPayTypeViewHolder.payData.fragmentActivity, model, { view ->
                        if (PatchProxy.proxy(arrayOf(this@SelfPayTypeViewHolder, view), null, changeQuickRedirect, true, 24130, arrayOf(SelfPayTypeViewHolder::class.java, View::class.java)).isSupported) {
                            return@goToDescriptionFragment
                        }
                        // Closing the description page removes every half-screen fragment, not
                        // only the description.
                        removeHalfScreenAllFragment(this@SelfPayTypeViewHolder.payData.fragmentActivity!!.supportFragmentManager)
                    })
                    // The !! is reached only after the condition above has shown model is not
                    // null.
                    if (model!!.payType == 5) {
                        PayLogUtil.logTrace("c_pay_promotion_naquhua_click",
                                PayLogUtil.getTraceExt(this@SelfPayTypeViewHolder.payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel))
                    }
                }
            }
        })
    }

    /**
     * Logs a half-screen pick with a tag chosen by payType 1, 5, 6 or 2; for payType 2 the map
     * also gets the promotion or recommend details of its discount.
     */
    private fun logInfo(model: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf(model), this, changeQuickRedirect, false, 24110, arrayOf(PayTypeModel::class.java)).isSupported) {
            return
        }
        // The map is read once into a local so the keys added below are in the same object passed
        // to logTrace.
        val logMap: HashMap<String, Any?>? = logMap
        var tag = ""
        if (model != null && model.payType == 1) {
            tag = "c_pay_bindcard_card"
        } else if (model != null && model.payType == 5) {
            tag = "c_pay_bindcard_loanpay"
        } else if (model != null && model.payType == 6) {
            tag = "c_pay_bindcard_newcard"
        } else if (model != null && model.payType == 2) {
            val discountInformationModel = model.discountInformationModel
            val category = discountInformationModel?.category
            if (discountInformationModel != null && category != null && category == 1) {
                logMap?.put("type", "promotion")
                logMap?.put("promotionid", discountInformationModel.promotionId ?: "")
                logMap?.put("brandId", discountInformationModel.brandId ?: "")
            } else if (discountInformationModel?.category != null && discountInformationModel.category == 2) {
                logMap?.put("type", "recommend")
                logMap?.put("brandId", discountInformationModel.brandId ?: "")
            }
            tag = "c_pay_bindcard_promotion"
        }
        PayLogUtil.logTrace(tag, logMap)
    }

    //获取点击银行卡操作时的logTag名称
    private fun getUseCardClickLog(model: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf(model), this, changeQuickRedirect, false, 24118, arrayOf(PayTypeModel::class.java)).isSupported) {
            return
        }
        val logMap: HashMap<String, Any?>? = logMap
        var tag = "c_pay_bindcard_card"
        if (model != null && model.payType == 1) {
            tag = "c_pay_bindcard_card"
            if (logMap != null) {
                logMap.put("brandid", model.payInfoModel?.brandId ?: "")
            }
        }
        PayLogUtil.logTrace(tag, logMap)
    }

    /**
     * Sends two traces per take-spend tap, one named by the PayABTest flag and one by
     * takeSpendNeedFirst.
     */
    private fun logTakeSpend() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24099, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }

        PayLogUtil.logTrace(if (PayABTest.isFirstOfFncVersionB) "c_pay_xiechengnaquhua_click" else "c_pay_naquhua_click",
                PayLogUtil.getTraceExt(this.payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel))

        PayLogUtil.logTrace(if (takeSpendNeedFirst) "pay_main_newedition_naquhuafirst_click" else "pay_main_newedition_naquhuanotfirst_click",
                PayLogUtil.getTraceExt(this.payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel))
    }

    /**
     * Returns the transaction worker only when the host activity is a CtripPayBaseActivity; any
     * other or missing activity gives null.
     */
    private fun getPayWorker(): PayTransationWorker? {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24116, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as PayTransationWorker?
        }
        val activity = payData.fragmentActivity
        val worker: PayTransationWorker?
        if (activity == null || activity !is CtripPayBaseActivity) {
            worker = null
        } else {
            worker = activity.ctripPayTransaction?.payWorker
        }
        return worker
    }

    /**
     * Each read calls getTraceExt again with the order model; callers that add keys first store it
     * in a local so the additions and the trace share one map.
     */
    val logMap: HashMap<String, Any?>?
        get() {
            val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24117, arrayOfNulls<Class<*>>(0))
            if (result.isSupported) {
                return result.result as HashMap<String, Any?>?
            }
            val model = payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel
            val logMap = PayLogUtil.getTraceExt(model) as HashMap<String, Any?>?
            return logMap
        }

    /**
     * Central tap handler: after the click trace and the full-pay check it branches on payType, 4
     * or 5 updating the selection directly, 2 opening the card-bin flow and 1, 6 or 7 selecting
     * the card through PayOnBankSelectedListener.
     */
    private fun onClickEvent(model: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf(model), this, changeQuickRedirect, false, 24098, arrayOf(PayTypeModel::class.java)).isSupported) {
            return
        }
        OrdinaryPayUtil.onClickPayType(model?.payInfoModel?.brandId
                ?: "", PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel) as? HashMap<String, Any?>)
        // When the order is already covered by points, the alert from fullPayIntercept replaces
        // any selection change; only the click trace above has been sent.
        if (fullPayIntercept()) {
            return
        }

        if (model != null && model.payType == 5 || model != null && model.payType == 4) {
            if (model.payType == 5) {
                // Picking payType 5 drops the current discount before the selection update, so no
                // card discount stays attached to it.
                payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel = null
                logTakeSpend()
            }
            UpdateSelectPayDataObservable.updateSelectPayData(payData.paymentCacheBean, model.payInfoModel)
        } else if (model != null && model.payType == 2) { // 点击优惠
            val logMap = logMap
            val discountInformationModel = model.discountInformationModel
            val category = discountInformationModel?.category
            if (discountInformationModel != null && category != null && category == 1) {
                logMap?.put("type", "promotion")
                logMap?.put("promotionid", discountInformationModel.promotionId ?: "")
                logMap?.put("brandId", discountInformationModel?.brandId ?: "")
            } else if (discountInformationModel != null && discountInformationModel.category != null && discountInformationModel.category == 2) {
                logMap?.put("type", "recommend")
                logMap?.put("brandId", discountInformationModel?.brandId ?: "")
            }
            PayLogUtil.logTrace("c_pay_promotionarea", logMap)
            val abTestInfo = payData?.paymentCacheBean?.abTestInfo
            if (abTestInfo?.PlusSignShow.equals("B")) {
                PayLogUtil.logTrace("c_pay_promotionarea_arrow_click", logMap)
            } else {
                PayLogUtil.logTrace("c_pay_promotionarea_plus_click", logMap)
            }
            // pageScene 1 marks a pick from the main list; the half-screen path sets 2.
            payData.paymentCacheBean?.pageScene = 1
            val isEnableUseNewCardDiscountOnly = model.payInfoModel?.selectCardModel?.bankCardInfo
                    ?.attachAttributes?.contains("1") == true
            var newCardDiscountList: ArrayList<String>? = null
            // All discount keys of the row are sent to the card-bin flow, so it can offer every
            // discount listed for this entry.
            if (model.discountInformationModels != null) {
                newCardDiscountList = model.discountInformationModels?.map { it.discountKey } as ArrayList<String>?
            }
            NewCardInterceptor().go2CardBinWithDiscount(payData, model.discountInformationModel, model.bankName, model.bankCode,
                !isEnableUseNewCardDiscountOnly, true, model.brandId, newCardDiscountList)
        } else if (model != null && model.payType == 1 || model != null && model.payType == 6 || model != null && model.payType == 7) {
            // The row's discount becomes the current discount before selectCreditCard runs, so the
            // selection is made with that discount already in place.
            payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel = model?.discountInformationModel
            var listener = PayOnBankSelectedListener(payData!!)
            var paytype = 0
            // clickPayType is used when a payInfoModel exists; otherwise 0 is passed.
            model?.payInfoModel?.let { paytype = it.clickPayType }
            listener.selectCreditCard(payData.paymentCacheBean, model?.payInfoModel?.selectCardModel, paytype)
        }
    }


    /**
     * Recomputes the discount shown for each card after a price or point change and keeps the
     * cache bean's current discount matched to the selected row; payList must have a non-null
     * cache bean.
     */
    private fun reSetCardDiscount(payList: List<PayTypeModel>) {
        if (PatchProxy.proxy(arrayOf<Any>(payList), this, changeQuickRedirect, false, 24105, arrayOf<Class<*>>(MutableList::class.java)).isSupported) {
            return
        }
        //对已绑卡重新设置优惠
        for (item in payList) {
            val paymentCacheBean = payData.paymentCacheBean!!
            val presenter = DefaultDiscountPresenter2(paymentCacheBean, item)
            var needPayPrice = 0L
            val payInfoModel = item.payInfoModel
            val bankCardInfo = payInfoModel?.selectCardModel
            val pointInfoModel = bankCardInfo?.pointInfo
            // With the selected card's point switch on, used points come off the amount a discount
            // is checked against, e.g. 10000 still to pay minus 2000 in points gives 8000.
            needPayPrice = if (payInfoModel != null && bankCardInfo != null && pointInfoModel != null && pointInfoModel.switchChecked == true) {
                payData.paymentCacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue - payData.paymentCacheBean!!.usedPointAmount
            } else {
                payData.paymentCacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue
            }

            //如果选中卡支持立减金，如果不支持一定要重新设置优惠
            if (item.payType == 4 && payData.paymentCacheBean?.isCouponSelectedNewCard!!
                    && payData.paymentCacheBean?.buSelectedDiscountModel != null) {
                val defaultAvailableDiscount = presenter.getDefaultAvailableDiscount(payData.paymentCacheBean?.buSelectedDiscountModel?.discountStatusInfoList as? ArrayList<DiscountStatusInfo>)

                val discountItemModels = ArrayList<PayDiscountItemModel>()
                val discountItemModel = PayDiscountItemModel()
                discountItemModel.pDiscountInformationModel = defaultAvailableDiscount
                // An unusable discount is dropped from the row and its item shows why, using the
                // minimum amount in "0.00" format; a selected row also clears the current
                // discount.
                if (!PayCouponUtilV2.isCouponCanUsed(defaultAvailableDiscount, needPayPrice)) {
                    item.discountInformationModel = null
                    discountItemModel.available = false
                    // A configured text, when present, replaces the built-in tip, with "{0}"
                    // filled with the formatted minimum amount.
                    val unavailableDiscount = payData.paymentCacheBean?.getStringFromTextList("31000102-Discount-NotUse-001")
                    if (TextUtils.isEmpty(unavailableDiscount)) {
                        this.run {
                            discountItemModel.statusDesc = String.format(PayResourcesUtil.getString(R.string.pay_discount_unavailable_tip), DecimalFormat("0.00").format(PayAmountUtils.formatString2Long(discountItemModel.pDiscountInformationModel!!.availableMinAmount)))
                        }
                    } else {
                        this.run {
                            discountItemModel.statusDesc = unavailableDiscount?.replace("{0}", DecimalFormat("0.00").format(PayAmountUtils.formatString2Long(discountItemModel.pDiscountInformationModel!!.availableMinAmount)), false)
                        }
                    }
                    if (item.isSelected) {
                        payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel = null
                    }
                } else {
                    item.discountInformationModel = defaultAvailableDiscount
                    discountItemModel.available = true
                    if (item.isSelected) {
                        payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel = item.discountInformationModel
                    }
                }
                // Status "000000" is set on this single item whether or not the discount was
                // usable.
                discountItemModel.status = "000000"

                discountItemModels.add(discountItemModel)
                item.discountInfoList = discountItemModels
                continue
            }

            // For each status entry whose key matches the row's discount and whose status is not
            // "000000", the row keeps the current discount only when the presenter's list holds
            // it; otherwise the row loses its discount.
            if (item?.payInfoModel?.selectCardModel?.bankCardInfo?.discountStatusInfoList != null) {
                val statusInfoList = item.payInfoModel?.selectCardModel?.bankCardInfo?.discountStatusInfoList
                for (discountItem in statusInfoList!!) {
                    if (discountItem.key == item.discountInformationModel?.discountKey && discountItem.status != "000000") {
                        val currentDiscountModel = payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel
                        var discountItemModel: PayDiscountItemModel? = null
                        // apply runs even when find returns null, so discountItemModel ends up
                        // null when no entry matches.
                        presenter.getPayTypeDiscountList()?.find {
                            it.pDiscountInformationModel == currentDiscountModel && it.pDiscountInformationModel != null
                        }.apply {
                            discountItemModel = this
                        }
                        if (discountItemModel != null) {
                            item.discountInformationModel = currentDiscountModel
                        } else {
                            item.discountInformationModel = null
                        }
                    }
                }
            }

            useBankCard(item)
            val payTripPointInfoModelV2 = payData.paymentCacheBean?.payTripPointInfo
            // A trip-point auto discount applies only on the first build with trip points open;
            // TRIP_POINT_CLOSE can restore isFirst to true for this.
            val tripPointAutoDiscount = isFirst && payTripPointInfoModelV2 != null && payTripPointInfoModelV2.tripPointOpen == true
            if (isPriceChanged || tripPointAutoDiscount) {
                val model = item.discountInformationModel
                // A discount whose discountType is -1 is kept; every other case, including a
                // missing model or type, is replaced by the presenter's default.
                if (model == null || model.discountType == null || model.discountType != -1) {
                    item.discountInformationModel = presenter.getDefaultPayTypeDiscount(tripPointAutoDiscount)
                    if (item.isSelected) {
                        payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel = item.discountInformationModel
                    }
                }
            }
            // The list is rebuilt last, after every change to the row's discount above.
            item.discountInfoList = presenter.getPayTypeDiscountList()
        }

    }

    /**
     * 全额抵扣拦截
     */
    private fun fullPayIntercept(): Boolean {
        // Returns true, after showing an alert, when nothing is left to pay and some trip points
        // are used; callers then stop handling the tap.
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24097, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as Boolean
        }

        if (payData.paymentCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue == 0L
                && GiftCardUtil.getCtripPointUsedAmount(payData.paymentCacheBean) > 0) {
            AlertUtils.showSingleButtonWithTitle(payData.fragmentActivity,
                    PayResourcesUtil.getString(R.string.payV2_fullPay_intercept_title),
                    PayResourcesUtil.getString(R.string.payV2_fullPay_intercept_content),
                    PayResourcesUtil.getString(R.string.pay_yes_i_know), {})
            return true
        }
        return false
    }

    /**
     * Marks a payType 6 card as new before OrdinaryPayUtil.addNewCard takes the model into the
     * payment data.
     */
    private fun reSetPayData(model: PayTypeModel) {
        if (PatchProxy.proxy(arrayOf(model), this, changeQuickRedirect, false, 24112, arrayOf(PayTypeModel::class.java)).isSupported) {
            return
        }
        if (model.payType == 6) {
            val bankCardInfo = model.payInfoModel?.selectCardModel
            bankCardInfo?.isNewCard = true
        }
        OrdinaryPayUtil.addNewCard(payData, model)
    }

    /**
     * Sets whether each row shows its tag: rows whose payType contains 5 hide it unless the
     * take-spend info says it can be used, and every other row shows it exactly when tagModel is
     * set.
     */
    private fun resetTagModel() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24113, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        for (type in showPayTypeList.filterNotNull()) {
            if (PaymentType.containPayType(type.payType, 5)) {
                if (this.payData.paymentCacheBean == null || this.payData.paymentCacheBean!!.takeSpendViewModel == null ||
                        this.payData.paymentCacheBean!!.takeSpendViewModel.info == null || !this.payData.paymentCacheBean!!.takeSpendViewModel.info.isCanUse) {
                    type.isShowTagModel = false
                    continue
                }
            }

            type.isShowTagModel = type.tagModel != null
        }
    }

    /**
     * Draws the "more" row: its label, arrow icon and red dot, with this holder as its click
     * listener.
     */
    private fun setBottomUI() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24095, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        val dotView = payTypeView.findViewById<TextView>(R.id.payv2_tv_red_dot)
        linearMore!!.visibility = View.VISIBLE

        // Configured text comes first, with a string resource as fallback when it is missing or
        // empty.
        var text: CharSequence? = payData.paymentCacheBean?.getStringFromTextList("31000101-BankCard-007")
        if (text == null || text.isEmpty()) {
            text = PayResourcesUtil.getString(R.string.payV2_type_bind_card)
        }

        // A single payType 1 entry anywhere in the full bound-card list switches the label to the
        // second text key or its fallback resource.
        for (type in payCardList) {
            if ((type.payType == 1)) {
                text = payData.paymentCacheBean?.getStringFromTextList("31000101-BankCard-008")
                if (text == null || text.isEmpty()) {
                    text = PayResourcesUtil.getString(R.string.payV2_type_replace_card)
                }

                break
            }
        }

        tvMore.text = text
        svgMore?.setSvgPaintColor(ContextCompat.getColor(FoundationContextHolder.context, R.color.pay_color_999999))
        svgMore?.setSvgSrc(R.raw.pay_arraw_right, FoundationContextHolder.context)
        if (payData.paymentCacheBean?.showLittleRedDot!!) {
            dotView.visibility = View.VISIBLE
        } else {
            dotView.visibility = View.GONE
        }
        linearMore!!.setOnClickListener(this)
    }

    /**
     * Sends the list show traces once for this holder; expan is set at the end, so later rebuilds
     * skip it.
     */
    private fun setLog() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24119, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        if (expan) {
            return
        }
        PayLogUtil.logTrace("c_pay_show_newcard", logMap)
        if (payCardList.size > 0) {
            val logMap = logMap
            val builder = StringBuilder()
            // Non-empty brand ids are joined with "|", e.g. ids "A", "" and "B" give "A|B".
            for ((i, item) in payCardList.withIndex()) {
                if (!StringUtil.emptyOrNull(item.payInfoModel?.brandId)) {
                    if (i != 0) {
                        builder.append("|")
                    }
                    builder.append(item.payInfoModel?.brandId)
                }
            }
            if (logMap != null) {
                logMap["brandid"] = builder
            }
            PayLogUtil.logTrace("c_pay_promotioncard_show", logMap)
        }

        if (recommendList.size > 0) {
            val logMap = logMap
            val builder = StringBuilder()
            val brand = StringBuilder()
            val phaisId = StringBuilder()
            // The separator is added for every entry after the first, so the three strings stay
            // aligned; e.g. a category 1 entry with promotion id P then a category 2 entry give
            // type "promotion|recommend" and promotionid "P|$".
            for ((i, item) in recommendList.withIndex()) {
                if (i != 0) {
                    builder.append("|")
                    brand.append("|")
                    phaisId.append("|")
                }
                val discountInformationModel = item.discountInformationModel
                if (discountInformationModel != null && discountInformationModel.category != null && discountInformationModel.category == 1) {
                    builder.append("promotion")
                    brand.append(discountInformationModel.brandId)
                    phaisId.append(discountInformationModel.promotionId)
                } else if (discountInformationModel != null && discountInformationModel.category != null && discountInformationModel.category == 2) {
                    builder.append("recommend")
                    brand.append(discountInformationModel.brandId)
                    phaisId.append("$")
                }
            }
            if (logMap != null) {
                logMap["type"] = builder.toString()
            }
            if (logMap != null) {
                logMap["promotionid"] = phaisId.toString()
            }
            if (logMap != null) {
                logMap["brand"] = brand.toString()
            }
            PayLogUtil.logTrace("c_pay_show_promotionarea", logMap)

            val abTestInfo = payData.paymentCacheBean?.abTestInfo
            if (abTestInfo?.PlusSignShow.equals("B")) {
                PayLogUtil.logTrace("c_pay_promotionarea_arrow_show", logMap)
            } else {
                PayLogUtil.logTrace("c_pay_promotionarea_plus_show", logMap)
            }
        }

        val takeSpendViewModel = payData.paymentCacheBean?.takeSpendViewModel
        val info = takeSpendViewModel?.info
        // A missing cache bean, take-spend model or info, or info that cannot be used, all send
        // the insufficient trace.
        if (payData.paymentCacheBean == null || takeSpendViewModel == null || info == null || !info.isCanUse) {

            PayLogUtil.logTrace("c_pay_show_newedition_naquhua_insufficient",
                    PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel))
        }

        expan = true
    }

    /**
     * With gift card or points in use, shows a loading dialog when a selected bound card's
     * discount cannot be used against the amount still to pay, and dismisses it later.
     */
    private fun showLoading() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24104, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        if (!isUsedGiftCard) {
            return
        }
        val price = payCardList.filter {
            it.isSelected && !PayCouponUtilV2.isCouponCanUsed(it.discountInformationModel, payData.paymentCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue
                    ?: 0)
        }
        if (price.toList().isEmpty()) {
            return
        }
        // Both texts fall back when blank: the message to a string resource and the delay to "1".
        var str = payData.paymentCacheBean!!.getStringFromTextList("31000101-Bankcard-Mixedpay-01")
        if (str.isBlank()) {
            str = PayResourcesUtil.getString(R.string.pay_type_bankcard_mixedpay)
        }
        var mime = payData.paymentCacheBean!!.getStringFromTextList("31000101-Bankcard-Mixedpay-02")
        if (mime.isBlank()) {
            mime = "1"
        }
        PayCustomDialogUtil.showCustomLoading(payData.fragmentActivity?.supportFragmentManager, str)
        // The delay is the configured count times 1000 milliseconds, e.g. the fallback "1" gives
        // 1000 ms before the dialog is dismissed.
        Handler().postDelayed({
            if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 24120, arrayOf<Class<*>>(SelfPayTypeViewHolder::class.java)).isSupported) {
                return@postDelayed
            }
            PayCustomDialogUtil.dismissCustomLoading(payData.fragmentActivity?.supportFragmentManager)
        }, 1000 * mime!!.toLong())
    }

    /**
     * Runs during each updateRecyclerPayData: after a price change it shows the matching point,
     * take-spend or mixed-pay notice, then recomputes card discounts and clears isPriceChanged.
     */
    private fun stateChange() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24103, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        if (isPriceChanged) {
            if (lastSwitch) {
                // The points name comes from a text key built with the selected card's pointID; a
                // missing or empty text uses the fixed fallback name.
                val pointId = payData.paymentCacheBean?.getStringFromTextList("31000101-Points-Name-" + payData.paymentCacheBean?.selectPayInfo?.selectCardModel?.pointInfo?.pointID)
                        .let { if (it == null || it.isEmpty()) "积分" else it }
                val priceValue = payData.paymentCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L

                if (payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel != null) {
                    // With points on and a current discount, the alert shown depends on whether
                    // the discount still works once used points come off the amount to pay.
                    if (!PayCouponUtilV2.isCouponCanUsed(payData.paymentCacheBean!!.discountCacheModel.currentDiscountModel, (payData.paymentCacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue - payData.paymentCacheBean!!.usedPointAmount))) {

                        AlertUtils.showSingleButtonExcute(payData.fragmentActivity,
                                String.format(PayResourcesUtil.getString(R.string.pay_type_alert), pointId),
                                PayResourcesUtil.getString(R.string.pay_yes_i_know), null)
                    } else {

                        AlertUtils.showSingleButtonExcute(payData.fragmentActivity,
                                String.format(PayResourcesUtil.getString(R.string.pay_type_alert2), pointId),
                                PayResourcesUtil.getString(R.string.pay_yes_i_know), null)
                    }
                } else {
                    // The card's minimum point amount is multiplied by 100 before comparing, e.g.
                    // "50" becomes 5000, so a priceValue of 3000 shows the cannot-use alert.
                    if (priceValue.toFloat() < CharsHelper.toFloat(payData.paymentCacheBean?.selectPayInfo?.selectCardModel?.pointInfo?.pointQueryInfo?.atLeastAmount) * 100) {
                        AlertUtils.showSingleButtonWithTitle(payData.fragmentActivity,
                                String.format(PayResourcesUtil.getString(R.string.pay_type_point_cannot_used_tip), pointId),
                                PayResourcesUtil.getString(R.string.pay_type_point_minamount_morethan_stillamount),
                                PayResourcesUtil.getString(R.string.pay_yes_i_know), null)
                    } else {
                        AlertUtils.showSingleButtonWithTitle(payData.fragmentActivity,
                                String.format(PayResourcesUtil.getString(R.string.pay_type_alert3_title), pointId),
                                String.format(PayResourcesUtil.getString(R.string.pay_type_alert3), pointId),
                                PayResourcesUtil.getString(R.string.pay_yes_i_know), null)
                    }
                }
            } else {
                // Without points, a selected take-spend type gets the insufficient alert when its
                // info cannot be used, and any other selected type goes to showLoading.
                if (PaymentType.containPayType(payData.paymentCacheBean?.selectPayInfo?.selectPayType
                                ?: 0, PaymentType.TAKE_SPEND)) {
                    val viewModel = payData.paymentCacheBean?.takeSpendViewModel
                    val info = viewModel?.info
                    if (payData.paymentCacheBean == null || viewModel == null || info == null || !info.isCanUse) {

                        PayLogUtil.logTrace("c_pay_show_alert_naquhua_insufficient",
                                PayLogUtil.getTraceExt(payData.paymentCacheBean?.orderInfoModel?.payOrderCommModel))
                        AlertUtils.showSingleButtonExcute(payData.fragmentActivity,
                                String.format(PayResourcesUtil.getString(R.string.pay_type_alert4),
                                        TakeSpendUtilsV2.getTakeSpendName(payData.paymentCacheBean)),
                                PayResourcesUtil.getString(R.string.pay_yes_i_know), null)
                    }
                } else {
                    showLoading()
                }
            }
        }
        // Runs independently of isPriceChanged: a discount replaced while points are on shows the
        // points alert once, then replaceDiscount is cleared.
        if (lastSwitch && replaceDiscount) {
            val pointId = payData.paymentCacheBean?.getStringFromTextList("31000101-Points-Name-" + payData.paymentCacheBean?.selectPayInfo?.selectCardModel?.pointInfo?.pointID)
            val msg = String.format(FoundationContextHolder.context.getString(R.string.pay_type_alert3),
                    if (StringUtil.emptyOrNull(pointId)) "积分" else pointId)
            val title = String.format(FoundationContextHolder.context.getString(R.string.pay_type_alert3_title),
                    if (StringUtil.emptyOrNull(pointId)) "积分" else pointId)
            AlertUtils.showSingleButtonWithTitle(payData.fragmentActivity, title, msg,
                    PayResourcesUtil.getString(R.string.pay_yes_i_know), null)
            replaceDiscount = false
        }

        // Discounts are recomputed before isPriceChanged is cleared, because reSetCardDiscount
        // reads that flag to choose new defaults.
        reSetCardDiscount(payCardList)
        isPriceChanged = false
    }

    override fun getView(): View? {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24100, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as View?
        }
        return payTypeView
    }

    /**
     * Rebuilds data, listeners and the "more" row on every call, including each updateView; the
     * view is returned only when self pay is supported, otherwise null.
     */
    override fun initView(): View? {
        val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24094, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as View?
        }
        buildPayData()
        initListener()
        setBottomUI()
        return if (payData.paymentCacheBean?.supportPaySelf!!) payTypeView else null
    }

    override fun refreshView() {}

    /**
     * Translates observable events into flag changes and a rebuild, then always passes the update
     * on to SelfPayManager.
     */
    override fun updateView(observable: UpdateSelectPayDataObservable?, payInfoModel: PayInfoModel?) {
        if (PatchProxy.proxy(arrayOf(observable, payInfoModel), this, changeQuickRedirect, false, 24101, arrayOf(UpdateSelectPayDataObservable::class.java, PayInfoModel::class.java)).isSupported) {
            return
        }
        // Take-spend load and stage events change nothing here, and neither the rebuild nor the
        // manager update runs.
        if (observable?.event == "TAKE_SPEND_LOAD_COMPLETE" || observable?.event == "TAKE_SPEND_SELECT_STAGES") {
            return
        }
        isFirst = false
        // The point switch is read before any rebuild so stateChange sees the state at the time of
        // this event.
        lastSwitch = payData.paymentCacheBean?.selectPayInfo?.selectCardModel?.pointInfo?.switchChecked
                ?: false
        when (observable?.event) {
            "PRICE_CHANGE", "TRIP_POINT_OPEN", "WALLET_USED_REMINDER_MIXED_TRAVEL" -> {
                // Price and trip-point events recompute isUsedGiftCard and raise isPriceChanged
                // before initView, so the rebuilt rows, the mixed-pay check and the discount
                // defaults all see the new amounts.
                isUsedGiftCard = PayUtil.isUsedWallet(payData.paymentCacheBean) ||
                        PayUtil.isUsedTripPoint(payData.paymentCacheBean)
                isPriceChanged = true
                selfManager?.handlePointdata(selfManager!!.getCurrentSelect(payInfoModel))
                initView()
            }
            "POINT_DISCOUNT_CANCEL" -> {
                isPriceChanged = true
                initView()
            }
            "TRIP_POINT_CLOSE" -> {
                payData.paymentCacheBean?.let {
                    // Closing trip points while selectPayType is 512 brings back first-build
                    // behavior, which makes the next list render use the default selection flag.
                    if (it.selectPayInfo?.selectPayType == 512) {
                        isFirst = true
                    }
                }
                isUsedGiftCard = PayUtil.isUsedWallet(payData.paymentCacheBean) ||
                        PayUtil.isUsedTripPoint(payData.paymentCacheBean)
                isPriceChanged = true
                selfManager?.handlePointdata(selfManager!!.getCurrentSelect(payInfoModel))
                initView()
            }
            "SELECT_NEW_DISCOUNT" -> {
                // 选择新优惠时不刷新列表
            }
            else -> initView()
        }
        selfManager?.updateView(observable, payInfoModel)
    }

    /**
     * Callback contract for reporting a chosen bank-card row; the model may be null.
     */
    interface SelectBankCard {
        fun onSelectBankCard(model: PayTypeModel?)
    }

    /**
     * Pushes rows to the list view: selection is marked first, stateChange then recomputes
     * discounts on those rows, and only afterwards does payTypeView receive the data.
     */
    private fun updateRecyclerPayData(newPayCardList: List<PayTypeModel>) {
        if (PatchProxy.proxy(arrayOf<Any>(newPayCardList), this, changeQuickRedirect, false, 24107, arrayOf<Class<*>>(MutableList::class.java)).isSupported) {
            return
        }
        // The selection is found in showPayTypeList even when newPayCardList is a different list
        // supplied by SelfPayManager.
        var selectPayTypeModel = OrdinaryPayUtil.setSelectState(this.payData.paymentCacheBean, showPayTypeList)
        stateChange()
        // A selected payType 5 row that is disabled is deselected and the cache bean's
        // selectPayType is reset to 0, so nothing stays selected for it.
        if (PaymentType.containPayType(selectPayTypeModel?.payType
                        ?: 0, 5) && selectPayTypeModel != null
                && selectPayTypeModel.isSelected && selectPayTypeModel.isDisableStatus) {
            val disableSystemModel = showPayTypeList.find { PaymentType.containPayType(it.payType, 5) }
            disableSystemModel?.isSelected = false
            this.payData.paymentCacheBean?.selectPayInfo?.selectPayType = 0
            selectPayTypeModel = null
        }
        // The first-order flag is stored on the selected card from the current discount unless
        // payType 5 is selected.
        if (selectPayTypeModel == null || selectPayTypeModel.payType != 5) {
            val supportFirstOrder = PayCommonUtilV2.isFirstOrderDiscount(this.payData.paymentCacheBean?.discountCacheModel?.currentDiscountModel)
            this.payData.paymentCacheBean?.selectPayInfo?.selectCardModel?.isSelectedCardSupportFirstOrder = supportFirstOrder
        }
        payTypeView.setData(newPayCardList, this.payData.paymentCacheBean, this.payData.fragmentActivity?.supportFragmentManager)
        // isFirst is passed once and then cleared, so only the first render after construction or
        // after TRIP_POINT_CLOSE asks for the default selection.
        payTypeView.setDefaultSelectFlag(isFirst)
        isFirst = false
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 24108, arrayOf(View::class.java)).isSupported) {
            return
        }
        // Only the "more" row reacts; after the click trace and the full-pay check it opens the
        // half-screen selector.
        if (v?.id == R.id.payv2_linear_more) {
            PayLogUtil.logTrace("c_pay_bindcard_redpoint", logMap)
            if (fullPayIntercept()) {
                return
            }
            // 点击已绑卡更多按钮
            this.go2PayTypeSelectFragment()
        }
    }

    /**
     * For payType 6 rows, keeps only new-card discounts usable against the amount still to pay and
     * restores the original title when one is set.
     */
    private fun useBankCard(payTypeModel: PayTypeModel) {
        if (PatchProxy.proxy(arrayOf(payTypeModel), this, changeQuickRedirect, false, 24106, arrayOf(PayTypeModel::class.java)).isSupported) {
            return
        }
        if (payTypeModel.payType == 6) {
            payData.paymentCacheBean?.let {
                if (it.discountCacheModel != null) {
                    if (it.discountCacheModel.newCardAllDiscountList != null) {
                        val availableDiscountList = it.discountCacheModel.newCardAllDiscountList.orEmpty().filter { discountInformationModel ->
                            PayCouponUtilV2.isCouponCanUsed(discountInformationModel, payData.paymentCacheBean!!.giftCardViewPageModel.stillNeedToPay.priceValue)
                        }
                        // The row's list is updated in place, cleared and refilled; a null list is
                        // left as it is.
                        payTypeModel.newCardDiscountList?.clear()
                        payTypeModel.newCardDiscountList?.addAll(availableDiscountList)
                    }
                }
            }
            if (!TextUtils.isEmpty(payTypeModel.originalTitle)) {
                payTypeModel.title = payTypeModel.originalTitle
            }
        }
    }

    /**
     * Passes resume on to SelfPayManager and, when the host activity has one, to the transaction
     * worker.
     */
    fun onResume() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 24115, arrayOfNulls<Class<*>>(0)).isSupported) {
            return
        }
        selfManager?.onResume()
        getPayWorker()?.onResume()
    }

    /**
     * Caps how many bound cards show inline: 3 by default, or the integer in the tip text for
     * "111"; text that does not parse as an integer keeps 3.
     */
    fun subList(payTypeList: List<PayTypeModel>): List<PayTypeModel> {
        val result = PatchProxy.proxy(arrayOf(payTypeList), this, changeQuickRedirect, false, 24114, arrayOf<Class<*>>(MutableList::class.java))
        if (result.isSupported) {
            return result.result as List<PayTypeModel>
        }
        var defaultNum = 3
        try {
            payData.paymentCacheBean?.getTextFromTips("111")?.let { defaultNum = it.toInt() }
        } catch (ignored: Exception) {
        }
        // Lists no longer than the cap are returned unchanged; longer ones yield the first
        // defaultNum items.
        return if (payTypeList.size > defaultNum) payTypeList.subList(0, defaultNum) else payTypeList
    }

    companion object {
        /**
         * Static field passed to every PatchProxy.proxy call in this class and its listeners.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

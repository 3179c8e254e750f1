/*
 * Shows a scan-pay confirmation screen built from the ScanPayInfo in the fragment's arguments,
 * wrapped in a ScanPayModel that supplies every text the screen displays. onCreate must set
 * infoModel first; onViewCreated then binds the views and fills them through initTitle and
 * updateInfo. The coupon and pay-way rows open child list fragments made by
 * TypeFragmentManager.createWithArguments, and their callbacks update the shared infoModel and
 * call updateInfo again to redraw. Submit hands the model's pay data to ScanPayPresenter.
 */
package ctrip.android.pay.scan.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.lantalio.spider.pay.scan.ScanPayModel
import com.lantalio.spider.pay.scan.ScanPayPresenter
import com.lantalio.spider.pay.scanutil.ScanPayHelper
import com.lantalio.spider.pay.scanutil.ScanPayTrace
import ctrip.android.basebusiness.fragment.FragmentTransactionUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.view.PayCustomTitleView
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.CheckDoubleClick
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.scan.sender.service.model.QRCouponInfoModel
import ctrip.android.pay.scan.viewmodel.PaywayWithCouponsInfo
import ctrip.android.pay.scan.viewmodel.ScanPayInfo
import ctrip.android.pay.view.utils.PayFragmentUtils
import ctrip.foundation.util.StringUtil

class ScanPayFragment : TypeFragmentManager.BaseTypeFragment<ScanPayInfo, Void>() {
    private val presenter: ScanPayPresenter = ScanPayPresenter()
    private var infoModel: ScanPayModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing or unreadable arguments close the scan pay flow instead, and infoModel stays
        // null, so updateInfo writes nulls and submit does nothing.
        getViewData()?.let {
            setPayInfo(it)
        } ?: ScanPayHelper.closeScanPay(activity)

        PayLogTraceUtil.logPage(ScanPayTrace.getLogTraceInfo(), "pay_activescan_payment")
    }


    fun setPayInfo(data: ScanPayInfo) {
        infoModel = ScanPayModel(data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pay_qrcode_scan_pay_type_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must come first, because initTitle and updateInfo write through the nullable
        // view fields, which stay null until bindViews assigns them.
        bindViews()
        initTitle()
    }

    private fun bindViews() {
        // Uses the fragment's root view, which is available once onViewCreated runs; the fields
        // use nullable casts, but payWayLayout and submit are cast as non-null, so a layout
        // missing those ids throws here.
        couponInfoLayout = Views.findViewById(view, R.id.pay_scan_coupon_info) as RelativeLayout?
        couponText = Views.findViewById(view, R.id.pay_scan_coupon_text) as TextView?
        cardInfoText = Views.findViewById(view, R.id.pay_scan_card_info_text) as TextView?
        orderInfoText = Views.findViewById(view, R.id.pay_scan_order_info_text) as TextView?
        orderValue = Views.findViewById(view, R.id.pay_scan_order_value) as TextView?
        titleView = Views.findViewById(view, R.id.pay_scan_title_view) as PayCustomTitleView?
        val payWayLayout = Views.findViewById(view, R.id.pay_scan_pay_way_info) as RelativeLayout
        val submit = Views.findViewById(view, R.id.pay_scan_payment_submit) as TextView
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                infoModel?.let { infoModel ->
                    if (!CheckDoubleClick.isFastDoubleClick()) {
                        presenter.paySuccessCallback(activity)
                        presenter.requestPayFor(infoModel.getPayData())
                    }
                }
            }
        })

        couponInfoLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PayLogUtil.payLogAction("c_pay_activescan_payment_changecoupon", ScanPayTrace.getLogTraceInfo())
                openCouponList()
            }
        })
        payWayLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PayLogUtil.payLogAction("c_pay_activescan_payment_changecard", ScanPayTrace.getLogTraceInfo())
                openPaywayList()
            }
        })
        this.titleView?.setCloseSvgClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PayLogUtil.payLogAction("c_pay_activescan_payment_cancel", ScanPayTrace.getLogTraceInfo())
                ScanPayHelper.closeScanPay(activity)

            }

        })

    }

    private fun initTitle() {
        titleView?.setTitle("付款详情")
        // INVISIBLE keeps the back icon's space in the title, and the only exit here is the close
        // icon handled in bindViews.
        titleView?.setBackSvgShow(View.INVISIBLE)
        updateInfo()
    }

    /**
     * Called on first display and after each child list returns, so it must read everything fresh
     * from infoModel rather than cache texts.
     */
    fun updateInfo() {
        orderInfoText?.text = infoModel?.getOrderInfoText()
        orderValue?.text = infoModel?.getOrderValue()
        cardInfoText?.text = infoModel?.getCardInfoText()
        // The coupon text is turned into a String for the check; null or empty hides the whole
        // coupon row with GONE so it takes no space.
        if (!StringUtil.emptyOrNull(infoModel?.getCouponText()?.toString())) {
            couponInfoLayout?.visibility = View.VISIBLE
            couponText?.text = infoModel?.getCouponText()
        } else {
            couponInfoLayout?.visibility = View.GONE
        }
    }

    private fun openPaywayList() {
        val fragment = ScanPaywaysFragment()
        // Requires infoModel and its pay-ways info to be non-null, otherwise the !! throws before
        // any fragment is shown.
        val listFragment = TypeFragmentManager.createWithArguments(fragment, infoModel?.getPayWaysInfo()!!,
            object : ViewModelCallBacker<PaywayWithCouponsInfo> {
                override fun onReturnData(data: PaywayWithCouponsInfo) {
                    // The model is updated before updateInfo so the refreshed texts reflect the
                    // chosen card, and only then is ScanPayHelper told the card's record id.
                    infoModel?.updatePayway(data)

                    updateInfo()
                    ScanPayHelper.onCardSelected(data.selectCard.cardRecordID)
                }

            })
        // The list is placed in scan_pay_view_container under a fixed tag, with enter, exit and
        // close animations passed through.
        FragmentTransactionUtil.addFragmentWithAnim(
            fragmentManager, listFragment,
            R.id.scan_pay_view_container, "TAG_QRCODE_BANK_LIST_DIALOG",
            R.anim.pay_fragment_in, R.anim.pay_fragment_out, R.anim.pay_fragment_close_in,
            R.anim.pay_fragment_close_out
        )

    }

    private fun openCouponList() {
        val couponFragment = ScanPayCouponsFragment()
        val fragment = TypeFragmentManager.createWithArguments(couponFragment,
            infoModel?.getCouponInfos()!!, object : ViewModelCallBacker<QRCouponInfoModel> {
                // The returned coupon may be null and is passed to updateCoupon unchanged.
                override fun onReturnData(data: QRCouponInfoModel?) {
                    infoModel?.updateCoupon(data)
                    updateInfo()
                }

            })
        // Nothing is added when the fragment has no fragment manager, such as when it is not
        // attached.
        fragmentManager?.let {
            PayFragmentUtils.addFragment(it, fragment, R.id.scan_pay_view_container)
        }

    }

    companion object {
        private var TAG = "ScanPayFragment"

        /**
         * Lets callers read the tag from the class without an instance.
         */
        fun getTag() = TAG
    }

    /**
     * View references assigned in bindViews; all are null before the view is created.
     */
    private var couponInfoLayout: RelativeLayout? = null
    private var couponText: TextView? = null
    private var cardInfoText: TextView? = null
    private var orderInfoText: TextView? = null
    private var orderValue: TextView? = null
    private var titleView: PayCustomTitleView? = null

}

/*
 * Lists the coupon choices from CouponInfos as tappable rows. A row shows a tick when its extend
 * equals selectedExtend, and a no-coupon row with a zero discount comes last. A tap on any row
 * logs the choice, passes that QRCouponInfoModel to the callback from getCallBacker and pops the
 * fragment. The back arrow pops without returning anything. couponInfos is taken from viewData in
 * onCreate, and the rows are built later in onViewCreated.
 */
package ctrip.android.pay.scan.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lantalio.spider.pay.scan.ScanPayLogTrace
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.view.PayCustomTitleView
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.scan.sender.service.model.QRCouponInfoModel
import ctrip.android.pay.scan.viewmodel.CouponInfos

class ScanPayCouponsFragment : TypeFragmentManager.BaseTypeFragment<CouponInfos, QRCouponInfoModel>() {

    private var couponInfos: CouponInfos? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here. If viewData is null, populateList adds no rows at all, not even the
        // no-coupon option.
        couponInfos = viewData
        PayLogTraceUtil.logPage(ScanPayLogTrace.getLogTraceModel(), "pay_activescan_changecoupon")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied
        // against the container.
        return inflater.inflate(R.layout.pay_qrcode_scan_pay_list_layout, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val titleView : PayCustomTitleView = Views.findViewById(view, R.id.pay_scan_title_view) as PayCustomTitleView
        titleView.run {
            setTitle("选择优惠")
            setCloseSvgVisibility(View.INVISIBLE)
            setBackSvgClickListener {
                // Back only pops the fragment. The callback receives no data.
                fragmentManager?.popBackStack()
            }
        }
        val layout = Views.findViewById(view, R.id.pay_scan_list_layout) as LinearLayout
        populateList(layout)
    }

    private fun populateList(layout: LinearLayout) {
        couponInfos?.run {
            // Inside run, couponInfos resolves to the coupon list held by the CouponInfos
            // receiver, not to the fragment's nullable field.
            couponInfos.forEach {
                val couponItemView = createCouponView(it)
                layout.addView(couponItemView)
                couponItemView.setOnClickListener { view ->
                    PayLogUtil.payLogAction("c_pay_activescan_changecoupon_usecoupon", ScanPayLogTrace.getLogTraceModel())
                    // it is the model for this row, captured on each pass, so each row returns its
                    // own coupon.
                    getCallBacker()?.onReturnData(it)
                    fragmentManager?.popBackStack()
                }
            }

            // The no-coupon row is always added after the real coupons.
            addNoCouponOption(layout)
        }
    }

    /**
     * 代表不用银联优惠
     */
    private fun addNoCouponOption(layout: LinearLayout) {
        // extend is not set here, so this row is ticked only when its default value equals
        // selectedExtend.
        val noUseTransCoupon = QRCouponInfoModel()
        noUseTransCoupon.discountAmount = "0"
        noUseTransCoupon.desc = "暂不使用银联优惠"
        val couponItemView = createCouponView(noUseTransCoupon)
        layout.addView(couponItemView)
        couponItemView.setOnClickListener {
            PayLogUtil.payLogAction("c_pay_activescan_changecoupon_donotusecoupon", ScanPayLogTrace.getLogTraceModel())
            getCallBacker()?.onReturnData(noUseTransCoupon)
            fragmentManager?.popBackStack()
        }
    }

    /**
     * 创建一个优惠列表条目View
     * @param coupon 优惠条目
     */
    private fun createCouponView(coupon: QRCouponInfoModel) : View {
        val couponItemView : View = LayoutInflater.from(context).inflate(R.layout.pay_qrcode_scan_pay_coupon_list_item, null)
        val nameView = couponItemView.findViewById(R.id.pay_scan_coupon_text) as TextView
        val selectIcon  = couponItemView.findViewById(R.id.pay_scan_coupon_select_icon) as SVGImageView
        couponItemView.setBackgroundResource(R.drawable.pay_qrcode_scan_item_selector)
        nameView.text = coupon.desc
        // Example: with selectedExtend "A", every coupon whose extend is "A" shows the tick. Every
        // other row hides it with GONE, so the icon takes no space.
        if (coupon.extend == couponInfos?.selectedExtend) {
            selectIcon.visibility = View.VISIBLE
        } else {
            selectIcon.visibility = View.GONE
        }

        return couponItemView
    }

}

package unnamed

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.util.JSONs
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.front.viewmodel.DegradeVerifyItemsModel
import org.json.JSONObject

/**
 * Half-screen list of the other ways to verify when the pay password can't be used ("degrade"
 * verify: e.g. sms to the bound phone). The items come from the server's degradeVerifyData json
 * ({"degradeVerifyItems": [...]}); tapping one hands it to the callback and closes the sheet.
 */
class PayFrontOtherVerifyTypeFragment : PayBaseHalfScreenFragment() {

    private var items: List<DegradeVerifyItemsModel> = emptyList()
    private var callback: ((DegradeVerifyItemsModel) -> Unit)? = null

    companion object {
        fun newInstance(jsonExpand: String, callback: (DegradeVerifyItemsModel) -> Unit): PayFrontOtherVerifyTypeFragment {
            val fragment = PayFrontOtherVerifyTypeFragment()
            fragment.items = parseItems(jsonExpand)
            fragment.callback = callback
            return fragment
        }

        /** A malformed json gives an empty list. */
        fun parseItems(jsonExpand: String): List<DegradeVerifyItemsModel> {
            return try {
                JSONs.parseArray(JSONObject(jsonExpand), "degradeVerifyItems", DegradeVerifyItemsModel::class.java) ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        }
    }

    override fun initParams() {
        mIsHaveBottom = false
    }

    override fun initContentView(): View {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val rowHeight = ViewUtil.dp2px(50f).toInt()
        items.forEach { item ->
            val row = TextView(context)
            row.text = item.desc
            row.gravity = Gravity.CENTER
            row.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_333333))
            row.setOnClickListener {
                goBack()
                callback?.invoke(item)
            }
            list.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight))
        }
        return list
    }

    override fun initView() {
        mRootView?.titleView?.setTitle(PayResourcesUtil.getString(R.string.pay_front_other_verify_title))
    }
}

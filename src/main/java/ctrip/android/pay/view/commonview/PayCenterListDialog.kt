/*
 * Builds a vertical, centred card whose first child is a title text and whose second is a column
 * of tappable rows. The constructor runs initView, which creates both children once.
 * initContainerItems then clears the column and inflates one row per ContainerModel through
 * buildItemView. setTitleText only changes the title text, so both methods can be called again
 * later to refresh the card.
 */
package ctrip.android.pay.view.commonview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.ViewUtil

open class PayCenterListDialog : LinearLayout {
    /**
     * Both stay null until initView runs inside the constructor; after that they hold the row
     * column and the title, added as second and first child.
     */
    var mContainer: LinearLayout? = null
    var mTopView: TextView? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context,attrs,0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr:Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        initView()
    }

    /**
     * Plain data for one row; buildItemView reads it once, so changing a model after the rows are
     * built does not update the shown row.
     */
    class ContainerModel {
        var tag: Int? = null

        var isBottom :Boolean =false
        var mainText: String? = null
        var secondaryText: String? = null
        var clickListener: OnClickListener? = null
    }

    private fun buildItemView(itemModel: ContainerModel): View {
        val view = LayoutInflater.from(context).inflate(R.layout.pay_layout_centerlist_item_v2,null)
        val mainView = view.findViewById<TextView>(R.id.payv2_centerlist_item_main)!!
        val secondaryView = view.findViewById<TextView>(R.id.payv2_centerlist_item_secondary)!!
        // Rows not marked isBottom get a bold main text and the normal selector background, while
        // bottom rows keep regular weight and use the bottom selector.
        if (!itemModel.isBottom ) {
            mainView.paint.isFakeBoldText=true
            view.setBackgroundResource(R.drawable.payv2_centerlist_item_selector)
        } else {
            view.setBackgroundResource(R.drawable.payv2_centerlist_item_bottom_selector)
        }

        // The model's tag, possibly null, is copied onto the row view so that one shared click
        // listener can tell rows apart through view.tag.
        view.tag = itemModel.tag

        // A null or empty text hides its TextView with GONE instead of leaving a blank line; each
        // of the two texts is checked on its own.
        if (itemModel.mainText.isNullOrEmpty()) {
            mainView.visibility = View.GONE
        } else {
            mainView.text = itemModel.mainText
        }

        if (itemModel.secondaryText.isNullOrEmpty()) {
            secondaryView.visibility = View.GONE
        } else {
            secondaryView.text = itemModel.secondaryText
        }
        view.setOnClickListener(itemModel.clickListener)
        return view
    }

    private fun initView() {
        background = ContextCompat.getDrawable(context,R.drawable.payv2_centerlist_bg)
        mTopView = TextView(context)
        mTopView?.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.pay_font_size_36)
                    .toFloat())
            setTextColor(ContextCompat.getColor(context,R.color.pay_color_222222))
            this.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin=ViewUtil.dp2px(25f)
                bottomMargin=ViewUtil.dp2px(25f)
                leftMargin = ViewUtil.dp2px(20f)
                rightMargin = ViewUtil.dp2px(20f)
            }
        }

        addView(mTopView)

        mContainer = LinearLayout(context).apply {
            this.orientation = VERTICAL
        }
        addView(mContainer)
    }

    companion object {
        fun noOp() {

        }
    }

    /**
     * Every call first removes the previous rows, so repeated calls replace rather than append,
     * and a null or empty list leaves the column with no rows.
     */
    fun initContainerItems(containers: List<ContainerModel>?) {
        mContainer?.removeAllViews()
        containers?.forEach {
            mContainer?.addView(
                    buildItemView(it))
        }
    }

    fun setTitleText(title: String) {
        mTopView?.text = title
    }

}

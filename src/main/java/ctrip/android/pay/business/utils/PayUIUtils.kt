/*
 * Computes pixel heights for half-screen payment views from the window height. The results come
 * either from fixed ratios of the window height or from subtracting dimension resources converted
 * to pixels. All results are truncated to Int.
 */
package ctrip.android.pay.business.utils

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import ctrip.android.pay.business.R
import ctrip.android.pay.foundation.util.PayResourcesUtil

object PayUIUtils {
    /**
     * Caps currentHeight at the window height minus the 44dp title, but only when that cap is
     * positive. For example, with a 2000 px window and a 132 px title the cap is 1868, so 1900
     * becomes 1868 and 1500 stays 1500. A null currentHeight yields 0.
     */
    fun calculateHalfScreenFragmentHeight(windowHeight: Int, currentHeight: Int?) : Int {
        val titleHeight = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44)
        val halfFragmentHeight = windowHeight - titleHeight
        // 当前高度大于最大高度，使用最大高度
        return if (halfFragmentHeight < (currentHeight ?: 0) && halfFragmentHeight > 0){
            halfFragmentHeight
        } else {
            currentHeight ?: 0
        }
    }

    fun calculateHalfScreenViewHeight(windowHeight: Int) : Int {
        // 72% of the window, truncated; 2000 px gives 1440.
        return (windowHeight.toDouble() * 0.72).toInt()
    }

    fun getHalfScreenContentViewMaxHeight(activity: Activity?) : Int {
        // Returns 0 if the activity is null or the content view is not a FrameLayout, and also
        // before the view has been measured.
        return (activity?.findViewById<View>(android.R.id.content) as? FrameLayout)?.measuredHeight ?: 0
    }

    // 根据实际的state调整scrollview的高度用于计算
    fun calculateScrollViewHeight(windowHeight: Int, isNeedBottom : Boolean = false) : Int {
        // The isNeedBottom branch also reserves 48dp for the bottom button area plus 15dp and 20dp
        // margins. The other branch reserves only a 20dp bottom gap. Both subtract the 50dp and
        // 44dp title heights.
        return if (isNeedBottom) {
            // 该变量用于控制state=0的时候
            windowHeight
                .minus(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_50)) // title height
                .minus(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48)) // 虚拟按钮区域
                .minus(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)) // 虚拟按钮字Margin
                .minus(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)) // 虚拟按钮字Margin
                .minus(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44))// titleHeight
        } else {
            windowHeight
                .minus(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_50)) // title height
                .minus(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)) // scrollview 距离下边界
                .minus(PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_44))// titleHeight
        }

    }

    fun calculateMaxHalfScreenViewHeight(windowHeight: Int) : Int {
        // Upper bound at 95% of the window; 2000 px gives 1900.
        return (windowHeight.toDouble() * 0.95).toInt()
    }

    fun calculateMinHalfScreenViewHeight(windowHeight: Int) : Int {
        // Lower bound at 40% of the window; 2000 px gives 800.
        return (windowHeight.toDouble() * 0.4).toInt()
    }
}

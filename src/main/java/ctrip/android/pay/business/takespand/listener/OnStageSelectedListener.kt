package ctrip.android.pay.business.takespand.listener

import ctrip.android.pay.business.viewmodel.StageInfoWarpModel

/**
 * 是否选择分期
 */
interface OnStageSelectedListener {
    /**
     * 分期选择监听
     * @param position 索引，-1为不分期
     * @param stageInfoWarpModel  选择的分期数据模型，不分期情况为空
     */
    fun onStageSelected(position: Int, stageInfoWarpModel: StageInfoWarpModel?)
}

/*
 * Describes what a camera screen view must offer. It hands over a preview TextureView, accepts
 * take-photo and cancel listeners, and fits its layout for tablet extend mode. It also moves
 * through loading, success, error and reset states, and takes tip text and a custom type string.
 */
package ctrip.android.finance.cameraV2

import android.view.TextureView
import android.view.View

/**
 * 相机view接口
 */
interface CustomCameraViewNew {
    /**
     * @description 设置相机view的拍照按钮监听
     */
    fun setTakePhotoListener(listener: View.OnClickListener)

    /**
     * @description 设置相机view的退出按钮监听
     */
    fun setCancelListener(listener: View.OnClickListener)

    /**
     * 调整相机view的大小
     */
    fun adjustPreviewLayout(mIsTabletExtend: Boolean)


    /**
     * 获取TextureView
     */
    fun getTextureView() : TextureView

    /**
     * @description 开始验证，主要表现 loading等表现
     */
    fun startLoading()

    /**
     * @description 相机成功
     */
    fun showSuccess()

    /**
     * @description 相机失败 展示错误信息
     */
    fun showError(errorMsg: String)

    fun setCustomType(type:String)


    fun setTipText(tip: String)

    /**
     * 隐藏loading
     */
    fun hideLoading()

    /**
     * 是否在loading状态
     */
    fun isLoading():Boolean

    /**
     * 重置相机状态
     */
    fun reset()
}

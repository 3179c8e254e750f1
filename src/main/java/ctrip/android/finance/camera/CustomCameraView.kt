/*
 * Declares what a camera screen view must supply to CustomCameraActivity: the preview TextureView,
 * cancel and shutter listeners, loading indicators and a type string. The activity builds the
 * implementation by reflection and uses it only if it is also a View.
 */
package ctrip.android.finance.camera

import android.view.TextureView
import android.view.View

/***
 * 摄像头自定义View参考CustomCameraSurfaceView，
 * 自定义View应包含TextureView，为结构化SDK图片输入使用。同时提供startLoading、stopLoading方法和参数回调
 *
 */
interface CustomCameraView {
    /***
     * 必须提供，获得TextureView对象，可获得预览的图片。
     */
    val textureView: TextureView

    /***
     * 必须提供，设置取消按钮的点击事件，点击后应使用zCustomCameraView.cancel方法，cancel(String message)的message必须是CustomCameraManager.static常量，参考CustomCameraSurfaceView
     */
    fun setCancelListener(listener: View.OnClickListener)

    /***
     * 必须提供，设置拍照按钮的点击事件，点击后应使用CustomCameraView.startLoading，zCustomCameraView.stopLoading，FinanceCameraManager.doTakePicture方法，
     */
    fun setTakePhotoListener(listener: View.OnClickListener)

    /***
     * 必须提供，按钮加载状态开始指示，拍照按钮点击时应该调用该方法触发，参考CustomCameraSurfaceView
     */
    fun startLoading()

    /***
     * 必须提供，按钮加载状态结束指示，拍照按钮点击时应该调用该方法触发，参考CustomCameraSurfaceView
     */
    fun stopLoading()

    /***
     * 必须提供，用于区分View类型，参考CustomCameraSurfaceView
     */
    fun setCustomType(type: String)

    /**
     * CustomCameraActivity calls this through post once the view is added, passing true when the
     * root layout is turned 90 degrees instead of switching to landscape.
     */
    fun adjustPreviewLayout(mIsTabletExtend: Boolean)
}

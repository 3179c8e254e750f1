/*
 * Inflates a camera screen layout into this RelativeLayout and serves its parts through
 * CustomCameraView: the preview TextureView, a take-photo button, a cancel button, a progress bar,
 * a caption and a focus view. Callers attach the two click listeners. They switch between
 * startLoading and stopLoading while the camera works. Once this view has a size, they call
 * adjustPreviewLayout to shrink it to the camera's aspect ratio and centre it. Every override
 * first calls PatchProxy.proxy with the shared changeQuickRedirect and returns without doing
 * anything when the result reports isSupported.
 */
package ctrip.android.finance.camera

import android.content.Context
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.common.R
import ctrip.foundation.util.LogUtil

/**
 * 相机View
 */
class FinanceCustomCameraView(context: Context) : RelativeLayout(context), CustomCameraView {

    private val TAG = "FinanceCameraManager"
    private val ttv: TextureView
    private val takePhotoButton: ImageView
    private val cancel: SVGImageView
    private val takePhotoProgress: ProgressBar
    private val takePhotoText: TextView
    /**
     * Only setCustomType reaches this view, by handing it the type string unchanged.
     */
    private val cameraFocusView: CameraFocusView

    /**
     * 返回TextureView
     *
     * @return TextureView
     */
    override val textureView: TextureView get() {
        // Returns the same TextureView that init looked up by payv2_photo_shadow, so callers
        // preview into the view held in this layout.
        return ttv
    }

    /**
     * 拍照按钮 点击事件
     */
    override fun setTakePhotoListener(listener: OnClickListener) {
        // The number and the parameter class array are passed with the arguments to
        // PatchProxy.proxy; when isSupported comes back true, the listener is never attached.
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 9968, arrayOf(View.OnClickListener::class.java)).isSupported) {
            return
        }
        takePhotoButton.setOnClickListener(listener)
    }

    /**
     * 取消CameraActivity界面监听
     */
    override fun setCancelListener(listener: OnClickListener) {
        if (PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, 9967, arrayOf(View.OnClickListener::class.java)).isSupported) {
            return
        }
        cancel.setOnClickListener(listener)
    }


    /**
     * Inflating with this as root attaches the layout to this view, so each findViewById below
     * searches this view's own children. A view whose class does not match its field's type fails
     * the cast here.
     */
    init {
        val rootView = LayoutInflater.from(context)
                .inflate(R.layout.payv2_custom_camera, this)

        ttv = rootView.findViewById(R.id.payv2_photo_shadow)
        takePhotoButton = rootView.findViewById(R.id.payv2_take_photo)
        cancel = rootView.findViewById(R.id.payv2_cancel_action)
        takePhotoProgress = rootView.findViewById(R.id.payv2_take_photo_progress)
        takePhotoText = rootView.findViewById(R.id.payv2_take_photo_text)
        cameraFocusView = rootView.findViewById(R.id.payv2_camera_focus_view)


        /**
         * 显示取消按钮
         */
        cancel.setSvgPaintColor(context.resources.getColor(R.color.payv2_color_fffcfa))
        cancel.setSvgSrc(R.raw.payv2_quick_close, context)
    }


    /**
     * 相机加载中状态
     */
    override fun startLoading() {
        // The button and caption become INVISIBLE rather than GONE, so they keep their space and
        // the layout does not shift while the progress bar shows.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9969, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // 显示进度条
        takePhotoProgress.visibility = View.VISIBLE
        // 禁用取消按钮
        cancel.setEnabled(false)
        //隐藏拍照按钮
        takePhotoButton.visibility = View.INVISIBLE
        //隐藏拍照文字
        takePhotoText.visibility = View.INVISIBLE
    }



    /**
     * 相机加载结束状态
     */
    override fun stopLoading() {
        // This reverses startLoading step by step, except that the progress bar becomes GONE
        // instead of INVISIBLE.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 9970, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // 隐藏loading
        takePhotoProgress.visibility = View.GONE
        // 启用取消按钮
        cancel.setEnabled(true)
        //显示拍照按钮
        takePhotoButton.visibility = View.VISIBLE
        //显示拍照文字
        takePhotoText.visibility = View.VISIBLE
    }


    /**
     * 按相机比例调整预览大小并居中
     * @param mIsTabletExtend 是否平板扩展模式
     */
    override fun adjustPreviewLayout(mIsTabletExtend: Boolean) {
        if (PatchProxy.proxy(arrayOf(mIsTabletExtend), this, changeQuickRedirect, false, 9966, arrayOf(Boolean::class.javaPrimitiveType)).isSupported) {
            return
        }
        //计算相机比例
        val ratio = FinanceCameraManager.getInstance().DEFAULT_WIDTH * 1f /
                FinanceCameraManager.getInstance().DEFAULT_HEIGHT

        // These are this view's current measured bounds, so the method is only useful after
        // layout. Before layout both are 0: 0f/0 is NaN, the comparison below is false, and the
        // result is a 0x0 size.
        val layout_width = width
        val layout_height = height
        LogUtil.d(TAG, "adjustPreviewLayout: 原始尺寸 layout_width = $layout_width, layout_height = $layout_height")

        var newWidth: Int
        var newHeight: Int

        // In tablet extend mode the fit is computed against the rotated bounds, so the final width
        // comes from the view's height and vice versa.
        if (mIsTabletExtend) {
            LogUtil.d(TAG, "adjustPreviewLayout: 平板扩展模式，交换宽高为 width = $layout_height, height = $layout_width")
            newWidth = layout_height
            newHeight = layout_width
        } else {
            newWidth = layout_width
            newHeight = layout_height
        }

        // The side that is too long for the ratio is cut back and the other is kept. With ratio
        // 0.75, a 1080x1920 view gives 0.5625 < 0.75, so the height becomes 1080/0.75 = 1440. A
        // 1920x1080 view gives 1.78 >= 0.75, so the width becomes 1080*0.75 = 810. The toInt calls
        // truncate.
        if (newWidth * 1f / newHeight >= ratio) {
            val temp = (newHeight * ratio).toInt()
            LogUtil.d(TAG, "adjustPreviewLayout: 宽度调整 $newWidth -> $temp")
            newWidth = temp
        } else {
            val temp = (newWidth / ratio).toInt()
            LogUtil.d(TAG, "adjustPreviewLayout: 高度调整 $newHeight -> $temp")
            newHeight = temp
        }

        // Fresh RelativeLayout params replace any the view had. CENTER_IN_PARENT only takes effect
        // when the parent is a RelativeLayout.
        val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = newWidth
        layoutParams.height = newHeight
        layoutParams.addRule(CENTER_IN_PARENT)
        LogUtil.d(TAG, "adjustPreviewLayout: 调整后的尺寸 layout_width = $newWidth, layout_height = $newHeight, ratio = $ratio")
        setLayoutParams(layoutParams)
        requestLayout()

    }

    override fun setCustomType(type: String) {
        if (PatchProxy.proxy(arrayOf(type), this, changeQuickRedirect, false, 9971, arrayOf(String::class.java)).isSupported) {
            return
        }
        cameraFocusView.setType(type)
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}

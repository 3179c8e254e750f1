/*
 * A full-screen camera overlay that inflates its own layout and holds the preview TextureView,
 * shutter button, cancel icon, upload progress block, focus frame and tip banner.
 * adjustPreviewLayout resizes the view to the camera's aspect ratio, then posts adjustTipContainer
 * so the tip lands under the focus frame once the new layout is done. startLoading, showSuccess,
 * hideLoading and showError move through the upload states and share the mLoading flag. reset
 * restores the normal shutter and tip look, using the last text passed to setTipText.
 */
package ctrip.android.finance.cameraV2

import android.content.Context
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.finance.camera.FinanceCameraManager
import ctrip.android.pay.common.R
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.foundation.util.LogUtil

class FinanceCustomCameraViewNew(context: Context) : RelativeLayout(context), CustomCameraViewNew {

    private val TAG = "FinanceCustomCameraView"

    /**
     * Set by startLoading and cleared only by hideLoading or showError; showSuccess leaves it
     * true.
     */
    private var mLoading: Boolean = false

    // 当前提示文案，reset时恢复
    private var mCurrentTip: String = ""

    private val ttv: TextureView
    private val takePhotoButton: ImageView
    private val cancel: SVGImageView
    private val progressContainer: LinearLayout
    private val progressText: TextView
    private val progressLottie: LottieAnimationView
    private val progressImage: ImageView
    private val takePhotoContainer: LinearLayout
    private val takePhotoText: TextView
    private val cameraFocusView: CameraFocusViewNew
    private val tipContainer: LinearLayout
    private val tipIcon: ImageView
    private val tipText: TextView

    init {
        // With attachToRoot true, inflate returns this view, so each findViewById below searches
        // the inflated children.
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.payv2_custom_camera_new, this, true)
        ttv = contentView.findViewById(R.id.payv2_photo_shadow)
        takePhotoButton = contentView.findViewById(R.id.payv2_take_photo)
        cancel = contentView.findViewById(R.id.payv2_cancel_action)
        progressContainer = contentView.findViewById(R.id.payv2_progress_container)
        progressText = contentView.findViewById(R.id.payv2_progress_tip)
        progressLottie = contentView.findViewById(R.id.payv2_progress_lottie)
        progressImage = contentView.findViewById(R.id.payv2_progress_finish)
        takePhotoContainer = contentView.findViewById(R.id.payv2_take_photo_container)
        takePhotoText = contentView.findViewById(R.id.payv2_take_photo_text)
        cameraFocusView = contentView.findViewById(R.id.payv2_camera_focus_view)
        tipContainer = contentView.findViewById(R.id.payv2_tip_container)
        tipIcon = contentView.findViewById(R.id.payv2_tip_icon)
        tipText = contentView.findViewById(R.id.payv2_tip_text)

        // The tint is set before the SVG source is loaded.
        cancel.setSvgPaintColor(context.resources.getColor(R.color.payv2_color_fffcfa))
        cancel.setSvgSrc(R.raw.payv2_quick_close, context)
    }

    /**
     * 提示文案框位于扫面框底下，文案跟随扫面框的位置
     */
    private fun adjustTipContainer() {
        val layoutParams = tipContainer.layoutParams as ViewGroup.MarginLayoutParams
        // Needs frameRect to be computed already, which is why adjustPreviewLayout calls this
        // through post rather than directly.
        layoutParams.topMargin = cameraFocusView.frameRect.bottom + ViewUtil.dp2px(10)
        tipContainer.layoutParams = layoutParams
    }

    /**
     * 调整预览大小，使预览层按照相机预览的宽高比矫正。
     * 如果是平板扩展模式，则交换宽高
     */
    override fun adjustPreviewLayout(mIsTabletExtend: Boolean) {
        // Target preview shape as width divided by height, e.g. 0.75 if DEFAULT_WIDTH were 3 units
        // to DEFAULT_HEIGHT's 4.
        val viewRatio = 1.0f * FinanceCameraManager.getInstance().DEFAULT_WIDTH / FinanceCameraManager.getInstance().DEFAULT_HEIGHT

        // 原始布局的宽高
        var layoutWidth = width
        var layoutHeight = height
        LogUtil.d(TAG, "adjustPreviewLayout: 原始尺寸 layout_width = $layoutWidth, layout_height = $layoutHeight")

        // In tablet extend mode the fit is computed against the rotated box, so width and height
        // swap roles.
        if (mIsTabletExtend) {
            LogUtil.d(TAG, "adjustPreviewLayout: 平板扩展模式，交换宽高为 width = $layoutHeight, height = $layoutWidth")
            val temp = layoutWidth
            layoutWidth = layoutHeight
            layoutHeight = temp
        }

        // Shrinks the dimension that is too large so the preview keeps viewRatio and stays inside
        // the original box. For example, with 1080x1920 and ratio 0.75, 0.5625 < 0.75, so height
        // becomes 1080 / 0.75 = 1440 and width stays 1080.
        if (1.0f * layoutWidth / layoutHeight >= viewRatio) {
            val newWidth = (layoutHeight * viewRatio).toInt()
            LogUtil.d(TAG, "adjustPreviewLayout: 宽度调整 $layoutWidth -> $newWidth")
            layoutWidth = newWidth
        } else {
            val newHeight = (layoutWidth / viewRatio).toInt()
            LogUtil.d(TAG, "adjustPreviewLayout: 高度调整 $layoutHeight -> $newHeight")
            layoutHeight = newHeight
        }

        // LayoutParams here is RelativeLayout.LayoutParams, and the sized box is centred in its
        // parent.
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            width = layoutWidth
            height = layoutHeight
            addRule(CENTER_IN_PARENT)
        }
        LogUtil.d(TAG, "adjustPreviewLayout: 调整后的尺寸 layout_width = $layoutWidth, layout_height = $layoutHeight, ratio = $viewRatio")
        layoutParams = params
        requestLayout()

        // Posted so the tip is placed after the layout pass triggered by requestLayout has updated
        // the focus frame.
        post {
            adjustTipContainer()
        }
    }

    override fun getTextureView(): TextureView {
        return ttv
    }

    /**
     * Undoes each change startLoading made: hides progress, re-enables cancel, restores shutter
     * opacity and clears the focus frame's loading state.
     */
    override fun hideLoading() {
        progressContainer.visibility = View.GONE
        cameraFocusView.setLoading(false)
        cancel.isEnabled = true
        takePhotoContainer.alpha = 1.0f
        mLoading = false
    }

    override fun isLoading(): Boolean {
        return mLoading
    }

    /**
     * Clears the error look from showError but does not change the progress block or mLoading.
     */
    override fun reset() {
        tipIcon.setImageResource(R.drawable.payv2_finance_tip_icon)
        tipContainer.setBackgroundResource(0)
        takePhotoText.text = context.resources.getText(R.string.pay_finance_take_photo)
        takePhotoButton.setImageResource(R.drawable.payv2_finance_take_photo)
        cameraFocusView.setError(false)
        cameraFocusView.setLoading(false)
        tipText.text = mCurrentTip
    }

    override fun setCancelListener(listener: OnClickListener) {
        cancel.setOnClickListener(listener)
    }

    override fun setCustomType(type: String) {
        cameraFocusView.setType(type)
    }

    override fun setTakePhotoListener(listener: OnClickListener) {
        takePhotoButton.setOnClickListener(listener)
    }

    override fun setTipText(tip: String) {
        tipText.text = tip
        mCurrentTip = tip
    }

    /**
     * Also ends any loading state, so the user can cancel or retake straight away.
     */
    override fun showError(errorMsg: String) {
        progressContainer.visibility = View.GONE
        tipIcon.setImageResource(R.drawable.payv2_finance_tip_icon_error)
        tipText.text = errorMsg
        tipContainer.setBackgroundResource(R.drawable.payv2_finance_tip_bg)
        takePhotoButton.setImageResource(R.drawable.payv2_finance_camera)
        takePhotoText.text = context.resources.getText(R.string.pay_finance_take_photo_redo)
        cancel.isEnabled = true
        takePhotoContainer.alpha = 1.0f
        cameraFocusView.setError(true)
        mLoading = false
    }

    /**
     * Swaps the spinner for the finished image but leaves progress visible and mLoading true;
     * hideLoading must still be called to end loading.
     */
    override fun showSuccess() {
        progressText.text = context.resources.getText(R.string.pay_finance_upload_finish)
        progressLottie.visibility = View.GONE
        progressImage.visibility = View.VISIBLE
    }

    /**
     * Dims the shutter to 30% and disables cancel while an upload runs.
     */
    override fun startLoading() {
        mLoading = true
        progressContainer.visibility = View.VISIBLE
        progressText.text = context.resources.getText(R.string.pay_finance_uploading)
        progressLottie.visibility = View.VISIBLE
        progressImage.visibility = View.GONE
        cancel.isEnabled = false
        takePhotoContainer.alpha = 0.3f
        cameraFocusView.setLoading(true)
    }
}

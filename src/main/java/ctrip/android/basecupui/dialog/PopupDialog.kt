/*
 * Builds a dialog pinned to the bottom of the screen, with a height set by PositionType as a share
 * of the screen height. In normal mode it shows bold titles, an optional bottom button and a
 * caller view. In full mode it shows only the caller view and a close icon. All setup happens
 * once, in the full constructor, through createViews: it inflates the layout, places content,
 * wires clicks to OnOptViewClickListener and anchors the window. show() and each logged dismissal
 * send a trace event with the business code and a layout type derived from the same flags.
 */
package ctrip.android.basecupui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.lantalio.spider.lib.bitmap.BitmapUtil
import com.lantalio.spider.lib.math.MathUtil
import ctrip.android.basecupui.R
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.UBTLogUtil

/**
 *
 * 非阻塞式选择类组件 -- 半屏交互规范的前端实现类（从屏幕底部弹出）
 *
 */
class PopupDialog : Dialog {


    /**
     * 业务线码，随埋点上报
     */
    private var bizType: String? = ""

    /**
     * @see HandleType
     * 处理类型 强/弱 控制右侧标题颜色
     */
    private var handleType: HandleType = HandleType.WEAK

    /**
     * @see PositionType
     * 弹窗的高度：低位弹窗；半屏弹窗；顶屏弹窗
     */
    private var positionType: PositionType = PositionType.HALF

    /**
     * 主标题
     */
    private var mainTitle: String? = null

    /**
     * 右侧标题
     */
    private var rightTitle: String? = null

    /**
     * 标题下布局
     */
    private var mainContentView: View? = null

    /**
     * 操作按钮点击的回调事件监听
     */
    var optListener: OnOptViewClickListener? = null

    /**
     * 配置展示/隐藏底部的按钮
     */
    private var showBottomButton = false

    /**
     * 配置全屏模式：扩充对图片等内容的支持
     */
    private var isFullMode = false
    /**
     * These child views are looked up in createViews; dialogs built with either shorter
     * constructor never run it, so these stay null there.
     */
    var mainTitleTv: TextView? = null
    var leftIcon: FrameLayout? = null
    var rightTitleTv: TextView? = null
    var contentContainer: FrameLayout? = null
    var bottomOptButton: Button? = null
    var fullModeCustomContainer: FrameLayout? = null

    /**
     * 构造函数
     */
    constructor(context: Context) : super(context) {}

    /**
     * 构造函数
     */
    constructor(context: Context, themResId: Int) : super(context, themResId) {}

    /**
     * 构造函数
     */
    constructor(
        context: Context,
        bizType: String?,
        mainTitle: String?,
        rightTitle: String?,
        handleType: HandleType,
        positionType: PositionType,
        mainContentView: View?,
        showBottomButton: Boolean,
        isFullMode: Boolean,
        optListener: OnOptViewClickListener?
    ) : super(context, R.style.CtripPopupDialog) {
        // The fields must all be assigned before createViews runs, because it reads them to pick
        // the mode, texts, colors and listeners.
        this.bizType = bizType
        this.mainTitle = mainTitle
        this.rightTitle = rightTitle
        this.handleType = handleType
        this.positionType = positionType
        this.mainContentView = mainContentView
        this.showBottomButton = showBottomButton
        this.isFullMode = isFullMode
        this.optListener = optListener
        createViews()
    }

    /**
     * Inflates with a null parent, so the size comes from the explicit layout params below rather
     * than from the XML root.
     */
    private fun createViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.basecupui_ctrip_popup_dialog_layout, null)
        //布局加载完成后再设置弹窗的高度
        val screenHeight: Float = DeviceUtil.getScreenHeight().toFloat()

        //按位置类别计算弹窗高度
        val popHeight: Float = when (positionType) {
            // For a 2000 px high screen this gives LOW 800, HALF 1300 and TOP 1880 px; roundToInt
            // turns the float into pixel counts.
            PositionType.LOW -> screenHeight * 0.4f
            PositionType.HALF -> screenHeight * 0.65f
            PositionType.TOP -> screenHeight * 0.94f
        }
        view.layoutParams = ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), MathUtil.roundToInt(popHeight))
        mainTitleTv = view.findViewById<View>(R.id.main_title_tv) as TextView?
        leftIcon = view.findViewById<View>(R.id.left_icon_iv) as FrameLayout?
        rightTitleTv = view.findViewById<View>(R.id.right_title_tv) as TextView?
        contentContainer = view.findViewById<View>(R.id.custom_content_container) as FrameLayout?
        bottomOptButton = view.findViewById<View>(R.id.bottom_opt_btn) as Button?
        fullModeCustomContainer = view.findViewById<View>(R.id.full_mode_custom_container) as FrameLayout?
        if (isFullMode) {

            //配置全屏模式
            fullModeCustomContainer?.visibility = View.VISIBLE
            // The close icon background is a bitmap rendered from a separate layout. Each step is
            // null-checked, so if any step yields nothing, the icon keeps the background from its
            // own layout.
            val layout = View.inflate(context, R.layout.popup_dialog_cancel_round_bg, null)
            val bitmapHolder: BitmapUtil.BitmapHolder? = BitmapUtil.fromView(layout)
            var bitmapDrawable: Drawable? = null
            var bm: Bitmap? = null
            if (bitmapHolder != null) {
                bm = bitmapHolder.getBitmap()
            }
            if (bm != null) {
                bitmapDrawable = BitmapDrawable(context.resources, bm)
            }
            if (bitmapDrawable != null) {
                leftIcon?.background = bitmapDrawable
            }
            // Full mode hides both titles and the bottom button whatever was passed, so
            // showBottomButton and the titles only affect logging here.
            mainTitleTv?.visibility = View.GONE
            rightTitleTv?.visibility = View.GONE
            bottomOptButton?.visibility = View.GONE
            // The view must not already have a parent, or addView throws.
            mainContentView?.let {
                fullModeCustomContainer?.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        } else {
            //非全屏模式
            //主标题
            if (!StringUtil.isEmpty(mainTitle)) {
                // The text is set only when the title is non-empty; otherwise the TextView keeps
                // whatever text the layout gives it.
                val mainTitleStr: String? = mainTitle
                //强制加粗
                val mainSpannableString = SpannableString(mainTitleStr)
                // The bold span covers the whole string, from 0 to its length.
                if (mainTitleStr != null) {
                    mainSpannableString.setSpan(StyleSpan(Typeface.BOLD), 0, mainTitleStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
                mainTitleTv?.text = mainSpannableString
            }
            if (!StringUtil.isEmpty(rightTitle)) {
                val rightTitleStr: String? = rightTitle

                //强制加粗
                val rightSpannableString = SpannableString(rightTitleStr)
                if (rightTitleStr != null) {
                    rightSpannableString.setSpan(StyleSpan(Typeface.BOLD), 0, rightTitleStr.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
                rightTitleTv?.text = rightSpannableString
                // STRONG selects the second color resource; WEAK, the default, selects the first.
                rightTitleTv?.setTextColor((if (handleType == HandleType.STRONG) {
                    context.resources.getColor(R.color.popup_dialog_rightTitle_font_color2)
                } else {
                    context.resources.getColor(R.color.popup_dialog_rightTitle_font_color1)
                }))
            }

            if (showBottomButton) {
                bottomOptButton?.visibility = View.VISIBLE
            }
            mainContentView?.let {
                // Passing -1 for width and height equals MATCH_PARENT, so the caller view fills
                // the content container, as in full mode.
                contentContainer?.addView(it, -1, -1)
            }
        }
        // Click handlers are attached only if a listener was given to the constructor. Assigning
        // optListener later changes who gets calls only when handlers already exist. The left icon
        // logs a cancel dismissal and the bottom button logs a complete dismissal before calling
        // back. The right title logs nothing.
        if (optListener != null) {
            leftIcon?.setOnClickListener(View.OnClickListener { v ->
                logHide(TYPE_CANCEL)
                optListener!!.optLeft()
            })
            rightTitleTv?.setOnClickListener(View.OnClickListener { v -> optListener!!.optRight() })
            bottomOptButton?.setOnClickListener(View.OnClickListener { v ->
                logHide(TYPE_COMPLETE)
                optListener!!.optBottom()
            })
        }
        // Full screen width and bottom gravity keep the sheet flush with the bottom edge.
        // onWindowAttributesChanged is called by hand after the params are reassigned.
        if (window != null) {
            val win = window!!
            val params = win.attributes
            params.x = 0
            params.y = -1000
            val screenWidth = DeviceUtil.getScreenWidth()
            params.width = screenWidth
            params.gravity = Gravity.BOTTOM
            win.attributes = params
            onWindowAttributesChanged(params)
        }
        // Uses the same width and computed height as the root view's params, so the content keeps
        // the PositionType height inside the window.
        setContentView(view, ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), MathUtil.roundToInt(popHeight)))
        // Touching outside cancels the dialog, and the cancel listener then logs a mask dismissal.
        // Dismissing through dismiss() alone does not reach this listener.
        setCanceledOnTouchOutside(true)
        setOnCancelListener {
            logHide(TYPE_MASK)
        }
    }

    /**
     * Logs the open event after super.show(), so a show that throws records nothing.
     */
    override fun show() {
        super.show()
        val map = LinkedHashMap<String, String?>()
        map["biztype"] = bizType
        var type: String? = null
        if (isFullMode) {
            type = "image"
        } else {
            // Order matters. With a bottom button the type is bottom even when a right title
            // exists. Top needs a non-null right title and no button. Full mode overrides all of
            // these with image.
            if (rightTitle == null && !showBottomButton) {
                type = "basis"
            } else if (showBottomButton) {
                type = "bottom"
            } else if (rightTitle != null && !showBottomButton) {
                type = "top"
            }
        }
        map["type"] = type
        UBTLogUtil.logTrace("o_platform_halfscreenview_call", map)
    }

    /**
     * Repeats the same type derivation as show() so the open and dismiss events of one dialog
     * carry the same type. Any change to one branch set must be mirrored in the other.
     */
    private fun logHide(type: String) {
        val map = LinkedHashMap<String, String?>()
        map["biztype"] = bizType
        var type2: String? = null
        if (isFullMode) {
            type2 = "image"
        } else {
            if (rightTitle == null && !showBottomButton) {
                type2 = "basis"
            } else if (showBottomButton) {
                type2 = "bottom"
            } else if (rightTitle != null && !showBottomButton) {
                type2 = "top"
            }
        }
        map["type"] = type2
        // The dismissal path comes from the caller: the left icon, the bottom button or the cancel
        // listener, each passing one ConstsHolder constant.
        map["dismisstype"] = type
        UBTLogUtil.logTrace("c_platform_halfscreenview_dismiss", map)
    }

    /**
     * 处理类别：强/弱
     */
    enum class HandleType {
        WEAK, STRONG
    }

    /**
     * 弹窗的位置类别
     */
    enum class PositionType {
        LOW, HALF, TOP
    }

    interface OnOptViewClickListener {
        //主标题旁  左侧图标 点击事件回调
        fun optLeft()

        //主标题旁 右侧标题处理按钮 点击事件回调
        fun optRight()

        //尾部操作按钮 点击事件回调
        fun optBottom()
    }

    /**
     * The dismissal constants are the values sent as dismisstype in the dismiss trace event.
     */
    companion object ConstsHolder {
        /**
         * 埋点上报的关闭方式
         */
        const val TYPE_GESTURE = "gesture"
        const val TYPE_MASK = "mask"
        const val TYPE_COMPLETE = "complete"
        const val TYPE_CANCEL = "canclebutton"
    }
}

/*
 * A half-screen base that shows a single-choice list with a side index bar, filled in by
 * subclasses. initContentView first calls initTypeData, then inflates the layout and attaches
 * mChoiceAdapter to the ListView. Every onResume runs prepareData: readDataFromDB runs on an IO
 * thread, then initPageData, initIndexLayout and initListLayout are posted to the UI thread.
 * Touching the index bar maps the finger's y position to an index entry and scrolls the list
 * through getPosByTouchIndex. Tapping a row passes the item to processItemClick, then either
 * dismisses the sheet or marks the item as current.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import ctrip.android.basebusiness.utils.ResoucesUtils
import ctrip.android.pay.business.R
import ctrip.android.pay.business.bankcard.adapter.ListChoiceAdapter
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * 单列表选择的适配类
 * 有索引栏抽象class
 */
abstract class ListChoiceHalfScreenFragment<T: Any> : PayBaseHalfScreenFragment() {

    /**
     * Row clicks look up items here by list position, so this must hold the same items in the same
     * order as the adapter, or data[position] throws or returns the wrong item.
     */
    var data = mutableListOf<T>()
        set(value) {
            field = value
        }
    /**
     * Each entry becomes one label in the index bar, and the entry count divides the bar height
     * when a touch is mapped to an entry.
     */
    var indexData = mutableListOf<String>()
        set(value) {
            field = value
        }
    var listener : ChoiceListener<T>? = null
    var mChoiceAdapter: ListChoiceAdapter<T>? = null

    private var mListView: ListView? = null
    var mIndexLayout : LinearLayout? = null
    var mTopLayout : LinearLayout? = null
    var currentModel : T? = null

    var mTopLayoutType = TOP_LAYOUT_NOTHING
    /**
     * When true, a row tap closes the sheet; when false, the tapped item becomes currentModel and
     * the list redraws.
     */
    var mIsNeedDismiss = true

    override fun getContentHeight(): Int {
        return ViewUtil.dp2px(510f)
    }

    override fun initPresenter() {
    }

    override fun initView() {}

    override fun initData(savedInstanceState: Bundle?) {}

    override fun initContentView() : View {
        initTypeData()
        val contentView = View.inflate(context, R.layout.pay_custom_credit_card_select_layout, null)
        mTopLayout  = contentView.findViewById(R.id.pay_ll_card_list_layout)
        mIndexLayout = contentView.findViewById(R.id.pay_ll_card_view_index)
        mListView = contentView.findViewById(R.id.pay_ll_card_list_view) as ListView
        mListView!!.adapter = mChoiceAdapter
        mListView!!.setOnItemClickListener(itemClickListener)
        mIndexLayout?.setOnTouchListener(indexTouchListener)
        initTopLayout()
        return contentView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen reloads the data and rebuilds both
        // the index bar and the list.
        prepareData()
    }

    /**
     * 准备UI需要使用的数据
     * 1、读取数据库
     * 2、开始初始化列表页的UI
     * 根据情况而定
     */
    fun prepareData() {
        ThreadUtils.runOnIOThread(Runnable {
            readDataFromDB()
            // If the fragment lost its activity during the read, the UI steps are skipped and the
            // loaded data is not shown.
            if (activity != null) {
                activity?.runOnUiThread(Runnable {
                    initPageData()
                    initIndexLayout()
                    initListLayout()
                })
            }
        })
    }

    /**
     * 初始化标题布局
     * 显示什么，是什么样式和交互，具体实现
     */
    abstract fun initTopLayout()

    /**
     * 读取数据库得到列表数据
     */
    abstract fun readDataFromDB()

    /**
     * 初始化Adapter，设置显示索引
     */
    abstract fun initTypeData()

    /**
     * 从数据库读取完毕数据后回调
     * 需要具体业务
     */
    abstract fun initPageData()

    /**
     * 初始化索引布局，采用LinearLayout+TextView实现
     */
    open fun initIndexLayout() {
        // A height of 0 with weight 1 gives each label an equal share of the bar height; all
        // labels share this one params object.
        val param = LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1.0f)
        // Clearing first stops repeated prepareData calls from stacking duplicate labels.
        mIndexLayout?.removeAllViews()
        if (indexData.size > 0 && activity != null) {
            indexData.forEach {
                val indexText = TextView(activity)
                indexText.setText(it)
                indexText.gravity = Gravity.CENTER
                indexText.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_515c68))
                indexText.textSize = resources.getDimension(R.dimen.pay_dimen_6dp)
                indexText.layoutParams = param
                mIndexLayout?.addView(indexText)
            }
        }
    }

    /**
     * 初始化列表布局，设置Adapter和列表点击事件
     * @see itemClickListener
     * @see mChoiceAdapter
     */
    abstract fun initListLayout()

    /**
     * 单击跳转搜索页
     */
    abstract fun skipSearchPage()

    abstract fun processItemClick(model: T)

    private val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        processItemClick(data[position])
        if (mIsNeedDismiss) {
            dismissSelf()
        } else {
            this.currentModel = data[position]
            // Redraws the rows so the list reflects the new currentModel without closing the
            // sheet.
            mChoiceAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Handles both down and move so that dragging along the bar keeps scrolling; it always returns
     * true, so the bar consumes every touch.
     */
    private val indexTouchListener = View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                indexData.size.takeIf { it > 0 }?.let {
                    var layoutHeight = v.height
                    // Before layout the view height is 0, so a height estimated from the window is
                    // used instead.
                    if (layoutHeight <= 0) {
                        layoutHeight = getIndexLayoutHeight().toInt()
                    }
                    // The slot height uses integer division: 500 px over 26 entries gives 19 px,
                    // and y = 105 maps to 105 / 19 ≈ 5.5, truncated to 5; drags past either end
                    // are clamped below.
                    var positionIndex = (event.y / (layoutHeight / it)).toInt()
                    if (positionIndex >= it) {
                        positionIndex = it - 1
                    } else if (positionIndex < 0) {
                        positionIndex = 0
                    }
                    val pos = getPosByTouchIndex(positionIndex)
                    // A negative result from the subclass means no matching row, and the list
                    // jumps to the top.
                    mListView!!.setSelection(if (pos >= 0) pos else 0)
                }
            }
        }
        return@OnTouchListener true
    }

    /**
     * 根据索引得到列表中的位置
     */
    abstract fun getPosByTouchIndex(index: Int) : Int

    /**
     * 获取索引栏的高度
     */
    private fun getIndexLayoutHeight(): Float {
        // Window height minus the status bar and the title height counted twice.
        return DeviceUtil.getWindowHeight().toFloat() - ResoucesUtils.getStatusBarHeight() - resources.getDimension(R.dimen.titlePreferredHeightNoShadow) - 1 * resources.getDimension(R.dimen.titlePreferredHeightNoShadow)
    }

    fun setOnChoiceListener(listener : ChoiceListener<T>){
        this.listener = listener
    }

    interface ChoiceListener<T> {
        fun onChoiceListener(model: T)
    }

    companion object {
        // header样式
        val TOP_LAYOUT_NOTHING = 0                //  无header
    }
}

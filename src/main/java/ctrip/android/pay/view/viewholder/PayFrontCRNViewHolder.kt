/*
 * Hosts a CRN fragment inside the pay front home page as an installment-recommendation card and
 * keeps the card's height in step with what that fragment reports. initView inflates the
 * container, sizes its FrameLayout to a recommended height, and adds the fragment to the home
 * fragment's child fragment manager. initView must run before getView. Once registered as a
 * lifecycle observer, ON_CREATE stores order info and subscribes to "updateInstallmentHeight"
 * events, which animate the FrameLayout's height, and ON_DESTROY undoes both. The fragment's
 * load-failure callback shows an alert offering other payment types.
 */
package ctrip.android.pay.view.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.foundation.base.PayLifecycleObserver
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayAnimationUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.front.fragment.PayFrontHomeFragment
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.paybase.utils.interfaces.IConversCrnExpandEventListener
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import org.json.JSONObject

/**
 * The activity is used both to find the home fragment and to show the change-pay-type alert, and
 * changePayTypeCallback is handed on to that alert.
 */
class PayFrontCRNViewHolder(
    activity: FragmentActivity?,
    context: Context?,
    mCacheBean: PaymentCacheBean?,
    changePayTypeCallback: CtripDialogHandleEvent
) : PayLifecycleObserver, IPayBaseViewHolder,
    IConversCrnExpandEventListener {
    /**
     * Its layout params are cast to LinearLayout.LayoutParams, so in the inflated layout this
     * view's parent must be a LinearLayout.
     */
    private var crnView: FrameLayout? = null
    private val activity: FragmentActivity? = activity
    val context: Context? = context
    var mCacheBean: PaymentCacheBean? = mCacheBean
    var changePayTypeCallback: CtripDialogHandleEvent = changePayTypeCallback
    /**
     * Set only by initView, so calling getView first throws UninitializedPropertyAccessException.
     */
    lateinit var container: View
    /**
     * Held in pixels after initCRNContentHeight, and used as the start height of every expand
     * animation.
     */
    var recommendHeight = 0 //卡片的内容全部展示出来时的初始高度

    private fun initCRNContentHeight() {
        // Each method begins with this guard: when PatchProxy reports isSupported for this method
        // id, the redirect handles the call and the body is skipped.
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                23957,
                arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            return
        }
        // The text-list value is read as dp. For example, "40" becomes dp2px(40), which is 120 px
        // at density 3. A null or empty value falls back to 32 dp.
        val stringFromTextList = mCacheBean?.getStringFromTextList("31000101-Loadpay-InstallmentRecommend-Height")
        recommendHeight = if (stringFromTextList == null || stringFromTextList.length == 0) {
            ViewUtil.dp2px(FoundationContextHolder.context, 32)
        } else {
            ViewUtil.dp2px(FoundationContextHolder.context, stringFromTextList.toInt())
        }
    }

    /**
     * 初始化CRN Fragment
     *
     */
    private fun initCRNFragment() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                23958,
                arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            return
        }
        val homeTag = PayHandle.getTagName(PayFrontHomeFragment::class.java)
        // With no tag for the home fragment, no CRN fragment is added and the FrameLayout stays
        // empty.
        if (StringUtil.isEmpty(homeTag)) return
        // Passing this registers the holder as the expand-event listener, so
        // setOnErrorExpandEventListener and setReactViewDisplayedExpandEventListener are called
        // back here.
        val crnBaseFragmentImpl = CtripPayInit.getCrnBaseFragmentImpl(
            this
        )
        if (crnBaseFragmentImpl != null) {
            val manager = activity?.supportFragmentManager
            val homeFragment = manager?.findFragmentByTag(homeTag)
            // The home fragment must already be in the activity's fragment manager under homeTag,
            // because the CRN fragment is added to its child manager.
            val transaction = (homeFragment as PayFrontHomeFragment).childFragmentManager
                .beginTransaction()
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost of the transaction not being restored with that state.
            transaction.add(R.id.payv2_rn_view, crnBaseFragmentImpl.getCrnBaseFragment(PayFrontUtil.getFrontTakeSpendUrl(mCacheBean!!)), crnBaseFragmentImpl.getFragmentTag())?.commitAllowingStateLoss()
        }
    }

    /**
     * 更新高度
     *
     * @param height
     */
    private fun refreshCRNContentHeight(height: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any>(height),
                this,
                changeQuickRedirect,
                false,
                23959,
                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
            ).isSupported
        ) {
            return
        }
        // Zero or negative heights are ignored, so the FrameLayout keeps the height its layout
        // gives it.
        if (height > 0) {
            if (crnView != null) {
                var layoutParams = crnView?.layoutParams as LinearLayout.LayoutParams
                layoutParams.height = height
                crnView?.let {
                    it.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * 获取View
     */
    override fun getView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            23956,
            arrayOfNulls<Class<*>>(0)
        )
        if (result.isSupported) {
            // When redirected, the view comes from the redirect rather than from container.
            return result.result as View?
        }
        return container
    }

    /**
     * 初始化View
     */
    override fun initView(): View? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls(0),
            this,
            changeQuickRedirect,
            false,
            23955,
            arrayOfNulls<Class<*>>(0)
        )
        if (result.isSupported) {
            return result.result as View?
        }
        // Inflating with a null root leaves attaching the container to the caller.
        container = LayoutInflater.from(context).inflate(R.layout.payv2_front_crn_layout, null)
        crnView = container.findViewById<FrameLayout>(R.id.payv2_rn_view)
        // The order matters: recommendHeight must be computed before refreshCRNContentHeight uses
        // it, and crnView must be found before either call.
        initCRNContentHeight()
        initCRNFragment()
        refreshCRNContentHeight(recommendHeight)
        return container
    }

    /**
     * 刷新View
     */
    override fun refreshView() {}

    /**
     * Runs only if this holder has been added as an observer to a Lifecycle, when that lifecycle
     * reaches ON_CREATE.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                23960,
                arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            return
        }
        val orderInfoModel = mCacheBean?.orderInfoModel
        // Published under "TAG_ORDERINFO" for other code to read; onDestroy removes it again.
        PayDataStore.putValue("TAG_ORDERINFO", orderInfoModel?.payOrderCommModel)
        // Registered with this as owner, and onDestroy unregisters the same owner and event name.
        CtripEventCenter.getInstance()
            .register(this, "updateInstallmentHeight") { eventName: String, value: JSONObject? ->
                if (PatchProxy.proxy(
                        arrayOf<Any?>(this, eventName, value),
                        null,
                        changeQuickRedirect,
                        true,
                        23965,
                        arrayOf(
                            PayFrontCRNViewHolder::class.java,
                            String::class.java,
                            JSONObject::class.java
                        )
                    ).isSupported
                ) {
                    return@register
                }
                // The handler resizes crnView, so its work is posted to the UI thread.
                ThreadUtils.runOnUiThread {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(eventName, value, this),
                            null,
                            changeQuickRedirect,
                            true,
                            23964,
                            arrayOf(
                                String::class.java,
                                JSONObject::class.java,
                                PayFrontCRNViewHolder::class.java
                            )
                        ).isSupported
                    ) {
                        return@runOnUiThread
                    }
                    if (eventName == "updateInstallmentHeight") {
                        PayLogUtil.payLogDevTrace(
                            "o_pay_front_crn_updateInstallmentHeight",
                            value?.toString() ?: "dataEmpty"
                        )
                        try {
                            // optInt gives 0 for a missing key, which the next check drops. A null
                            // value throws at !!, and the empty catch swallows it.
                            var height = value!!.optInt("height")
                            if (height <= 0) {
                                return@runOnUiThread
                            }
                            // Heights are capped at 500 dp before conversion. For example, 620
                            // becomes 500, which is 1500 px at density 3.
                            if (height > 500) height = 500
                            LogUtil.e(
                                "PayFrontHomeFragment",
                                "更新高度>> $height"
                            )
                            // Each animation starts from recommendHeight, not from the current
                            // height, so successive updates all expand from the initial card
                            // height.
                            PayAnimationUtil.expandAnimation(
                                crnView,
                                recommendHeight,
                                ViewUtil.dp2px(FoundationContextHolder.context, height)
                            )
                        } catch (_: Throwable) {
                        }
                    }
                }
            }
    }

    /**
     * Clears what onCreate set up, so no event callback reaches this holder after its owner is
     * destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                23961,
                arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            return
        }
        PayDataStore.removeValue("TAG_ORDERINFO")
        CtripEventCenter.getInstance().unregister(this, "updateInstallmentHeight")
    }

    /**
     * Called back when the CRN container fails to load. It records a trace, then lets the user
     * switch payment type through changePayTypeCallback.
     */
    override fun setOnErrorExpandEventListener(errCode: Int, message: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(errCode, message),
                this,
                changeQuickRedirect,
                false,
                23962,
                arrayOf<Class<*>>(
                    Int::class.javaPrimitiveType!!,
                    String::class.java
                )
            ).isSupported
        ) {
            return
        }
        PayLogUtil.payLogDevTrace("o_pay_front_homeStageView_loadFailed")
        LogUtil.e(
            "PayFrontHomeFragment",
            "loading RNContainer onErrorBrokeCallback:$errCode,$message"
        )
        PayFrontUtil.showTakeSpendChangePayTypeAlert(activity, mCacheBean, changePayTypeCallback)
    }

    /**
     * Called back once the React view is displayed. It only records a trace and a log line.
     */
    override fun setReactViewDisplayedExpandEventListener() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                23963,
                arrayOfNulls<Class<*>>(0)
            ).isSupported
        ) {
            return
        }
        PayLogUtil.payLogDevTrace("o_pay_front_homeStageView_success")
        LogUtil.e("PayFrontHomeFragment", "页面展示")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}

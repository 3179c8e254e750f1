/*
 * Builds a one-shot payment launcher. The Builder collects a type code, an activity, a toast flag,
 * a request model and a result listener. build() turns the type code into an Alipay or WeChat Pay
 * interpolator and injects it into a new Invoker, and invoke() then starts that interpolator's
 * payment flow. The setters may be called in any order before build(). Later changes to the
 * Builder do not reach an Invoker already built, because the interpolator is created inside
 * build().
 */
package ctrip.android.pay.thirdpay.invoker

import androidx.fragment.app.FragmentActivity

import ctrip.android.pay.business.listener.ThirdPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.view.interpolator.AliPayInterpolator
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator

/**
 * 支付插值器类
 * <p>
 * 使用方式
 * Invoker invoker = new Invoker.Builder().setResponseListener(responseListener).setrequestModel(model).build();
 * invoker.invoke();
 */
class Invoker private constructor() {

    private var interpolator: ThirdPayInterpolator? = null

    /**
     * Does nothing when no interpolator was injected, for example when the Builder's type code was
     * neither 3 nor 4.
     */
    fun invoke() {
        if (null != this.interpolator) {
            this.interpolator!!.goPay()
        }
    }

    private fun injectInterpolator(interpolator: ThirdPayInterpolator?) {
        this.interpolator = interpolator

    }

    class Builder {
        private var context: FragmentActivity? = null
        /**
         * Defaults to 0, which matches no case in creatInterpolator, so an Invoker built without
         * setConstructType never pays.
         */
        private var constructType: Int = 0
        /**
         * Starts as false, and setIsShowToast only accepts a non-null Boolean, so the !! in
         * creatInterpolator cannot throw.
         */
        private var isShowToast: Boolean? = false
        private var requestModel: ThirdPayRequestViewModel? = null
        private var responseListener: ThirdPayResponseListener? = null
        /**
         * Each read creates a new listener that only records a dev trace, so a missing listener is
         * logged rather than crashing. It is used only when responseListener is null.
         */
        private val defaultListener: ThirdPayResponseListener
            get() {
                return object : ThirdPayResponseListener {
                    override fun onResult(result: Int?, token: String?) {
                        PayLogUtil.payLogDevTrace("o_pay_third_pay_invoker_use_default_listener_error")
                    }
                }
            }

        init {
            // Preset so requestModel is never null, since setrequestModel only accepts non-null
            // values; this keeps the !! in creatInterpolator from throwing.
            this.requestModel = ThirdPayRequestViewModel(LogTraceViewModel())
        }

        fun setConstructType(constructType: Int): Builder {
            this.constructType = constructType
            return this
        }

        fun setContext(context: FragmentActivity?): Builder {
            this.context = context
            return this
        }

        fun setIsShowToast(isShowToast: Boolean): Builder {
            this.isShowToast = isShowToast
            return this
        }

        fun setResponseListener(responseListener: ThirdPayResponseListener): Builder {
            this.responseListener = responseListener
            return this
        }

        fun setrequestModel(requestModel: ThirdPayRequestViewModel): Builder {
            this.requestModel = requestModel
            return this
        }

        // create interpolator; 3 is Alipay, 4 is WeChat Pay
        private fun creatInterpolator(): ThirdPayInterpolator? {
            // Only the Alipay interpolator receives context, and that context may still be null.
            // Any other type code returns null.
            when (constructType) {
                3 -> return AliPayInterpolator(this.responseListener ?: this.defaultListener, this.requestModel!!, this.context,
                        this.isShowToast!!)
                4 -> return WeChatPayInterpolator(this.responseListener ?: this.defaultListener,
                        this.requestModel!!, this.isShowToast!!)
                else -> return null
            }
        }


        //build an invoker
        fun build(): Invoker {
            val invoker = Invoker()
            val interpolator = this.creatInterpolator()
            invoker.injectInterpolator(interpolator)
            return invoker
        }
    }

    companion object {

        fun createBuilder(): Builder {
            return Invoker.Builder()
        }
    }


}

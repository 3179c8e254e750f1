/*
 * Base class for quick-pay half-screen fragments that share one FastPayCacheBean and the
 * navigation between pages. The bean comes from mViewData, or after the fragment is recreated it
 * is taken back out of PayDataStore under a key saved in the bundle. Selecting a third-party way,
 * a card or a discount writes the choice through FastPayUtils.selectPaymentWay. Control then
 * returns to the "pay_quickpay" page, either by popping back to it or by pushing a new
 * FastPayFragment. useDiscount decides among that page, the change-card screen and card binding,
 * based on how many pay types support the discount.
 */
package ctrip.android.pay.fastpay.fragment

import android.os.Bundle

import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.fastpay.sdk.FastPayActivity
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.utils.PayFastConstant
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.server.model.BindCardInformationModel
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel

abstract class PaymentBaseFastFragment : PayBaseHalfScreenFragment() {

    var mCacheBean: FastPayCacheBean? = null
    open fun isHomePage() = false
    fun clickThirdPaySign(brandID: String, discountModel: PDiscountInformationModel? = null) { // 点击微信、支付宝标签，选择微信、支付宝支付
        // This equals is case-sensitive, and any brandID other than exactly "AlipayQuick" is
        // treated as 256.
        val payType = if (brandID.equals("AlipayQuick")) 128 else 256
        FastPayUtils.selectPaymentWay(mCacheBean, payType, null, discountModel)
        (getActivity() as FastPayActivity).clickThirdPaySign(brandID)
        // Subclasses that return true from isHomePage stay where they are; any other page moves to
        // the home page, which applies the selection again with the same arguments.
        if (!isHomePage()) {
            goFastPayHome(payType, null, discountModel)
        }
    }

    open fun goFastPayHome(selectPayType: Int, cardInformationModel: BindCardInformationModel? = null, discountModel: PDiscountInformationModel? = null) {
        FastPayUtils.selectPaymentWay(mCacheBean, selectPayType, cardInformationModel, discountModel)
        val halfFragmentUtils = PayHalfFragmentUtil
        // Popping with flag 0 removes only the entries above the existing "pay_quickpay" fragment
        // and keeps that fragment, so no duplicate is pushed.
        if (halfFragmentUtils.isFragmentAdded(activity?.supportFragmentManager, "pay_quickpay")) {
            activity?.supportFragmentManager?.popBackStack("pay_quickpay", 0)
        } else {
            val toFragment = FastPayFragment.newInstance("pay_quickpay")
            halfFragmentUtils.go2FastPayHalfFragment(
                activity?.supportFragmentManager!!,
                toFragment,
                mCacheBean
            )
        }
    }
    fun gotoBindCard() {
        if(activity is FastPayActivity) {
            (activity as FastPayActivity).goBindCard()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so an mCacheBean that is already set
        // survives and initCacheBean leaves it as it is.
        retainInstance = true
        initCacheBean(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (mCacheBean != null) {
            // Only a key built from this instance's hashCode goes into the bundle, while the bean
            // itself is held in PayDataStore until initCacheBean removes it on restore.
            val cacheKey = PayFastConstant.FAST_PAY_BASE_FRAGMENT_CACHE_BEAN + hashCode()
            outState.putString(PayFastConstant.FAST_PAY_BASE_FRAGMENT_CACHE_BEAN, cacheKey)
            PayDataStore.putValue(cacheKey, mCacheBean)
        }
        if (mExtraData != null) {
            outState.putBundle(PayFastConstant.FAST_PAY_BASE_FRAGMENT_EXTRA_DATA, mExtraData)
        }
    }

    /**
     * Sources are tried in order: the existing field, then mViewData, then the saved PayDataStore
     * entry, each used only while the bean is still null. removeValue means a saved entry can be
     * read back once only.
     */
    private fun initCacheBean(savedInstanceState: Bundle?) {
        if (mCacheBean == null) {
            mCacheBean = mViewData as? FastPayCacheBean
        }
        if (savedInstanceState != null) {
            val cacheBeanKey = savedInstanceState.getString(PayFastConstant.FAST_PAY_BASE_FRAGMENT_CACHE_BEAN)
            if (!cacheBeanKey.isNullOrEmpty() && mCacheBean==null) {
                mCacheBean =
                    PayDataStore.removeValue(cacheBeanKey) as? FastPayCacheBean
            }
            if (mExtraData == null) {
                mExtraData = savedInstanceState.getBundle(PayFastConstant.FAST_PAY_BASE_FRAGMENT_EXTRA_DATA)
            }
        }
    }

    override fun getContentHeight(): Int {
        // Height is derived from the largest half-screen content height that the hosting activity
        // allows.
        return PayUIUtils.calculateHalfScreenViewHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(activity))
    }

    fun useDiscount(discount: PDiscountInformationModel) {
        val realUsePayTypeMap = FastPayDiscountHelper.findSupportedPayTypes(discount.discountKey, mCacheBean)
        // No pay type supports this discount, so the user is sent to bind a card.
        if (realUsePayTypeMap == null || realUsePayTypeMap.size() == 0) {
            gotoBindCard()
            return
        }
        // Map keys are pay types, e.g. {2: [cardA]} has one key holding one card, while two keys
        // or a longer list fall through to the change-card screen.
        if (realUsePayTypeMap.size() == 1) {
            val index = realUsePayTypeMap.keyAt(0)
            val list = realUsePayTypeMap[index]

            if (list is ArrayList<*> && list.size == 1) {
                // With supportCatalogs 3, (3 and 2) == 2 opens the change-card screen; with 1 it
                // falls through and calls goFastPayHome(2, cardA, discount).
                if (index == 2 && (discount.supportCatalogs and 2) == 2) {
                    FastPayUtils.go2FastPayChangeCardHalfFragment(fragmentManager, mCacheBean, PayFastConstant.FAST_PAY_TYPE_PAYWAYOFDISCOUNT, discount)
                } else {
                    val realUsePayType = list[0]
                    if (realUsePayType is ThirdPayInformationModel) {
                        if ("WechatQuick".equals(realUsePayType.brandId, ignoreCase = true)) {
                            clickThirdPaySign("WechatQuick", discount)
                        } else if ("AlipayQuick".equals(realUsePayType.brandId, ignoreCase = true)) {
                            clickThirdPaySign("AlipayQuick", discount)
                        } else if ("LoanPay".equals(realUsePayType.brandId, ignoreCase = true)) {
                            // A third-party brand other than these three is ignored, so nothing
                            // happens.
                            goFastPayHome(1024, discountModel = discount)
                        }
                    } else if (realUsePayType is BindCardInformationModel) {
                        goFastPayHome(2, realUsePayType, discountModel = discount)
                    }
                }
            } else if (list is FinanceExtendPayWayInformationModel) {
                if((discount.supportCatalogs and 2) == 2){
                    FastPayUtils.go2FastPayChangeCardHalfFragment(fragmentManager, mCacheBean, PayFastConstant.FAST_PAY_TYPE_PAYWAYOFDISCOUNT, discount)
                } else {
                    goFastPayHome(1024, discountModel = discount)
                }
            } else {
                FastPayUtils.go2FastPayChangeCardHalfFragment(fragmentManager, mCacheBean, PayFastConstant.FAST_PAY_TYPE_PAYWAYOFDISCOUNT, discount)
            }
        } else {
            FastPayUtils.go2FastPayChangeCardHalfFragment(fragmentManager, mCacheBean, PayFastConstant.FAST_PAY_TYPE_PAYWAYOFDISCOUNT, discount)
        }
    }
}

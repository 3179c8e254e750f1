/*
 * Chooses the payment method that the quick-pay half screen opens with, then shows that screen.
 * goFastPay first tries to restore the last-used way from the head of bindSelectPaytypeList: a
 * bound card matched by id, or otherwise a third-party way matched by paymentWayID. When that
 * fails, or when bindPayResult is 7, it falls back to the default bound card. Every choice is
 * written into cacheBean.selectedPayInfo, which goFastPayWithSelectedPayType then reads to pick
 * the fragment tag before replacing all half-screen fragments with a new FastPayFragment.
 */
package ctrip.android.pay.fastpay.fragment

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.utils.ViewHolderUtil
import ctrip.android.pay.foundation.util.CreditCardUtil

object FastPayManager {

    fun goFastPay(context: FragmentActivity, mCacheBean: FastPayCacheBean) {
        // The cached-type override inside buildFastPaySelectPayWay does not change its return
        // value, so the default-card search can still overwrite that cached type here.
        if (mCacheBean.bindPayResult == 7 || !buildFastPaySelectPayWay(mCacheBean)) {
            buildFastPayDefaultPayWay(mCacheBean) //计算默认支付方式
        }
        goFastPayWithSelectedPayType(context, mCacheBean)
    }

    fun goFastPayWithSelectedPayType(context: FragmentActivity, mCacheBean: FastPayCacheBean) {
        //ViewModel构建初始化数据
        ViewHolderUtil.buildAgreementData(mCacheBean)
        ViewHolderUtil.buildWalletData(mCacheBean, context)
        // 如果默认支付方式不为空，说明已选择支付方式
        val selectPayType = mCacheBean.selectedPayInfo.selectPayType
        val curSelectCard = mCacheBean.selectedPayInfo.selectedCard
        // A selectPayType of 0 means nothing was chosen, which opens the "pay_main_quickpay" page;
        // any other value is applied through selectPaymentWay and opens "pay_quickpay".
        val fragmentTag = if(selectPayType != 0) {
            FastPayUtils.selectPaymentWay(mCacheBean, selectPayType, curSelectCard)
            "pay_quickpay"
        }else{
            "pay_main_quickpay"
        }
        val halfFragmentUtils = PayHalfFragmentUtil
        // Clears every existing half-screen fragment first, so the new FastPayFragment is the only
        // one left in the half-screen stack.
        halfFragmentUtils.removeHalfScreenAllFragment(context.supportFragmentManager)
        val toFragment = FastPayFragment.newInstance(fragmentTag)
        halfFragmentUtils.go2FastPayHalfFragment(context.supportFragmentManager, toFragment, mCacheBean)
    }

    /**
     * 构造默认支付方式
     */
    private fun buildFastPayDefaultPayWay(cacheBean: FastPayCacheBean) {
        if (cacheBean.cardBinded) {
            // The first card whose cardBitmap has its lowest bit set is taken as the default, e.g.
            // 5 (binary 101) matches while 4 (100) does not; if no card matches, selectedPayInfo
            // stays unchanged.
            for (item in cacheBean.bankCardInfo?.bindCardList!!) { //找默认卡
                if ((item.cardBitmap and 1) == 1) {
                    cacheBean.selectedPayInfo.selectedCard = item.clone() as ctrip.android.pay.foundation.server.model.BindCardInformationModel
                    cacheBean.selectedPayInfo.selectPayType = 2
                    break
                }
            }
        }
    }

    /**
     * 构造上次支付方式
     *
     * return: true 表示有上次支付方式，false 表示没有上次支付方式
     */
    private fun buildFastPaySelectPayWay(cacheBean: FastPayCacheBean): Boolean {
        var result = false
        // Only the first entry of bindSelectPaytypeList is considered.
        if (CommonUtil.isListEmpty(cacheBean.bindSelectPaytypeList).not()) {
            cacheBean.bindSelectPaytypeList[0].let { bindSelectPayWay ->
                if (cacheBean.cardBinded &&
                    ((CreditCardUtil.isIllegalsCardinfoId(bindSelectPayWay.sCardInfoId) && bindSelectPayWay.cardInfoId == 0)).not()) {
                    for (item in cacheBean.bankCardInfo.bindCardList) { // 查找上次选中的卡
                        // The first card that matches wins: it matches on sCardInfoId when that id
                        // is legal, or on cardInfoId when that id is non-zero.
                        if((item.sCardInfoId == bindSelectPayWay.sCardInfoId && !CreditCardUtil.isIllegalsCardinfoId(bindSelectPayWay.sCardInfoId)) // sCardInfoId 不合法时使用cardInfoId判断
                            || (item.cardInfoId == bindSelectPayWay.cardInfoId && bindSelectPayWay.cardInfoId != 0)) {
                            cacheBean.selectedPayInfo.selectedCard = item.clone() as ctrip.android.pay.foundation.server.model.BindCardInformationModel
                            cacheBean.selectedPayInfo.selectPayType = 2
                            result = true
                            break
                        }
                    }
                } else { // 上次选中的不是已绑定的卡，按第三方支付处理
                    result = buildThirdSelectPay(cacheBean, bindSelectPayWay.paymentWayID)
                }
            }
        }
        // A legal cached pay type replaces whatever was chosen above, and it is reset to -1 so it
        // is used only once.
        if (cacheBean.cacheSelectPayType != -1 && FastPayUtils.isCachePayTypeLegal(
                cacheBean
            )) { //有合法的缓存支付方式时使用缓存支付方式
            cacheBean.selectedPayInfo.selectPayType = cacheBean.cacheSelectPayType
            cacheBean.cacheSelectPayType = -1
        }
        return result
    }

    /**
     * Checks run in a fixed order (LoanPay, WeChat, Alipay, Wallet), and the first one that is
     * both supported and matched sets selectPayType. LoanPay and Wallet compare paymentWayID
     * directly, while WeChat and Alipay go through the brand lookup in thirdPayInfoList.
     */
    private fun buildThirdSelectPay(cacheBean: FastPayCacheBean, selectPaymentWayID: String): Boolean {
        var result = false
        if (FastPayOperateUtil.isSupportTakeSpend(cacheBean) && selectPaymentWayID.equals("LoanPay", ignoreCase = true)) {
            cacheBean.selectedPayInfo.selectPayType = 1024
            result = true
        } else if (FastPayOperateUtil.isSupportWeChat(cacheBean) && isSupportPayWay(cacheBean, selectPaymentWayID, "WechatQuick")) {
            cacheBean.selectedPayInfo.selectPayType = 256
            result = true
        } else if (FastPayOperateUtil.isSupportAliPay(cacheBean) && isSupportPayWay(cacheBean, selectPaymentWayID, "AlipayQuick")) {
            cacheBean.selectedPayInfo.selectPayType = 128
            result = true
        } else if (FastPayOperateUtil.isWalletShowColumn(cacheBean) && "Wallet".equals(selectPaymentWayID, ignoreCase = true)) {
            cacheBean.selectedPayInfo.selectPayType = 1
            result = true
        }
        return result
    }

    /**
     * Finds the first thirdPayInfoList entry whose paymentWayID equals the given id, ignoring
     * case, and answers only whether that entry's brandId equals brandID. Later entries are never
     * checked, and an id with no matching entry gives false.
     */
    private fun isSupportPayWay(
        cacheBean: FastPayCacheBean,
        selectPaymentWayID: String,
        brandID: String
    ): Boolean {
        var index = 0
        val size = cacheBean.thirdPayInfoList.size
        while (index < size) {
            if (selectPaymentWayID.equals(cacheBean.thirdPayInfoList[index].paymentWayID, ignoreCase = true)) {
                return cacheBean.thirdPayInfoList[index].brandId.equals(brandID, ignoreCase = true)
            }
            index++
        }
        return false
    }
}

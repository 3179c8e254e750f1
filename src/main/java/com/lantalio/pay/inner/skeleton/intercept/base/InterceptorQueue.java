/*
 * Runs a chain of pay-button checks before a payment starts. The constructor picks an ordered list
 * of interceptor classes from the current local fragment and, for the mini and max cashiers, from
 * the frame on top. intercept() creates each one by reflection in that order, lets the first whose
 * shouldIntercept returns true run its action and ends the pass; if none does, it starts pre-pay
 * validation with the first validated pay type. Classes that answered false stay in an ignored
 * list that outlives the pass, so a later intercept() resumes past them, and addIgnoredNode and
 * clear edit that shared state.
 */
package com.lantalio.pay.inner.skeleton.intercept.base;

import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.maxpay.frame.MaxAddBankCardFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCombinePayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxLoanFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.CardBinInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.CommonCardDiscountInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.CommonCardNeedFieldInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.LargePayLoginInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.LargePayTipsInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.LoanInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.LoanPayVerifyInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.MaxCombinePayInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.MaxCombineVisaInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.MaxLoanInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.MaxPayBankcardInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.MiniPayRejectInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.PayRejectInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.PwdInterceptor;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 支付拦截器队列管理器
 * 
 */
public class InterceptorQueue {

    private final GlobalContext mGlobalContext;
    /**
     * Registration order is run order, so an earlier entry can stop a later one from being asked
     * at all; filled only once, by the constructor.
     */
    private final List<Class<? extends PayInterceptor>> mInterceptorClazzs;
    /**
     * Classes that intercept() skips: those that answered false in an earlier pass plus any added
     * through addIgnoredNode, in the order they were added. It is emptied only by clear() or
     * trimmed by addIgnoredNode.
     */
    private final List<Class<? extends PayInterceptor>> mIgnoredNodeClazzs;

    public InterceptorQueue(GlobalContext context) {
        mGlobalContext = context;
        mInterceptorClazzs = new ArrayList<Class<? extends PayInterceptor>>();
        mIgnoredNodeClazzs = new ArrayList<Class<? extends PayInterceptor>>();
        // The set is fixed here, from the fragment and top frame at construction time, so a queue
        // built before the top frame changes keeps the old frame's interceptors.
        registerInterceptors();
    }

    private void registerInterceptors() {
        // Within each branch the order is the priority, because the first check that intercepts
        // wins; every branch puts LargePayTipsInterceptor and then PwdInterceptor last.
        if (mGlobalContext.getLocalFragment() instanceof SelectPayFragment) {// 大钱包
            // 检查是否需要提示未登录
            registerInterceptor(LargePayLoginInterceptor.class);
            // 检查是否有大钱包优惠（打折和返现）
            registerInterceptor(CommonCardDiscountInterceptor.class);
            // 检查大额额度
            registerInterceptor(PayRejectInterceptor.class);
            // 获取银行卡cardBin并校验是否被拒付
            registerInterceptor(CardBinInterceptor.class);
            // 大钱包白条／信用卡分期，弹出条款，同意后支付
            registerInterceptor(LoanInterceptor.class);
            // 检查是否需要提示大额交易
            registerInterceptor(LargePayTipsInterceptor.class);
            // 检查是否需要弹出密码输入框
            registerInterceptor(PwdInterceptor.class);
        }
        if (mGlobalContext.getLocalFragment() instanceof BankPayFragment) {// 银行
            // 检查是否需要提示大额交易
            registerInterceptor(LargePayTipsInterceptor.class);
            // 检查是否需要弹出密码输入框
            registerInterceptor(PwdInterceptor.class);
        }
        if (mGlobalContext.getLocalFragment() instanceof MiniPayFragment) {// 小钱包
            // The home-frame checks are added only when PayHomeFrame is on top; on any other mini
            // frame only the two closing nodes are registered.
            if (((MiniPayFragment) mGlobalContext.getLocalFragment()).getFrameGroup().findTopFrame() instanceof PayHomeFrame) {
                // 检查是否有大钱包优惠（打折和返现）
                registerInterceptor(CommonCardDiscountInterceptor.class);
                // 检查是否需要填写额外的字段
                registerInterceptor(CommonCardNeedFieldInterceptor.class);
                // 获取银行卡cardBin并校验是否被拒付
                registerInterceptor(CardBinInterceptor.class);
                // 检查大额额度
                registerInterceptor(MiniPayRejectInterceptor.class);
                // 检查是否是白条分期校验方式
                registerInterceptor(LoanPayVerifyInterceptor.class);
            }
            // 检查是否需要提示大额交易
            registerInterceptor(LargePayTipsInterceptor.class);
            // 检查是否需要弹出密码输入框
            registerInterceptor(PwdInterceptor.class);
        }
        if (mGlobalContext.getLocalFragment() instanceof MaxPayFragment) {// Max收银台
            // At most one of the frame-specific groups below is added (none for another top
            // frame), and the two closing nodes are appended in every case.
            BaseFrame baseFrame = ((MaxPayFragment) mGlobalContext.getLocalFragment()).findTopFrame();
            if (baseFrame instanceof MaxPayHomeFrame) {// 收银台首页
                // 检查是否有大钱包优惠（打折和返现）
                registerInterceptor(CommonCardDiscountInterceptor.class);
                // 检查是否需要填写额外的字段
                registerInterceptor(CommonCardNeedFieldInterceptor.class);
                // 如果选择了银行的支付方式，校验BankCardInfo是否被拒付/校验是否是信用卡/获取银行卡绑卡情况
                registerInterceptor(MaxPayBankcardInterceptor.class);
                // 如果账户余额小于订单金额，进入组合支付界面
                registerInterceptor(MaxCombinePayInterceptor.class);
                // 白条支付
                registerInterceptor(MaxLoanInterceptor.class);
            } else if (baseFrame instanceof MaxAddBankCardFrame) {// 绑卡
                // 获取银行卡cardBin并校验是否被拒付
                registerInterceptor(CardBinInterceptor.class);
            } else if (baseFrame instanceof MaxLoanFrame) {// 白条支付
                // 检查是否是白条分期校验方式
                registerInterceptor(LoanPayVerifyInterceptor.class);
            } else if (baseFrame instanceof MaxCombinePayFrame) {// 组合支付
                // 组合支付校验
                registerInterceptor(MaxCombineVisaInterceptor.class);
                // 检查信用卡支付时是否有优惠活动
                registerInterceptor(CommonCardDiscountInterceptor.class);
                // 检查是否需要填写额外的字段
                registerInterceptor(CommonCardNeedFieldInterceptor.class);
                // 如果选择了银行的支付方式，校验BankCardInfo是否被拒付/校验是否是信用卡/获取银行卡绑卡情况
                registerInterceptor(MaxPayBankcardInterceptor.class);
            }
            // 检查是否需要提示大额交易
            registerInterceptor(LargePayTipsInterceptor.class);
            // 检查是否需要弹出密码输入框
            registerInterceptor(PwdInterceptor.class);
        }
    }

    private void registerInterceptor(Class<? extends PayInterceptor> interceptorClazz) {
        mInterceptorClazzs.add(interceptorClazz);
    }

    /**
     * 执行拦截节点逻辑
     */
    public void intercept() {
        // The key-log tag differs only when the frame cashier's flash-card guide logic is working,
        // so clicks during that guide are recorded under their own tag.
        if (mGlobalContext.isFrameCashier() && mGlobalContext.getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
            mGlobalContext.getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest("flashcard_click_pay_button");
        } else {
            mGlobalContext.getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest("click_pay_button");
        }
        // Only the first checked pay type, or null when none is checked, goes into the click log
        // record; the checks below use the validated list instead.
        PayInfo.PayTypeInfo checkedPayType = ArrayUtils.isEmpty(mGlobalContext.getPaySelector().getCheckedPayTypes()) ? null : (PayInfo.PayTypeInfo) mGlobalContext.getPaySelector()
                .getCheckedPayTypes().get(0);
        CashierInfoRecord cashierInfoRecord = CashierInfoRecord.getDataRegular(mGlobalContext, checkedPayType);
        // No Click_Pay_Button event is logged when no record can be built for this pay type.
        if (cashierInfoRecord != null) {
            LogEngine.getInstance(mGlobalContext).log("Click_Pay_Button", cashierInfoRecord);
        }
        // This one list is handed to every interceptor, and its first entry decides the pay type
        // passed to startValidateBeforePay.
        List<PayInfo.PayTypeInfo> payTypeInfos = mGlobalContext.getPaySelector().getValidatedPayTypes();
        if (!ArrayUtils.isEmpty(mInterceptorClazzs)) {
            int size = mInterceptorClazzs.size();
            PayInterceptor interceptor;
            Class<? extends PayInterceptor> interceptorClazz;
            for (int i = 0; i < size; i++) {
                interceptorClazz = mInterceptorClazzs.get(i);
                // Nodes marked in an earlier pass are neither re-created nor asked again.
                if (mIgnoredNodeClazzs.contains(interceptorClazz)) {
                    continue;
                }
                // A fresh instance is built each pass, so any state an interceptor keeps between
                // shouldIntercept and doInterceptAction starts empty. A null result (reflection
                // failed) skips the node for this pass only, since it is not added to the ignored
                // list.
                interceptor = createPayInterceptor(interceptorClazz);
                // 需要放开逻辑处理的就得创建一个interceptor
                if (null != interceptor) {
                    // The pass stops here without starting payment. Example: with [A, B, C] where
                    // A answers false and B true, A is marked ignored, B acts, and the next
                    // intercept() begins by asking B again unless B has been passed to
                    // addIgnoredNode.
                    if (interceptor.shouldIntercept(payTypeInfos)) {
                        interceptor.doInterceptAction();
                        return;
                    } else {
                        mIgnoredNodeClazzs.add(interceptorClazz);
                    }
                }
            }
        }
        // 最后判断是否可以直接进行支付
        if (!ArrayUtils.isEmpty(payTypeInfos)) {
            // Reached when every registered node was ignored, failed to build or answered false;
            // the type of the first validated entry picks the validation path.
            mGlobalContext.getLocalFragment().startValidateBeforePay(payTypeInfos.get(0).type);
        } else {
            // Shown whenever nothing is validated, even if no interceptor ran.
            mGlobalContext.getLocalFragment().showToast("请选择一个支付方式进行支付");
        }
    }

    /**
     * Marks a node as passed so intercept() skips it, returning this for chaining. If the node is
     * already marked, every entry added after it is removed instead, so those later nodes are
     * asked again: ignored [A, B, C] with B given becomes [A, B].
     */
    public InterceptorQueue addIgnoredNode(Class<? extends PayInterceptor> ignoredNode) {
        if (!mIgnoredNodeClazzs.contains(ignoredNode)) {
            mIgnoredNodeClazzs.add(ignoredNode);
        } else {
            Iterator<Class<? extends PayInterceptor>> iterator = mIgnoredNodeClazzs.iterator();
            boolean found = false;
            while (iterator.hasNext()) {
                Class<? extends PayInterceptor> item = iterator.next();
                if (!found) {
                    if (item.equals(ignoredNode)) {
                        found = true;
                    }
                } else {// 将后面的拦截器从忽略拦截器列表删除
                    iterator.remove();
                }
            }
        }
        return this;
    }

    /**
     * getConstructor finds only a public constructor taking exactly a GlobalContext; any
     * reflection or constructor exception is logged and turned into null.
     */
    private PayInterceptor createPayInterceptor(Class<? extends PayInterceptor> cls) {
        try {
            Constructor<?> ctor = cls.getConstructor(GlobalContext.class);
            Object object = ctor.newInstance(mGlobalContext);
            return (PayInterceptor) object;
        } catch (Exception e) {
            QLog.e(e);
            return null;
        }
    }

    /**
     * Nothing re-registers afterwards, so intercept() on a cleared queue goes straight to the
     * final pay-or-toast step.
     */
    public void clear() {
        if (!ArrayUtils.isEmpty(mInterceptorClazzs)) {
            mInterceptorClazzs.clear();
        }
        if (!ArrayUtils.isEmpty(mIgnoredNodeClazzs)) {
            mIgnoredNodeClazzs.clear();
        }
    }
}

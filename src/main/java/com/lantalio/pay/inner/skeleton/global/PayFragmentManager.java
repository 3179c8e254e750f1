/*
 * Drives the cashier activity's fragment stack. startMainFragment picks the first page from
 * GlobalContext flags and adds it, startPayFragment pushes later pages with slide animations, and
 * the pop and find helpers read or unwind that stack. Every push uses the same string as both
 * fragment tag and back-stack name, which findTopFragment depends on to map the top back-stack
 * entry back to its fragment. Before the normal cashier opens, startNormalCashier edits the data
 * source's pay type lists, so any code that later reads them through GlobalContext sees those
 * edits.
 */
package com.lantalio.pay.inner.skeleton.global;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.activity.pay.PreAuthFragment;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.tools.log.QLog;

import java.util.Iterator;

@SuppressWarnings("all")
public class PayFragmentManager {
    private final GlobalContext mGlobalContext;
    private final FragmentManager mFragmentManager;

    public PayFragmentManager(GlobalContext context) {
        mGlobalContext = context;
        // The activity's support FragmentManager is captured once here, so getCashierActivity must
        // already return the activity when this object is built.
        mFragmentManager = mGlobalContext.getCashierActivity().getSupportFragmentManager();
    }

    public void startPayFragment(PayFragment payFragment, String tag) {
        try {
            // replace removes the fragment currently in the container, and addToBackStack lets a
            // back press restore it. Exceptions are logged and swallowed, including the
            // IllegalStateException that commit throws after the activity state has been saved.
            mFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.pub_pay_slide_in_right, R.anim.pub_pay_slide_out_left, R.anim.pub_pay_slide_in_left, R.anim.pub_pay_slide_out_right_medium)
                    .replace(R.id.pub_pay_fragmentContainer, payFragment, tag)
                    .addToBackStack(tag)
                    .commit();
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * 收银台主fragment（如selectPage）添加
     */
    public void startMainFragment(Bundle savedInstanceState) {
        // On recreation the FragmentManager restores its own fragments, so adding the main page
        // again would put a second copy in the container.
        if (savedInstanceState != null) {
            return;
        }
        // The flags are tested in this order, so when several are set, mini wins over max and max
        // wins over pre-auth. The normal cashier is the fallback when none is set.
        if (mGlobalContext.isMiniCashier()) {
            startMiniCashier();
        } else if (mGlobalContext.isMaxCashier()) {
            startMaxCashier();
        } else if (mGlobalContext.isPreAuthCashier()) {
            startPreAuthCashier();
        } else {
            startNormalCashier();
        }
    }

    /**
     * 从数据源的payTypeList中移除携程卡支付方式
     */
    private void removeCtripFromPayTypeList() {
        // Looks up type 28 and acts only when the entry found has the subclass checked below. It
        // then removes at most one element: the first in the data source's list whose type equals
        // the found entry's type. Removal goes through the iterator, because removing through the
        // list while iterating would throw ConcurrentModificationException.
        PayInfo.PayTypeInfo ctripTypeInfo = mGlobalContext.getPaySelector().findPayType
                (28);
        if (ctripTypeInfo != null &&
                ctripTypeInfo instanceof PayInfo.CtripCardTypeInfo) {
            Iterator<PayInfo.PayTypeInfo> it = mGlobalContext.getDataSource().getPayTypeList()
                    .iterator();
            while (it.hasNext()) {
                PayInfo.PayTypeInfo payTypeInfo = it.next();
                if (payTypeInfo.type == ctripTypeInfo.type) {
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * 需要人脸或短信验证的金融支付，从数据源的payTypeList中移除
     * 这里不删除cPayTypeList里面的数据
     */
    private void removeLoanFromPayTypeList() {
        // Same removal as above, but for type 16, and only when the entry is a LoanPayTypeInfo
        // whose isFaceOrSmsVerify returns true. Loan entries without that requirement stay in the
        // list.
        PayInfo.PayTypeInfo loanTypeInfo = mGlobalContext.getPaySelector().findPayType(16);
        if (loanTypeInfo != null && loanTypeInfo instanceof PayInfo.LoanPayTypeInfo && ((PayInfo.LoanPayTypeInfo) loanTypeInfo).isFaceOrSmsVerify()) {
            Iterator<PayInfo.PayTypeInfo> it = mGlobalContext.getDataSource().getPayTypeList().iterator();
            while (it.hasNext()) {
                PayInfo.PayTypeInfo payTypeInfo = it.next();
                if (payTypeInfo.type == loanTypeInfo.type) {
                    it.remove();
                    return;
                }
            }
        }
    }

    /**
     * 启动普通收银台
     */
    public void startNormalCashier(boolean... params) {
        // 按需从常用卡列表中删除Visa卡
        if (mGlobalContext != null && mGlobalContext.getPayData() != null && mGlobalContext.getPayData().payInfo != null) {
            // This step is skipped when pay data or its payInfo is missing, while the list
            // removals below still run.
            mGlobalContext.getLogicManager().mVisaCardLogic.deleteVisaFromCommonCardIfNeeded(mGlobalContext.getPayData().payInfo);
        }
        // 调整payTypeList
        removeCtripFromPayTypeList();
        removeLoanFromPayTypeList();
        // Order matters here: the two removals edit the data source's payTypeList first, and only
        // then does adjustPayTypeList clear cPayTypeList and refill it from payInfo.payTypeList.
        adjustPayTypeList();
        SelectPayFragment selectPayFragment = new SelectPayFragment();
        // Only the first flag is read. With no arguments the fragment gets no argument bundle at
        // all, so reading the key there yields the Bundle default.
        if (params.length > 0) {  // 大额从小额切入普通收银台
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLargePayFromMiniToNormal", params[0]);
            selectPayFragment.setArguments(bundle);
        }
        // add, unlike the replace in startPayFragment, keeps whatever is already in the container.
        // The tag doubles as the back-stack name, which findTopFragment relies on, as in the other
        // start methods.
        mFragmentManager.beginTransaction()
                .add(R.id.pub_pay_fragmentContainer,
                        selectPayFragment, "SELECT_PAY_FRAGMENT_NORMAL")
                .addToBackStack("SELECT_PAY_FRAGMENT_NORMAL")
                .commit();
    }

    /**
     * 启动预授权收银台
     */
    public void startPreAuthCashier() {
        mFragmentManager.beginTransaction()
                .add(R.id.pub_pay_fragmentContainer,
                        new PreAuthFragment(), "pre_auth_pay_fragment")
                .addToBackStack("pre_auth_pay_fragment")
                .commit();
    }

    /**
     * 用数据源的payTypeList重置cPayTypeList
     */
    public void adjustPayTypeList() {
        PayInfo payInfo = mGlobalContext.getDataSource().getPayInfo();
        // The method does nothing when either list is null. Otherwise cPayTypeList ends up as an
        // in-order copy of payTypeList's element references: for example, payTypeList [A, B] and
        // cPayTypeList [C] give cPayTypeList [A, B].
        if (payInfo != null && payInfo.payTypeList != null && payInfo.cPayTypeList != null) {
            payInfo.cPayTypeList.clear();
            for (int i = 0, size = payInfo.payTypeList.size(); i < size; i++) {
                payInfo.cPayTypeList.add(payInfo.payTypeList.get(i));
            }
        }
    }

    /**
     * 启动小额收银台
     */
    public void startMiniCashier() {
        mFragmentManager.beginTransaction()
                .add(R.id.pub_pay_fragmentContainer, new MiniPayFragment(), "mini_pay_fragment")
                .addToBackStack("mini_pay_fragment")
                .commit();
    }

    /**
     * 启动极速支付
     */
    public void startMaxCashier() {
        mFragmentManager.beginTransaction()
                .add(R.id.pub_pay_fragmentContainer, new MaxPayFragment(), "max_pay_fragment")
                .addToBackStack("max_pay_fragment")
                .commit();
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public void popBackStack() {
        // Asynchronous: the pop is queued and happens later, unlike popBackStackImmediate below.
        mFragmentManager.popBackStack();
    }

    public void popBackStackImmediate() {
        mFragmentManager.popBackStackImmediate();
    }

    public Fragment findFragmentByTag(String tag) {
        return mFragmentManager.findFragmentByTag(tag);
    }

    public Fragment findTopFragment() {
        // Takes the newest back-stack entry's name and looks up the fragment with that tag; with
        // two entries, for example, the one at index 1 is used. The result can be null if no
        // fragment holds that tag. With an empty stack it falls back to
        // GlobalContext.getLocalFragment.
        if (mFragmentManager != null && mFragmentManager
                .getBackStackEntryCount() > 0) {
            String name = mFragmentManager.getBackStackEntryAt(
                    mFragmentManager.getBackStackEntryCount() - 1).getName();
            return mFragmentManager.findFragmentByTag(name);
        }
        return mGlobalContext.getLocalFragment();
    }

    /**
     * 当前页面是银行卡支付页面，则退回到支付选择页面
     */
    public boolean backToSelectPayFragment() {
        boolean isBack = false;
        // popBackStackImmediate runs the pop synchronously, so when this returns true the bank
        // card page is already off the stack. Any other current page leaves the stack untouched
        // and the method returns false.
        if (mGlobalContext.getLocalFragment() instanceof BankPayFragment) {
            mFragmentManager.popBackStackImmediate();
            isBack = true;
        }
        return isBack;
    }
}

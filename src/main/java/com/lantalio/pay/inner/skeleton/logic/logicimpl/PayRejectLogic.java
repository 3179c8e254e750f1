/*
 * Manages the Lj pay flow for pay modes whose reduceType is "1" or "5". On cashier creation, if
 * such a mode exists, it snapshots payTypeList into cPayTypeList and builds a map from supported
 * mode type to LjSupportedPayMode. Choosing a supported mode, through setSupportedPayModeInUse or
 * inspectCompat, fixes the displayed LjMode list. fitPayInfo then prunes payTypeList to that list,
 * and restorePayInfo copies the snapshot back when leaving Lj payment. Whether the cashier counts
 * as Lj depends on its kind: never on the max cashier, whenever a mode is in use on the mini
 * cashier, and otherwise by the fragment tag read in updateArLjFlag. onLjInvalid marks Lj as
 * ignored in the cashier bundle, so getArLjMode returns null afterwards.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseArray;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo.LjMode;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo.LjPayMode;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo.LjSupportedPayMode;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.view.frame.BankPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 特价支付业务处理
 */
public class PayRejectLogic extends BaseLogic {

    /**
     * Supported mode chosen for the current payment; null means none is in use, and on the mini
     * cashier that alone makes isLjCashier return false.
     */
    private LjSupportedPayMode mLjSupportedPayModeInUse;
    /**
     * Built only by initSupportedModeMap, so it stays null when PayInfo has no reject mode; a
     * later supported mode with the same type replaces an earlier one.
     */
    private SparseArray<LjSupportedPayMode> mSupportedPayModeMap;
    /**
     * Holds the same list object as supportedVenders of the mode in use; fitPayInfo, getUsedLjMode
     * and getMatchedLjMode all read from it.
     */
    private List<LjMode> mDisplayedLjModes;
    /**
     * Read by isLjCashier only outside the max and mini cashiers, and written only by
     * updateArLjFlag.
     */
    private boolean mIsLjCashier;
    private PayInfo mPayInfo;

    @Override
    public void onCashierCreate() {
        // Must be set before containsRejectPayMode, which reads payThrough from it.
        mPayInfo = getDataSource().getPayInfo();
        // With no reject mode nothing is cached and the map stays null, so getSupportedPayMode
        // returns null for every type.
        if (containsRejectPayMode()) { // 含有特价支付方式
            storePayInfo(); // 缓存里特价相关的信息
            initSupportedModeMap(); // 初始化特价支持的方式
        }
    }

    private boolean isRejectPayMode(final LjPayMode payMode) {
        // Calling equals on the literal means a null reduceType simply yields false.
        return "1".equals(payMode.reduceType) || "5".equals(payMode.reduceType);
    }

    /**
     * 是否包括特价支付方式
     */
    public boolean containsRejectPayMode() {
        // payThrough must be non-null; a null ljPayModeInfo or an empty mode list gives false.
        LjPayModeInfo info = mPayInfo.payThrough.ljPayModeInfo;
        if (info != null && !ArrayUtils.isEmpty(info.ljPayModeInfosList)) {
            List<LjPayModeInfo.LjPayMode> payModes = info.ljPayModeInfosList;
            for (LjPayMode payMode : payModes) {
                if (isRejectPayMode(payMode)) { // 符合条件的特价
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否为特价支付
     */
    public boolean isLjCashier() {
        // 最大化收银台适配，一直为非特价
        if (getGlobalContext().isMaxCashier()) {
            return false;
        }

        // 小收银适配，特价标志用mLjSupportedPayModeInUse!=null
        if (getGlobalContext().isMiniCashier()) {
            return mLjSupportedPayModeInUse != null;
        }

        return mIsLjCashier;
    }

    /**
     * 更新特价标志
     */
    public void updateArLjFlag() {
        // 最大化收银台适配，一直为非特价
        if (getGlobalContext().isMaxCashier()) {
            return;
        }
        // 小收银适配，本领域代码不需要修改
        if (getGlobalContext().isMiniCashier()) {
            return;
        }

        // Lj is on only when the local fragment carries the tag SELECT_PAY_FRAGMENT_LJ; any other
        // tag, or none, turns it off.
        mIsLjCashier = "SELECT_PAY_FRAGMENT_LJ".equals(getLocalFragment().getTag());
    }

    /**
     * 特价支付将payinfo做一些修改，如勾选掉已勾的方式，去掉特价不支持的方式。而这些操作直接作用于paytype的数据，需要缓存原始支付数据以便可以切回普通支付
     */
    private void storePayInfo() {
        // cPayTypeList是缓存的原始数据，它不为空，代表已经缓存过
        if (ArrayUtils.isEmpty(mPayInfo.cPayTypeList)) {
            mPayInfo.cPayTypeList = new ArrayList<PayInfo.PayTypeInfo>();
            int size = mPayInfo.payTypeList.size();
            for (int i = 0; i < size; i++) {
                mPayInfo.cPayTypeList.add(mPayInfo.payTypeList.get(i));
            }
        }
    }

    /**
     * 恢复从特价支付方式切换回普通支付时，原始的支付数据，
     */
    public void restorePayInfo() {
        // cPayTypeList是缓存的原始数据，它不为空，代表已经缓存过
        if (!ArrayUtils.isEmpty(mPayInfo.cPayTypeList)) {
            // Clearing first makes the restored list match the snapshot exactly, in the snapshot's
            // order.
            mPayInfo.payTypeList.clear();
            int size = mPayInfo.cPayTypeList.size();
            for (int i = 0; i < size; i++) {
                mPayInfo.payTypeList.add(mPayInfo.cPayTypeList.get(i));
            }
        }
    }

    /**
     * 在特价支付时，特价不支持的支付方式从paytypelist中移除
     */
    public void fitPayInfo() {
        // With no displayed modes, payTypeList is left untouched.
        if (!ArrayUtils.isEmpty(mDisplayedLjModes)) {
            int size = mDisplayedLjModes.size();
            // Types are compared as strings: displayed modes 2 and 7 give ["2","7"], so a pay type
            // 3 is unchecked and removed.
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                list.add(String.valueOf(mDisplayedLjModes.get(i).mode));
            }

            Iterator<PayInfo.PayTypeInfo> iterator = mPayInfo.payTypeList.iterator();
            while (iterator.hasNext()) {
                PayInfo.PayTypeInfo t = iterator.next();
                // 小收银保留原有勾选状态，其它方式统一去勾选
                if (getGlobalContext().isMiniCashier()) {
                    PaySelector.setChecked(t, t.cIsChecked);
                } else {
                    PaySelector.setChecked(t, false);
                }


                // Removal goes through the iterator so the list can shrink during the loop.
                if (!list.contains(String.valueOf(t.type))) { // 特价不支持的支付方式
                    PaySelector.setChecked(t, false);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 初始化支付方式与特价的支持情况，key为支付类型，值为使用的实体
     */
    private void initSupportedModeMap() {
        // A fresh map on each call, so stale entries never survive.
        mSupportedPayModeMap = new SparseArray<LjSupportedPayMode>();
        List<LjPayMode> payModes = mPayInfo.payThrough.ljPayModeInfo.ljPayModeInfosList;
        for (LjPayMode payMode : payModes) {
            if (isRejectPayMode(payMode)) {
                List<LjSupportedPayMode> modes = payMode.ljSupportedPayModeInfosList;
                if (!ArrayUtils.isEmpty(modes)) {
                    for (LjSupportedPayMode mode : modes) {
                        // These copied fields are what getUsedLjMode, getMatchedLjMode and
                        // getUsedLjReduceType read later.
                        mode.cLjAmountName = payMode.ljAmountName; // 缓存一些信息，解耦具体的实体
                        mode.cActivityNo = payMode.activityNo;
                        mode.cReduceType = payMode.reduceType;
                        mSupportedPayModeMap.put(mode.mode, mode);
                    }
                }
            }
        }
    }

    public LjSupportedPayMode getSupportedPayMode(final int modeType) {
        if (mSupportedPayModeMap != null) {
            // Returns null when no supported mode has this type.
            return mSupportedPayModeMap.get(modeType);
        }
        return null;
    }

    public void setSupportedPayModeInUse(final LjSupportedPayMode modeInUse) {
        // Passing null clears both the mode and the displayed list, which makes fitPayInfo a no-op
        // and turns off the mini cashier Lj flag.
        mLjSupportedPayModeInUse = modeInUse;
        if (mLjSupportedPayModeInUse != null) {
            mDisplayedLjModes = mLjSupportedPayModeInUse.supportedVenders;
        } else {
            mDisplayedLjModes = null;
        }
    }

    public LjSupportedPayMode getSupportedPayModeInUse() {
        return mLjSupportedPayModeInUse;
    }

    /**
     * 获取当前使用的特价支付方式（需要在isLjCashier()作条件判断）
     */
    public LjPayModeInfo.LjMode getUsedLjMode() {
        if (isLjCashier() && !ArrayUtils.isEmpty(mDisplayedLjModes)) {
            for (LjMode ljMode : mDisplayedLjModes) {
                for (PayInfo.PayTypeInfo info : mPayInfo.payTypeList) {
                    // Displayed modes are scanned in order, each against all pay types, so the
                    // first displayed mode with a checked matching type wins; it is stamped with
                    // the in-use name and activity number before return.
                    if (info.cIsChecked && info.type == ljMode.mode) {
                        ljMode.cLjTitle = mLjSupportedPayModeInUse != null ? mLjSupportedPayModeInUse.cLjAmountName
                                : null;
                        ljMode.cActivityNo = mLjSupportedPayModeInUse != null ? mLjSupportedPayModeInUse.cActivityNo
                                : null;
                        return ljMode;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取适配tt的特价支付方式（需要在isLjCashier()作条件判断）
     * 
     * @param info 待适配的支付方式
     * @return 匹配的特价支付方式，没有则为null
     */
    public LjPayModeInfo.LjMode getMatchedLjMode(final PayInfo.PayTypeInfo info) {
        if (isLjCashier() && !ArrayUtils.isEmpty(mDisplayedLjModes)) {
            for (LjMode ljMode : mDisplayedLjModes) {
                // Matches on the given type regardless of its check state, stamping the same name
                // and activity number as getUsedLjMode.
                if (info.type == ljMode.mode) {
                    ljMode.cLjTitle = mLjSupportedPayModeInUse != null ? mLjSupportedPayModeInUse.cLjAmountName
                            : null;
                    ljMode.cActivityNo = mLjSupportedPayModeInUse != null ? mLjSupportedPayModeInUse.cActivityNo
                            : null;
                    return ljMode;
                }
            }

        }
        return null;
    }

    /**
     * 兼容类<br>
     * 判断选中是否支持特价支付，不支持要适配成普通支付
     */
    public void inspectCompat(final LjSupportedPayMode ljMode) {
        // 最大化收银台适配
        if (getGlobalContext().isMaxCashier()) {
            return;
        }
        // 小收银适配
        if (getGlobalContext().isMiniCashier()) {
            // The mini cashier only swaps in a matching supported mode; an unmatched choice keeps
            // the previous mode and pops nothing.
            if (containsRejectPayMode() && ljMode != null) {
                LjSupportedPayMode supportedPayMode = getSupportedPayMode(ljMode.mode);

                if (supportedPayMode != null) {
                    setSupportedPayModeInUse(supportedPayMode);
                }
            }
            return;
        }

        // 混拟版或非框架收银台适配
        if (isLjCashier()) {
            // Elsewhere in Lj mode, a choice with a supported counterpart becomes the mode in use
            // and payTypeList is pruned; any other case pops the back stack to leave the Lj page.
            if (containsRejectPayMode() && ljMode != null) {
                // 精华区选中的mode是普通方式，需要换成特价
                LjSupportedPayMode supportedPayMode = getSupportedPayMode(ljMode.mode);

                if (supportedPayMode != null) {
                    setSupportedPayModeInUse(supportedPayMode);
                    fitPayInfo(); // 区分特价支持与不支持的支付方式
                } else {
                    getLocalFragment().getFragmentManager().popBackStack();
                }
            } else { // 特价支付选中非特价支持的方式
                getLocalFragment().getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * 卡表不支持时，特价要退到特价选择支付
     * 
     * @param message 卡表不支持的提示文案
     */
    public void onUnSupportedOnCardBin(final String message) {
        final PayFragment context = getGlobalContext().getLocalFragment();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.pub_pay_notice).setMessage(message).setCancelable(false);

        // The frame cashier offers only the other-card button, which just dismisses; other
        // cashiers also get a back button that pops the back stack.
        if (getGlobalContext().isFrameCashier()) {
            builder.setNegativeButton(ViewHelper.getBlueSpan(context.getString(R.string.pub_pay_use_other_bankcard)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ViewHelper.dismissDialog(dialogInterface);
                        }
                    });
        } else {
            builder.setPositiveButton(ViewHelper.getBlueSpan(context.getString(R.string.pub_pay_back_cashier)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ViewHelper.dismissDialog(dialogInterface);
                            context.getFragmentManager().popBackStack();
                        }
                    }).setNegativeButton(ViewHelper.getBlueSpan(context.getString(R.string.pub_pay_use_other_bankcard)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ViewHelper.dismissDialog(dialogInterface);
                        }
                    });
        }


        AlertDialog dialog = builder.create();
        // Outside touch and back press are both blocked, so the user must pick a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    /* ****************************** 特价支付业务代码 ************************************* */

    /**
     * 初始化特价支付
     */
    public void initLjPay() {
        // The tag flag must be refreshed first, because isLjCashier reads it outside the max and
        // mini cashiers.
        updateArLjFlag();
        if (isLjCashier()) {
            // 特价支付时，特价不支持的支付方式从paytypelist中移除
            fitPayInfo();

            // 带有特价回退标志时，清除标志并继续回退
            if (getGlobalContext().getCashierBundle().containsLJBackFlag()) {
                // The flag is consumed here, so one saved flag causes exactly one extra pop.
                getGlobalContext().getCashierBundle().removeLJBackFlag();
                getLocalFragment().getFragmentManager().popBackStack();
            }
        } else {
            // 非特价支付时，重置特价忽略标志，并还原原始payinfo的缓存
            getGlobalContext().getCashierBundle().setArLjIgnored(false);
            // Leaving Lj payment resets the ignored flag and brings back any entries fitPayInfo
            // removed.
            restorePayInfo();
        }
    }

    /**
     * 获取当前可用的特价支付方式
     * 
     * @return null表示不可用或用户手动忽略掉了特价
     */
    public LjMode getArLjMode() {
        // Once ignored, no LjMode is returned until initLjPay runs outside Lj mode and resets the
        // flag.
        if (getGlobalContext().getCashierBundle().isArLjIgnored()) {
            return null;
        }
        return getUsedLjMode();
    }

    /**
     * 特价失效处理
     * 
     * @param result 支付结果实体
     */
    public void onLjInvalid(final TTSPayResult result) {
        // 只处理特价支付
        if (getLogicManager().mPayRejectLogic.isLjCashier()) {
            // 特价失效，标志位标记成忽略特价立场，以后的特价忽略
            getGlobalContext().getCashierBundle().setArLjIgnored(true);

            // Refreshes the page-specific view: pay modes on the select page, the order price on
            // the bank page.
            if (getLocalFragment() instanceof SelectPayFragment) {// 选择支付页刷新支付方式
                getGlobalContext().notifyPaymentChanged(null);
            }

            if (getLocalFragment() instanceof BankPayFragment) {// 银行卡页，需要刷新支付金额的显示
                getLocalFragment().onRefreshOrderPrice(getGlobalContext().getPayCalculator().getOrderPrice().doubleValue());
            }

            // 小收银特殊处理，清空选中的信息
            if (getGlobalContext().isMiniCashier()) {
                getGlobalContext().notifyPaymentChanged(null);
            }

            // The button label fills the pub_pay_use_orignal_amount format with the calculator's
            // real pay amount.
            String usedAmount =
                    String.format(getResources().getString(R.string.pub_pay_use_orignal_amount),
                            getGlobalContext().getPayCalculator().getRealPayAmount().toString());
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.pub_pay_notice).setMessage(result.statusmsg).setCancelable(false)
                    .setNegativeButton(ViewHelper.getBlueSpan(getResources().getString(R.string.pub_pay_back_cashier)),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ViewHelper.dismissDialog(dialogInterface);

                                    // 小收银适配，银行卡相关页面回到小收银首页
                                    if (getGlobalContext().isMiniCashier()) {
                                        // On the mini cashier, back returns to the mini home frame
                                        // only from a bank or common card frame, and never touches
                                        // the fragment back stack.
                                        BaseFrame frame = getGlobalContext().findTopFrame();
                                        if (frame instanceof BankPayFrame || frame instanceof CommonCardPayFrame) {
                                            getGlobalContext().getFrameGroup().backToMiniHomeFrame();
                                        }
                                        return;
                                    }

                                    // 银行卡页回退时记录特价回退标志
                                    if (getLocalFragment() instanceof BankPayFragment) {
                                        // initLjPay consumes this flag with one further pop.
                                        getGlobalContext().getCashierBundle().saveLJBackFlag();
                                    }
                                    getLocalFragment().getFragmentManager().popBackStack();
                                }
                            }).setPositiveButton(ViewHelper.getBlueSpan(usedAmount), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, final int i) {
                                    ViewHelper.dismissDialog(dialogInterface);
                                    // Continues with the single checked pay type through
                                    // startValidateBeforePay.
                                    PayInfo.PayTypeInfo info = getGlobalContext().getPaySelector().getSinglePayTypeInfo();
                                    getLocalFragment().startValidateBeforePay(info.type);
                                }
                            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 获取特价减免的类型
     */
    public String getUsedLjReduceType() {
        // Reads the reduce type copied in initSupportedModeMap; a mode must be in use.
        return mLjSupportedPayModeInUse.cReduceType;
    }
}

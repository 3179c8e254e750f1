/*
 * Shows a full-height bank card selection screen. On creation it fills one vertical container with
 * usable saved cards first, then one add-card entry per card-zone item, then greyed saved cards
 * last, with thin dividers between them. It also stores the current selection so that it can be
 * put back later. Each area reports clicks back to this frame. When the frame is destroyed after
 * an add-card click, the stored selection is announced again, or cleared if there was none.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.area.MaxBankCardPayArea;
import com.lantalio.pay.inner.maxpay.area.MaxBasePayArea;
import com.lantalio.pay.inner.maxpay.area.MaxCommonCardInvalidPayArea;
import com.lantalio.pay.inner.maxpay.area.MaxCommonCardPayArea;
import com.lantalio.pay.inner.maxpay.protcol.OnMaxPayAreaClickListener;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class MaxPaySelectFrame extends MaxBaseFrame implements OnMaxPayAreaClickListener {

    private LinearLayout mAllPayAreaLl;
    // 时间记录
    private long mStartTime;

    /**
     * Set by saveHomeData when nothing was selected as the frame opened.
     */
    private boolean isEmptyHomeData = false;
    /**
     * Only an add-card click sets this to true; any other handled click resets it, so only the
     * add-card path restores the old selection on destroy.
     */
    private boolean isRestoreHomeData = false;

    public MaxPaySelectFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(
                R.layout.pub_pay_layout_maxpay_payselect, null);
    }

    @Override
    protected void onFrameCreated(View upperView, Bundle savedInstanceState) {
        new QAVUtils(getGlobalContext(), this).QAVgetName();
        setTitle("选择银行卡");
        setLeftBar(FlexFrame.LeftBar.CLOSE);
        mAllPayAreaLl = upperView.findViewById(R.id.pub_pay_all_maxpay_area);
        rebuildPayAreas();
        saveHomeData();
    }

    /**
     * Clearing first keeps a rebuild from duplicating rows. The call order matters because
     * addCommonInvalidPayAreas reads the list that addCommonCardArea fills.
     */
    private void rebuildPayAreas() {
        mAllPayAreaLl.removeAllViews();
        addCommonCardArea();
        addBankCardArea();
        addCommonInvalidPayAreas();
    }

    /**
     * Greyed saved cards are held here rather than added at once, so they appear after the
     * add-card entries.
     */
    private List<MaxCommonCardInvalidPayArea> commonCardInvalidPayAreas;

    // 所有常用卡支付方式,使用集合，新增多张常用卡变成多支付方式显示
    private void addCommonCardArea() {
        commonCardInvalidPayAreas = new ArrayList<>();
        // A null result means there is no saved card section at all.
        PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) getPaySelector().findPayTypeOnMaxCashier(3);
        if (commonCardPayTypeInfo != null) {
            ArrayList<PayInfo.BankCard> bankCards = commonCardPayTypeInfo.bankCards;
            if (!ArrayUtils.isEmpty(bankCards)) {
                for (int i = 0, j = bankCards.size(); i < j; i++) {
                    PayInfo.BankCard bankCard = bankCards.get(i);
                    MaxCommonCardPayArea commonCardPayArea = null;
                    if (!bankCard.isAsh()) {
                        commonCardPayArea = new MaxCommonCardPayArea(getGlobalContext(), commonCardPayTypeInfo, bankCard);
                    } else {
                        MaxCommonCardInvalidPayArea maxCommonCardInvalidPayArea = new MaxCommonCardInvalidPayArea(getGlobalContext(), commonCardPayTypeInfo, bankCard);
                        commonCardInvalidPayAreas.add(maxCommonCardInvalidPayArea);
                    }
                    // For a greyed card commonCardPayArea is still null, so this call adds nothing
                    // for it.
                    addPayArea(commonCardPayArea);
                }
            }
        }
    }

    // 所有无卡支付方式
    private void addBankCardArea() {
        ArrayList<PayInfo.CommonPayInfo> cardInfos = getGlobalContext().getDataSource().getZoneCashier().cardZone.commonPayInfo;
        // One area is added per card-zone entry, for example two entries give two add-card rows.
        // All of them share the same pay type 1 info, which is looked up again on each pass.
        for (int i = 0; i < cardInfos.size(); i++) {
            PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo =
                    (PayInfo.BankCardPayTypeInfo) getPaySelector().findPayTypeOnMaxCashier(1);
            addPayArea(new MaxBankCardPayArea(getGlobalContext(), bankCardPayTypeInfo,
                    cardInfos.get(i), 1));
        }
    }

    private void addPayArea(MaxBasePayArea payArea) {
        if (payArea != null) {
            payArea.setOnPayAreaClickListener(this);
            // A divider goes in only when something is already in the container, so three areas
            // get two dividers and the first row has none above it.
            if (mAllPayAreaLl.getChildCount() > 0) {
                DividingLineView dividingLineView = new DividingLineView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, BitmapHelper.dip2px(0.3f));
                layoutParams.setMargins(BitmapHelper.dip2px(5), 0, BitmapHelper.dip2px(5), 0);
                dividingLineView.setLayoutParams(layoutParams);
                mAllPayAreaLl.addView(dividingLineView);
            }
            // Call setParentFrame before the area is attached, so the area knows its frame once it
            // is in the view tree.
            payArea.setParentFrame(this);
            mAllPayAreaLl.addView(payArea);
        }
    }

    private void addCommonInvalidPayAreas() {
        if (!ArrayUtils.isEmpty(commonCardInvalidPayAreas)) {
            for (MaxCommonCardInvalidPayArea payArea : commonCardInvalidPayAreas) {
                addPayArea(payArea);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStartTime = System.currentTimeMillis();// 耗时 开始
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A zero value means onStart never ran, so no duration is logged.
        if (mStartTime != 0) {
            // Integer division truncates, for example 2500 ms is logged as "list2s".
            doFrameUELog("MaxPaySelectFrame", "list" + (System.currentTimeMillis() - mStartTime) / 1000 + "s");
        }
    }


    @Override
    public void onMaxPayAreaClick(MaxBasePayArea maxBasePayArea) {
        PayInfo.PayTypeInfo payTypeInfo = maxBasePayArea.getPayTypeInfo();
        // 失效区域不可点击
        if (maxBasePayArea instanceof MaxCommonCardInvalidPayArea) {
            return;
        }
        // 区域拦截，内部点击事件不执行，
        if (!maxBasePayArea.onInterceptAreaClick()) {
            if (payTypeInfo != null && 1 == payTypeInfo.type) {
                //跳添加银行卡
                isRestoreHomeData = true;
                getPaySelector().clearPayCheckState();
                getGlobalContext().notifyPaymentChanged(maxBasePayArea.getPayTypeInfo());
                getFrameGroup().startFrame(MaxAddBankCardFrame.class, FrameAnim.ANIM_UP_TO_VISIBLE);
            } else {
                isRestoreHomeData = false;
                getPaySelector().clearPayCheckState();
                maxBasePayArea.handleAreaClickEvent();
            }
        }
        // 支付方式选择log
        CashierInfoRecord cashierInfoRecord = CashierInfoRecord.getDataRegular(getGlobalContext(), payTypeInfo);
        if (cashierInfoRecord != null) {
            LogEngine.getInstance(getGlobalContext()).log("Choose_PayType", cashierInfoRecord);
        }
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.EXACTLY_HEIGHT;
    }

    @Override
    public void onWillDestroy() {
        super.onWillDestroy();
        // Runs after the superclass teardown and puts back the selection that was stored on
        // creation.
        restoreHomeData();
    }

    // 如果之前有选择的支付方式，那么缓存首页，和是否有数据标识
    private void saveHomeData() {
        PayInfo.PayTypeInfo payTypeInfo = getPaySelector().getSinglePayTypeInfo();
        isEmptyHomeData = payTypeInfo == null;
        // A null value is stored too, and isEmptyHomeData records that case for restoreHomeData.
        getGlobalContext().getCashierBundle().saveHomePayTypeInfo(payTypeInfo);
    }

    private void restoreHomeData() {
        if (isRestoreHomeData) {
            PayInfo.PayTypeInfo homePayTypeInfo = getGlobalContext().getCashierBundle().getHomePayTypeInfo();
            // If a selection was stored, it is announced again and the stash is cleared. If the
            // frame opened with no selection, a null change is announced instead. Otherwise
            // nothing changes.
            if (homePayTypeInfo != null) {
                getPaySelector().clearPayCheckState();
                getGlobalContext().notifyPaymentChanged(homePayTypeInfo);
                getGlobalContext().getCashierBundle().clearHomePayTypeInfo();
            } else if (isEmptyHomeData) {
                getPaySelector().clearPayCheckState();
                getGlobalContext().notifyPaymentChanged(null);
            }
        }
    }
}

/*
 * Builds the mini cashier's list of payment methods inside a frame, with one clickable area per
 * pay type, and reacts when an area is tapped. On creation it does one of two things. It either
 * shows only the cards from the flash-card guide logic, or it walks the front cashier's selected
 * pay types in order and turns each known, unfolded type into one or more areas. Unusable loan,
 * CtripCard and common-card areas are collected in fields during that walk and appended only after
 * it, following the optional other-types entry, so they sit at the bottom. Every area passes
 * through one add method that wires this frame as listener and parent and inserts dividers.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.protocol.OnPayAreaClickListener;
import com.lantalio.pay.inner.minipay.view.area.AlipayPayArea;
import com.lantalio.pay.inner.minipay.view.area.AuthAlipayPayArea;
import com.lantalio.pay.inner.minipay.view.area.BalancePayArea;
import com.lantalio.pay.inner.minipay.view.area.BankCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.BasePayArea;
import com.lantalio.pay.inner.minipay.view.area.CamelCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.CommonCardInvalidPayArea;
import com.lantalio.pay.inner.minipay.view.area.CommonCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.CommonCardSykPayArea;
import com.lantalio.pay.inner.minipay.view.area.CtripCardInvalidPayArea;
import com.lantalio.pay.inner.minipay.view.area.CtripCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.LoanInvalidPayArea;
import com.lantalio.pay.inner.minipay.view.area.LoanPayArea;
import com.lantalio.pay.inner.minipay.view.area.OtherPayTypeArea;
import com.lantalio.pay.inner.minipay.view.area.PayPalPayArea;
import com.lantalio.pay.inner.minipay.view.area.UnpaycfpPayArea;
import com.lantalio.pay.inner.minipay.view.area.WeChatPayArea;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnPayAreaClickListener so that every added area reports its taps to onPayAreaClick.
 */
public class PaySelectFrame extends BaseFrame implements OnPayAreaClickListener {

    //存放所有支付方式区域
    private LinearLayout mAllPayAreaLl;
    /**
     * Set only while adding a type-16 pay type whose loan info is not usable, and appended by
     * rebuildPayAreas after the usable areas.
     */
    private LoanInvalidPayArea mLoanInvalidPayArea;
    /**
     * Recreated each time a type-28 pay type is added and filled by addCtripCards with cards that
     * fail the usable or balance check. Its element type is BasePayArea, so addPayArea takes the
     * elements directly.
     */
    private List<BasePayArea> mCtripCardInvalidPayAreas;
    /**
     * Recreated on every addCommonCards call and filled with cards whose isAsh() is true, which
     * addCommonInvalidPayAreas appends last.
     */
    private List<CommonCardInvalidPayArea> commonCardInvalidPayAreas;
    /**
     * Non-null only while the fold logic still holds folded types. Tapping it unfolds them.
     */
    private OtherPayTypeArea mOtherPayTypeArea;
    
    /**
     * Wall-clock time of the last onStart, used by onStop to log how long the list was visible. A
     * value of zero means onStart never ran.
     */
    private long mStartTime;

    public PaySelectFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_simpay_payselect, null);
    }

    @Override
    protected void onFrameCreated(View realContentView, Bundle savedInstanceState) {
        QAVUtils qavUtils = new QAVUtils(getGlobalContext(), this);
        qavUtils.QAVgetName();

        setTitle("选择支付方式");
        setLeftBar(FlexFrame.LeftBar.BACK);
        mAllPayAreaLl = (LinearLayout) realContentView.findViewById(R.id.pub_pay_all_pay_area);

        // While the flash-card guide logic is working, the frame shows only that logic's cards,
        // with a close button and its own title. Otherwise it builds the full pay-type list behind
        // a back button.
        if (getLogicManager().mFlashCardGuideLogic.isLogicWorking()) {
            setTitle("支持付款方式");
            setLeftBar(FlexFrame.LeftBar.CLOSE);
            addCommonCardsForSyk();
        } else {
            rebuildPayAreas();
        }
    }

    /**
     * 重新生成Area
     */
    private void rebuildPayAreas() {

        // removeWeiXinType runs on the fold logic before the loop, so the fold checks below
        // already see its effect.
        if (!getGlobalContext().checkWXAPI()) {
            getGlobalContext().getLogicManager().mPayViewFoldLogic.removeWeiXinType();
        }

        // Clears earlier areas and dividers so that a rebuild after unfolding does not duplicate
        // rows.
        mAllPayAreaLl.removeAllViews();

        ArrayList<PayInfo.DefaultPayType> selectPayTypeList = getGlobalContext().getDataSource().getFrontCashier()
                .selectPayTypeList;
        // Keeps the order of selectPayTypeList. Each type is resolved through the pay selector and
        // skipped when it is unknown (null) or currently folded.
        for (int i = 0, size = selectPayTypeList.size(); i < size; i++) {
            int type = selectPayTypeList.get(i).type;
            PayInfo.PayTypeInfo payTypeInfo = getGlobalContext().getPaySelector().findPayType(type);
            if (payTypeInfo != null && !getLogicManager().mPayViewFoldLogic.containFoldType(payTypeInfo)) {
                addPayArea(payTypeInfo);
            }
        }

        // The other-types entry is recreated on every build and becomes null once nothing is
        // folded, so it disappears after unfolding.
        if (!getLogicManager().mPayViewFoldLogic.isFoldTypesEmpty()) {
            mOtherPayTypeArea = new OtherPayTypeArea(getGlobalContext(), null);
        }else{
            mOtherPayTypeArea = null;
        }
        // Resolves to the BasePayArea overload by static type, and that overload ignores null.
        addPayArea(mOtherPayTypeArea);

        // Unusable entries follow in a fixed order: loan, then CtripCard cards, then common cards.
        addPayArea(mLoanInvalidPayArea);
        addCtripCardsInvalid();

        addCommonInvalidPayAreas();
    }

    /**
     * 增加一个组件
     */
    private void addPayArea(PayInfo.PayTypeInfo payTypeInfo) {
        // Stays null for paths that add nothing at the end, such as an unusable loan or an
        // unlisted type code. The null is then dropped by the other overload.
        BasePayArea area = null;

        // Type codes map to area classes. Codes 3 and 28 add their own per-card areas and return
        // early, and a code not listed here adds nothing.
        switch (payTypeInfo.type) {
            case 16:
                // The cast expects type 16 to arrive as a LoanPayTypeInfo. An unusable loan is not
                // shown yet but kept for the tail of the list.
                PayInfo.LoanPayTypeInfo lptInfo = (PayInfo.LoanPayTypeInfo) payTypeInfo;
                if (lptInfo.isUseAble()) {
                    area = new LoanPayArea(getGlobalContext(), payTypeInfo);
                } else {
                    mLoanInvalidPayArea = new LoanInvalidPayArea(getGlobalContext(), payTypeInfo);
                }
                break;

            case 3:
                addCommonCards((PayInfo.CommonCardPayTypeInfo) payTypeInfo);
                return;

            case 28:
                PayInfo.CtripCardTypeInfo info = (PayInfo.CtripCardTypeInfo) payTypeInfo;
                // Reset before filling, so only the invalid cards of the latest type-28 entry are
                // kept.
                mCtripCardInvalidPayAreas = new ArrayList<>();
				addCtripCards(info);
				return;

            case 4:
                area = new BalancePayArea(getGlobalContext(), payTypeInfo);
                break;

            case 1:
                area = new BankCardPayArea(getGlobalContext(), payTypeInfo);
                area.getTitleTextView().setText("使用新的银行卡");
                new QAVUtils(getGlobalContext(), this).QAVgetName();
                PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) payTypeInfo;
                // The title is fixed here. The subtitle shows warmTip, or is hidden when warmTip
                // is null or empty.
                if (TextUtils.isEmpty(bankCardPayTypeInfo.warmTip)) {
                    area.getSubTitleTextView().setVisibility(View.GONE);
                } else {
                    area.getSubTitleTextView().setText(bankCardPayTypeInfo.warmTip);
                }
                break;

            case 5:
                area = new AlipayPayArea(getGlobalContext(), payTypeInfo);
                break;

            case 8:
                area = new WeChatPayArea(getGlobalContext(), payTypeInfo);
                break;

            case 15:
                area = new CamelCardPayArea(getGlobalContext(), payTypeInfo);
                break;

            case 9:
                area = new PayPalPayArea(getGlobalContext(), payTypeInfo);
                break;

            case 29:
                area = new AuthAlipayPayArea(getGlobalContext(), payTypeInfo);
                break;

            case 31:
                area = new UnpaycfpPayArea(getGlobalContext(), payTypeInfo);
                break;
        }

        // Calls the BasePayArea overload because area is declared as BasePayArea.
        addPayArea(area);
    }

    /**
     * 添加通用卡
     */
    private void addCommonCards(PayInfo.CommonCardPayTypeInfo info) {
        commonCardInvalidPayAreas = new ArrayList<>();
        if (!ArrayUtils.isEmpty(info.bankCards)) {
            for (int i = 0; i < info.bankCards.size(); i++) {
                BasePayArea area = null;
                // Ash cards go to the invalid list and leave area null, so the addPayArea call
                // below skips them. Other cards are added at once, in list order.
                if (!info.bankCards.get(i).isAsh()) {
                    area =
                            new CommonCardPayArea(getGlobalContext(), info, info.bankCards.get(i));
                }else{
                    commonCardInvalidPayAreas.add(new CommonCardInvalidPayArea(getGlobalContext(), info, info.bankCards.get(i)));
                }

                addPayArea(area);
            }
        }
    }

    /**
     * 加载通用卡
     */
    private void addCommonCardsForSyk() {
        // Unlike rebuildPayAreas, this adds no folded, invalid or other-types areas. Every card
        // from the guide logic gets a CommonCardSykPayArea tied to the guide's original pay type.
        mAllPayAreaLl.removeAllViews();
        PayInfo.CommonCardPayTypeInfo payTypeInfo = getLogicManager().mFlashCardGuideLogic.getOriginPayType();
        List<PayInfo.BankCard> bankCardList = getLogicManager().mFlashCardGuideLogic.getBankCardList();
        if (!ArrayUtils.isEmpty(bankCardList)) {
            for (int i = 0; i < bankCardList.size(); i++) {
                BasePayArea area =
                        new CommonCardSykPayArea(getGlobalContext(), payTypeInfo, bankCardList.get(i));
                addPayArea(area);
            }
        }

    }

    /**
     * 增加可以使用的携程卡
     */
    private void addCtripCards(PayInfo.CtripCardTypeInfo info) {
        if (!ArrayUtils.isEmpty(info.ctripCardList)) {

            for (int i = 0; i < info.ctripCardList.size(); i++) {
                double cardAmount = BusinessUtils.parseDouble(info.ctripCardList.get(i).avaliableBalance);
                double realAmount = getGlobalContext().getPayCalculator().getRealPayAmount().doubleValue();


                // only available card and usable
                if("Y".equals(info.ctripCardList.get(i).usable) && (cardAmount >= realAmount)) {
                    addPayArea(
                            new CtripCardPayArea(getGlobalContext(), info, info.ctripCardList.get(i)));
                }else{
                    CtripCardInvalidPayArea area = new CtripCardInvalidPayArea(getGlobalContext(), info, info.ctripCardList.get(i));
                    mCtripCardInvalidPayAreas.add(area);
                }
            }

        }
    }

    /**
     * 添加不可用的携程卡
     */
    private void addCtripCardsInvalid(){
        if(!ArrayUtils.isEmpty(mCtripCardInvalidPayAreas)){
            for (int i = 0; i < mCtripCardInvalidPayAreas.size(); i++) {
                addPayArea(mCtripCardInvalidPayAreas.get(i));
            }
        }
    }

    /**
     * 添加不可用的通用卡
     */
    private void addCommonInvalidPayAreas(){
        if(!ArrayUtils.isEmpty(commonCardInvalidPayAreas)){
            for (CommonCardInvalidPayArea area : commonCardInvalidPayAreas) {
                addPayArea(area);
            }
        }
    }

    /**
     * 增加一个Area到界面上
     */
    private void addPayArea(BasePayArea area) {
        // Tolerates null so that callers can pass optional or unset areas without checking.
        if (area == null) {
            return;
        }

        area.setOnPayAreaClickListener(this);
        // A divider is inserted only when a row already exists, so dividers sit between areas and
        // never before the first. Each divider is 0.5dp high and indented 10dp on the left.
        if (mAllPayAreaLl.getChildCount() > 0) {
            DividingLineView view = new DividingLineView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    BitmapHelper.dip2px(0.5f));
            params.setMargins(BitmapHelper.dip2px(10.0f), 0, 0, 0);
            view.setLayoutParams(params);
            mAllPayAreaLl.addView(view);
        }

        area.setParentFrame(this);
        mAllPayAreaLl.addView(area);
    }

    @Override
    public void onPayAreaClick(BasePayArea area) {
        // Tapping the other-types entry clears the fold set, saves the no-fold flag in the cashier
        // bundle and rebuilds the list, so every type shows and this entry vanishes. Taps on the
        // three invalid area types fall into empty branches and do nothing.
        if (area instanceof OtherPayTypeArea) {
            LogEngine.getInstance(getGlobalContext()).log("unFoldOtherPayType");
            getLogicManager().mPayViewFoldLogic.clearFoldTypes();
            getGlobalContext().getCashierBundle().saveFlagForNoFoldView();
            rebuildPayAreas();
        } else if (area instanceof LoanInvalidPayArea) {

        } else if (area instanceof CtripCardInvalidPayArea) {

        } else if (area instanceof CommonCardInvalidPayArea) {

        } else {
            // When genEnoughPayState returns 18, all checks are cleared, this area's type is
            // marked checked and control passes to startCashierFromMiniToNormal. Otherwise the
            // area handles the click itself, unless onInterceptAreaClick returns true.
            if (18 == area.genEnoughPayState()) {
                getGlobalContext().getPaySelector().clearPayCheckState();
                area.getPayTypeInfo().cIsChecked = true;
                getGlobalContext().getCashierActivity().startCashierFromMiniToNormal();
            } else if (!area.onInterceptAreaClick()) {
                //如果当前支付方式被拦截了，则不给checked.
                area.handleAreaClickEvent();
            }
            // Logged after either path above, but only when getDataRegular yields a record.
            PayInfo.PayTypeInfo payTypeInfo = area.getPayTypeInfo();
            CashierInfoRecord dataRegular = CashierInfoRecord.getDataRegular(getGlobalContext(), payTypeInfo);
            if(dataRegular!=null){
                LogEngine.getInstance(getGlobalContext()).log("Choose_PayType",dataRegular);	
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Elapsed time is counted in whole seconds by integer division, so 2500 ms logs "list2s"
        // and 900 ms logs "list0s".
        if(mStartTime != 0){
            doFrameUELog("PaySelectFrame", "list" + String.valueOf((System.currentTimeMillis() - mStartTime) / 1000 ) +"s");
        }
    }
}

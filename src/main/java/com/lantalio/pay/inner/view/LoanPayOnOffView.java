/*
 * Shows the loan payment option as an on/off row, with its label, help icon, sub-text and checkbox
 * image depending on whether the option is usable and checked. onShowView sets the label and help
 * icon. addExtraView builds the sub-text and agreement views, and refreshExtraView then decides
 * which of them are visible. The click handler logs which way the toggle goes, then hands off to
 * performClickAction. refreshExtraView reads the views that addExtraView creates, so addExtraView
 * has to run first.
 */
package com.lantalio.pay.inner.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.customview.LoanAgreeView;
import com.lantalio.pay.inner.view.customview.LoanTermRulesDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;

/**
 * 拿去花
 *
 */
public class LoanPayOnOffView extends PayOnOffView {
    /**
     * Created in addExtraView; refreshExtraView uses it with no null check.
     */
    private LoanAgreeView mLoanAgreeView;

    public LoanPayOnOffView(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        super(globalContext, 0, payTypeInfo);
        // Starts in the unchecked image; iconUpdate swaps it as the checked state changes.
        mCbIv.setBackgroundResource(R.drawable.pub_pay_naquhua_unchecked);
    }

    @Override
    public void onShowView() {
        super.onShowView();

        final PayInfo.LoanPayTypeInfo payTypeInfo = getAccountLoanPayTypeInfo();
        // Usable: the label shows the formatted amount and the help icon is wired up. Otherwise
        // the plain label is shown, the row is disabled and the icon is removed from layout.
        if (payTypeInfo.isUseAble()) {
            setEnabled(true);
            //enable时只设置字样
            mNameTv.setText("拿去花 ¥" + BusinessUtils.getBigDecimalStr(payTypeInfo.loanAmount));

            mHelpIv.setVisibility(View.VISIBLE);
            //帮助按钮
            mHelpIv.setBackgroundResource(R.drawable.pub_pay_question_mark_pressed_gray);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 6dp left margin keeps the help icon apart from the name text.
            lp.setMargins(BitmapHelper.dip2px(6), 0, 0, 0);
            mHelpIv.setLayoutParams(lp);
            mHelpIv.setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    QASMDispatcher.dispatchVirtualMethod(this, v,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                    // 风险告知书 弹框
                    if (payTypeInfo.isUseAble()) {
                        // The listener outlives this call, so usability is checked again when the
                        // click happens.
                        showAgreeDialog(payTypeInfo);
                    }
                }
            }));
            // Makes the help icon easier to hit without changing its drawn size.
            ViewHelper.expandViewTouchSize(mHelpIv, 10);
        } else {
            setEnabled(false);
            mNameTv.setText("拿去花");
            mHelpIv.setVisibility(View.GONE);
        }
    }

    @Override protected void addExtraView() {
        // Clearing first means calling this again replaces the children instead of stacking
        // duplicates.
        mExtraView.removeAllViews();
        mSubNameTv = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(BitmapHelper.dip2px(11), 0, 0, 0);
        mSubNameTv.setLayoutParams(lp);
        mSubNameTv.setPadding(0, 0, 0, BitmapHelper.dip2px(6));
        mSubNameTv.setGravity(Gravity.CENTER_VERTICAL);
        mSubNameTv.setTextAppearance(mContext, R.style.pub_pay_myStyle_GraySmallText);
        mSubNameTv.setSingleLine(true);

        mExtraView.addView(mSubNameTv);

        mLoanAgreeView = new LoanAgreeView(mContext);
        // Shares the sub-text's params, so both get the 11dp left margin and full width.
        mLoanAgreeView.setLayoutParams(lp);
        mLoanAgreeView.setPadding(0, 0, 0, BitmapHelper.dip2px(6));
        mExtraView.addView(mLoanAgreeView);
        // Data is set once here; refreshExtraView only toggles visibility.
        mLoanAgreeView.setLoanData(getAccountLoanPayTypeInfo());
    }

    @Override protected void refreshExtraView() {
        if (getAccountLoanPayTypeInfo().isUseAble()) {
            // 拿去花
            mSubNameTv.setText(getAccountLoanPayTypeInfo().naquhuaExplainText);
        } else {
            mSubNameTv.setText(getAccountLoanPayTypeInfo().unUsableDesc);
        }
        // Empty text hides the line. For example, an unusable option with no unUsableDesc shows no
        // sub-text.
        mSubNameTv.setVisibility(TextUtils.isEmpty(mSubNameTv.getText()) ? View.GONE : View.VISIBLE);
        // The agreement only appears while the option is checked and the view has content.
        if (mPayTypeInfo.cIsChecked && !mLoanAgreeView.isEmpty()) {
            mLoanAgreeView.setVisibility(View.VISIBLE);
        } else {
            mLoanAgreeView.setVisibility(View.GONE);
        }

        // The container collapses only when both children are hidden.
        if (mSubNameTv.getVisibility() == View.VISIBLE || mLoanAgreeView.getVisibility() == View.VISIBLE) {
            mExtraView.setVisibility(View.VISIBLE);
        } else {
            mExtraView.setVisibility(View.GONE);
        }
    }

    private PayInfo.LoanPayTypeInfo getAccountLoanPayTypeInfo() {
        // mPayTypeInfo must be a LoanPayTypeInfo, or this cast throws ClassCastException.
        return (PayInfo.LoanPayTypeInfo) mPayTypeInfo;
    }

    // check状态更新
    @Override
    public void iconUpdate(boolean ischecked) {

        if (ischecked) {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_naquhua_checked);
        } else {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_naquhua_unchecked);
        }
    }

    @Override protected void onPayViewClick(PayInfo.PayTypeInfo payTypeInfo) {
        // 记录拿去花开关引起的ue变化
        if(payTypeInfo.cIsChecked) {
            // This runs before performClickAction, so cIsChecked still holds the pre-click state.
            // A checked option means this click turns it off.
            mGlobalContext.getLogicManager().mNaquhuaLogic.doLoanUELog(getClass().getSimpleName(),"NaquhuaTurnOff");
        }else {
            mGlobalContext.getLogicManager().mNaquhuaLogic.doLoanUELog(getClass().getSimpleName(),"NaquhuaTurnOn");
        }
        performClickAction(payTypeInfo);
    }

    /**
     * 风险告知书 弹窗
     */
    private void showAgreeDialog(PayInfo.LoanPayTypeInfo loanPayTypeInfo) {
        // A null info object or empty tip text means no dialog opens.
        if(loanPayTypeInfo == null || TextUtils.isEmpty(loanPayTypeInfo.naquhuaTipInfo)){
            return;
        }
        new LoanTermRulesDialog(getContext(), loanPayTypeInfo.naquhuaTipInfo).show();
    }

    /**
     * 拿去花减免边框文案
     */
    @Override
    protected void assembleBorderedTips() {
        super.assembleBorderedTips();
        // The reduction tip is looked up by the option's type. If the lookup returns null, only
        // the base tips from super stay.
        LjPayModeInfo.LjSupportedPayMode supportedPayMode = mGlobalContext.getLogicManager().mNaquhuaReduceLogic.getSupportedPayMode(mPayTypeInfo.type);
        if(supportedPayMode != null) {
            mBorderedTvGroup.addTip(supportedPayMode.cReduceTitle);
        }
    }
}

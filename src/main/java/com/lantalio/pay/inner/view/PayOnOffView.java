/*
 * Abstract payment-method row on BasePayView whose title line ends in an on/off switch instead of
 * a check mark. The constructor builds the title line and fills the optional child layout. It then
 * runs beforeShowView and then onShowView, which adds the subclass extras and refreshes them
 * through addExtraView and refreshExtraView. Toggling the switch calls onPayViewClick, which hands
 * the method to performClickAction. Refresh copies isUseAble and cIsChecked back onto the enabled
 * state, the switch, the row's opacity and the subclass icon via iconUpdate.
 */
package com.lantalio.pay.inner.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.common.OnOffButton;

public abstract class PayOnOffView extends BasePayView implements OnOffButton.OnCheckedChangeListener {
    public TextView mSubNameTv;
    public TextView mNameTv;
    public ImageView mHelpIv;
    public OnOffButton mOnOffButton;
    public TextView mActivityTv;
    public TextView mTipsTv;
    public LinearLayout mRightLl;

    public PayOnOffView(GlobalContext ctx, int layout, PayInfo.PayTypeInfo payTypeInfo) {
        super(ctx, payTypeInfo);
        initGroupView();

        if (layout != 0) {
            initView(layout, mChildView);
        }
        beforeShowView();
        onShowView();
        // mTopLine from the base view is hidden on every switch row, after the child content and
        // extras are in place.
        mTopLine.setVisibility(View.GONE);
    }

    @Override
    public void onShowView() {
        addExtraView();
        refreshExtraView();
    }

    public void beforeShowView() {
    }

    private void initGroupView() {
        mNameTv = generateTvName();
        mRightTitle.addView(mNameTv);

        mHelpIv = generateHelpImageView();
        mRightTitle.addView(mHelpIv);

        // An empty spacer with weight 1 absorbs the free width, pushing the tip column to the end
        // of the title line.
        View view = new View(mContext);
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        view.setLayoutParams(llparams);
        mRightTitle.addView(view);

        mRightLl = generateRightTipLinearLayout();
        mActivityTv = generateTipTextView();
        mRightLl.addView(mActivityTv);
        mTipsTv = generateTipTextView();
        mRightLl.addView(mTipsTv);
        mRightTitle.addView(mRightLl);

        mOnOffButton = new OnOffButton(mContext);
        // Fixed switch size of 80 by 30 dp, converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BitmapHelper.dip2px(80), BitmapHelper.dip2px(30));
        mOnOffButton.setLayoutParams(params);
        mOnOffButton.setOnCheckedChangeListener(this);
        mRightChooser.addView(mOnOffButton);

        if (mPayTypeInfo != null) {
            mNameTv.setText(mPayTypeInfo.menu);
        }

    }

    @Override
    public void onCheckedChanged(OnOffButton button, boolean checked) {
        QASMDispatcher.dispatchVirtualMethod(this, button, Boolean.valueOf(checked),
                "com.lantalio.pay.inner.view.common.OnOffButton$OnCheckedChangeListener|onCheckedChanged|[com.lantalio.pay.inner.view.common.OnOffButton, boolean]|void|1");
        // Any non-null button starts the click path, whichever way the switch moved.
        if (button != null) {
            onPayViewClick(mPayTypeInfo);
        }
    }

    public abstract void iconUpdate(boolean enable);

    @Override
    public void refresh() {
        super.refresh();
        // A method that is not usable disables both the row and its switch through the setEnabled
        // override below.
        if (mPayTypeInfo.isUseAble()) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
        if (mPayTypeInfo.cIsChecked) {
            mGroupView.setAlpha(1f);
        } else {
            mGroupView.setAlpha(0.4f);
        }
        iconUpdate(mPayTypeInfo.cIsChecked);
        // Sets the switch position to match cIsChecked after the data has been refreshed.
        mOnOffButton.setCheckedSilently(mPayTypeInfo.cIsChecked);

        refreshExtraView();
    }

    protected void addExtraView() {

    }

    protected void refreshExtraView() {

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mOnOffButton.setEnabled(enabled);
    }

    /**
     * Unlike PayExpandableView, there is no early return for a method that is already checked, so
     * a tap on a checked switch still reaches performClickAction, after the Naquhua state is
     * cleared if it was set.
     */
    protected void onPayViewClick(PayInfo.PayTypeInfo payTypeInfo) {
        if (mGlobalContext.getPaySelector().isNaquhuaChecked()) {
            mGlobalContext.getPaySelector().clearPayCheckState();
        }
        performClickAction(payTypeInfo);
    }
}

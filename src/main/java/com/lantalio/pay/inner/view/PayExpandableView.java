/*
 * Builds a selectable payment-method row on BasePayView. The title line holds the method name, a
 * hidden notice and a column of activity and tip texts, with a check indicator on the right and an
 * optional child area below. A tap on the group row goes through onPayViewClick to
 * performClickAction. Refresh then redraws the row from cIsChecked: a checked row is opaque with
 * the check on and the child area open, and an unchecked row is dimmed to 40% with the child area
 * hidden. reInitGroupView is an empty hook that runs just before the click listener is attached.
 */
package com.lantalio.pay.inner.view;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class PayExpandableView extends BasePayView implements android.view.View.OnClickListener {

    public final TextView mNameTv;
    public final TextView mNoticeTv;

    public final LinearLayout mRightLl;
    public final TextView mActivityTv;
    public final TextView mTipsTv;

    public final ImageView mIndicatorIv;
    public final TextView mChangeTv;
    public final ImageView mArrowIv;

    public PayExpandableView(GlobalContext ctx, int layout, PayInfo.PayTypeInfo payTypeInfo) {
        super(ctx, payTypeInfo);
        mNameTv = generateTvName();
        mRightTitle.addView(mNameTv);

        // A zero width with weight 1 lets the notice take the leftover title space, which pushes
        // the tip column after it to the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        mNoticeTv = new TextView(mContext);
        mNoticeTv.setLayoutParams(params);
        mNoticeTv.setPadding(BitmapHelper.dip2px(5), 0, 0, 0);
        mNoticeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mNoticeTv.setTextColor(Color.BLACK);
        mNoticeTv.setGravity(Gravity.LEFT);
        mNoticeTv.setSingleLine(true);
        // Starts hidden; nothing in this class shows the notice, the change text or the arrow.
        mNoticeTv.setVisibility(View.GONE);
        mRightTitle.addView(mNoticeTv);

        mRightLl = generateRightTipLinearLayout();
        mActivityTv = generateTipTextView();
        mRightLl.addView(mActivityTv);
        mTipsTv = generateTipTextView();
        mRightLl.addView(mTipsTv);
        mRightTitle.addView(mRightLl);

        mIndicatorIv = new ImageView(mContext);
        mIndicatorIv.setBackgroundResource(R.drawable.pub_pay_check_off);
        mRightChooser.addView(mIndicatorIv);

        mChangeTv = new TextView(mContext);
        mChangeTv.setText("更换");
        mChangeTv.setTextAppearance(mContext, R.style.pub_pay_myStyle_GrayNormalText);
        mChangeTv.setVisibility(View.GONE);
        mRightChooser.addView(mChangeTv);

        mArrowIv = new ImageView(mContext);
        mArrowIv.setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
        mArrowIv.setVisibility(View.GONE);
        mRightChooser.addView(mArrowIv);

        // INVISIBLE rather than GONE, so the image still takes up its space in the child area.
        ImageView radioBtnView = new ImageView(mContext);
        radioBtnView.setBackgroundResource(R.drawable.pub_pay_radiobutton_off);
        radioBtnView.setVisibility(View.INVISIBLE);
        mChildView.addView(radioBtnView);


        // A layout of 0 adds no extra child content; any other value is handed to initView
        // together with mChildView.
        if (layout != 0) {
            initView(layout, mChildView);
        }
        onShowView();

        // A null payTypeInfo leaves the name text blank.
        if (payTypeInfo != null) {
            mNameTv.setText(payTypeInfo.menu);
        }


        reInitGroupView();
        mGroupView.setOnClickListener(this);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mPayTypeInfo.cIsChecked) {
            mGroupView.setAlpha(1f);
            mIndicatorIv.setBackgroundResource(R.drawable.pub_pay_check_on);
            mChildView.setVisibility(View.VISIBLE);
        } else {
            mGroupView.setAlpha(0.4f);
            mIndicatorIv.setBackgroundResource(R.drawable.pub_pay_check_off);
            mChildView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (mGroupView.equals(v)) {
            onPayViewClick(mPayTypeInfo);
        }
    }

    protected void onPayViewClick(PayInfo.PayTypeInfo payTypeInfo) {
        // The Naquhua clearing runs before the checked test, so it also happens when the tapped
        // row is already checked. A row whose cIsChecked is still true after that returns without
        // calling performClickAction.
        if (mGlobalContext.getPaySelector().isNaquhuaChecked()) {
            mGlobalContext.getPaySelector().clearPayCheckState();
        }

        if (payTypeInfo.cIsChecked) {
            return;
        }
        performClickAction(payTypeInfo);
    }

    public void reInitGroupView() {
    }
}

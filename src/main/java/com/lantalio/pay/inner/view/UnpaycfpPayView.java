/*
 * Shows one payment choice with a second logo added beside the title, and keeps the checkbox
 * drawable and that logo in step with the checked state on each refresh. The constructor passes 0
 * as the layout id and builds the logo in code.
 */
package com.lantalio.pay.inner.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class UnpaycfpPayView extends PayExpandableView {

    public SimpleDraweeView mPayTypeSubIcon;

    public UnpaycfpPayView(GlobalContext globalContext, PayInfo.PayTypeInfo payType) {
        super(globalContext, 0, payType);
        mCbIv.setBackgroundResource(R.drawable.pub_pay_yun_unchecked);

        // 子图标同级
        mPayTypeSubIcon = new SimpleDraweeView(getContext());
        LinearLayout.LayoutParams childLlLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The logo sits 10dp to the right of the preceding title content, centred vertically
        // within mRightTitle.
        childLlLp.leftMargin = BitmapHelper.dip2px(10f);
        childLlLp.gravity = Gravity.CENTER_VERTICAL;
        mPayTypeSubIcon.setImageResource(R.drawable.pub_pay_unionpay_log_uncheck);
        mRightTitle.addView(mPayTypeSubIcon, childLlLp);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Hidden on every refresh, so this choice never shows an expanded child area, even if
        // super.refresh made it visible.
        mChildView.setVisibility(View.GONE);
        if (mPayTypeInfo.cIsChecked) {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_yun);
            mPayTypeSubIcon.setImageResource(R.drawable.pub_pay_unionpay_log);
        } else {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_yun_unchecked);
            mPayTypeSubIcon.setImageResource(R.drawable.pub_pay_unionpay_log_uncheck);
        }
    }
}

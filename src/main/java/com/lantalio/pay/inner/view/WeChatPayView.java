/*
 * Shows the WeChat payment choice with no layout of its own and no expanded area, only a checkbox
 * drawable that follows the checked state.
 */
package com.lantalio.pay.inner.view;

import android.view.View;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class WeChatPayView extends PayExpandableView {

    public WeChatPayView(GlobalContext globalContext, PayInfo.PayTypeInfo payType) {
        super(globalContext, 0, payType);
        mCbIv.setBackgroundResource(R.drawable.pub_pay_wechat_unchecked);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Hidden after super.refresh on every call, so the child area stays closed whatever the
        // base class did.
        mChildView.setVisibility(View.GONE);
        if (mPayTypeInfo.cIsChecked) {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_wechat_checked);
        } else {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_wechat_unchecked);
        }
    }
}

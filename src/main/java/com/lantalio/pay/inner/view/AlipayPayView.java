/*
 * Renders the Alipay payment option on top of PayExpandableView: it starts with the unchecked
 * icon, and each refresh keeps the expandable child area hidden while swapping the icon to match
 * whether the pay type is checked.
 */
package com.lantalio.pay.inner.view;

import android.view.View;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class AlipayPayView extends PayExpandableView
{

    public AlipayPayView(GlobalContext globlecontext, PayInfo.PayTypeInfo paytypeinfo)
    {
        super(globlecontext, 0, paytypeinfo);
        mCbIv.setBackgroundResource(R.drawable.pub_pay_alipay_unchecked);
    }

    public void refresh()
    {
        super.refresh();
        mChildView.setVisibility(View.GONE);
        if(mPayTypeInfo.cIsChecked)
        {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_alipay);
            return;
        } else
        {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_alipay_unchecked);
            return;
        }
    }
}

/*
 * Shows the loan pay type when it is unavailable: drawn at 40% opacity with no status icon, titled
 * with the menu text, and with no reaction to clicks.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.View;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class LoanInvalidPayArea extends BasePayArea {

    public LoanInvalidPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public LoanInvalidPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        setAlpha(0.4f);
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        getStatusIconView().setVisibility(View.INVISIBLE);
        getTitleTextView().setText(mPayTypeInfo.menu);

        // The reason is shown only when the type info is actually a loan type with non-empty
        // unusable text; otherwise subtitle visibility is untouched.
        if (mPayTypeInfo instanceof PayInfo.LoanPayTypeInfo && !TextUtils.isEmpty(((PayInfo.LoanPayTypeInfo) mPayTypeInfo).unUsableDesc)) {
            getSubTitleTextView().setVisibility(View.VISIBLE);
            getSubTitleTextView().setText(((PayInfo.LoanPayTypeInfo) mPayTypeInfo).unUsableDesc);
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Uses the same loan drawable as the usable loan row.
        mPayTypeIcon.setImageResource(R.drawable.pub_pay_naquhua_checked);
    }

    @Override
    public void handleAreaClickEvent() {

    }
}

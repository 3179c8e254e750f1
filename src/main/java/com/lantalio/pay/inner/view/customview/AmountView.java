/*
 * A compound view showing one labelled amount row: a title, a value, a currency text and an
 * optional dividing line below them. The constructors inflate the row layout into this frame and
 * look up its four child views once, so every setter assumes that lookup has already run. The
 * `clone` method copies another row's texts and line visibility into this one and returns `this`,
 * so a row can be built from an existing one in one chained call.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.common.DividingLineView;

public class AmountView extends FrameLayout {
    private TextView mAmountTitle;
    private TextView mAmountValue;
    private TextView mAmountDollar;
    private DividingLineView mDividingLine;

    public AmountView(Context context) {
        super(context);
        init();
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        // Passing `this` with attach set to true makes the layout's views children of this frame,
        // so the `findViewById` calls that follow can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_pay_amount, this, true);
        initViewById();
    }

    private void initViewById() {
        mAmountTitle = (TextView) findViewById(R.id.pub_pay_view_payamount_title);
        mAmountValue = (TextView) findViewById(R.id.pub_pay_view_payamount_value);
        mAmountDollar = (TextView) findViewById(R.id.pub_pay_view_payamount_paypaldollar);
        mDividingLine = (DividingLineView) findViewById(R.id.pub_pay_view_payamount_dividing_line);
    }

    /**
     * This is an ordinary overload and not `Object.clone`: it changes this instance instead of
     * creating one. A null source leaves the row untouched. Otherwise all three texts are copied,
     * and the line is shown only if the source line is exactly `VISIBLE`; `INVISIBLE` and `GONE`
     * both copy as hidden.
     */
    public AmountView clone(AmountView mApplyGatewayBtn) {
        if(mApplyGatewayBtn != null){
            setTitle(mApplyGatewayBtn.mAmountTitle.getText().toString());
            setValue(mApplyGatewayBtn.mAmountValue.getText().toString());
            setDollar(mApplyGatewayBtn.mAmountDollar.getText().toString());
            setLineVisible(mApplyGatewayBtn.mDividingLine.getVisibility() == VISIBLE);
        }
        return this;
    }

    public void setLineVisible(boolean line){
        // Hiding uses `GONE` rather than `INVISIBLE`, so a hidden line takes up no space in the
        // row.
        mDividingLine.setVisibility(line ? VISIBLE : GONE);
    }

    public TextView getTitleView(){
        return mAmountTitle;
    }

    public void setTitle(String title){
        mAmountTitle.setText(title);
    }

    public void setValue(String value){
        mAmountValue.setText(value);
    }

    public void setDollar(String dollar){
        mAmountDollar.setText(dollar);
    }
}

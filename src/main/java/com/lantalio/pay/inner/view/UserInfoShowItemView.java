/*
 * A row with a left label, a right value, and top and bottom divider lines, built by inflating its
 * layout into this LinearLayout. Callers fill the row through the getters. The setters only swap
 * which view this object keeps a reference to and add or remove nothing in the layout.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.common.DividingLineView;

/**
 * 信息展示的Item样式,包含Left和Right的TextView
 */
public class UserInfoShowItemView extends LinearLayout {

    private TextView mLeftTextView;
    private TextView mRightTextView;
    private DividingLineView mBottomDivLine;
    private DividingLineView mTopDivLine;

    public UserInfoShowItemView(Context context) {
        super(context);
        init();
    }

    public UserInfoShowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated content becomes children of this view, and the
        // findViewById calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_userinfo_show_item_view, this, true);
        initViewById();
    }

    private void initViewById() {
        mLeftTextView = (TextView) findViewById(R.id.pub_pay_left_textview);
        mRightTextView = (TextView) findViewById(R.id.pub_pay_left_rightview);
        mBottomDivLine = (DividingLineView) findViewById(R.id.pub_pay_buttom_div_line);
        mTopDivLine = (DividingLineView) findViewById(R.id.pub_pay_top_div_line);
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    public void setLeftTextView(TextView leftTextView) {
        this.mLeftTextView = leftTextView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    public void setRightTextView(TextView rightTextView) {
        this.mRightTextView = rightTextView;
    }

    public DividingLineView getBottomDivLine() {
        return mBottomDivLine;
    }

    public void setBottoDivLine(DividingLineView bottoDivLine) {
        this.mBottomDivLine = bottoDivLine;
    }

    public DividingLineView getTopDivLine() {
        return mTopDivLine;
    }

    public void setTopDivLine(DividingLineView topDivLine) {
        this.mTopDivLine = topDivLine;
    }

    public void setBottomDivLeftMargin(int leftMargin) {
        // The copy keeps only the old width and height. setMargins then leaves top, right and
        // bottom at 0, so 16 gives a line indented 16 pixels on the left only. The value is in
        // pixels, not dp.
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(mBottomDivLine.getLayoutParams());
        paras.setMargins(leftMargin, 0, 0, 0);
        mBottomDivLine.setLayoutParams(paras);
    }

}

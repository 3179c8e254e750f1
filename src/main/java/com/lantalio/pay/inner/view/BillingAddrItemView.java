/*
 * Builds one billing-address form row by inflating a fixed layout into this LinearLayout and
 * keeping references to its title, clearable input, right-hand image, bottom divider and plain
 * text view. Only the title text is set here; callers get the other child views through the
 * getters and configure them directly.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.common.ClearableEditText;
import com.lantalio.pay.inner.view.common.DividingLineView;

/**
 * 账单地址item
 */
public class BillingAddrItemView extends LinearLayout {

    private TextView mTitle;
    private ClearableEditText mInputContent;
    private ImageView mRightImgView;
    private DividingLineView mBottomLine;
    private TextView mContentText;

    public BillingAddrItemView(Context context) {
        super(context);
        init();
    }

    public BillingAddrItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this as root with attachToRoot true makes the layout's views children of this
        // row, which is what lets initViewById find them with this view's own findViewById.
        LayoutInflater.from(this.getContext()).inflate(R.layout.pub_pay_billing_addr_item, this, true);
        initViewById();
    }

    /**
     * Each cast assumes the matching id in the inflated layout is that widget type; a mismatch
     * throws ClassCastException during construction.
     */
    private void initViewById() {
        mTitle = (TextView) findViewById(R.id.pub_pay_billing_addr_item_title);
        mInputContent = (ClearableEditText) findViewById(R.id.pub_pay_billing_addr_item_content);
        mRightImgView = (ImageView) findViewById(R.id.pub_pay_billing_addr_item_img);
        mBottomLine = (DividingLineView) findViewById(R.id.pub_pay_billing_addr_item_bottom_line);
        mContentText = (TextView) findViewById(R.id.pub_pay_billing_addr_item_textview);
    }

    /**
     * 设置提示标题
     */
    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    /**
     * 获取输入框对象
     */
    public ClearableEditText getInputContent() {
        return mInputContent;
    }

    /**
     * 获取右边图片对象
     */
    public ImageView getRightImgView() {
        return mRightImgView;
    }

    public DividingLineView getBottomLine() {
        return mBottomLine;
    }

    public TextView getContentText() {
        return mContentText;
    }

}

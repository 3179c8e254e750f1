/*
 * Loading overlay for a quick-pay transaction: it inflates a layout with a progress bar and a text
 * line into this FrameLayout, and setMessage changes the text.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.pay.R;

/**
 * 闪付交易loading界面
 */

public class FlashCardLoadingView extends FrameLayout {

    protected ProgressBar mProgressBar;
    protected TextView mLoadingTextTv;

    public FlashCardLoadingView(Context context) {
        super(context);
        init();
    }

    public FlashCardLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot true makes the layout's views children of this frame, which lets
        // initViewById find them.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_flashcard_loading_view, this, true); // 设置布局
        initViewById();
    }

    private void initViewById() {
        mLoadingTextTv = (TextView) findViewById(R.id.pub_pay_loading_text_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.pub_pay_loading_progressbar);
    }

    /**
     * Needs the inflated text view, so it works only after a constructor has run init.
     */
    public void setMessage(String message) {
        mLoadingTextTv.setText(message);
    }
}

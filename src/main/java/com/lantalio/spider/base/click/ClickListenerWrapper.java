package com.lantalio.spider.base.click;

import android.view.View;

import com.lantalio.framework.view.listener.QOnClickListener;

/**
 * Click wrapper of the account pages: forwards clicks to the wrapped listener and drops a second
 * click on the same view within 500 ms (see {@link QOnClickListener}).
 */
public class ClickListenerWrapper extends QOnClickListener {

    public ClickListenerWrapper(View.OnClickListener listener) {
        super(listener);
    }
}

package com.lantalio.spider.click.listener;

import android.view.View;

import com.lantalio.framework.view.listener.QOnClickListener;

/**
 * Click listener of the login page that hands clicks to the page, dropping a second click on the
 * same view within 500 ms (see {@link QOnClickListener}).
 */
public class DelegateClickListener extends QOnClickListener {

    public DelegateClickListener(View.OnClickListener delegate) {
        super(delegate);
    }
}

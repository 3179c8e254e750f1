package com.lantalio.spider.core.listener;

import android.view.View;

import com.lantalio.framework.view.listener.QOnClickListener;

/**
 * Click listener that the buttons of a dialog share: hands each click to the dialog, dropping a
 * second click on the same button within 500 ms (see {@link QOnClickListener}).
 */
public class DelegatingClickListener extends QOnClickListener {

    public DelegatingClickListener(View.OnClickListener delegate) {
        super(delegate);
    }
}

/*
 * Tags the cashier activity with the fully qualified class name of the given view as its page
 * name, for the analytics library.
 */
package com.lantalio.pay.inner.utils;

import android.view.View;

import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.qav.uelog.QAVOpenApi;

public class QAVUtils {

    private final GlobalContext mGlobalContext;
    private final View mView;

    public QAVUtils(GlobalContext mGlobalContext, View mView) {
        this.mGlobalContext = mGlobalContext;
        this.mView = mView;
    }

    /**
     * Any failure, such as a missing cashier activity, is silently ignored.
     */
    public void QAVgetName() {
        try {
            QAVOpenApi.setPageName(mGlobalContext.getCashierActivity(), mView.getClass().getName());
        } catch (Exception e) {
        }
    }
}

package com.lantalio.pay.inner.skeleton.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.controller.ViewCollection;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;

/**
 * Base of a cashier screen's view holder: keeps the cashier context and the inflated root view, and looks
 * its views up once when it is created. The tag names the UI in the GlobalContext's UI holder.
 */
public abstract class UI {

    private final GlobalContext mGlobalContext;
    private final View mView;

    public UI(GlobalContext context, View view) {
        mGlobalContext = context;
        mView = view;
        findViewById();
    }

    /** Looks up the views of this UI in getView(). */
    public abstract void findViewById();

    public abstract String getTag();

    public View getView() {
        return mView;
    }

    public GlobalContext getGlobalContext() {
        return mGlobalContext;
    }

    public LogicManager getLogicManager() {
        return mGlobalContext.getLogicManager();
    }

    public ViewCollection getViewCollection() {
        return mGlobalContext.getViewCollection();
    }

    public PaySelector getPaySelector() {
        return mGlobalContext.getPaySelector();
    }

    public PayCalculator getPayCalculator() {
        return mGlobalContext.getPayCalculator();
    }

    public Context getContext() {
        return mGlobalContext.getContext();
    }

    public Resources getResources() {
        return getContext().getResources();
    }
}

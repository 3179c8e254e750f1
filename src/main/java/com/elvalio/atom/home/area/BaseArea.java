/*
 * Base for home-page areas: a FrameLayout that keeps the HomeContext, its layout manager and an
 * inflater, then calls initView. doRefresh is empty and isNeedShow returns true unless a subclass
 * overrides them.
 */
package com.elvalio.atom.home.area;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elvalio.atom.home.HomeContext;
import com.elvalio.atom.uc.home.area.ViewPresenter;
import com.meituan.robust.ChangeQuickRedirect;

import app.home.layout.HomeLayoutManager;

public abstract class BaseArea extends FrameLayout implements ViewPresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    protected final HomeContext mHomeContext;
    public HomeLayoutManager mHomeViewManager;
    protected final LayoutInflater mInflater;

    public BaseArea(HomeContext homeContext) {
        super(homeContext.getContext());
        mHomeContext = homeContext;
        mHomeViewManager = mHomeContext.getHomeViewManager();
        mInflater = LayoutInflater.from(homeContext.getContext());
        // This runs before any subclass constructor body or field initializer, so a subclass's
        // initView must not rely on its own fields already being set.
        initView();
    }

    @Override
    public void doRefresh() {

    }

    public HomeContext getHomeContext() {
        return mHomeContext;
    }

    public boolean isNeedShow() {
        return true;
    }
}

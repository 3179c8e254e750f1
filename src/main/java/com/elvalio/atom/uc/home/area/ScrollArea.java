/*
 * Acts as the pull-to-refresh scrolling container of the home page. Other views are placed inside
 * it through addView, and its background color and image come from ScrollInfo. Pull refreshes and
 * scroll changes are forwarded to listeners set from outside. Scroll events also notify the float
 * helper of the shared HomeContext and keep alreadyAtBottom up to date. setOnUCRefreshListener and
 * setOnUCScrollViewListener must be called before the user can pull or scroll, because the
 * callbacks call those listeners directly.
 */
package com.elvalio.atom.uc.home.area;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.pulltorefresh.ILoadingLayout;
import com.elvalio.atom.uc.common.views.pulltorefresh.PullToRefreshBase;
import com.elvalio.atom.uc.common.views.pulltorefresh.UCPullToRefreshScrollView;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.ScrollInfo;
import com.facebook.drawee.view.SimpleDraweeView;

public class ScrollArea extends BaseArea<ScrollInfo> {

    private FrameLayout childView;
    private UCPullToRefreshScrollView scrollView;
    private SimpleDraweeView bgImageView;

    OnUCRefreshListener refreshListener;
    OnUCScrollViewListener scrollListener;
    /**
     * Starts false, becomes true when a scroll reaches the bottom, and becomes false again on the
     * next scroll change.
     */
    public boolean alreadyAtBottom;

    public ScrollArea(HomeContext homeContext) {
        super(homeContext);
    }


    @Override
    final void refreshContent() {
        // If the color string can't be parsed, parseColor throws. The exception is caught, so the
        // background keeps its previous color.
        if (hasValidData() && !TextUtils.isEmpty(data.freshColor)) {
            try {
                setBackgroundColor(Color.parseColor(data.freshColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The fixed dark default is used when there is no valid data or the color string is
            // empty.
            setBackgroundColor(Color.parseColor("#22222F"));
        }

        // A missing or empty image URL leaves the current background image unchanged.
        if (hasValidData() && !TextUtils.isEmpty(data.backgroundImg)) {
            bgImageView.setImageUrl(data.backgroundImg);
        }
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_fragment_main_container_view, this, true);
        scrollView = findViewById(R.id.pullToRefreshScrollView);
        childView = findViewById(R.id.scroll_child_view);
        bgImageView = findViewById(R.id.scroll_bg_imageview);
        // Labels are set only for the start end of the scroll view, where the user pulls down to
        // refresh.
        ILoadingLayout startLabels = scrollView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉可以刷新");
        startLabels.setRefreshingLabel("努力加载中…");
        startLabels.setReleaseLabel("松开即可刷新");

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshListener.onRefresh(refreshView);
            }
        });

        scrollView.setScrollViewListener(new UCPullToRefreshScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(int y) {
                // While the home context is inactive, scroll events are dropped. Neither the float
                // helper nor the listener hears them, and alreadyAtBottom is not changed.
                if (HomeContext.isInactive()) {
                    return;
                }
                HomeContext.getInstance().getChildHelper().getFloatHelper().notifyScrolled();
                scrollListener.onScrollChanged(y);
                // Any scroll change clears the bottom flag; onScrollAlreadyBottom sets it again.
                alreadyAtBottom = false;
            }

            @Override
            public void onScrollAlreadyBottom(int y) {
                //滚动到底部
                if (HomeContext.isInactive()) {
                    return;
                }
                HomeContext.getInstance().getChildHelper().getFloatHelper().notifyScrolledToBottom();
                alreadyAtBottom = true;
            }
        });

    }


    @Override
    public ScrollInfo getConcreteData() {
        return context.getPageResult().data.scrollInfo;
    }

    @Override
    public void addView(View view) {
        // Overrides addView so that added children go into the inner frame inside the scroll view
        // instead of next to it.
        childView.addView(view);
    }

    public UCPullToRefreshScrollView getScollView() {
        return scrollView;
    }

    public int getDiffDistance() {
        // Returns the scroll view's height minus the content's height. For example, a 1800 px view
        // and 2400 px of content give -600, so a negative value means the content is taller than
        // the view.
        return scrollView.getHeight() - childView.getHeight();
    }

    public void setOnUCRefreshListener(OnUCRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnUCScrollViewListener(OnUCScrollViewListener listener) {
        this.scrollListener = listener;
    }

    public interface OnUCRefreshListener {
        void onRefresh(PullToRefreshBase<ScrollView> refreshView);
    }

    public interface OnUCScrollViewListener {
        void onScrollChanged(int y);
    }

}

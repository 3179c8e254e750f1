/*
 * Shows a recommendation header above a tab strip and a vertical list, and keeps the selected tab
 * and the list scroll in step both ways. Tab index and list position are treated as the same
 * number. Selecting a tab collapses the header and scrolls the list to that position. A user drag
 * instead moves the tab indicator to the first visible item. The fields currentTab,
 * positionLocked, touchScrolling, scrollingUp and scrollState are shared by the tab listener, the
 * touch listeners and the scroll listener to tell user scrolling from programmatic scrolling. Data
 * loading is delegated to MoreServicesPresenter once all listeners are in place.
 */
package com.elvalio.atom.uc.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBasePresenterActivity;
import com.elvalio.atom.uc.common.views.UCRecyclerView;
import com.elvalio.atom.uc.common.views.adapter.MoreServicesAdapter;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.MoreServicesDao;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.spider.common.result.SpiderResultHelper;

import java.util.ArrayList;

public class MoreServicesActivity extends UCBasePresenterActivity {

    protected LinearLayout recommendView;

    protected AppBarLayout appBarLayout;

    protected TabLayout tabLayout;

    protected UCRecyclerView recyclerView;

    public MoreServicesAdapter adapter;

    private CoordinatorLayout coordinatorLayout;

    LinearLayoutManager layoutManager;

    /**
     * Last state reported by onScrollStateChanged. onScrolled reads it to tell dragging from
     * settling.
     */
    int scrollState;

    /**
     * Index the indicator was last set to. Both tab taps and user scrolling update it.
     */
    int currentTab = 0;

    /**
     * While true, user scrolling leaves the indicator alone until the first visible item changes
     * from currentTab.
     */
    boolean positionLocked = false;

    /**
     * True from the first ACTION_MOVE on the list until a tab is selected or the tab strip sees
     * ACTION_CANCEL. Only while it is true does scrolling move the indicator.
     */
    boolean touchScrolling = false;

    /**
     * Direction of the last drag: true when dy was negative. A fling going the other way is
     * stopped against it.
     */
    boolean scrollingUp = false;

    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            //忙时
            if (((MoreServicesPresenter) getPresenter()).isBusy()) {
                return;
            }
            // Feeding the header's height as a nested pre-scroll to the app bar's behavior
            // collapses the header before the list scrolls. The behavior may be absent, hence the
            // null check.
            int height = recommendView.getHeight();
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams())
                    .getBehavior();
            if (behavior != null) {
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, recyclerView, 0, height, new int[]{0, 0},
                        0);
            }

            // Clearing the flag first keeps the scroll this method starts from driving the
            // indicator back through onScrolled.
            touchScrolling = false;
            int position = tab.getPosition();
            currentTab = position;
            ((MoreServicesPresenter) getPresenter()).selectTab(position);

            int fvip = layoutManager.findFirstVisibleItemPosition();
            int lvip = layoutManager.findLastVisibleItemPosition();
            //当前title在屏幕之中
            if (position > fvip && position <= lvip) {
                //滑动的距离，相对顶部
                if (position - fvip < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(position - fvip).getTop();
                    recyclerView.smoothScrollBy(0, top);
                } else {
                    recyclerView.smoothScrollToPosition(position);
                }
            } else {
                recyclerView.smoothScrollToPosition(position);
            }
            // The log title comes from the tab's custom view, so every tab must be built with a
            // custom view holding that text id.
            String tabTitle = ((TextView) tab.getCustomView().findViewById(R.id.atom_uc_more_services_tab_area_name))
                .getText().toString();
            new LogEngine.Builder().put("index", String.valueOf(position))
                .put("title", tabTitle).log("More_Tab_Click");
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Re-tapping the current tab repeats the full selection, scrolling the list back to
            // that section.
            onTabSelected(tab);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.atom_uc_more_services);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.atom_uc_more_services_coordinator_layout);

        recommendView = (LinearLayout) findViewById(R.id.atom_uc_more_services_recommend);

        appBarLayout = (AppBarLayout) findViewById(R.id.atom_uc_more_services_appbar_layout);

        tabLayout = (TabLayout) findViewById(R.id.atom_uc_more_services_tabLayout);
        recyclerView = (UCRecyclerView) findViewById(R.id.atom_uc_more_services_recyclerview);

        setTitleBar(true);
        getTitleBar().setTitleBarStyle(4);

        getTitleBar().setTitle(getString(R.string.atom_uc_more_services));
        getTitleBar().getBarCenterItem().setTextColor(getResources().getColor(R.color.atom_uc_color_212121));
        getTitleBar().getBarCenterItem().requestRelayout();

        getTitleBar().getBackImageView()
                .setLayoutParams(new LinearLayout.LayoutParams(50, 50));

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MoreServicesAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        // The coordinator consumes every touch that reaches it directly. Touches handled by its
        // children are not affected.
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        // Returning false leaves the tab strip's own touch handling intact. A cancelled gesture
        // ends user-scroll tracking.
        tabLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //忙时
                if (((MoreServicesPresenter) getPresenter()).isBusy()) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchScrolling = false;
                }
                return false;
            }
        });

        // Only movement counts as user scrolling, so a plain tap on the list does not set the
        // flag.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touchScrolling = true;
                }
                return false;
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;

                // The custom list is flagged as scrolling only while a fling settles. The flag
                // clears at idle, and dragging leaves it unchanged.
                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    MoreServicesActivity.this.recyclerView.setScrolling(true);
                } else if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    MoreServicesActivity.this.recyclerView.setScrolling(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Defaults to 0 unless the manager is a LinearLayoutManager. It always is, being
                // created as one in onCreate.
                int firstVI = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    firstVI = layoutManager.findFirstVisibleItemPosition();
                }
                // Drag direction is recorded while dragging and compared against the fling
                // direction while settling.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollingUp = dy < 0;
                } else if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (dy < 0) {
                        int firstCVI = layoutManager.findFirstCompletelyVisibleItemPosition();
                        //首条完全可见
                        if (firstCVI == 0) {
                            appBarLayout.setExpanded(true, true);
                        }
                    }
                    //修改方向
                    if (touchScrolling && scrollingUp != dy < 0) {
                        MoreServicesActivity.this.recyclerView.stopScroll();
                    }
                }
                if (touchScrolling) {
                    //当前的位置与指示标位置一致时，锁定
                    if (currentTab != firstVI) {
                        positionLocked = false;
                    }

                    //没锁定，就让指示标动 有锁定就不滚
                    if (!positionLocked) {
                        positionLocked = true;
                        if (touchScrolling) {
                            // setScrollPosition moves the indicator without selecting the tab, so
                            // onTabSelected and its scrolling do not run. The presenter is told
                            // separately.
                            tabLayout.setScrollPosition(firstVI, 0, true);
                            ((MoreServicesPresenter) getPresenter()).selectTab(firstVI);
                        }
                    }
                    currentTab = firstVI;
                }
            }
        });

        ((MoreServicesPresenter) getPresenter()).loadData();
        ((MoreServicesPresenter) getPresenter()).requestData();
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new MoreServicesPresenter();
    }

    @Override
    protected final BaseDao createDao(BaseDao baseDao) {
        // The incoming holder is ignored; this page always starts from an empty MoreServicesDao.
        return new MoreServicesDao();
    }

    @Override
    public void onBackPressed() {
        LogEngine.getInstance().log("More_ClickClose");
        // The canceled result with code 1 is set before the activity finishes, so the caller
        // receives it.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtras(MoreServicesPresenter.createResultBundle(1)));

        super.onBackPressed();
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        ((MoreServicesPresenter) getPresenter()).onNetError(networkParam);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 20 is handled, by passing the result to SpiderResultHelper; other
        // results are ignored here.
        if (requestCode == 20) {
            SpiderResultHelper.handleResult(this, resultCode, data);
        }
    }
}

/*
 * Hosts the home tab by returning a content layout held by the shared HomeContext instead of
 * inflating its own. When that layout is null or has no parent, it registers itself as the scroll
 * and pull-to-refresh listener and registers a local broadcast receiver that shows the message red
 * dot. Otherwise it only detaches the layout from its old parent. Refreshes run on activity
 * creation, tab show, resume while visible and unlocked, and pull-to-refresh. Each one updates
 * status-bar text, asks the activity delegate to refresh and has HomePresenter load data. Scroll
 * changes drive the title bar's fade.
 */
package com.elvalio.atom.uc.home.tabview;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.elvalio.atom.uc.base.BasePresenter;
import com.elvalio.atom.uc.base.UCBasePresenterFragment;
import com.elvalio.atom.uc.common.views.pulltorefresh.PullToRefreshBase;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.home.HomeActivityDelegate;
import com.elvalio.atom.uc.home.HomePresenter;
import com.elvalio.atom.uc.home.UCHomeActivity;
import com.elvalio.atom.uc.home.area.LayoutHelper;
import com.elvalio.atom.uc.home.area.ScrollArea;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.elvalio.atom.uc.model.net.dataholder.HomeFDao;
import com.lantalio.core.basectx.application.QApplication;

public class HomeFragment extends UCBasePresenterFragment implements ScrollArea.OnUCRefreshListener, ScrollArea.OnUCScrollViewListener {
    /**
     * Shared layout holder, set in onCreateView and used by every later callback, so none of those
     * may run before it.
     */
    LayoutHelper homeContext;
    public BroadcastReceiver refreshReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeContext = HomeContext.getInstance().getLayoutHelper();
        FrameLayout scrollArea = homeContext.getContentLayout();
        // A parent means an earlier view creation attached the layout. It is detached so it can be
        // returned again, and the listener and receiver setup in the else branch is skipped.
        if (scrollArea != null && scrollArea.getParent() != null) {
            ViewGroup parent = (ViewGroup) scrollArea.getParent();
            parent.removeView(scrollArea);
        } else {
            // Offset 0 starts the title fully transparent with dark status-bar text.
            homeContext.getTitleArea().applyScrollOffset(0);
            homeContext.getScrollArea().setOnUCRefreshListener(this);
            homeContext.getScrollArea().setOnUCScrollViewListener(this);

            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null)
                        return;

                    String action = intent.getAction();
                    if ("webview.refreshmsgstate".equals(action)) {
                        int statusCode = intent.getIntExtra("statusCode", -1);
                        // Only statusCode 0 shows the dot; a missing extra reads as -1 and is
                        // ignored.
                        if (statusCode == 0) {
                            homeContext.getTitleArea().setMessageVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("webview.refreshmsgstate");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(QApplication.getContext());
            localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);
        }

        // Can be null if HomeContext holds no content layout.
        return scrollArea;
    }

    @Override
    protected final BaseDao createDao(BaseDao dao) {
        return new HomeFDao();
    }

    @Nullable
    @Override
    protected final BasePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected final boolean isAutoRefresh() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads here because refreshData casts getActivity(), which must exist.
        refreshData();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The null check is needed because the receiver is created and registered only in one
        // branch of onCreateView.
        if (refreshReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(QApplication.getContext());
            localBroadcastManager.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    protected final void onTabShown() {
        super.onTabShown();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            KeyguardManager mKeyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            if (!mKeyguardManager.inKeyguardRestrictedInputMode()) { //锁屏时不刷新
                refreshData();
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshData();
    }

    @Override
    public void onScrollChanged(int x) {
        // Forwards the value unchanged; TitleArea fades over 0..160.
        homeContext.getTitleArea().applyScrollOffset(x);
    }

    private void refreshData() {
        // Re-applies the last status-bar text choice before reloading.
        homeContext.getTitleArea().updateStatusBarTextColor();
        // The host must be a UCHomeActivity whose delegate is a HomeActivityDelegate; otherwise
        // these casts throw ClassCastException.
        HomeActivityDelegate.class.cast(UCHomeActivity.class.cast(this.getActivity()).getDelegate()).refresh();
        HomePresenter.class.cast(this.getPresenter()).loadData();
    }
}

/*
 * Shows one tab's content as a Fragment. The content is either the first content view of a
 * TabBarItemView or the first child taken out of a custom layout container. Press events go to
 * whichever item view is set. A start time set before the fragment resumes is reported as a
 * click-to-display duration through UBTLogUtil.
 */
package ctrip.android.reactnative.views.tabbar.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个tab标签对应的fragment,显示内容
 */
public class TabFragment extends Fragment {
    public View view;
    public TabBarItemView tabBarItem = null;            // 老的 TabBar.Item
    public CustomerTabBarLayoutView customerTabBarLayoutView = null;   // 自定义容器
    public CustomerTabBarItemView customerTabBarItemView = null;   //自定义TabBarItem
    private long startTime = 0; //TabBaritem从点击到展示的时间

    public TabFragment() {

    }

    public TabFragment(TabBarItemView tabBarItem) {
        this.tabBarItem = tabBarItem;
        if (tabBarItem.content != null && tabBarItem.content.size() > 0) {
            // Only the first content child is shown.
            view = tabBarItem.content.get(0);
        }
    }

    /**
     * 添加自定义的TabBarItem
     *
     * @param customerTabBarItemView 自定义的参数
     * @param customerTabBarView     tab容器
     */
    public TabFragment(CustomerTabBarItemView customerTabBarItemView, CustomerTabBarLayoutView customerTabBarView) {
        this.customerTabBarItemView = customerTabBarItemView;
        this.customerTabBarLayoutView = customerTabBarView;

        if (customerTabBarView.getChildCount() > 0) {
            view = customerTabBarView.getChildAt(0);
            // The children are removed so the taken view has no parent and can be returned from
            // onCreateView.
            customerTabBarView.removeAllViews();
        }
    }

    /**
     * 必须要有一个fragmentView而不能为空,所以当view为空的时候返回一个空View
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // A fragment needs a non-null view, so an empty View is returned when there is no
            // content.
            return new View(getContext());
        }
        return view;
    }

    /**
     * 上报从点击到展示的耗时
     */
    @Override
    public void onResume() {
        super.onResume();
        // Zero means no measurement is pending. It is reset after logging, so later resumes do not
        // log again. For example, a start of 1000 and a resume at 1250 log a costTime of 250.
        if (startTime != 0) {
            long costTime = System.currentTimeMillis() - startTime;
            startTime = 0;
            Map<String, Object> metricMap = new HashMap<>();
            metricMap.put("costTime", costTime);
            UBTLogUtil.logMetric("o_crn_tab_alt_time", 1, metricMap);
        }
    }

    /**
     * 触发自己的事件
     */
    public void onPress() {
        // Both item views are notified when both are set.
        if (customerTabBarItemView != null) {
            customerTabBarItemView.pressed();
        }
        if (tabBarItem != null) {
            tabBarItem.pressed();
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}

package ctrip.android.reactnative.views.tabbar.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The page area of the CRN tab component: holds one TabFragment per tab (added by TabBarManager)
 * and shows the selected one, in the activity's fragment manager when there is one. The counts
 * of native and JS selection events keep a selectedTab prop from JS that is older than the last
 * tap from being applied.
 */
public class TabBarView extends FrameLayout {

    public final List<TabFragment> tabFragments = new ArrayList<>();
    public boolean tabsChanged;
    public int selectedTab;
    public int nativeEventCount;
    public int mostRecentEventCount;
    public boolean scrollsToTop = true;

    private final ReactContext reactContext;
    private final List<TabFragment> addedFragments = new ArrayList<>();

    public TabBarView(ReactContext context) {
        super(context);
        this.reactContext = context;
    }

    private TabNavigationView navigationView() {
        ViewGroup parent = (ViewGroup) getParent();
        return parent instanceof TabBar ? ((TabBar) parent).tabLayoutWrapView.tabNavigationView : null;
    }

    private FragmentManager fragmentManager() {
        Activity activity = reactContext.getCurrentActivity();
        return activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager() : null;
    }

    /** After JS changed the tabs: hands each item to the bar and shows the selected page. */
    public void onAfterUpdateTransaction() {
        if (tabsChanged) {
            tabsChanged = false;
            populateTabs();
        }
    }

    /** Gives the bar the items (titles, icons, badges) and shows the selected page. */
    public void populateTabs() {
        TabNavigationView nav = navigationView();
        if (nav != null) {
            nav.setCount(tabFragments.size());
            nav.generate();
            for (int i = 0; i < tabFragments.size(); i++) {
                TabBarItemView item = tabFragments.get(i).tabBarItem;
                if (item != null) {
                    item.setTabView(nav, i);
                }
            }
            nav.setTitles();
        }
        if (selectedTab < tabFragments.size()) {
            showTab(selectedTab, 0L);
        }
    }

    /** A tap selected a tab: show its page and tell JS (onPress). */
    public void setCurrentTab(int position, long time) {
        if (position < 0 || position >= tabFragments.size()) {
            return;
        }
        boolean changed = selectedTab != position;
        selectedTab = position;
        nativeEventCount++;
        showTab(position, time);
        TabNavigationView nav = navigationView();
        if (nav != null && nav.getSelectPosition() != position) {
            nav.tabSelected(position);
        }
        if (changed || time > 0) {
            tabFragments.get(position).onPress();
        }
    }

    /** A tap the bar did not select (interrupted): only tell JS. */
    public void onPressOnly(int position) {
        if (position >= 0 && position < tabFragments.size()) {
            tabFragments.get(position).onPress();
        }
    }

    private void showTab(int position, long time) {
        TabFragment current = tabFragments.get(position);
        if (time > 0) {
            current.setStartTime(time);
        }
        FragmentManager manager = fragmentManager();
        if (manager == null || getId() == View.NO_ID) {
            for (TabFragment fragment : tabFragments) {
                if (fragment.view != null) {
                    if (fragment.view.getParent() == null) {
                        addView(fragment.view);
                    }
                    fragment.view.setVisibility(fragment == current ? VISIBLE : GONE);
                }
            }
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (TabFragment fragment : tabFragments) {
            if (fragment == current) {
                if (!addedFragments.contains(fragment)) {
                    transaction.add(getId(), fragment);
                    addedFragments.add(fragment);
                } else {
                    transaction.show(fragment);
                }
            } else if (addedFragments.contains(fragment)) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    /** Tapping the selected tab again scrolls its page to the top. */
    public void scrollToTop() {
        if (!scrollsToTop || selectedTab >= tabFragments.size()) {
            return;
        }
        View page = tabFragments.get(selectedTab).view;
        View scrollable = findScrollable(page);
        if (scrollable instanceof ScrollView) {
            ((ScrollView) scrollable).smoothScrollTo(0, 0);
        } else if (scrollable instanceof RecyclerView) {
            ((RecyclerView) scrollable).smoothScrollToPosition(0);
        }
    }

    private static View findScrollable(View view) {
        if (view instanceof ScrollView || view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The component goes away: its pages leave the fragment manager. */
    public void removeFragment() {
        FragmentManager manager = fragmentManager();
        if (manager != null && !addedFragments.isEmpty()) {
            FragmentTransaction transaction = manager.beginTransaction();
            for (TabFragment fragment : addedFragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        addedFragments.clear();
    }
}

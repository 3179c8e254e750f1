/*
 * Turns a touch on one tab item into selecting that tab on the owning CRNTabBar. The view must sit
 * directly inside a TabLayoutWrapView, whose tabNavigationView field supplies the bar. setPos must
 * run first so that pos names this item's index in that bar. When a press lands inside the item's
 * on-screen bounds, the bar is asked whether selection at pos is interrupted, and if not it
 * selects the tab, stamped with the current time.
 */
package ctrip.android.reactnative.views.tabbar.view;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CustomerTabBarItemView extends TabBarItemBaseView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Index used for every CRNTabBar lookup and selection call; it stays 0 until setPos runs.
     */
    int pos;
    int customerHeight;
    private boolean interruptSelect = false;

    public CustomerTabBarItemView(Context context) {
        super(context);
    }

    public boolean isInterruptSelect() {
        return interruptSelect;
    }

    public void setInterruptSelect(boolean interruptSelect) {
        this.interruptSelect = interruptSelect;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle. For example, a view at
     * (100, 2000) sized 200x150 spans x 100–300 and y 2000–2150, so a touch at (150, 2050) counts
     * as inside.
     */
    private boolean isInRect(View view, MotionEvent motionEvent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, motionEvent}, this, changeQuickRedirect, false, 27668, new Class[]{View.class, MotionEvent.class});
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()).contains(rawX, rawY);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 27669, new Class[]{MotionEvent.class});
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        TabLayoutWrapView wrapLinearLayout = (TabLayoutWrapView) this.getParent();
        CRNTabBar mainActivity = wrapLinearLayout.tabNavigationView;
        // With no bar attached, plain FrameLayout touch handling applies and no selection happens.
        if (mainActivity == null){
            return super.onTouchEvent(event);
        }
        // An already selected tab returns false, so the event is not consumed and the tab is never
        // selected again.
        if (mainActivity.getTabAtPosition(pos).isSelect()){
            return false;
        }
        // Selection fires only on ACTION_DOWN. Later actions of the same gesture are consumed by
        // returning true but do nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isInRect(this, event)) {
                boolean isInterruptItem = mainActivity.isInterruptItemSelect(pos);
                if (!isInterruptItem) {
                    mainActivity.setSelectTab(pos, true, System.currentTimeMillis());
                }
            }
        }
        return true;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getCustomerHeight() {
        return customerHeight;
    }

    public void setCustomerHeight(int customerHeight) {
        this.customerHeight = customerHeight;
    }

    public int getPos() {
        return pos;
    }
}

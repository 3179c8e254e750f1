/*
 * Hosts the tab bar as a FrameLayout holding two children, both created in init. A TabBarView is
 * added first and a TabLayoutWrapView after it, so the frame draws the wrap view on top. Both are
 * public fields for other code to fill. setCustomerHeight pins the whole bar to the bottom of its
 * parent at a height given in dp.
 */
package ctrip.android.reactnative.views.tabbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.reactnative.views.tabbar.utils.DensityUtils;

/*
 *component TabBar view
 */
public class TabBar extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    public TabLayoutWrapView tabLayoutWrapView;
    public TabBarView tabBarView;
    private Context mContext;

    public TabBar(@NonNull ReactContext context) {
        this(context, null);
    }

    public TabBar(@NonNull ReactContext context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBar(@NonNull ReactContext context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here, so init runs exactly once per instance and always
     * receives a ReactContext.
     */
    public TabBar(@NonNull ReactContext context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(ReactContext context) {
        // When the patch dispatch reports a supported result, the method returns before any child
        // view is built.
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 27670, new Class[]{ReactContext.class}).isSupported) {
            return;
        }
        this.mContext = context;
        tabBarView = new TabBarView(context);
        tabBarView.setId(9999);
        addView(tabBarView);
        tabLayoutWrapView = new TabLayoutWrapView(context);
        addView(tabLayoutWrapView);
    }

    public void setCustomerHeight(int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(height)}, this, changeQuickRedirect, false, 27671, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Existing params must be FrameLayout.LayoutParams for this cast to hold. When none are
        // set yet, it starts from full width with wrap-content height, then overwrites the height.
        LayoutParams lp = (LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.BOTTOM;
        lp.height = DensityUtils.dp2px(mContext, height);
        setLayoutParams(lp);
    }
}

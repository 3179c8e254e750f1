/*
 * Registers a React Native view manager named "CRNCustomerTabBarItemView" that creates
 * CustomerTabBarItemView instances and passes the pos, customerHeight and interruptSelect props to
 * them. A null pos or height is ignored, so the view keeps its previous value, while a null
 * interruptSelect is treated as false. The item also declares an onPress direct event for JS.
 */
package ctrip.android.reactnative.views.tabbar;

import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import ctrip.android.reactnative.views.tabbar.utils.DensityUtils;
import ctrip.android.reactnative.views.tabbar.view.CustomerTabBarItemView;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

import javax.annotation.Nonnull;

public class CustomerTabBarItemManager extends ViewGroupManager<CustomerTabBarItemView> {

    @ReactProp(name = "pos")
    public void setPos(@NonNull CustomerTabBarItemView view, @Nullable Integer pos) {
        LogUtil.d("CRNCustomerTabBarItemView " + pos);
        // A cleared or absent pos leaves the view's current position unchanged.
        if (pos == null) {
            return;
        }
        view.setPos(pos);
    }

    /**
     * Sets the item height (in dp) and pins the item to the bottom of its parent.
     */
    @ReactProp(name = "customerHeight")
    public void setCustomerHeight(@NonNull CustomerTabBarItemView view, @Nullable Integer height) {
        LogUtil.d("CRNCustomerTabBarItemView setCustomerHeight" + height);
        if (height == null) {
            return;
        }
        // The cast requires any existing layout params to be FrameLayout.LayoutParams; when none
        // are set yet, wrap-content params are created and then given the height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // The dp height is converted to pixels with the view's context and stored both on the view
        // and as the layout height, so the two always match.
        view.setCustomerHeight(DensityUtils.dp2px(view.getContext(), height));
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = DensityUtils.dp2px(view.getContext(), height);
        view.setLayoutParams(layoutParams);
    }

    @ReactProp(name = "interruptSelect")
    public void setInterruptSelect(@NonNull CustomerTabBarItemView view, @Nullable Boolean interruptSelect) {
        LogUtil.d("CRNCustomerTabBarItemView interruptSelect");
        // Boolean.TRUE.equals maps both null and false to false, so removing the prop clears the
        // flag instead of keeping an old true.
        view.setInterruptSelect(Boolean.TRUE.equals(interruptSelect));
    }

    @NonNull
    @Override
    public String getName() {
        return "CRNCustomerTabBarItemView";
    }

    @Nonnull
    @Override
    public CustomerTabBarItemView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        LogUtil.d("CRNCustomerTabBarItemView createViewInstance");
        return new CustomerTabBarItemView(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the native onPress event to the JS onPress prop as a direct event, delivered to
        // this view only.
        return MapBuilder.<String, Object>builder()
                .put("onPress", MapBuilder.of("registrationName", "onPress"))
                .build();
    }
}

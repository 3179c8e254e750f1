/*
 * Registers the container view manager named "CRNCustomerTabBarLayoutView", which creates
 * CustomerTabBarLayoutView instances and declares an onPress direct event. It defines no props of
 * its own, so child handling comes from ViewGroupManager and the view itself.
 */
package ctrip.android.reactnative.views.tabbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import ctrip.android.reactnative.views.tabbar.view.CustomerTabBarLayoutView;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

import javax.annotation.Nonnull;

public class CustomerTabBarLayoutManager extends ViewGroupManager<CustomerTabBarLayoutView> {

    @NonNull
    @Override
    public String getName() {
        return "CRNCustomerTabBarLayoutView";
    }

    @Nonnull
    @Override
    public CustomerTabBarLayoutView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        LogUtil.d("CRNCustomerTabBarLayoutView createViewInstance");
        return new CustomerTabBarLayoutView(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Uses the same onPress registration as the item managers, so JS binds the handler through
        // the onPress prop.
        return MapBuilder.<String, Object>builder()
                .put("onPress", MapBuilder.of("registrationName", "onPress"))
                .build();
    }
}

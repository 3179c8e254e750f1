/*
 * Exposes a native tab bar to React Native under the name returned by getName, creates a
 * CustomerTabBar for each instance, and routes its native onPress event to the JS onPress prop.
 * Each method first calls PatchProxy.proxy with the shared changeQuickRedirect field; when the
 * result reports isSupported, that result is returned in place of the method's own body.
 */
package ctrip.android.reactnative.views.tabbar.badgeview;

import android.view.View;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.views.tabbar.view.CustomerTabBar;
import ctrip.foundation.util.LogUtil;

import java.util.Map;

import javax.annotation.Nonnull;

public class CustomerTabBarManager extends ViewGroupManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    
    @Nonnull
    @Override
    public String getName() {
        return "CRNCustomerTabBar";
    }
    
    @Nonnull
    @Override
    public View createViewInstance(@Nonnull ThemedReactContext reactContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 27561,
                new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // Delegates to the typed builder, so CustomerTabBar creation lives in one public method
        // and this override returns it as a plain View.
        return createTabBarInstance(reactContext);
    }

    @Nonnull
    public CustomerTabBar createTabBarInstance(@Nonnull ThemedReactContext reactContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 27559,
                new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (CustomerTabBar) result.result;
        }

        LogUtil.d("CRNCustomerTabBarLayoutView createViewInstance");
        CustomerTabBar tabBar = new CustomerTabBar(reactContext);
        return tabBar;
    }
    
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27560, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Maps the direct event named onPress to the JS registration name onPress, so events the
        // view dispatches under that name reach the component's onPress callback.
        return MapBuilder.<String, Object>builder()
                .put("onPress", MapBuilder.of("registrationName", "onPress"))
                .build();
    }
}

/*
 * Registers the FlashList container as a React Native view manager. getName ties it to the JS
 * component name, createViewInstance makes one AutoLayoutView per JS instance, and each @ReactProp
 * setter passes its prop straight to that view. Length props are converted from dp to whole pixels
 * on the way.
 */
package ctrip.android.reactnative.views.flash_list;

import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * The "AutoLayoutView" component of FlashList: its props (in dp from JS) set up the AutoLayoutView.
 */
public class AutoLayoutViewManager extends ViewGroupManager<AutoLayoutView> {

    /**
     * Must match the native component name the JS side asks for; if the two differ, JS cannot find
     * the component.
     */
    public static final String REACT_CLASS = "AutoLayoutView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected AutoLayoutView createViewInstance(ThemedReactContext context) {
        return new AutoLayoutView(context);
    }

    @ReactProp(name = "horizontal")
    public void setHorizontal(AutoLayoutView view, boolean horizontal) {
        view.setHorizontal(horizontal);
    }

    @ReactProp(name = "disableAutoLayout")
    public void setDisableAutoLayout(AutoLayoutView view, boolean disableAutoLayout) {
        view.setDisableAutoLayout(disableAutoLayout);
    }

    @ReactProp(name = "scrollOffset")
    public void setScrollOffset(AutoLayoutView view, double scrollOffset) {
        // JS sends dp; toPixelFromDIP scales by screen density, and the cast drops the fraction:
        // 100.5 dp at density 2.75 is 276.375 px, which becomes 276.
        view.setScrollOffset((int) PixelUtil.toPixelFromDIP(scrollOffset));
    }

    @ReactProp(name = "windowSize")
    public void setWindowSize(AutoLayoutView view, double windowSize) {
        view.setWindowSize((int) PixelUtil.toPixelFromDIP(windowSize));
    }

    @ReactProp(name = "renderAheadOffset")
    public void setRenderAheadOffset(AutoLayoutView view, double renderAheadOffset) {
        view.setRenderAheadOffset((int) PixelUtil.toPixelFromDIP(renderAheadOffset));
    }

    @ReactProp(name = "enableInstrumentation")
    public void setEnableInstrumentation(AutoLayoutView view, boolean enableInstrumentation) {
        view.setEnableInstrumentation(enableInstrumentation);
    }
}

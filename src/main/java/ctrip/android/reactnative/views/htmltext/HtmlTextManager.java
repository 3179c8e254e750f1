/*
 * Registers the CRNHtmlText React Native view type, which pairs a WrapContentShadowNode that
 * measures the HTML during layout with an HtmlTextView that draws it. Layout-side state reaches
 * the view as an HtmlTextUpdate through updateExtraData, which hands it to the view on its UI
 * thread. Link and image taps go back to JavaScript as onUrlClick and onImgClick events. Most
 * methods first call PatchProxy.proxy with the shared changeQuickRedirect, and when the result
 * reports isSupported, its value replaces the method body.
 */
package ctrip.android.reactnative.views.htmltext;

import android.view.View;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

@ReactModule(name = HtmlTextManager.NAME)
public class HtmlTextManager extends BaseViewManager {

    public static final String NAME = "CRNHtmlText";
    /**
     * Consulted by the PatchProxy checks below before each guarded method runs its own code.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public ReactShadowNode createShadowNodeInstance() {
        // When the redirect handles the call, its result is returned as the shadow node and the
        // default below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26647, new Class[0]);
        if (result.isSupported) {
            return (ReactShadowNode) result.result;
        }
        // Must stay consistent with getShadowNodeClass, which reports WrapContentShadowNode as the
        // node type.
        return createWrapContentShadowNode();
    }


    @Override
    public View createViewInstance(ThemedReactContext reactContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 26646,
                new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        return createHtmlTextView(reactContext);
    }

    @Override
    public void updateExtraData(View root, Object extraData) {
        if (PatchProxy.proxy(new Object[]{root, extraData}, this, changeQuickRedirect, false, 26645,
                new Class[]{View.class, Object.class}).isSupported) {
            return;
        }
        // The cast assumes every root handed to this manager came from createViewInstance and so
        // is an HtmlTextView.
        updateExtraData((HtmlTextView) root, extraData);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Class<? extends WrapContentShadowNode> getShadowNodeClass() {
        return WrapContentShadowNode.class;
    }

    public WrapContentShadowNode createWrapContentShadowNode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26641, new Class[0]);
        if (result.isSupported) {
            return (WrapContentShadowNode) result.result;
        }
        return new WrapContentShadowNode();
    }

    public HtmlTextView createHtmlTextView(ThemedReactContext reactContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 26642,
                new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (HtmlTextView) result.result;
        }
        return new HtmlTextView(reactContext);
    }

    /**
     * The shadow node has its own html and config props, and those feed layout and the
     * HtmlTextUpdate the view finally renders.
     */
    @ReactProp(name = "html")
    public void setHtml(HtmlTextView view, final String html) {

    }

    @ReactProp(name = "config")
    public void setConfig(HtmlTextView view, final String cfg) {

    }

    public void updateExtraData(final HtmlTextView htmlTextView, Object extraData) {
        if (PatchProxy.proxy(new Object[]{htmlTextView, extraData}, this, changeQuickRedirect, false, 26643,
                new Class[]{HtmlTextView.class, Object.class}).isSupported) {
            return;
        }
        // Any other extra data is dropped, so only updates built by
        // WrapContentShadowNode.onCollectExtraUpdates reach the view.
        if (!(extraData instanceof WrapContentShadowNode.HtmlTextUpdate)) {
            return;
        }
        final WrapContentShadowNode.HtmlTextUpdate update = (WrapContentShadowNode.HtmlTextUpdate) extraData;
        if (htmlTextView == null) {
            return;
        }
        // Posting queues the render to run on the view's UI thread after the current work, instead
        // of inside this update call.
        htmlTextView.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26648, new Class[0]).isSupported) {
                    return;
                }
                // forceReset is true here, unlike the false passed when the shadow node renders
                // throwaway views for measuring.
                htmlTextView.setHtml(update, true);
            }
        });
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26644, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Maps each native event name to the JS prop of the same name, so events dispatched under
        // these names reach the matching handler.
        return MapBuilder.of("onUrlClick", MapBuilder.of("registrationName", "onUrlClick"),
                "onImgClick", MapBuilder.of("registrationName", "onImgClick"),
                "onTextLayout", MapBuilder.of("registrationName", "onTextLayout"));
    }

    /**
     * Holds default image sizes, and HtmlTextView.set stores an instance of it on the view.
     */
    public static class Config {
        public float imageDefaultWidth;
        public float imageDefaultHeight;
    }
}

// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager;

import android.view.View;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.events.EventDispatcher;
import ctrip.crn.CRNUIEventListener;
import java.util.List;

/** The classic (bridge) renderer: its view hierarchy, shadow nodes and event dispatcher. */
public class UIManagerModule extends ReactContextBaseJavaModule implements UIManager {

    public static final String NAME = "UIManager";

    private final EventDispatcher mEventDispatcher;
    private final ViewManagerRegistry mViewManagerRegistry;
    private final UIImplementation mUIImplementation;
    private CRNUIEventListener mUIRenderEventListener;
    private boolean mUIRenderStarted;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagersList) {
        super(reactContext);
        mEventDispatcher = new EventDispatcher(reactContext);
        mViewManagerRegistry = new ViewManagerRegistry(viewManagersList);
        mUIImplementation = new UIImplementation(new UIViewOperationQueue(new NativeViewHierarchyManager(), mViewManagerRegistry));
    }

    @Override
    public String getName() {
        return NAME;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public UIImplementation getUIImplementation() {
        return mUIImplementation;
    }

    public ViewManagerRegistry getViewManagerRegistry() {
        return mViewManagerRegistry;
    }

    public void addUIBlock(UIBlock block) {
        mUIImplementation.getUIViewOperationQueue().enqueueUIBlock(block);
    }

    public void prependUIBlock(UIBlock block) {
        mUIImplementation.getUIViewOperationQueue().prependUIBlock(block);
    }

    public View resolveView(int tag) {
        return mUIImplementation.getUIViewOperationQueue().getNativeViewHierarchyManager().resolveView(tag);
    }

    public ReactShadowNode resolveShadowNode(int reactTag) {
        return mUIImplementation.resolveShadowNode(reactTag);
    }

    /** Applies new props to a shadow node and lets it pass its updates on to the view. */
    public void updateView(int tag, String className, ReadableMap props) {
        ReactShadowNode node = mUIImplementation.resolveShadowNode(tag);
        if (node == null) {
            throw new IllegalViewOperationException("Trying to update non-existent view with tag " + tag);
        }
        node.markUpdated();
        onBatchComplete();
    }

    /** Flushes the shadow node updates to the views and tells the render listener. */
    public void onBatchComplete() {
        mUIImplementation.dispatchViewUpdates(-1);
        CRNUIEventListener listener = getUIRenderEventListener();
        if (listener != null) {
            listener.onViewUpdated();
        }
    }

    /** CRN: sets the listener told of render events, and whether page rendering has started. */
    public void setUIRenderEventListener(CRNUIEventListener listener, boolean started) {
        mUIRenderEventListener = listener;
        mUIRenderStarted = started;
    }

    public CRNUIEventListener getUIRenderEventListener() {
        return mUIRenderStarted ? mUIRenderEventListener : null;
    }

    @Override
    public void initialize() {
    }
}

/*
 * Exposes a native swipe-to-reveal row to React Native as "CRNSwipeoutView". The JS "open" prop
 * lives on a custom shadow node, which sends the flag to the view during each layout pass.
 * updateExtraData then opens or closes the row and copies the measured view height back into the
 * node. Child 0 becomes the right-edge view revealed by dragging, and child 1 becomes the content.
 * A listener turns swipe callbacks into onSwipeBegin, onOpenStatusChange and onSwipeEnd events.
 * When autoClose is set, opening the row lays a full-screen mask over the activity so that a tap
 * elsewhere closes it.
 */
package ctrip.android.reactnative.views.swipeview;

import android.app.Activity;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.DynamicFromMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.R;
import ctrip.android.reactnative.events.OnOpenStatusChangeEvent;
import ctrip.android.reactnative.events.OnSwipeBeginEvent;
import ctrip.android.reactnative.events.OnSwipeEndEvent;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.DeviceUtil;

import java.util.Map;

/**
 * Manages SwipeLayout views. A single manager instance serves every row, so its fields are shared
 * by all rows.
 */
public class SwipeViewManager extends ViewGroupManager<SwipeLayout> {

    /**
     * Redirect consulted by each PatchProxy guard in the manager's own methods. When the proxy
     * reports a call as supported, the method returns at once, or returns the proxy's result,
     * without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Open state passed to doOpen once the content child arrives in addView. As a field default it
     * starts false.
     */
    private boolean initOpenStatus;

    /**
     * Payload carried from the shadow node to the view through the extra-data queue. It holds the
     * node itself so that updateExtraData can write a height back into layout.
     */
    @ProguardKeep
    public static class SwipeUpdate {
        public boolean open;
        public DemoNode node;

        public SwipeUpdate(boolean open, DemoNode node) {
            this.open = open;
            this.node = node;
        }
    }

    /**
     * Shadow node that holds the JS "open" prop. It forwards the prop to the UI side in
     * onCollectExtraUpdates instead of applying it to the view directly.
     */
    @ProguardKeep
    public static class DemoNode extends LayoutShadowNode {
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean open;

        @Override
        public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
            if (PatchProxy.proxy(new Object[]{uiViewOperationQueue}, this, changeQuickRedirect, false, 27447,
                    new Class[]{UIViewOperationQueue.class}).isSupported) {
                return;
            }
            super.onCollectExtraUpdates(uiViewOperationQueue);
            // Each collected layout pass enqueues the current open flag and this node, keyed by
            // the node's react tag. updateExtraData on the matching view therefore receives both.
            uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), new SwipeUpdate(open, this));
        }

        @ReactProp(name = "open", defaultBoolean = false)
        public void open(boolean open) {
            if (PatchProxy.proxy(new Object[]{new Byte(open ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                    27446, new Class[]{boolean.class}).isSupported) {
                return;
            }
            this.open = open;
            // Marks the node as updated so that the next layout pass collects extra updates again
            // and carries the new flag to the view.
            markUpdated();
        }
    }

    /**
     * Reassigned on every createViewInstance call and read by the listeners only when they
     * dispatch, so all rows use the dispatcher fetched at the most recent creation.
     */
    private EventDispatcher eventDispatcher;

    @Override
    public Class<DemoNode> getShadowNodeClass() {
        return DemoNode.class;
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // Must produce the same type that getShadowNodeClass declares, because updateExtraData
        // expects a DemoNode inside each SwipeUpdate.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27419, new Class[0]);
        if (proxyResult.isSupported) {
            return (LayoutShadowNode) proxyResult.result;
        }
        return new DemoNode();
    }

    @Override
    public String getName() {
        // Component name that JS uses to look up this native view.
        return "CRNSwipeoutView";
    }

    @Override
    public void updateExtraData(SwipeLayout root, Object rawExtraData) {
        if (PatchProxy.proxy(new Object[]{root, rawExtraData}, this, changeQuickRedirect, false, 27420,
                new Class[]{SwipeLayout.class, Object.class}).isSupported) {
            return;
        }
        try {
            super.updateExtraData(root, rawExtraData);
            if (rawExtraData instanceof SwipeUpdate) {
                SwipeUpdate swipeUpdate = (SwipeUpdate) rawExtraData;
                // The open or close is posted through doOpen, so it takes effect 100 ms later and
                // not within this call.
                doOpen(root, swipeUpdate.open);
                // Keeps the latest update on the view, so later passes can reach the shadow node
                // from the view.
                root.setTag(swipeUpdate);

                // A height of 0 means the view is not measured yet, so nothing is synced back.
                if (root.getHeight() > 0) {
                    SwipeUpdate swipeUpdate1 = (SwipeUpdate) root.getTag();
                    // Stops when the node's layout height already matches, so the same height is
                    // not written again on each pass.
                    if (swipeUpdate1.node.getLayoutHeight() == root.getHeight()) return;
                    WritableNativeMap writableNativeMap = new WritableNativeMap();
                    // Converts pixels to dp for layout. For example, 300 px at density 2.0 gives
                    // 150.0, which is stored under "height".
                    double dpHeight = root.getHeight() / root.getContext().getResources().getDisplayMetrics().density;
                    writableNativeMap.putDouble("height", dpHeight);
                    // Sets the node's height style from the map entry, so JS layout follows the
                    // native measured height.
                    swipeUpdate1.node.setHeight(DynamicFromMap.create(writableNativeMap, "height"));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a bad cast, is printed and swallowed so that one bad update
            // does not stop the batch.
            e.printStackTrace();
        }
    }

    @Override
    public SwipeLayout createViewInstance(final ThemedReactContext reactContext) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 27421,
                new Class[]{ThemedReactContext.class});
        if (proxyResult.isSupported) {
            return (SwipeLayout) proxyResult.result;
        }
        final SwipeLayout swipeLayout = new SwipeLayout(reactContext);
        // The dispatcher comes from the UIManagerModule of the context's catalyst instance.
        eventDispatcher = reactContext.getCatalystInstance()
                .getNativeModule(UIManagerModule.class).getEventDispatcher();
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            // Set when an open starts and cleared when the hand is released, so that onSwipeEnd is
            // sent only after an onSwipeBegin.
            boolean isNowOpen = false;

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (PatchProxy.proxy(new Object[]{layout}, this, changeQuickRedirect, false, 27440,
                        new Class[]{SwipeLayout.class}).isSupported) {
                    return;
                }
                isNowOpen = true;
                // The view id is its react tag, which routes the event to this row's JS props.
                eventDispatcher.dispatchEvent(new OnSwipeBeginEvent(swipeLayout.getId()));
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                if (PatchProxy.proxy(new Object[]{layout}, this, changeQuickRedirect, false, 27441,
                        new Class[]{SwipeLayout.class}).isSupported) {
                    return;
                }
                eventDispatcher.dispatchEvent(new OnOpenStatusChangeEvent(swipeLayout.getId(), true));
                try {
                    // The mask is added after the status event. Any failure while adding it is
                    // printed and does not affect the event.
                    addMaskView(layout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (PatchProxy.proxy(new Object[]{layout}, this, changeQuickRedirect, false, 27442,
                        new Class[]{SwipeLayout.class}).isSupported) {
                    return;
                }
                eventDispatcher.dispatchEvent(new OnOpenStatusChangeEvent(swipeLayout.getId(), false));
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                if (PatchProxy.proxy(new Object[]{layout, new Float(xvel), new Float(yvel)}, this, changeQuickRedirect,
                        false, 27443, new Class[]{SwipeLayout.class, float.class, float.class}).isSupported) {
                    return;
                }
                // A release without a preceding start-open, such as a drag while closing, sends no
                // end event.
                if (isNowOpen) {
                    eventDispatcher.dispatchEvent(new OnSwipeEndEvent(swipeLayout.getId()));
                    isNowOpen = false;
                }
            }
        });
        return swipeLayout;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27431, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // Each native event name maps to a JS prop of the same name through registrationName.
        return MapBuilder.of(
                "onOpenStatusChange", MapBuilder.of("registrationName", "onOpenStatusChange"),
                "onSwipeEnd", MapBuilder.of("registrationName", "onSwipeEnd"),
                "onSwipeBegin", MapBuilder.of("registrationName", "onSwipeBegin"));
    }

    @ReactProp(name = "maxRightSpacing")
    public void setMaxRightSpacing(SwipeLayout swipeLayout, float value) {
        if (PatchProxy.proxy(new Object[]{swipeLayout, new Float(value)}, this, changeQuickRedirect, false, 27425,
                new Class[]{SwipeLayout.class, float.class}).isSupported) {
            return;
        }
        // Converts the dip value to pixels. addRightView later reads the result back through
        // getMaxRightLenght to set the right view's width.
        int len = DeviceUtil.getPixelFromDip(value);
        swipeLayout.setMaxRightLenght(len);
    }

    @ReactProp(name = "autoClose", defaultBoolean = true)
    public void autoClose(SwipeLayout swipeLayout, boolean autoClose) {
        if (PatchProxy.proxy(new Object[]{swipeLayout, new Byte(autoClose ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 27426, new Class[]{SwipeLayout.class, boolean.class}).isSupported) {
            return;
        }
        // Defaults to true. addMaskView checks it through isAutoClose before it adds the
        // outside-tap mask.
        swipeLayout.setAutoClose(autoClose);
    }

    @Override
    public void addView(SwipeLayout parent, View child, int index) {
        if (PatchProxy.proxy(new Object[]{parent, child, new Integer(index)}, this, changeQuickRedirect, false, 27427,
                new Class[]{SwipeLayout.class, View.class, int.class}).isSupported) {
            return;
        }
        // The child at index 0 becomes the drag-revealed right view, and index 1 becomes the
        // content. Children at any other index are not attached.
        if (index == 0) {
            addRightView(parent, child);
        } else if (index == 1) {
            addContentView(parent, child);
            // The open state is applied only once the content exists, because child 1 is the last
            // child expected.
            doOpen(parent, initOpenStatus);
        }
    }

    private void addContentView(SwipeLayout swipeLayout, View child) {
        if (PatchProxy.proxy(new Object[]{swipeLayout, child}, this, changeQuickRedirect, false, 27429,
                new Class[]{SwipeLayout.class, View.class}).isSupported) {
            return;
        }
        // Inserted at index 1, after the right view, so that it covers the right view until
        // dragged.
        swipeLayout.addView(child, 1);
    }

    private void addMaskView(final SwipeLayout swipeLayout) {
        if (PatchProxy.proxy(new Object[]{swipeLayout}, this, changeQuickRedirect, false, 27423,
                new Class[]{SwipeLayout.class}).isSupported) {
            return;
        }
        // The mask is used only when both the right view and the content are attached.
        if (swipeLayout.getChildCount() == 2) {
            if (swipeLayout.isAutoClose()) {
                Activity currentActivity = findActivityContext(swipeLayout);
                if (currentActivity == null) return;

                final ViewGroup group = (ViewGroup) currentActivity.getWindow().findViewById(android.R.id.content);
                // A tag on the activity's content group marks an existing mask, which keeps it to
                // at most one mask per activity.
                if (group.getTag(R.id.rnRootContainer) != null) {
                    return;
                }
                final View view = new View(swipeLayout.getContext());
                // Full-size, empty overlay that exists only to catch touches.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setOnTouchListener(new View.OnTouchListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this,
                                changeQuickRedirect, false, 27444, new Class[]{View.class, MotionEvent.class});
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        // Child 0 is the right view that addRightView attached.
                        final View content = swipeLayout.getChildAt(0);
                        if (content == null) return true;

                        RectF contentRect = calcViewScreenLocation(content);
                        // Raw screen coordinates are compared with the view's screen rect, and
                        // both are cast to whole pixels.
                        if (contentRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            // A touch on the revealed view removes the mask, clears the marker tag
                            // and hands the event to that view. Returning false leaves the event
                            // unconsumed.
                            group.removeView(view);
                            group.setTag(R.id.rnRootContainer, null);
                            content.onTouchEvent(event);
                            return false;
                        } else {
                            // A touch anywhere else closes the row, removes the mask and consumes
                            // the event.
                            doOpen(swipeLayout, false);
                            group.removeView(view);
                            group.setTag(R.id.rnRootContainer, null);
                        }
                        return true;
                    }
                });
                // Appended as the last child, so it sits above the activity content and receives
                // touches first.
                group.addView(view, group.getChildCount());
                group.setTag(R.id.rnRootContainer, view);
            }
        }
    }

    private void addRightView(SwipeLayout swipeLayout, View child) {
        if (PatchProxy.proxy(new Object[]{swipeLayout, child}, this, changeQuickRedirect, false, 27428,
                new Class[]{SwipeLayout.class, View.class}).isSupported) {
            return;
        }
        swipeLayout.addView(child, 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) swipeLayout.getMaxRightLenght(), FrameLayout.LayoutParams.MATCH_PARENT);
        child.setLayoutParams(layoutParams);
        // Registers the view as the one revealed by dragging from the right edge.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, child);
    }

    public static RectF calcViewScreenLocation(View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 27422,
                new Class[]{View.class});
        if (proxyResult.isSupported) {
            return (RectF) proxyResult.result;
        }
        // A null view gives null rather than an empty rect.
        if (view == null) return null;
        RectF currentRect = new RectF();
        // 创建测量后的位置和大小
        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标,注意这个值是要从屏幕顶端算起,也就是包括了通知栏的高度
        view.getLocationOnScreen(location);
        // The rect spans the view's on-screen position and size. For example, location (40, 200)
        // with size 100×50 gives left 40, top 200, right 140, bottom 250.
        currentRect.left = location[0];
        currentRect.top = location[1];
        currentRect.right = currentRect.left + view.getWidth();
        currentRect.bottom = currentRect.top + view.getHeight();

        return currentRect;
    }

    private void doOpen(final SwipeLayout swipeLayout, final boolean open) {
        if (PatchProxy.proxy(new Object[]{swipeLayout, new Byte(open ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 27430, new Class[]{SwipeLayout.class, boolean.class}).isSupported) {
            return;
        }
        // The change runs 100 ms later on the view's message queue. The flag picks open or close,
        // and both are called with true.
        swipeLayout.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 27445, new Class[0]).isSupported) {
                    return;
                }
                if (open) {
                    swipeLayout.open(true);
                } else {
                    swipeLayout.close(true);
                }
            }
        }, 100);
    }

    private Activity findActivityContext(SwipeLayout swipeLayout) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{swipeLayout}, this, changeQuickRedirect, false, 27424,
                new Class[]{SwipeLayout.class});
        if (proxyResult.isSupported) {
            return (Activity) proxyResult.result;
        }
        Activity currentActivity = null;
        // Lookup order: the view's own context, the React context's current activity, its base
        // contexts, and finally the app-wide config.
        if (swipeLayout.getContext() instanceof Activity) {
            return (Activity) swipeLayout.getContext();
        }
        if (swipeLayout.getContext() instanceof ThemedReactContext) {
            currentActivity = ((ThemedReactContext) swipeLayout.getContext()).getCurrentActivity();
        }
        if (currentActivity == null) {
            if (swipeLayout.getContext() instanceof ThemedReactContext) {
                try {
                    ThemedReactContext baseContext = (ThemedReactContext) swipeLayout.getContext();
                    // Unwraps base contexts until one is an Activity. A base that is not a
                    // ThemedReactContext throws on the cast, and the catch then moves on to the
                    // later fallbacks.
                    while (!(baseContext.getBaseContext() instanceof Activity)) {
                        baseContext = (ThemedReactContext) baseContext.getBaseContext();
                    }
                    if (baseContext.getBaseContext() instanceof Activity) {
                        return (Activity) baseContext.getBaseContext();
                    }
                } catch (Exception e) {
                }
            }
        }

        if (currentActivity != null) {
            return currentActivity;
        }

        try {
            // Last fallback. Any exception here leaves the result null.
            currentActivity = CRNConfig.getContextConfig().getCurrentActivity();
        } catch (Exception e) {
        }

        // The result may be null, and addMaskView then adds no mask.
        return currentActivity;
    }
}

/*
 * Exposes a sliding bottom panel (CRNMapPopupView) to React Native under the name CRNMapPopupView,
 * with props, three commands and two direct events. JS sets bottom, middle and top heights through
 * the setThreeHeight command; from these the manager derives an anchor fraction and hands a height
 * config to CTMapSlidingPanelConfig. The popToPosition commands and the initialPostion prop move
 * the panel between expanded, anchored and collapsed. The panel's arrow and scroll callbacks come
 * back as events keyed by the view's id. Every method first offers its arguments to PatchProxy
 * and, when the returned result is supported, uses that result instead of its own body.
 */
package ctrip.business.crn.newmap;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.CTMapSlidingPanelConfig;
import ctrip.business.crn.newmap.util.CRNMapLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRNMapPopupViewManager extends ViewGroupManager<CRNMapPopupView> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String CRN_CLASS_NAME = "CRNMapPopupView";
    private static final String EVENT_TOP_CLICKED = "onTopButtonClickAtPosition";
    private static final String EVENT_MIDDLE_CLICKED = "onDidScrollToPosition";
    /**
     * Reassigned on each createViewInstance, so pushEvent always sends through the context of the
     * most recently created view.
     */
    private ThemedReactContext mContext;

    /**
     * Command ids that getCommandsMap publishes to JS by name and receiveCommand switches on; the
     * two maps must stay in step.
     */
    private static final int METHOD_SET_THREE_HEIGHT = 1;
    private static final int METHOD_POP_TO_POSITION = 2;
    private static final int METHOD_POP_TO_POSITION_WITHOUT_ANIMATION = 3;

    // skipMid, anchorPoint and the heights are shared by every view of this manager.
    private boolean skipMid = false;
    //上下中位置
    private float topHeight;
    private float midHeight;
    private float bottomHeight;
    private float anchorPoint = 0.5f;

    @Override
    public CRNMapPopupView createViewInstance(ThemedReactContext reactContext) {
        // When a patch claims this call, its result is returned and none of the setup below runs,
        // so mContext is left unchanged.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 37780,
                new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (CRNMapPopupView) result.result;
        }
        mContext = reactContext;
        // A one-slot array lets the listener, built before the view exists, reach that view once
        // it is assigned.
        final CRNMapPopupView[] viewHolder = new CRNMapPopupView[1];
        // Events from a view are sent with that view's own id.
        viewHolder[0] = new CRNMapPopupView(mContext, new CRNMapPopupView.OnSlidingPanelArrowClickedListener() {
            @Override
            public void onTopButtonClickAtPosition() {
                WritableMap event = Arguments.createMap();
                event.putString("top", "onTopClicked");
                pushEvent(viewHolder[0], EVENT_TOP_CLICKED, event);
            }

            @Override
            public void onDidScrollToPosition(int toPosition) {
                WritableMap event = Arguments.createMap();
                event.putString("middle", "onMiddleClicked");
                event.putInt("position", toPosition);
                pushEvent(viewHolder[0], EVENT_MIDDLE_CLICKED, event);
            }
        });
        CRNMapLogUtil.logCRNMapModuleCall(this);
        return viewHolder[0];
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37788, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // A new map on each call; JS dispatches a command by one of these names and the matching
        // integer arrives in receiveCommand.
        Map<String, Integer> map = new HashMap<>();
        map.put("setThreeHeight", METHOD_SET_THREE_HEIGHT);
        map.put("popToPosition", METHOD_POP_TO_POSITION);
        map.put("popToPositionWithNoAnimation", METHOD_POP_TO_POSITION_WITHOUT_ANIMATION);
        return map;
    }

    @Override
    public void receiveCommand(@NonNull CRNMapPopupView root, int commandId, @Nullable ReadableArray args) {
        if (PatchProxy.proxy(new Object[]{root, new Integer(commandId), args}, this, changeQuickRedirect, false, 37787,
                new Class[]{CRNMapPopupView.class, int.class, ReadableArray.class}).isSupported) {
            return;
        }
        // Any command id not listed here is ignored without error.
        switch (commandId) {
            case METHOD_SET_THREE_HEIGHT:
                //回调来自 JS
                if (args != null) {
                    // Arguments are read in the order bottom, middle, top, and are stored in the
                    // shared fields before the zero check below.
                    bottomHeight = (float) args.getDouble(0);
                    midHeight = (float) args.getDouble(1);
                    topHeight = (float) args.getDouble(2);
                    // On this early return the three heights keep their new values, but
                    // anchorPoint, the panel config and the view's heights are not updated.
                    if (topHeight == 0) {
                        //当最大高度为0时，直接返回
                        return;
                    }
                    // The middle height is turned into a fraction of the travel between bottom and
                    // top; for example bottom 100, middle 300, top 500 gives (300 - 100) / (500 -
                    // 100) = 0.5.
                    anchorPoint = (midHeight - bottomHeight) / (topHeight - bottomHeight);
                    // The getters read the manager's fields each time they are called, so later
                    // changes from setSkipMid or setAnchor show up through this config without a
                    // new setThreeHeight.
                    CTMapSlidingPanelConfig.HeightConfig config = new CTMapSlidingPanelConfig.HeightConfig() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public boolean ignoreAnchored() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37795,
                                    new Class[0]);
                            if (result.isSupported) {
                                return (Boolean) result.result;
                            }
                            return skipMid;
                        }

                        @Override
                        public float getAnchoredPoint() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37796,
                                    new Class[0]);
                            if (result.isSupported) {
                                return (Float) result.result;
                            }
                            return anchorPoint;
                        }

                        @Override
                        public int getExpandedHeight() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37794,
                                    new Class[0]);
                            if (result.isSupported) {
                                return (Integer) result.result;
                            }
                            return Math.round(topHeight);
                        }
                    };
                    // The same object is passed for both parameters of init.
                    CTMapSlidingPanelConfig.init(config, config);
                    //三个点设置完毕之后，更新一下高度
                    root.setPanelHeight(Math.round(bottomHeight));
                    root.setMaxHeight((int) topHeight);
                }
                break;
            case METHOD_POP_TO_POSITION:
            // The animated and non-animated commands share this branch, so both behave the same
            // here.
            case METHOD_POP_TO_POSITION_WITHOUT_ANIMATION:
                //传递类型为 number
                if (args != null) {
                    // Position 0 expands the panel and points the arrow down, 1 anchors it at the
                    // middle height, and any other number collapses it.
                    switch (args.getInt(0)) {
                        case 0:
                            root.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                            root.updateArrowStatus(CRNMapPopupView.ArrowType.DOWN);
                            break;
                        case 1:
                            root.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                            break;
                        default:
                            root.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void addView(CRNMapPopupView parent, View child, int index) {
        if (PatchProxy.proxy(new Object[]{parent, child, new Integer(index)}, this, changeQuickRedirect, false, 37781,
                new Class[]{CRNMapPopupView.class, View.class, int.class}).isSupported) {
            return;
        }
        // Children from JS are placed inside the panel's content view instead of directly in the
        // panel layout.
        parent.addToPanelContentView(child, index);
    }

    @Override
    public void addViews(CRNMapPopupView parent, List<View> viewList) {
        if (PatchProxy.proxy(new Object[]{parent, viewList}, this, changeQuickRedirect, false, 37782,
                new Class[]{CRNMapPopupView.class, List.class}).isSupported) {
            return;
        }
        // React Native's ViewGroupManager adds each child in turn through addView, so a batch of
        // children also ends up in the panel content.
        super.addViews(parent, viewList);
    }

    private void pushEvent(View view, String name, WritableMap data) {
        if (PatchProxy.proxy(new Object[]{view, name, data}, this, changeQuickRedirect, false, 37786,
                new Class[]{View.class, String.class, WritableMap.class}).isSupported) {
            return;
        }
        // A missing context or view drops the event without sending it.
        if (mContext == null || view == null) return;
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, data);
    }

    @ReactProp(name = "skipMid")
    public void setSkipMid(CRNMapPopupView view, boolean flag) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 37775, new Class[]{CRNMapPopupView.class, boolean.class}).isSupported) {
            return;
        }
        if (view != null) {
            // Stored on the manager, so it affects the ignoreAnchored answer of the height config
            // for every view this manager serves.
            this.skipMid = flag;
            // Turning skipMid on moves the view's anchor to 1; turning it off leaves the current
            // anchor point as it is.
            if (flag) {
                view.setPanelAnchorPoint(1f);
            }
        }
    }


    @ReactProp(name = "enableTopContainer")
    public void enableTopContainer(CRNMapPopupView view, boolean enable) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 37776, new Class[]{CRNMapPopupView.class, boolean.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.setEnableTopContainer(enable);
        }
    }

    @ReactProp(name = "anchor")
    public void setAnchor(CRNMapPopupView view, float anchorPoint) {
        if (PatchProxy.proxy(new Object[]{view, new Float(anchorPoint)}, this, changeQuickRedirect, false, 37779,
                new Class[]{CRNMapPopupView.class, float.class}).isSupported) {
            return;
        }
        if (view != null) {
            // Overwrites the fraction that setThreeHeight derived, and the height config returns
            // this new value from then on.
            this.anchorPoint = anchorPoint;
            view.setPanelAnchorPoint(anchorPoint);
        }
    }

    @ReactProp(name = "bottomHeight")
    public void setBottomHeight(CRNMapPopupView view, int height) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(height)}, this, changeQuickRedirect, false, 37777,
                new Class[]{CRNMapPopupView.class, int.class}).isSupported) {
            return;
        }
        if (view != null) {
            // Sets only the view's collapsed height; the shared bottomHeight field keeps its value
            // until the next setThreeHeight.
            view.setPanelHeight(height);
        }
    }


    @ReactProp(name = "initialPostion")
    public void setInitialPosition(CRNMapPopupView view, int state) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(state)}, this, changeQuickRedirect, false, 37778,
                new Class[]{CRNMapPopupView.class, int.class}).isSupported) {
            return;
        }
        if (view != null) {
            // Uses the same mapping as the popToPosition commands, 0 expanded, 1 anchored,
            // anything else collapsed, except that expanding here does not update the arrow.
            switch (state) {
                //展示上
                case 0:
                    view.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    break;
                case 1:
                    view.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    break;
                default:
                    view.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    break;
            }
        }
    }


    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37785, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Each event name is registered under itself, so JS receives the events through props
        // named onTopButtonClickAtPosition and onDidScrollToPosition.
        return MapBuilder.of(EVENT_TOP_CLICKED, MapBuilder.of("registrationName", EVENT_TOP_CLICKED),
                EVENT_MIDDLE_CLICKED, MapBuilder.of("registrationName", EVENT_MIDDLE_CLICKED));
    }

    @Override
    public String getName() {
        // The component name that JS uses to create this view; unlike the other methods it is not
        // offered to PatchProxy first.
        return CRN_CLASS_NAME;
    }
}

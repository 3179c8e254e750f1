/*
 * Exposes a native map view to React Native under the name CRNMapProxyView. It creates and sets up
 * CRNMapView instances, maps JavaScript command names to integer ids that receiveCommand passes to
 * the view's doJob, sends React props to view setters, and relays view events back to JavaScript
 * through onTrigger. Created views are kept on a stack whose top tracks the current view. Dropping
 * a view pops that stack, destroys the view and unregisters it from CRNMapModule. Every method
 * except getName first calls PatchProxy.proxy and returns early, with the proxy's result where
 * there is one, when that call reports isSupported.
 */
package ctrip.business.crn.newmap;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CMapProps;
import ctrip.android.reactnative.OnCRNBaiduMapLoaded;
import ctrip.business.crn.newmap.model.SimpleCoordinateV2;
import ctrip.business.crn.newmap.util.CRNMapLogUtil;
import ctrip.crn.utils.ReactNativeJson;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class CRNMapProxyViewManager extends SimpleViewManager implements CRNMapView.PushEventTrigger {
    /**
     * Redirect handle passed to every PatchProxy.proxy call in this class, so that a method body
     * can be replaced by whatever the proxy returns when isSupported is true.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String CRN_CLASS_NAME = "CRNMapProxyView";
    /**
     * Context of the most recently created view. onTrigger and initMap read it, so events are
     * dropped until createViewInstance has run at least once.
     */
    private ThemedReactContext mContext;
    /**
     * The view most recently created, commanded or uncovered by a drop. receiveCommand overwrites
     * it with whichever view received a command, so it need not equal the stack top.
     */
    private CRNMapView mCurrentMapView;
    /**
     * Created lazily on the first createViewInstance and never reset. Views are pushed in creation
     * order, so the top is the newest view still alive.
     */
    private Stack<CRNMapView> mMapViewStack;
    /**
     * Command ids returned from getCommandsMap and handed unchanged to CRNMapView.doJob. They must
     * stay in step with the cases that doJob handles, because JavaScript only ever sees the names
     * and the view only ever sees the numbers.
     */
    static final int DRAW_ROUTE_FOR_PROXY_VIEW = 1;
    static final int SHOW_CALLOUT_VIEW = 2;
    static final int REMOVE_CALLOUT_VIEW = 3;
    static final int ADD_ANNOTATION = 4;
    static final int ADD_ANNOTATIONS = 5;
    static final int ADD_ANNOTATIONS_V2 = 6;
    static final int ADD_ANNOTATIONS_AUTO_SCALE = 7;
    static final int ADD_ANNOTATIONS_WITH_PADDING = 8;
    static final int SELECT_ANNOTATION = 9;
    static final int REMOVE_ALL_ANNOTATIONS = 10;
    static final int NAVIGATE = 11;
    static final int CLEAR_ROUTER_FOR_PROXY_VIEW = 12;
    static final int DRAW_ROUTE_FOR_PROXY_VIEW_V2 = 13;
    static final int DRAW_POLYLINE_FOR_PROXY_VIEW = 14;
    static final int SET_CENTER_COORDINATE = 15;
    static final int SET_CENTER_COORDINATE_V2 = 16;
    static final int CLEAR_POLYLINE_FOR_PROXY_VIEW = 17;
    static final int REFRESH_USER_LOCATION = 18;
    static final int SHOW_USER_LOCATION_FOR_PROXY_VIEW = 19;
    static final int SET_CUSTOM_REGION = 20;
    static final int ENABLE_CUSTOM_MAP_STYLE = 21;
    static final int DISABLE_CUSTOM_MAP_STYLE = 22;
    static final int ADD_MOVABLE_ANNOTATION = 23;
    static final int REMOVE_MOVABLE_ANNOTATION = 24;
    static final int ADD_CARD_ANNOTATIONS = 25;
    static final int SET_CENTER_ANNOTATION = 26;
    static final int SHOW_BUBBLES = 27;
    static final int REMOVE_ANNOTATION = 28;
    static final int UNSELECT_ANNOTATION = 29;
    static final int ZOOM_ALL_ANNOTATIONS_TO_FIT_MAP = 30;
    static final int DRAW_ARCLINE = 31;
    static final int DRAW_ARCLINE_V2 = 32;
    static final int SWITCH_MAP = 33;
    static final int SELECT_ANNOTATION_WITHOUT_CALLBACK = 34;
    static final int ZOOM_ALL_ANNOTATIONS_TO_FIT_MAP_WITH_LOCATION = 35;
    static final int REMOVE_ANNOTATIONS = 36;
    static final int DRAW_POLYGON = 37;
    static final int RESUME_MAP = 38;
    static final int SET_CUSTOM_STYLE = 39;
    static final int DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION = 40;
    static final int START_POLYLINE_ANIMATION = 41;
    static final int STOP_POLYLINE_ANIMATION = 42;
    static final int DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ID = 43;
    static final int DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION_WITH_ID = 44;
    static final int CLEAR_POLYLINE_FOR_PROXY_VIEW_WITH_ID = 45;
    static final int DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ID_AND_PRIORITY = 46;
    static final int DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION_WITH_ID_WITH_PRIORITY = 47;
    static final int SORT_POLYLINE_BY_DISPLAY_PRIORITY = 48;
    static final int DRAW_POLYGON_WITH_ID = 49;
    static final int CLEAR_POLYGON_WITH_ID = 50;
    static final int DRAW_CIRCLE_FOR_PROXY_VIEW = 54;
    static final int CLEAR_CIRCLE_FOR_PROXY_VIEW = 55;

    /**
     * Event names used both as keys in getExportedCustomDirectEventTypeConstants and as eventName
     * values in onTrigger, so a rename must change both sides at once.
     */
    static final String EVENT_MARK_CLICK = "onAnnotationSelected";
    static final String EVENT_MARK_UNCLICK = "onAnnotationDeselected";
    static final String EVENT_BUBBLE_CLICK = "onCalloutViewClicked";
    static final String EVENT_ON_MAP_TOUCH = "onMapTouched";
    static final String EVENT_ON_MAP_POI_CLICKED = "onMapPOIClicked";
    static final String EVENT_ON_MAP_LONG_CLICK = "onMapLongClicked";
    static final String EVENT_ON_REGION_CHANGE = "onRegionChange";
    static final String EVENT_ON_REGION_CHANGED = "onRegionChanged";

    /**
     * The two private names are only registered for export; nothing in this class emits them
     * itself.
     */
    private static final String EVENT_NAVIGATION_CLICK = "onNavigationButtonClicked";
    private static final String EVENT_ACTION_BUTTON_CLICK = "onActionButtonClicked";
    static final String EVENT_ON_MAP_READY = "onMapReady";
    static final String EVENT_ON_ACTION_UP = "onActionUp";
    static final String EVENT_ON_ACTION_DOWN = "onActionDown";

    @NonNull
    public CRNMapView createViewInstance(@NonNull ThemedReactContext context) {
        // Primitive and object arguments are boxed into an Object array together with their Class
        // types so the proxy can match the method signature. Each method uses a distinct integer
        // to identify itself.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 37797,
                new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (CRNMapView) result.result;
        }
        // The context is replaced on every creation, so after several views exist, onTrigger and
        // initMap use the newest view's context for all of them.
        this.mContext = context;
        this.mCurrentMapView = new CRNMapView(mContext);
        if (this.mMapViewStack == null) {
            this.mMapViewStack = new Stack<>();
        }
        // Pushing before initMap means the new view is already the stack top and current view when
        // its handlers are registered.
        this.mMapViewStack.push(mCurrentMapView);
        this.initMap(mCurrentMapView);
        CRNMapLogUtil.logCRNMapModuleCall(this);
        return mCurrentMapView;
    }

    @Override
    public void onDropViewInstance(@NonNull View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 37821,
                new Class[]{View.class}).isSupported) {
            return;
        }
        // Narrows the generic View to CRNMapView so the typed overload below does the real
        // cleanup.
        onDropViewInstance((CRNMapView) view);
    }

    public void onDropViewInstance(@NonNull CRNMapView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 37815,
                new Class[]{CRNMapView.class}).isSupported) {
            return;
        }
        // Base cleanup runs before the stack is touched, and the view is destroyed only after the
        // current-view bookkeeping is done.
        super.onDropViewInstance(view);
        try {
            // The top entry is popped whenever the stack is non-empty, whether or not it is this
            // view. Only when the popped entry is this view does mCurrentMapView move to the new
            // top, or to null once the stack is empty. Example: with views A then B pushed,
            // dropping B pops B and makes A current.
            if (this.mMapViewStack != null && !this.mMapViewStack.empty() && view == this.mMapViewStack.pop()) {
                if (!this.mMapViewStack.empty()) {
                    this.mCurrentMapView = this.mMapViewStack.peek();
                } else {
                    this.mCurrentMapView = null;
                }
            }
        } catch (EmptyStackException exception) {
            // nothing left to pop, keep going with the cleanup
        }
        // Destroying and unregistering always happen, even when the stack was null or empty or the
        // popped entry was another view, so every dropped view is released from CRNMapModule.
        view.doDestroy();
        CRNMapModule.unregisterAnnotationsHandler(view);
    }

    @Override
    public void receiveCommand(@NonNull View root, int commandId, @Nullable ReadableArray args) {
        if (PatchProxy.proxy(new Object[]{root, new Integer(commandId), args}, this, changeQuickRedirect, false, 37820,
                new Class[]{View.class, int.class, ReadableArray.class}).isSupported) {
            return;
        }
        // Narrows the root to CRNMapView and forwards to the typed overload, which does the
        // dispatch.
        receiveCommand((CRNMapView) root, commandId, args);
    }

    public void receiveCommand(@NonNull CRNMapView root, int commandId, @Nullable ReadableArray args) {
        if (PatchProxy.proxy(new Object[]{root, new Integer(commandId), args}, this, changeQuickRedirect, false, 37818,
                new Class[]{CRNMapView.class, int.class, ReadableArray.class}).isSupported) {
            return;
        }
        // A null args array ends the call before mCurrentMapView is updated, so a command sent
        // with no arguments leaves the current view unchanged.
        if (args == null) {
            return;
        }
        // The view a command targets becomes current, even if it is not the stack top.
        this.mCurrentMapView = root;
        // The integer arrives already resolved from the name in getCommandsMap. For example,
        // JavaScript "switchMap" becomes 33, and root.doJob(33, args) does the actual work.
        root.doJob(commandId, args);
    }

    private void initMap(CRNMapView mapView) {
        if (PatchProxy.proxy(new Object[]{mapView}, this, changeQuickRedirect, false, 37798,
                new Class[]{CRNMapView.class}).isSupported) {
            return;
        }
        // A null view is ignored, so nothing is registered and no push trigger is set.
        if (mapView == null) {
            return;
        }
        CMapProps props = new CMapProps();
        // Every view starts at zoom level 10.0. The shownZoom, minZoomLevel and maxZoomLevel props
        // can change it after creation.
        props.setInitalZoomLevel(10.0);
        mapView.initMap(props, null, false);
        // Registration here is paired with unregisterAnnotationsHandler in onDropViewInstance, so
        // each created view stays registered until it is dropped.
        CRNMapModule.registerAnnotationsHandler(mapView);
        // Makes this manager the view's event sink, so the view's events come back through
        // onTrigger.
        mapView.setPushEventTrigger(this);
        // The activity is told only when it implements OnCRNBaiduMapLoaded, and only after the
        // view is fully set up and registered. A null context or a null activity skips the call,
        // because instanceof is false for null.
        if (mContext != null && mContext.getCurrentActivity() instanceof OnCRNBaiduMapLoaded) {
            ((OnCRNBaiduMapLoaded) mContext.getCurrentActivity()).onCRNBaiduMapLoaded();
        }
    }

    @ReactProp(name = "forbiddenGestures")
    public void forbiddenGestures(CRNMapView view, boolean forbiddenGestures) {
        // Booleans are boxed as a Byte of 1 or 0 for the proxy's argument array. Every boolean
        // prop setter below does the same.
        if (PatchProxy.proxy(new Object[]{view, new Byte(forbiddenGestures ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 37809, new Class[]{CRNMapView.class, boolean.class}).isSupported) {
            return;
        }
        // A null view is ignored. The other prop setters that have this check behave the same way.
        if (view != null) {
            view.forbiddenGestures(forbiddenGestures);
        }
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37819, new Class[0]);
        if (result.isSupported) {
            return (Map<String, Integer>) result.result;
        }
        // Maps each JavaScript command name to its integer id. Both
        // "addMapAnnotationsForProxyView" and "addMapAnnotationsForProxyViewV2" resolve to
        // ADD_ANNOTATIONS, so the two names run the same doJob branch.
        Map<String, Integer> map = new HashMap<>();
        map.put("drawRouteForProxyView",  DRAW_ROUTE_FOR_PROXY_VIEW);
        map.put("showCalloutViewWithModelForProxyView", SHOW_CALLOUT_VIEW);
        map.put("removeCalloutViewForProxyView", REMOVE_CALLOUT_VIEW);
        map.put("addMapAnnotationForProxyView", ADD_ANNOTATION);
        map.put("addMapAnnotationsForProxyView", ADD_ANNOTATIONS);
        map.put("addMapAnnotationsForProxyViewV2", ADD_ANNOTATIONS);
        map.put("addMapAnnotationsForProxyViewAutoScale", ADD_ANNOTATIONS_AUTO_SCALE);
        map.put("addMapAnnotationsForProxyViewV2WithPadding", ADD_ANNOTATIONS_WITH_PADDING);
        map.put("selectAnnotationForProxyView", SELECT_ANNOTATION);
        map.put("selectAnnotationWithoutCallbackForProxyView", SELECT_ANNOTATION_WITHOUT_CALLBACK);
        map.put("removeAllMapAnnotationsForProxyView", REMOVE_ALL_ANNOTATIONS);
        map.put("removeMapAnnotationsForProxyView", REMOVE_ANNOTATIONS);
        map.put("navigateForProxyView", NAVIGATE);
        map.put("clearRouteOverlayForProxyView", CLEAR_ROUTER_FOR_PROXY_VIEW);
        map.put("drawRouteForProxyViewV2", DRAW_ROUTE_FOR_PROXY_VIEW_V2);
        map.put("drawPolylineForProxyView", DRAW_POLYLINE_FOR_PROXY_VIEW);
        map.put("drawPolylineWithLineIdForProxyView", DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ID);
        map.put("drawPolylineWithLineIdAndDisplayPriorityForProxyView", DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ID_AND_PRIORITY);
        map.put("drawPolylineWithAnimationForProxyView", DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION);
        map.put("drawPolylineWithAnimationAndLineIdForProxyView", DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION_WITH_ID);
        map.put("drawPolylineWithAnimationAndLineIdDisplayPriorityForProxyView", DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION_WITH_ID_WITH_PRIORITY);
        map.put("sortPolylineByDisplayPriority", SORT_POLYLINE_BY_DISPLAY_PRIORITY);
        map.put("startPolylineAnimation", START_POLYLINE_ANIMATION);
        map.put("stopPolylineAnimation", STOP_POLYLINE_ANIMATION);
        map.put("setCenterCoordinateForProxyView", SET_CENTER_COORDINATE);
        map.put("setCenterCoordinateForProxyViewV2", SET_CENTER_COORDINATE_V2);
        map.put("clearAllPolyLineForProxyView", CLEAR_POLYLINE_FOR_PROXY_VIEW);
        map.put("clearPolyLineWithLineIdForProxyView", CLEAR_POLYLINE_FOR_PROXY_VIEW_WITH_ID);
        map.put("refreshCurrentUserLocationActionForProxyView", REFRESH_USER_LOCATION);
        map.put("showsUserLocationForProxyView", SHOW_USER_LOCATION_FOR_PROXY_VIEW);
        map.put("setCustomeMapRegionForProxyView", SET_CUSTOM_REGION);
        map.put("enableCustomMapStyleForProxyView", ENABLE_CUSTOM_MAP_STYLE);
        map.put("disableCustomMapStyleForProxyView", DISABLE_CUSTOM_MAP_STYLE);
        map.put("addMoveableAnnotationForProxyView", ADD_MOVABLE_ANNOTATION);
        map.put("deleteMoveableAnnotation", REMOVE_MOVABLE_ANNOTATION);
        map.put("showCardsAnnotationsForProxyView", SHOW_BUBBLES);
        map.put("setCenterCoordinateAnnotationForProxyView", SET_CENTER_ANNOTATION);
        map.put("removeMapAnnotationForProxyView", REMOVE_ANNOTATION);
        map.put("unSelectAnnotationForProxyView", UNSELECT_ANNOTATION);
        map.put("zoomToFitMapAnnotationForProxyView", ZOOM_ALL_ANNOTATIONS_TO_FIT_MAP);
        map.put("zoomToFitMapAnnotationWithUserLoacationForProxyView", ZOOM_ALL_ANNOTATIONS_TO_FIT_MAP_WITH_LOCATION);
        map.put("drawArclineForProxyView", DRAW_ARCLINE);
        map.put("drawArcline", DRAW_ARCLINE_V2);
        map.put("drawPolygonForProxyView", DRAW_POLYGON);
        map.put("drawPolygonWithIdForProxyView", DRAW_POLYGON_WITH_ID);
        map.put("clearPolygonWithIdForProxyView", CLEAR_POLYGON_WITH_ID);
        map.put("resumeMap", RESUME_MAP);
        map.put("switchMap", SWITCH_MAP);
        map.put("registerMapStyleForProxyView", SET_CUSTOM_STYLE);
        map.put("drawCircleForProxyView", DRAW_CIRCLE_FOR_PROXY_VIEW);
        map.put("clearCircleForProxyView", CLEAR_CIRCLE_FOR_PROXY_VIEW);
        return map;
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37816, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Each entry maps an event name to a map whose registrationName is that same name, so
        // JavaScript receives each event through a prop of the same name. The thirteen entries are
        // split across two MapBuilder.of calls of seven and six pairs, merged by putAll into the
        // first map.
        Map<String, Object> map = MapBuilder.<String, Object>of(EVENT_MARK_CLICK, MapBuilder.of("registrationName", EVENT_MARK_CLICK),
                EVENT_MARK_UNCLICK, MapBuilder.of("registrationName", EVENT_MARK_UNCLICK),
                EVENT_BUBBLE_CLICK, MapBuilder.of("registrationName", EVENT_BUBBLE_CLICK),
                EVENT_NAVIGATION_CLICK, MapBuilder.of("registrationName", EVENT_NAVIGATION_CLICK),
                EVENT_ON_MAP_READY, MapBuilder.of("registrationName", EVENT_ON_MAP_READY),
                EVENT_ON_REGION_CHANGE, MapBuilder.of("registrationName", EVENT_ON_REGION_CHANGE),
                EVENT_ON_REGION_CHANGED, MapBuilder.of("registrationName", EVENT_ON_REGION_CHANGED));
        // Merging works because putAll writes into the map that the first MapBuilder.of call
        // built. If a key appeared in both calls, the second call's value would win.
        map.putAll(MapBuilder.of(EVENT_ON_MAP_TOUCH, MapBuilder.of("registrationName", EVENT_ON_MAP_TOUCH),
                EVENT_ON_MAP_POI_CLICKED, MapBuilder.of("registrationName", EVENT_ON_MAP_POI_CLICKED),
                EVENT_ON_MAP_LONG_CLICK, MapBuilder.of("registrationName", EVENT_ON_MAP_LONG_CLICK),
                EVENT_ACTION_BUTTON_CLICK, MapBuilder.of("registrationName", EVENT_ACTION_BUTTON_CLICK),
                EVENT_ON_ACTION_UP, MapBuilder.of("registrationName", EVENT_ON_ACTION_UP),
                EVENT_ON_ACTION_DOWN, MapBuilder.of("registrationName", EVENT_ON_ACTION_DOWN)));
        return map;
    }

    @Override
    @NonNull
    public String getName() {
        // This is the only method with no PatchProxy check. Its return value must match the native
        // component name that JavaScript requires.
        return CRN_CLASS_NAME;
    }

    @ReactProp(name = "mapTouchable")
    public void mapTouchable(CRNMapView view, boolean isTouchable) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(isTouchable ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 37811, new Class[]{CRNMapView.class, boolean.class}).isSupported) {
            return;
        }
        if (view != null) {
            // Touchability is stored on the view itself, so each proxy view keeps its own setting.
            view.setMapTouchable(isTouchable);
        }
    }

    @Override
    public void onTrigger(View view, String eventName, WritableMap map) {
        if (PatchProxy.proxy(new Object[]{view, eventName, map}, this, changeQuickRedirect, false, 37817,
                new Class[]{View.class, String.class, WritableMap.class}).isSupported) {
            return;
        }
        // An event is dropped silently when no view has been created yet or when the source view
        // is null. Otherwise it is sent to JavaScript keyed by the view's React tag from getId, so
        // it reaches the component instance that owns that view.
        if (mContext != null && view != null) {
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), eventName, map);
        }
    }

    @ReactProp(name = "overlookEnabled")
    public void overlookEnabled(CRNMapView view, boolean enable) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(enable ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 37807, new Class[]{CRNMapView.class, boolean.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.enableOverlook(enable);
        }
    }

    @ReactProp(name = "resetSelectedAnnotationOnMapTouch")
    public void resetSelectedAnnotationOnMapTouch(CRNMapView view, boolean resetSelectedAnnotationOnMapTouch) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(resetSelectedAnnotationOnMapTouch ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 37805, new Class[]{CRNMapView.class, boolean.class}).isSupported) {
            return;
        }
        // Unlike most setters here, this one calls the view without a null check first.
        view.setResetSelectedAnnotationOnMapTouch(resetSelectedAnnotationOnMapTouch);
    }

    @ReactProp(name = "rotateEnabled")
    public void rotateEnabled(CRNMapView view, boolean enable) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(enable ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 37808, new Class[]{CRNMapView.class, boolean.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.enableRotate(enable);
        }
    }

    @ReactProp(name = "addAnnotationWithAnimation")
    public void setAddAnnotationWithAnimation(CRNMapView view, boolean animation) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(animation ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 37799, new Class[]{CRNMapView.class, boolean.class}).isSupported) {
            return;
        }
        if (view != null) {
            // Only stores the flag on the view. Annotations added later read it when they are
            // drawn.
            view.setAddAnnotationWithAnimation(animation);
        }
    }

    @ReactProp(name = "mapReferenceCoordinate")
    public void setMapReferenceCoordinate(CRNMapView view, ReadableMap coordinate) {
        if (PatchProxy.proxy(new Object[]{view, coordinate}, this, changeQuickRedirect, false, 37806,
                new Class[]{CRNMapView.class, ReadableMap.class}).isSupported) {
            return;
        }
        // The coordinate map is turned into a SimpleCoordinateV2 with ReactNativeJson. A null map
        // or a null conversion result leaves the view's initial coordinate unchanged.
        if (coordinate != null) {
            SimpleCoordinateV2 coord = ReactNativeJson.convertToPOJO(coordinate, SimpleCoordinateV2.class);
            if (view != null && coord != null) {
                view.setInitialCoordinate(coord);
            }
        }
    }

    @ReactProp(name = "maxZoomLevel")
    public void setMaxZoomLevel(CRNMapView view, float maxZoomLevel) {
        if (PatchProxy.proxy(new Object[]{view, new Float(maxZoomLevel)}, this, changeQuickRedirect, false, 37801,
                new Class[]{CRNMapView.class, float.class}).isSupported) {
            return;
        }
        if (view != null) {
            // Zoom bounds arrive as floats, while shownZoom arrives as an int. Each setter passes
            // its value to the view exactly as received.
            view.setMaxZoomLevel(maxZoomLevel);
        }
    }

    @ReactProp(name = "minZoomLevel")
    public void setMinZoomLevel(CRNMapView view, float minZoomLevel) {
        if (PatchProxy.proxy(new Object[]{view, new Float(minZoomLevel)}, this, changeQuickRedirect, false, 37800,
                new Class[]{CRNMapView.class, float.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.setMinZoomLevel(minZoomLevel);
        }
    }

    @ReactProp(name = "showNavigationButton")
    public void setShowNavigationButton(CRNMapView view, boolean showNav) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(showNav ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 37814, new Class[]{CRNMapView.class, boolean.class}).isSupported) {
            return;
        }
        // The flag is stored for both true and false, but showNavigation runs only when it is
        // true. Setting false therefore records the value without calling anything that hides the
        // button.
        view.setShowNav(showNav);
        if (showNav) {
            view.showNavigation();
        }
    }

    @ReactProp(name = "shownAnnotationList")
    public void setShownAnnotationList(CRNMapView view, ReadableArray list) {
        if (PatchProxy.proxy(new Object[]{view, list}, this, changeQuickRedirect, false, 37812,
                new Class[]{CRNMapView.class, ReadableArray.class}).isSupported) {
            return;
        }
        // The list is passed as the raw ReadableArray, with no null check on the view or the list.
        // Parsing the list is left to CRNMapView.
        view.showAnnotationList(list);
    }

    @ReactProp(name = "shownZoom")
    public void setShownZoom(CRNMapView view, int zoom) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(zoom)}, this, changeQuickRedirect, false, 37813,
                new Class[]{CRNMapView.class, int.class}).isSupported) {
            return;
        }
        // Sets the zoom directly on the view, which can override the initial 10.0 from initMap.
        view.setZoomLevel(zoom);
    }

    @ReactProp(name = "showMapType")
    public void showMapType(CRNMapView view, int mapType) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(mapType)}, this, changeQuickRedirect, false, 37802,
                new Class[]{CRNMapView.class, int.class}).isSupported) {
            return;
        }
        if (view != null) {
            // The prop reaches the same switchMap call on the view that the switchMap command
            // handles in doJob.
            view.switchMap(mapType);
        }
    }

    @ReactProp(name = "showUserLocationDirection")
    public void showUserLocationDirection(CRNMapView view, boolean show) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(show ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 37810, new Class[]{CRNMapView.class, boolean.class}).isSupported) {
            return;
        }
        if (view != null) {
            view.showUserLocationDirection(show);
        }
    }

    @ReactProp(name = "useDirectionModeForNav")
    public void useDirectionModeForNav(CRNMapView view, boolean useDirectionMode) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(useDirectionMode ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 37803, new Class[]{CRNMapView.class, boolean.class}).isSupported) {
            return;
        }
        // The value is stored on the view, with no null check, for use by the view's navigation
        // handling.
        view.setUseDirectionModeForNav(useDirectionMode);
    }

    @ReactProp(name = "useDirectionModeWithTrafficForNav")
    public void useDirectionModeWithTrafficForNav(CRNMapView view, boolean useDirectionModeWithTraffic) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(useDirectionModeWithTraffic ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 37804, new Class[]{CRNMapView.class, boolean.class}).isSupported) {
            return;
        }
        // This flag is stored independently of useDirectionModeForNav, and each prop sets only its
        // own value.
        view.setUseDirectionModeWithTrafficForNav(useDirectionModeWithTraffic);
    }

}

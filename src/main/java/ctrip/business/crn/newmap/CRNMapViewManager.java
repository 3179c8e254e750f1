/*
 * Bridges a native map view into React Native as the component "CRNMapViewV3", covering creation,
 * props, commands, events and teardown. At creation, the two-argument createViewInstance parses
 * the "initialProps" prop into a CRNMapInitProps. The one-argument overload then builds a
 * CRNMapView and initMap turns those props into a CMapProps, starts the map and registers the view
 * with CRNMapModule. After that, @ReactProp setters forward JS props to the view, and named
 * commands become integer ids that receiveCommand hands to the view's doJob. The view reports back
 * through onTrigger, which emits direct events to JS. A stack of created views and a "current"
 * view pointer are shared by creation, command and drop handling.
 */
package ctrip.business.crn.newmap;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.StateWrapper;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import ctrip.android.map.CMapProps;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.model.MapType;
import ctrip.android.reactnative.OnCRNBaiduMapLoaded;
import ctrip.business.crn.newmap.model.CRNMapInitProps;
import ctrip.business.crn.newmap.model.SimpleCoordinateV2;
import ctrip.crn.utils.ReactNativeJson;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class CRNMapViewManager extends SimpleViewManager<CRNMapView> implements CRNMapView.PushEventTrigger {

  /**
   * Each event name is both the native event key passed to onTrigger and the JS registration name
   * exported in getExportedCustomDirectEventTypeConstants, so renaming one changes the JS prop
   * that receives it.
   */
  static final String EVENT_MARK_CLICK = "onAnnotationSelected";
  static final String EVENT_MARK_UNCLICK = "onAnnotationDeselected";
  static final String EVENT_BUBBLE_CLICK = "onCalloutViewClicked";
  static final String EVENT_ON_REGION_CHANGE = "onRegionChange";
  static final String EVENT_ON_REGION_CHANGED = "onRegionChanged";
  static final String EVENT_ON_MAP_TOUCH = "onMapTouched";
  static final String EVENT_ON_MAP_POI_CLICKED = "onMapPOIClicked";
  static final String EVENT_ON_MAP_LONG_CLICK = "onMapLongClicked";
  static final String EVENT_ON_ACTION_DOWN = "onActionDown";
  static final String EVENT_ON_ACTION_UP = "onActionUp";
  static final String EVENT_ON_MAP_READY = "onMapReady";
  private static final String EVENT_NAVIGATION_CLICK = "onNavigationButtonClicked";
  private static final String EVENT_ACTION_BUTTON_CLICK = "onActionButtonClicked";
  /**
   * Command ids are what getCommandsMap exports to JS and what CRNMapView.doJob receives. Ids are
   * not in declaration order, and changing a value changes which action an existing JS command
   * name triggers.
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
  static final int SELECT_ANNOTATION_WITHOUT_CALLBACK = 34;
  static final int REMOVE_ALL_ANNOTATIONS = 10;
  static final int REMOVE_ANNOTATIONS = 36;
  static final int ZOOM_ALL_ANNOTATIONS_TO_FIT_MAP_WITH_LOCATION = 35;
  static final int NAVIGATE = 11;
  static final int CLEAR_ROUTER_FOR_PROXY_VIEW = 12;
  static final int DRAW_ROUTE_FOR_PROXY_VIEW_V2 = 13;
  static final int DRAW_POLYLINE_FOR_PROXY_VIEW = 14;
  static final int SET_CENTER_COORDINATE = 15;
  static final int SET_CENTER_COORDINATE_V2 = 16;
  static final int CLEAR_POLYLINE_FOR_PROXY_VIEW = 17;
  static final int CLEAR_POLYLINE_FOR_PROXY_VIEW_WITH_ID = 45;
  static final int REFRESH_USER_LOCATION = 18;
  static final int SHOW_USER_LOCATION_FOR_PROXY_VIEW = 19;
  static final int SET_CUSTOM_REGION = 20;
  static final int ENABLE_CUSTOM_MAP_STYLE = 21;
  static final int DISABLE_CUSTOM_MAP_STYLE = 22;

  static final int ADD_MOVABLE_ANNOTATION = 23;
  static final int REMOVE_MOVABLE_ANNOTATION = 24;
  static final int SET_CENTER_ANNOTATION = 26;
  static final int SHOW_BUBBLES = 27;
  static final int REMOVE_ANNOTATION = 28;
  static final int UNSELECT_ANNOTATION = 29;
  static final int ZOOM_ALL_ANNOTATIONS_TO_FIT_MAP = 30;
  static final int DRAW_ARCLINE = 31;
  static final int DRAW_ARCLINE_V2 = 32;
  static final int SWITCH_MAP = 33;
  static final int DRAW_POLYGON = 37;

  static final int RESUME_MAP = 38;

  static final int SET_CUSTOM_STYLE = 39;


  static final int DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION = 40;
  static final int START_POLYLINE_ANIMATION = 41;
  static final int STOP_POLYLINE_ANIMATION = 42;
  static final int DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ID = 43;
  static final int DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION_WITH_ID = 44;
  static final int DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ANIMATION_WITH_ID_WITH_PRIORITY = 47;
  static final int DRAW_POLYLINE_FOR_PROXY_VIEW_WITH_ID_AND_PRIORITY = 46;
  static final int SORT_POLYLINE_BY_DISPLAY_PRIORITY = 48;

  static final int DRAW_POLYGON_WITH_ID = 49;
  static final int CLEAR_POLYGON_WITH_ID = 50;

  static final int SET_CUSTOM_MAP_STYLE_ID = 51;
  static final int SET_SCALE_BAR_POINT = 52;

  static final int DRAW_POLYLINES_FOR_PROXY_VIEW_WITH_ID_AND_PRIORITY = 53;


  static final int DRAW_CIRCLE_FOR_PROXY_VIEW = 54;
  static final int CLEAR_CIRCLE_FOR_PROXY_VIEW = 55;

  static final int UPDATE_ANNOTATION = 56;

  /**
   * Holds the props parsed by the most recent two-argument createViewInstance and read by the
   * one-argument overload, so it only has meaning between those two calls. It is reset to null
   * first so a failed parse cannot leak the previous view's props.
   */
  private CRNMapInitProps mCrnMapInitProps;

  private static final String CRN_CLASS_NAME = "CRNMapViewV3";
  /**
   * Context of the most recently created view, used later to dispatch events and to reach the
   * current Activity.
   */
  private ThemedReactContext mContext;
  /**
   * Views pushed in creation order; onDropViewInstance pops from it to decide which view becomes
   * current.
   */
  private Stack<CRNMapView> mMapViewStack;
  /**
   * Points at the last view created or the last view that received a command.
   */
  private CRNMapView mCurrentMapView;


  @Override
  public void onDropViewInstance(@NonNull CRNMapView view) {
    // Base cleanup runs first, then the stack bookkeeping, then the view's own teardown.
    super.onDropViewInstance(view);
    try {
      if (mMapViewStack != null && !mMapViewStack.empty()) {
        // Pops the top entry whatever view is being dropped. The current pointer moves to the new
        // top, or to null when the stack empties, only when the popped entry is the dropped view
        // itself.
        CRNMapView topView = mMapViewStack.pop();
        if(view == topView) {
          mCurrentMapView = !mMapViewStack.empty() ? mMapViewStack.peek() : null;
        }
      }
    } catch( EmptyStackException e ) {
      // nothing to do here, just return
    }
    // release resources
    view.doDestroy();
    // unregister map handler
    CRNMapModule.unregisterAnnotationsHandler(view);

  }

  @Override
  public void receiveCommand(@NonNull CRNMapView view, int commandType, @Nullable ReadableArray args) {
    // A command without arguments is ignored entirely, and the current view is left unchanged as
    // well.
    if (args == null) {
      return;
    }
    mCurrentMapView = view;
    // The integer comes from getCommandsMap, so the view's doJob must handle every id exported
    // there.
    view.doJob(commandType, args);
  }

  @NonNull
  @Override
  public CRNMapView createViewInstance(@NonNull ThemedReactContext reactContext) {
    // The context is kept for onTrigger and for the Activity callback at the end of initMap.
    mContext = reactContext;
    mCurrentMapView = new CRNMapView(mContext);
    if (mMapViewStack == null) {
      mMapViewStack = new Stack<>();
    }
    // Every new view is pushed before initialisation, so the stack depth equals the number of
    // views created and not yet dropped.
    mMapViewStack.push(mCurrentMapView);
    // Reads the props the two-argument overload stored just before; when this overload is entered
    // directly they may be null or left over, and initMap then falls back to its defaults.
    initMap(mCurrentMapView, mCrnMapInitProps);
    return mCurrentMapView;
  }


  @NonNull
  @Override
  public CRNMapView createViewInstance(int reactTag, @NonNull ThemedReactContext reactContext, @Nullable ReactStylesDiffMap initialProps, @Nullable StateWrapper stateWrapper) {
    // If initialProps is null or its JSON fails to parse, the exception is swallowed and
    // mCrnMapInitProps stays null.
    mCrnMapInitProps = null;
    // The parse must finish before the super call below, because the base implementation creates
    // the view through the one-argument createViewInstance, which passes mCrnMapInitProps to
    // initMap.
    try {
      mCrnMapInitProps = JSON.parseObject(initialProps.getMap("initialProps").toString(), CRNMapInitProps.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Parsing failures are only printed, so view creation always continues with whatever
    // mCrnMapInitProps holds.
    return super.createViewInstance(reactTag, reactContext, initialProps, stateWrapper);
  }

  /**
   * Maps an integer from the props to a MapType by comparing it with each enum's getValue(). Any
   * value matching neither BAIDU nor GOOGLE, for example an unset default, falls back to BAIDU.
   */
  private static MapType getMapTypeFormInt(int mapTypeValue) {
    if (MapType.BAIDU.getValue() == mapTypeValue) {
      return MapType.BAIDU;
    }
    if (MapType.GOOGLE.getValue() == mapTypeValue) {
      return MapType.GOOGLE;
    }
    return MapType.BAIDU;
  }

  private void initMap(CRNMapView view, CRNMapInitProps crnMapInitProps) {
    if (view == null) {
      return;
    }
    // These defaults survive when no props were parsed; in that case mapType stays null and is
    // passed to the view as-is.
    MapType mapType = null;
    CtripMapLatLng ctripMapLatLng = null;
    String bizType = null;
    boolean isOversea = false;
    String googleKey = null;
    String googleId = null;
    Double zoom = null;
    if (crnMapInitProps != null) {
      mapType = getMapTypeFormInt(crnMapInitProps.showMapType);
      bizType = crnMapInitProps.biztype;
      googleKey = crnMapInitProps.googleKey;
      googleId = crnMapInitProps.googleMapId;
      zoom = crnMapInitProps.zoom;
      if (crnMapInitProps.coordinate != null) {
        ctripMapLatLng = new CtripMapLatLng();
        // The coordinate keeps its geo type, so the view can interpret the latitude and longitude
        // in the right coordinate system.
        ctripMapLatLng.setLatLng(crnMapInitProps.coordinate.getLatitude(), crnMapInitProps.coordinate.getLongitude());
        ctripMapLatLng.setCoordinateType(crnMapInitProps.coordinate.getGeoType());
      }
      isOversea = crnMapInitProps.isOversea;
    }

    CMapProps cMapProps = new CMapProps();
    // Only non-empty strings are copied into CMapProps, so an empty bizType, key or map id leaves
    // CMapProps at its own default.
    if (!TextUtils.isEmpty(bizType)) {
      cMapProps.setBizType(bizType);
    }
    if (!TextUtils.isEmpty(googleKey)) {
      // The single key from the props is wrapped in a one-element list because CMapProps takes a
      // list of keys.
      ArrayList<String> googleKeys = new ArrayList<>();
      googleKeys.add(googleKey);
      cMapProps.setGoogleKeys(googleKeys);
    }
    if (!TextUtils.isEmpty(googleId)) {
      cMapProps.setGoogleMapId(googleId);
    }
    if (ctripMapLatLng != null) {
      cMapProps.setMapLatLng(ctripMapLatLng);
    }
    if (zoom != null) {
      cMapProps.setInitalZoomLevel(zoom);
    } else {
      // Without a zoom in the props the map starts at level 10.0.
      cMapProps.setInitalZoomLevel(10.0);
    }
    // The view is initialised before it is registered with CRNMapModule and before it gets the
    // event trigger, so module handlers and events only see a started map.
    view.initMap(cMapProps, mapType, isOversea);
    CRNMapModule.registerAnnotationsHandler(view);

    // Makes onTrigger the path by which this view's events reach JS.
    view.setPushEventTrigger(this);
    // Tells the hosting Activity that a map has loaded, but only if it implements
    // OnCRNBaiduMapLoaded; the call happens whatever map type was chosen.
    if (mContext != null && mContext.getCurrentActivity() instanceof OnCRNBaiduMapLoaded) {
      ((OnCRNBaiduMapLoaded)mContext.getCurrentActivity()).onCRNBaiduMapLoaded();
    }
  }

  @ReactProp(name = "forbiddenGestures")
  public void forbiddenGestures(CRNMapView view, boolean forbiddenGestures) {
    if (view != null) {
      view.forbiddenGestures(forbiddenGestures);
    }
  }

  @Nullable
  @Override
  public Map<String, Integer> getCommandsMap() {
    // A new map is built on every call. Two JS names may share one id, as the two plain and V2
    // "add annotations" names do here.
    Map<String, Integer> map = new HashMap<>();
    map.put("drawRouteForProxyView", DRAW_ROUTE_FOR_PROXY_VIEW);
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
    map.put("drawPolylinesWithLineIdAndDisplayPriorityForProxyView", DRAW_POLYLINES_FOR_PROXY_VIEW_WITH_ID_AND_PRIORITY);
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
    map.put("setCustomMapStyleID", SET_CUSTOM_MAP_STYLE_ID);
    map.put("setScaleBarPoint", SET_SCALE_BAR_POINT);
    map.put("drawCircleForProxyView", DRAW_CIRCLE_FOR_PROXY_VIEW);
    map.put("clearCircleForProxyView", CLEAR_CIRCLE_FOR_PROXY_VIEW);
    map.put("updateAnnotationForProxyView", UPDATE_ANNOTATION);
    return map;
  }

  @Nullable
  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    // The events are split across two MapBuilder.of calls because MapBuilder.of accepts at most
    // seven key/value pairs; the first call holds seven and putAll adds the remaining six.
    Map map = MapBuilder.of(
      EVENT_MARK_CLICK,
      MapBuilder.of("registrationName", EVENT_MARK_CLICK),
      EVENT_MARK_UNCLICK,
      MapBuilder.of("registrationName", EVENT_MARK_UNCLICK),
      EVENT_BUBBLE_CLICK,
      MapBuilder.of("registrationName", EVENT_BUBBLE_CLICK),
      EVENT_NAVIGATION_CLICK,
      MapBuilder.of("registrationName", EVENT_NAVIGATION_CLICK),
      EVENT_ON_MAP_READY,
      MapBuilder.of("registrationName", EVENT_ON_MAP_READY),
      EVENT_ON_REGION_CHANGE,
      MapBuilder.of("registrationName", EVENT_ON_REGION_CHANGE),
      EVENT_ON_REGION_CHANGED,
      MapBuilder.of("registrationName", EVENT_ON_REGION_CHANGED));

    map.putAll(MapBuilder.of(
      EVENT_ON_MAP_TOUCH,
      MapBuilder.of("registrationName", EVENT_ON_MAP_TOUCH),
      EVENT_ON_MAP_POI_CLICKED,
      MapBuilder.of("registrationName", EVENT_ON_MAP_POI_CLICKED),
      EVENT_ON_MAP_LONG_CLICK,
      MapBuilder.of("registrationName", EVENT_ON_MAP_LONG_CLICK),
      EVENT_ACTION_BUTTON_CLICK,
      MapBuilder.of("registrationName", EVENT_ACTION_BUTTON_CLICK),
      EVENT_ON_ACTION_UP,
      MapBuilder.of("registrationName", EVENT_ON_ACTION_UP),
      EVENT_ON_ACTION_DOWN,
      MapBuilder.of("registrationName", EVENT_ON_ACTION_DOWN)
    )
    );
    return map;
  }

  @NonNull
  @Override
  public String getName() {
    // This string is the component name JS uses to require the native view.
    return CRN_CLASS_NAME;
  }

  /**
   * Accepts the prop so setting it from JS is not an error; the map type is actually taken from
   * initialProps when the view is created.
   */
  @ReactProp(name = "showMapType")
  @Deprecated
  public void showMapType(CRNMapView view, int mapType) {
  }

  /**
   * Kept so React Native accepts the prop; its content is read once in the two-argument
   * createViewInstance, and later updates are ignored.
   */
  @ReactProp(name = "initialProps")
  public void initialProps(CRNMapView view, ReadableMap initialProps) {
  }

  @ReactProp(name = "maxZoomLevel")
  public void setMaxZoomLevel(CRNMapView view, float maxZoomLevel) {
    if (view != null) {
      view.setMaxZoomLevel(maxZoomLevel);
    }
  }

  @ReactProp(name = "minZoomLevel")
  public void setMinZoomLevel(CRNMapView view, float minZoomLevel) {
    if (view != null) {
      view.setMinZoomLevel(minZoomLevel);
    }
  }

  @ReactProp(name = "addAnnotationWithAnimation")
  public void setAddAnnotationWithAnimation(CRNMapView view, boolean addAnnotationWithAnimation) {
    if (view != null) {
      view.setAddAnnotationWithAnimation(addAnnotationWithAnimation);
    }
  }

  @ReactProp(name = "productName")
  public void setProductName(CRNMapView view, String productName) {
    if (view != null) {
      view.setProductName(productName);
    }
  }

  @ReactProp(name = "disableAddAnnotationWhileSelect")
  public void setDisableAddAnnotationWhileSelect(CRNMapView view, boolean disableAddAnnotationWhileSelect) {
    if (view != null) {
      view.setDisableAddAnnotationWhileSelect(disableAddAnnotationWhileSelect);
    }
  }

  @ReactProp(name = "customMapStyleID")
  public void setCustomMapStyleID(CRNMapView view, String styleId) {
    if (view != null) {
      view.setCustomMapStyleID(styleId);
    }
  }

  @ReactProp(name = "scaleBarPoint")
  public void setScaleBarPoint(CRNMapView view, ReadableMap pointMap) {
    if (view == null || pointMap == null) {
      return;
    }

    // x and y are read as integers from the map before the check below.
    int x = pointMap.getInt("x");
    int y = pointMap.getInt("y");
    // A point of (0, 0) is treated as "not set" and skipped, so the scale bar cannot be placed
    // exactly at the origin through this prop.
    if (x == 0 && y == 0) {
      return;
    }

    view.setScaleBarPoint(new Point(x, y));
  }

  @ReactProp(name = "changeCenterWithDoubleTouchPointEnabled")
  public void setChangeCenterWithDoubleTouchPointEnabled(CRNMapView view, boolean changeCenterWithDoubleTouchPointEnabled) {
    if (view != null) {
      view.setChangeCenterWithDoubleTouchPointEnabled(changeCenterWithDoubleTouchPointEnabled);
    }
  }

  @ReactProp(name = "scrollEnabled")
  public void setScrollEnabled(CRNMapView view, boolean scrollEnabled) {
    if (view != null) {
      view.setScrollEnabled(scrollEnabled);
    }
  }

  @ReactProp(name = "showNavigationButton")
  public void setShowNavigationButton(CRNMapView view, boolean showNav) {
    view.setShowNav(showNav);
    if (showNav) {
      view.showNavigation();
    }
  }

  @ReactProp(name = "shownZoom")
  public void setShownZoom(CRNMapView view, int zoom) {
    // The zoom arrives as an int, so fractional zoom levels cannot be set through this prop.
    view.setZoomLevel(zoom);
  }

  @ReactProp(name = "shownAnnotationList")
  public void setShownAnnotationList(CRNMapView view, ReadableArray tagIdArray) {
    view.showAnnotationList(tagIdArray);
  }

  @ReactProp(name = "useDirectionModeForNav")
  public void useDirectionModeForNav(CRNMapView view, boolean useDirectionMode) {
    view.setUseDirectionModeForNav(useDirectionMode);
  }

  @ReactProp(name = "useDirectionModeWithTrafficForNav")
  public void useDirectionModeWithTrafficForNav(CRNMapView view, boolean useDirectionModeWithTraffic) {
    view.setUseDirectionModeWithTrafficForNav(useDirectionModeWithTraffic);
  }

  @ReactProp(name = "resetSelectedAnnotationOnMapTouch")
  public void resetSelectedAnnotationOnMapTouch(CRNMapView view, boolean resetSelectedAnnotationOnMapTouch) {
    view.setResetSelectedAnnotationOnMapTouch(resetSelectedAnnotationOnMapTouch);
  }

  @ReactProp(name = "mapReferenceCoordinate")
  public void setMapReferenceCoordinate(CRNMapView view, ReadableMap coordinateMap) {
    if (coordinateMap != null) {
      SimpleCoordinateV2 simpleCoordinate = ReactNativeJson.convertToPOJO(coordinateMap, SimpleCoordinateV2.class);
      if (view != null && simpleCoordinate != null) {
        view.setInitialCoordinate(simpleCoordinate);
      }
    }
  }

  @ReactProp(name = "mapTouchable")
  public void mapTouchable(CRNMapView view, boolean mapTouchable) {
    if (view != null) {
      view.setMapTouchable(mapTouchable);
    }
  }

  @ReactProp(name = "showUserLocationDirection")
  public void showUserLocationDirection(CRNMapView view, boolean value) {
    if (view != null) {
      view.showUserLocationDirection(value);
    }
  }

  @ReactProp(name = "rotateEnabled")
  public void rotateEnabled(CRNMapView view, boolean value) {
    if (view != null) {
      view.enableRotate(value);
    }
  }

  @ReactProp(name = "overlookEnabled")
  public void overlookEnabled(CRNMapView view, boolean value) {
    if (view != null) {
      view.enableOverlook(value);
    }
  }

  @Override
  public void onTrigger(View view, String event, WritableMap params) {
    if (mContext != null && view != null) {
      mContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), event, params);
    }
  }



}

/*
 * Bridges JavaScript map calls to a native CRNMapView. allEntry takes each plugin call by method
 * name, reads "target" as a view tag and "data" as options, and uses reflection to invoke the
 * public method of that name with a Promise that returns results to the JS callback under
 * "resObj". Most of those methods queue a UIBlock, turn the tag into a CRNMapView on the UI thread
 * and check that its inner map exists. They then call an asynchronous view, location, route or
 * search API and settle the promise from its callback. Options are first turned into the static
 * nested parameter classes with ReactNativeJson.convertToPOJO. The annotation add and remove calls
 * hand their work to whichever IAnnotationsHandler is on top of a static stack, so a handler has
 * to be registered before those calls can give a result.
 */
package ctrip.business.crn.newmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Package;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.map.BaseRouter;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapLatLngBounds;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.IMapView;
import ctrip.android.map.MapRectResultListener;
import ctrip.android.map.OnConvertCoordinateCallback;
import ctrip.android.map.OnConvertCoordinatesCallback;
import ctrip.android.map.OnIndoorMapFloorSwitchListener;
import ctrip.android.map.OnIndoorMapInfoObtainedListener;
import ctrip.android.map.OnMapPropertiesGetListener;
import ctrip.android.map.OnMarkersHandleListener;
import ctrip.android.map.OnMidLatlngResultListener;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.android.map.baidu.MarkerAnimationExecuteListener;
import ctrip.android.map.model.CMapProperty;
import ctrip.android.map.model.MapRect;
import ctrip.android.map.model.PathInfo;
import ctrip.android.map.model.Point;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.business.crn.newmap.model.Annotation;
import ctrip.business.crn.newmap.model.Coordinate;
import ctrip.business.crn.newmap.util.Promise;
import ctrip.business.location.IIndoorLocationHelper;
import ctrip.business.location.IndoorLocationEngine;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.BitmapUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.geo.convert.GeoType;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.json.JSONObject;

/**
 * Plugin object whose public bridge methods all take (Activity, int, ReadableMap, Promise), so
 * that allEntry can find them by name alone. The int is the React view tag of the target map and
 * the ReadableMap holds the call's options. A new bridge method must keep that exact parameter
 * list and be public, or allEntry's reflective lookup will not find it.
 */
public class CRNMapModule implements CRNPlugin {

    /**
     * Source tag passed as fromCallSource to the registered IAnnotationsHandler, telling it which
     * bridge call it is serving; this value marks the plain add made by
     * addMapAnnotationsForProxyViewWithCallback.
     */
    public static final String ADD_ANNOTATIONS = "addMapAnnotationsForProxyView";

    /**
     * Marks the auto-scale add from addMapAnnotationsForProxyViewAutoScaleWithCallback; any
     * scaling happens inside the handler, since this module passes only the tag and the raw
     * options.
     */
    public static final String ADD_ANNOTATIONS_AUTO_SCALE = "addMapAnnotationsForProxyViewAutoScale";

    /**
     * Marks the padded add from addMapAnnotationsForProxyViewWithPaddingWithCallback; the padding
     * values stay inside the raw options that the handler receives.
     */
    public static final String ADD_ANNOTATIONS_WITH_PADDING = "addMapAnnotationsForProxyViewWithPadding";

    /**
     * Marks removal from removeAnnotationsWithCallback and reuses that bridge method's own name as
     * the tag value.
     */
    public static final String REMOVE_ANNOTATIONS_WITH_CALLBACK = "removeAnnotationsWithCallback";

    /**
     * Marks the add that addMapAnnotationsAndUserLocationForProxyViewV2WithPadding makes before it
     * locates the user and fits the map to both.
     */
    public static final String ADD_ANNOTATIONS_WITH_USER_LOCATION = "addMapAnnotationsAndUserLocationForProxyView";

    /**
     * Static hook read by PatchProxy.proxy at the top of most methods here, the anonymous
     * callbacks included. Whenever the returned result reports isSupported, the method returns at
     * once and skips its body; methods with a return value hand back result.result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Strategy for adding or removing annotations on a map view. For these calls the module does
     * not touch markers itself: it hands the raw options and a source tag to the handler and waits
     * for the listener.
     */
    public interface IAnnotationsHandler {

        /**
         * The four add and remove bridge methods settle their promise only from
         * listener.onComplete or listener.onFail, so an implementation has to call one of them for
         * JS to get a reply.
         */
        void handleAnnotations(CRNMapView mapView, ReadableMap options, String fromCallSource, OnMarkersHandleListener listener);
    }

    /**
     * Handlers registered so far, newest on top, and only the top one serves calls. The stack is
     * created lazily on the first registration and stays null until then, which is why
     * peekAnnotationsHandler checks for null before peeking.
     */
    private static Stack<IAnnotationsHandler> annotationsHandlerStack;

    /**
     * Closes the given resource and swallows any IOException, for cleanup paths where a close
     * failure should not reach the caller.
     */
    public static void closeQuietly(Closeable closeable) {
        // Same PatchProxy guard as elsewhere: a supported result skips the body entirely.
        if (PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, 37637, new Class[]{Closeable.class}).isSupported) {
            return;
        }
        // A null argument does nothing.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }

    /**
     * Pushes a handler so that it serves every later annotation call until it is unregistered or
     * another handler is pushed above it. The same instance may be pushed more than once, and each
     * push then needs its own unregister before the instance stops serving calls.
     */
    public static void registerAnnotationsHandler(IAnnotationsHandler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, 37638, new Class[]{IAnnotationsHandler.class}).isSupported) {
            return;
        }
        // The first registration creates the stack.
        if (annotationsHandlerStack == null) {
            annotationsHandlerStack = new Stack<>();
        }
        annotationsHandlerStack.push(handler);
    }

    /**
     * Removes the handler only when it is the current top, compared by reference. A handler lower
     * in the stack stays where it is, and the one above it keeps serving calls.
     */
    public static void unregisterAnnotationsHandler(IAnnotationsHandler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, 37639, new Class[]{IAnnotationsHandler.class}).isSupported) {
            return;
        }
        // peek on an empty stack throws EmptyStackException, which is caught here, so
        // unregistering after everything has been popped does nothing.
        try {
            if (handler == annotationsHandlerStack.peek()) {
                annotationsHandlerStack.pop();
            }
        } catch (EmptyStackException ignore) {
        }
    }

    /**
     * The most recently registered handler, or null when none is registered.
     */
    private static IAnnotationsHandler peekAnnotationsHandler() {
        return (annotationsHandlerStack == null || annotationsHandlerStack.isEmpty()) ? null : annotationsHandlerStack.peek();
    }

    /**
     * Single entry for every call routed to this plugin: the wildcard value makes this method
     * receive any method name. It turns the JS callback into a Promise, pulls out "target" and
     * "data", and dispatches to the public method of the same name by reflection.
     */
    @CRNPluginMethod("*")
    public void allEntry(@NonNull Activity activity, @NonNull String method, ReadableMap params, @NonNull final Callback callback) {
        if (PatchProxy.proxy(new Object[]{activity, method, params, callback}, this, changeQuickRedirect, false, 37640, new Class[]{Activity.class, String.class, ReadableMap.class, Callback.class}).isSupported) {
            return;
        }

        // Each resolve overload wraps its value in a new map under "resObj", so JS reads the
        // payload from the same key whether it is a map, an array or a string.
        Promise promise = new Promise(new Promise.ExecuteListener() {
            @Override
            public void resolve(WritableMap res) {
                if (PatchProxy.proxy(new Object[]{res}, this, changeQuickRedirect, false, 37677, new Class[]{WritableMap.class}).isSupported) {
                    return;
                }
                WritableMap callbackData = Arguments.createMap();
                callbackData.putMap("resObj", res);
                CRNPluginManager.gotoCallback(callback, new Object[]{callbackData});
            }

            @Override
            public void resolve(WritableArray res) {
                if (PatchProxy.proxy(new Object[]{res}, this, changeQuickRedirect, false, 37678, new Class[]{WritableArray.class}).isSupported) {
                    return;
                }
                WritableMap callbackData = Arguments.createMap();
                callbackData.putArray("resObj", res);
                CRNPluginManager.gotoCallback(callback, new Object[]{callbackData});
            }

            @Override
            public void resolve(String res) {
                if (PatchProxy.proxy(new Object[]{res}, this, changeQuickRedirect, false, 37679, new Class[]{String.class}).isSupported) {
                    return;
                }
                WritableMap callbackData = Arguments.createMap();
                callbackData.putString("resObj", res);
                CRNPluginManager.gotoCallback(callback, new Object[]{callbackData});
            }

            // reject(String) builds the plugin manager's failure map with code -1 and the called
            // method name, so a failed call comes back in a different shape from a resolved one.
            @Override
            public void reject(String msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 37676, new Class[]{String.class}).isSupported) {
                    return;
                }
                WritableMap failedMap = CRNPluginManager.buildFailedMap(-1, method, msg);
                CRNPluginManager.gotoCallback(callback, failedMap);
            }
        });
        // A missing "target" leaves the tag at 0. The value is passed on unchecked as the view tag
        // the target method resolves.
        int target = 0;
        if (params.hasKey("target")) {
            target = params.getInt("target");
        }
        // Options default to an empty map, so through this path the invoked method never receives
        // null and its own null checks on options do not fire.
        ReadableMap data = Arguments.createMap();
        if (params.hasKey("data")) {
            ReadableMap dataMap = params.getMap("data");
            if (dataMap != null) {
                data = dataMap;
            }
        }
        // Without a current React context the call stops here and the JS callback is not invoked;
        // the target methods also need this context to reach UIManagerModule.
        ReactContext reactContext = getReactApplicationContext(activity);
        if (reactContext == null) {
            return;
        }
        try {
            // getMethod finds only public methods with exactly this parameter list. An unknown
            // name, a private helper or a different signature throws NoSuchMethodException, and
            // anything thrown inside the target arrives as InvocationTargetException; both are
            // only printed, and the callback is not called.
            Method targetMethod = CRNMapModule.class.getMethod(method, Activity.class, int.class, ReadableMap.class, Promise.class);
            targetMethod.invoke(this, activity, target, data, promise);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Name this plugin reports to the plugin manager.
     */
    @Override
    public String getPluginName() {
        return "MapModule";
    }

    /**
     * Finds the React instance manager attached to the activity and returns its current context.
     * It returns null when the activity has no instance manager or when that manager has not
     * created a context yet.
     */
    private ReactContext getReactApplicationContext(Activity activity) {
        ReactInstanceManager reactInstanceManager;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 37641, new Class[]{Activity.class});
        if (proxyResult.isSupported) {
            return (ReactContext) proxyResult.result;
        }
        reactInstanceManager = CRNContainerUtil.getReactInstanceManager(activity);
        if (reactInstanceManager == null) {
            return null;
        }
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        return reactContext;
    }

    /**
     * Copies a screen point into a new {x, y} map. A null point gives an empty map rather than
     * null, so callers can attach the result without a check.
     */
    private WritableMap createxyMap(Point point) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 37647, new Class[]{Point.class});
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        WritableMap centerMap = new WritableNativeMap();
        if (point != null) {
            centerMap.putDouble("x", point.x);
            centerMap.putDouble("y", point.y);
        }
        return centerMap;
    }

    /**
     * 批量添加annotations，调用结果回调成功或者失败
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void addMapAnnotationsForProxyViewWithCallback(@NonNull Activity activity, final int tag, ReadableMap options, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37649, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Nothing is queued when options is null. Otherwise the work runs later in a UIBlock,
        // which React Native executes on the UI thread after pending view operations, so the tag
        // resolves against the current native hierarchy.
        if (options != null) {
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37746, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    // Turns the JS view tag into the native view; anything that is not a
                    // CRNMapView, such as a different component at that tag, is rejected with
                    // "MapView not found".
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    // The React wrapper view can exist while its inner map is still null, so the
                    // inner map is checked separately.
                    if (mapView.getMapView() == null) {
                        promise.reject(new Throwable("MapView.map is not valid"));
                        return;
                    }
                    // Only the top registered handler is used; when none is registered no handler
                    // runs and this call sends no reply.
                    IAnnotationsHandler handler = peekAnnotationsHandler();
                    if (handler != null) {
                        // Created once here and written by whichever listener callback the handler
                        // invokes.
                        final WritableMap resultWritableMap = new WritableNativeMap();
                        handler.handleAnnotations(mapView, options, ADD_ANNOTATIONS, new OnMarkersHandleListener() {
                            @Override
                            public void onComplete(List<CMapMarker> list) {
                                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 37747, new Class[]{List.class}).isSupported) {
                                    return;
                                }
                                // Success reports only result=true; the marker list the handler
                                // produced is not sent back to JS.
                                resultWritableMap.putBoolean("result", true);
                                promise.resolve(resultWritableMap);
                            }

                            @Override
                            public void onFail(String failedMsg) {
                                if (PatchProxy.proxy(new Object[]{failedMsg}, this, changeQuickRedirect, false, 37748, new Class[]{String.class}).isSupported) {
                                    return;
                                }
                                // A handler failure resolves rather than rejects and puts the
                                // message string under the same "result" key, so JS tells the two
                                // apart by whether result is true or a string.
                                resultWritableMap.putString("result", failedMsg);
                                promise.resolve(resultWritableMap);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 批量添加annotations，调用结果回调成功或者失败
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void addMapAnnotationsForProxyViewAutoScaleWithCallback(@NonNull Activity activity, final int tag, ReadableMap options, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37650, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Same flow as addMapAnnotationsForProxyViewWithCallback: view lookup, map check, top
        // handler, then the listener settles the promise.
        if (options != null) {
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37749, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject(new Throwable("MapView.map is not valid"));
                        return;
                    }
                    IAnnotationsHandler handler = peekAnnotationsHandler();
                    if (handler != null) {
                        final WritableMap resultWritableMap = new WritableNativeMap();
                        // ADD_ANNOTATIONS_AUTO_SCALE is the only thing that sets this call apart
                        // from the plain add, so any auto-scale behaviour depends on the handler.
                        handler.handleAnnotations(mapView, options, ADD_ANNOTATIONS_AUTO_SCALE, new OnMarkersHandleListener() {
                            @Override
                            public void onComplete(List<CMapMarker> list) {
                                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 37750, new Class[]{List.class}).isSupported) {
                                    return;
                                }
                                resultWritableMap.putBoolean("result", true);
                                promise.resolve(resultWritableMap);
                            }

                            @Override
                            public void onFail(String failedMsg) {
                                if (PatchProxy.proxy(new Object[]{failedMsg}, this, changeQuickRedirect, false, 37751, new Class[]{String.class}).isSupported) {
                                    return;
                                }
                                // Failure text comes back under "result", as in the plain add,
                                // with the promise resolved.
                                resultWritableMap.putString("result", failedMsg);
                                promise.resolve(resultWritableMap);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 带padding添加annotation
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void addMapAnnotationsForProxyViewWithPaddingWithCallback(@NonNull Activity activity, final int tag, ReadableMap options, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37651, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Same flow again, with ADD_ANNOTATIONS_WITH_PADDING as the source tag; the padding is not
        // read here and stays inside options for the handler.
        if (options != null) {
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37680, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject(new Throwable("MapView.map is not valid"));
                        return;
                    }
                    IAnnotationsHandler handler = peekAnnotationsHandler();
                    if (handler != null) {
                        final WritableMap resultWritableMap = new WritableNativeMap();
                        handler.handleAnnotations(mapView, options, ADD_ANNOTATIONS_WITH_PADDING, new OnMarkersHandleListener() {
                            @Override
                            public void onComplete(List<CMapMarker> list) {
                                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 37681, new Class[]{List.class}).isSupported) {
                                    return;
                                }
                                // Success is reported as result=true, and the marker list is
                                // dropped as in the other add calls.
                                resultWritableMap.putBoolean("result", true);
                                promise.resolve(resultWritableMap);
                            }

                            @Override
                            public void onFail(String failedMsg) {
                                if (PatchProxy.proxy(new Object[]{failedMsg}, this, changeQuickRedirect, false, 37682, new Class[]{String.class}).isSupported) {
                                    return;
                                }
                                resultWritableMap.putString("result", failedMsg);
                                promise.resolve(resultWritableMap);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 移除annotations，并且结果回调成功或者失败
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void removeAnnotationsWithCallback(@NonNull Activity activity, final int tag, ReadableMap options, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37652, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Removal goes through the same handler and listener as adding and differs only in the
        // REMOVE_ANNOTATIONS_WITH_CALLBACK source tag.
        if (options != null) {
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37683, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject(new Throwable("MapView.map is not valid"));
                        return;
                    }
                    IAnnotationsHandler handler = peekAnnotationsHandler();
                    if (handler != null) {
                        final WritableMap resultWritableMap = new WritableNativeMap();
                        handler.handleAnnotations(mapView, options, REMOVE_ANNOTATIONS_WITH_CALLBACK, new OnMarkersHandleListener() {
                            @Override
                            public void onComplete(List<CMapMarker> list) {
                                if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 37684, new Class[]{List.class}).isSupported) {
                                    return;
                                }
                                // For removal, onComplete likewise reports result=true and ignores
                                // the marker list it receives.
                                resultWritableMap.putBoolean("result", true);
                                promise.resolve(resultWritableMap);
                            }

                            @Override
                            public void onFail(String failedMsg) {
                                if (PatchProxy.proxy(new Object[]{failedMsg}, this, changeQuickRedirect, false, 37685, new Class[]{String.class}).isSupported) {
                                    return;
                                }
                                resultWritableMap.putString("result", failedMsg);
                                promise.resolve(resultWritableMap);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 添加annotations，并缩放地图使annotations与用户位置都在可视区域内
     */
    @ReactMethod
    public void addMapAnnotationsAndUserLocationForProxyViewV2WithPadding(@NonNull Activity activity, final int tag, ReadableMap options, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37653, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        if (options != null) {
            // Options are read twice: here into AddMapAnnotationsAndUserLocationParam for the
            // later zoom, and by the handler, which receives the raw ReadableMap.
            final AddMapAnnotationsAndUserLocationParam addMapAnnotationsAndUserLocationParam = ReactNativeJson.convertToPOJO(options, AddMapAnnotationsAndUserLocationParam.class);
            // A null parse, a missing or empty annotation list or missing padding rejects at once
            // with "parameters is illegal", before any UI work is queued.
            if (addMapAnnotationsAndUserLocationParam != null && addMapAnnotationsAndUserLocationParam.annotationList != null && addMapAnnotationsAndUserLocationParam.annotationList.size() != 0 && addMapAnnotationsAndUserLocationParam.edgePadding != null) {
                getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                    @Override
                    public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                        if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37686, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                            return;
                        }
                        View v = nativeViewHierarchyManager.resolveView(tag);
                        if (!(v instanceof CRNMapView)) {
                            promise.reject(new Throwable("MapView not found"));
                            return;
                        }
                        final CRNMapView mapView = (CRNMapView) v;
                        if (mapView.getMapView() == null) {
                            promise.reject("MapView.map is not valid");
                            return;
                        }
                        IAnnotationsHandler handler = peekAnnotationsHandler();
                        if (handler != null) {
                            final WritableMap resultWritableMap = new WritableNativeMap();
                            // The handler adds the markers first; locating and zooming start only
                            // from its onComplete callback.
                            handler.handleAnnotations(mapView, options, ADD_ANNOTATIONS_WITH_USER_LOCATION, new OnMarkersHandleListener() {
                                @Override
                                public void onComplete(List<CMapMarker> list) {
                                    if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 37687, new Class[]{List.class}).isSupported) {
                                        return;
                                    }
                                    // The points to fit come from the parsed options, not from the
                                    // markers the handler returns.
                                    final List<CtripMapLatLng> userInfoLatLngList = new ArrayList<>();
                                    CtripMapLatLng tempLatLng = null;
                                    for (Annotation annotation : addMapAnnotationsAndUserLocationParam.annotationList) {
                                        tempLatLng = new CtripMapLatLng();
                                        // A latitude or longitude of exactly -1 marks a coordinate
                                        // as absent, and that annotation is left out of the fit.
                                        // For example {lat: 31.2, lng: -1} is skipped, while {lat:
                                        // 31.2, lng: 121.5} is kept with its own geo type.
                                        if (annotation.getCoordinate().getLatitude() == -1 || annotation.getCoordinate().getLongitude() == -1) {
                                            continue;
                                        }
                                        tempLatLng.setLatLng(annotation.getCoordinate().getLatitude(), annotation.getCoordinate().getLongitude());
                                        tempLatLng.setCoordinateType(annotation.getCoordinate().getGeoType());
                                        userInfoLatLngList.add(tempLatLng);
                                    }
                                    // Turns on the map's user-location display before a fix is
                                    // requested.
                                    mapView.showUserLocation();
                                    // Only onCoordinateSuccess and onLocationFail settle the
                                    // promise; the city and geo-address callbacks below are left
                                    // empty.
                                    CTLocationListener locationListener = new CTLocationListener() {
                                        @Override
                                        public void onCoordinateSuccess(CTCoordinate2D coordinate2D) {
                                            if (PatchProxy.proxy(new Object[]{coordinate2D}, this, changeQuickRedirect, false, 37689, new Class[]{CTCoordinate2D.class}).isSupported) {
                                                return;
                                            }
                                            // A null coordinate settles nothing from this
                                            // callback.
                                            if (coordinate2D != null) {
                                                CtripMapLatLng userLatLng = new CtripMapLatLng();
                                                userLatLng.setLatLng(coordinate2D.latitude, coordinate2D.longitude);
                                                // The fix's coordinate type name is mapped to a map
                                                // type, so the user point can be fitted together
                                                // with annotation points of other types.
                                                userLatLng.setCoordinateType(CtripMapLatLng.getMapTypeFromString(coordinate2D.coordinateType.getName()));
                                                userInfoLatLngList.add(userLatLng);
                                                // zoomToSpanWithPadding takes padding as a
                                                // string-keyed map, so the four EdgeMap ints are
                                                // copied under "top", "bottom", "right" and "left".
                                                Map<String, Integer> edge = new HashMap<>();
                                                edge.put("top", addMapAnnotationsAndUserLocationParam.edgePadding.top);
                                                edge.put("bottom", addMapAnnotationsAndUserLocationParam.edgePadding.bottom);
                                                edge.put("right", addMapAnnotationsAndUserLocationParam.edgePadding.right);
                                                edge.put("left", addMapAnnotationsAndUserLocationParam.edgePadding.left);
                                                // The user point is appended last, so the span
                                                // covers every kept annotation plus the user;
                                                // animate comes straight from the options.
                                                mapView.zoomToSpanWithPadding(userInfoLatLngList, edge, addMapAnnotationsAndUserLocationParam.animate);
                                                // includeUserLocation=true tells JS the fix was part
                                                // of the fit; the handler's own result is not
                                                // reported.
                                                resultWritableMap.putBoolean("includeUserLocation", true);
                                                promise.resolve(resultWritableMap);
                                            }
                                        }

                                        @Override
                                        public void onLocationFail(CTLocation.CTLocationFailType failType) {
                                            if (PatchProxy.proxy(new Object[]{failType}, this, changeQuickRedirect, false, 37690, new Class[]{CTLocation.CTLocationFailType.class}).isSupported) {
                                                return;
                                            }
                                            // The fallback text covers fail types not named in the
                                            // switch. The message with its numeric code is shown
                                            // only as a toast in development packages and is never
                                            // sent back to JS.
                                            String errorMessage = "定位失败";
                                            switch (failType) {
                                                case CTLocationFailTypeNotEnabled:
                                                    errorMessage = "(-201)定位未开启";
                                                    break;
                                                case CTLocationFailTypeTimeout:
                                                    errorMessage = "(-203)定位超时";
                                                    break;
                                                case CTLocationFailTypeCoordinate:
                                                    errorMessage = "(-202)获取经纬度失败";
                                                    break;
                                                case CTLocationFailTypeGeoAddress:
                                                    errorMessage = "(-204)逆地址解析失败";
                                                    break;
                                                case CTLocationFailTypeCtripCity:
                                                    errorMessage = "(-205)获取Ctrip城市信息失败";
                                                    break;
                                                default:
                                                    break;
                                            }
                                            if (Package.isDEVPackage()) {
                                                Toast.makeText(mapView.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                            }
                                            // A location failure still resolves, with
                                            // includeUserLocation=false, and the map is not
                                            // zoomed.
                                            resultWritableMap.putBoolean("includeUserLocation", false);
                                            promise.resolve(resultWritableMap);
                                        }

                                        @Override
                                        public void onLocationCtripCity(CTCtripCity arg0) {
                                        }

                                        @Override
                                        public void onGeoAddressSuccess(CTGeoAddress arg0) {
                                        }
                                    };
                                    // Locating begins only after the handler has finished adding
                                    // markers, so the zoom runs on a map that already shows them.
                                    CTLocationManager.getInstance().startLocating(locationListener);
                                }

                                @Override
                                public void onFail(String failedMsg) {
                                    if (PatchProxy.proxy(new Object[]{failedMsg}, this, changeQuickRedirect, false, 37688, new Class[]{String.class}).isSupported) {
                                        return;
                                    }
                                    // A handler failure skips locating completely and resolves
                                    // with includeUserLocation=false; its message appears only as
                                    // a development toast.
                                    if (Package.isDEVPackage()) {
                                        Toast.makeText(mapView.getContext(), failedMsg, Toast.LENGTH_SHORT).show();
                                    }
                                    resultWritableMap.putBoolean("includeUserLocation", false);
                                    promise.resolve(resultWritableMap);
                                }
                            });
                        }
                    }
                });
            } else {
                // Reached for non-null options that fail validation; a rejection with a plain
                // string.
                promise.reject("parameters is illegal");
            }
        }
    }

    /**
     * 计算两个坐标之间的直线距离
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void calcMeterBetweenCoordinate(@NonNull Activity activity, final int tag, ReadableMap options,
                                           final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37661, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Both coordinates are converted on the calling thread; the UIBlock below only confirms
        // that the map view exists before computing.
        if (options != null) {
            // The two points arrive as "coordinate" and "andCoordinate", each with lat, lon and an
            // optional coordinateType.
            MapCalculateTwoCoordinatesParams param = ReactNativeJson.convertToPOJO(options, MapCalculateTwoCoordinatesParams.class);
            if (param == null) {
                promise.reject("parameters is illegal");
                return;
            }
            final LatLngParams coordinate = param.coordinate;
            final LatLngParams currentCoordinate = param.andCoordinate;
            if (coordinate == null || currentCoordinate == null) {
                promise.reject("parameters is illegal");
                return;
            }
            CtripMapLatLng coordinateLatLng = new CtripMapLatLng();
            // An empty or missing coordinateType defaults to GCJ02. Each point is then converted
            // to BD09, so both inputs share one system before they become LatLng values for
            // DistanceUtil.
            coordinateLatLng.setCoordinateType(CtripMapLatLng.getMapTypeFromString(!TextUtils.isEmpty(coordinate.coordinateType) ? coordinate.coordinateType : GeoType.GCJ02.getName()));
            coordinateLatLng.setLatLng(coordinate.lat, coordinate.lon);
            coordinateLatLng.convetTypeLatLng(GeoType.BD09);
            final LatLng firstLatLng = new LatLng(coordinateLatLng.getLatitude(), coordinateLatLng.getLongitude());

            CtripMapLatLng currentCoordinateLatlng = new CtripMapLatLng();
            currentCoordinateLatlng.setCoordinateType(CtripMapLatLng.getMapTypeFromString(!TextUtils.isEmpty(currentCoordinate.coordinateType) ? currentCoordinate.coordinateType : GeoType.GCJ02.getName()));
            currentCoordinateLatlng.setLatLng(currentCoordinate.lat, currentCoordinate.lon);
            currentCoordinateLatlng.convetTypeLatLng(GeoType.BD09);
            final LatLng secondLatLng = new LatLng(currentCoordinateLatlng.getLatitude(), currentCoordinateLatlng.getLongitude());
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37706, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject("MapView.map is not valid");
                        return;
                    }
                    WritableNativeMap resultWritableMap = new WritableNativeMap();
                    // DistanceUtil.getDistance gives the straight-line distance in meters between
                    // the two BD09 points, and it is returned unrounded under "distance".
                    double distance = DistanceUtil.getDistance(firstLatLng, secondLatLng);
                    resultWritableMap.putDouble("distance", distance);
                    promise.resolve(resultWritableMap);
                }
            });
        }
    }

    /**
     * 计算两个坐标之间的距离
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void calculateRouteDistanceForProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                                   final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37656, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Null options return without settling the promise.
        if (options == null) {
            return;
        }
        // The parse result is checked inside the UIBlock, after the view checks, so a missing view
        // is reported before bad parameters.
        final MapRouteParams param = ReactNativeJson.convertToPOJO(options, MapRouteParams.class);
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37695, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                final CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                if (param == null || param.startCoordinate == null || param.destinationCoordinate == null) {
                    promise.reject("parameters is illegal");
                    return;
                }
                CtripMapRouterModel.RouterType routerType = null;
                // transportType maps 0 to driving, 1 to walking and 2 to mass transit. Any other
                // value, for example 3, rejects with a message that names the value.
                if (param.transportType == 0) {
                    routerType = CtripMapRouterModel.RouterType.DRIVING;
                } else if (param.transportType == 1) {
                    routerType = CtripMapRouterModel.RouterType.WALKING;
                } else if (param.transportType == 2) {
                    routerType = CtripMapRouterModel.RouterType.MASSTRANSIT;
                }
                if (routerType == null) {
                    promise.reject("CRNMapView search line failed. not support transportType:" + param.transportType);
                    return;
                }
                CtripMapRouterModel routerModel = new CtripMapRouterModel();
                routerModel.mRouterType = routerType;
                // toCtripLatLng uses coordinateType exactly as given, without the GCJ02 default
                // that calcMeterBetweenCoordinate applies.
                routerModel.mStartLatLng = param.startCoordinate.toCtripLatLng();
                routerModel.mEndLatLng = param.destinationCoordinate.toCtripLatLng();
                // The route search is asynchronous, and the promise is settled from its callback.
                mapView.calculatePathInfo(routerModel, new RouterSearchCallback() {
                    @Override
                    public void onRouteSearchSuccess(boolean success, PathInfo pathInfo) {
                        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), pathInfo}, this, changeQuickRedirect, false, 37696, new Class[]{boolean.class, PathInfo.class}).isSupported) {
                            return;
                        }
                        WritableNativeMap resultWritableMap = new WritableNativeMap();
                        // isSuccess mirrors the search outcome. distance is added only when path
                        // info exists and is cast to int, so the fraction is dropped: 1523.8
                        // becomes 1523.
                        resultWritableMap.putBoolean("isSuccess", success);
                        if (pathInfo != null) {
                            resultWritableMap.putInt("distance", (int) pathInfo.getDistance());
                        }
                        promise.resolve(resultWritableMap);
                    }
                });
            }
        });
    }

    /**
     * 计算两个坐标之间的预计时间
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void calculateRouteETAForProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                              final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37655, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Same flow as calculateRouteDistanceForProxyView with the same 0/1/2 transport mapping;
        // only the reported field differs.
        if (options == null) {
            return;
        }
        final MapRouteParams param = ReactNativeJson.convertToPOJO(options, MapRouteParams.class);
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37693, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                final CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                if (param == null || param.startCoordinate == null || param.destinationCoordinate == null) {
                    promise.reject("parameters is illegal");
                    return;
                }
                CtripMapRouterModel.RouterType routerType = null;
                if (param.transportType == 0) {
                    routerType = CtripMapRouterModel.RouterType.DRIVING;
                } else if (param.transportType == 1) {
                    routerType = CtripMapRouterModel.RouterType.WALKING;
                } else if (param.transportType == 2) {
                    routerType = CtripMapRouterModel.RouterType.MASSTRANSIT;
                }
                if (routerType == null) {
                    promise.reject("CRNMapView search line failed. not support transportType:" + param.transportType);
                    return;
                }
                CtripMapRouterModel routerModel = new CtripMapRouterModel();
                routerModel.mRouterType = routerType;
                routerModel.mStartLatLng = param.startCoordinate.toCtripLatLng();
                routerModel.mEndLatLng = param.destinationCoordinate.toCtripLatLng();
                mapView.calculatePathInfo(routerModel, new RouterSearchCallback() {
                    @Override
                    public void onRouteSearchSuccess(boolean success, PathInfo pathInfo) {
                        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), pathInfo}, this, changeQuickRedirect, false, 37694, new Class[]{boolean.class, PathInfo.class}).isSupported) {
                            return;
                        }
                        WritableNativeMap resultWritableMap = new WritableNativeMap();
                        resultWritableMap.putBoolean("isSuccess", success);
                        if (pathInfo != null) {
                            // etaTime is the path duration cast to int, so 605.6 becomes 605, in
                            // whatever unit PathInfo.getDuration reports.
                            resultWritableMap.putInt("etaTime", (int) pathInfo.getDuration());
                        }
                        promise.resolve(resultWritableMap);
                    }
                });
            }
        });
    }

    /**
     * 截屏
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void captureScreenShot(@NonNull Activity activity, final int tag, ReadableMap options,
                                  final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37674, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // UI work is queued only when a promise was supplied; options are not read at all.
        if (promise != null) {
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37734, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject("MapView.map is not valid");
                        return;
                    }
                    IMapView map = mapView.getMapView();
                    // Snapshots work only when the inner map is a CBaiduMapView; any other map
                    // implementation is rejected with "MapView.map is not BaiduMap".
                    if (null != map && (map instanceof CBaiduMapView)) {
                        try {
                            BaiduMap baiduMap = ((CBaiduMapView) map).getBaiduMap();
                            // snapshot hands over the bitmap later through SnapshotReadyCallback,
                            // which encodes it as Base64 and resolves with that string, so JS
                            // receives a string resObj.
                            baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

                                @Override
                                public void onSnapshotReady(Bitmap snapshot) {
                                    if (PatchProxy.proxy(new Object[]{snapshot}, this, changeQuickRedirect, false, 37735, new Class[]{Bitmap.class}).isSupported) {
                                        return;
                                    }
                                    String interpic = BitmapUtil.bitmapToBase64(snapshot);
                                    promise.resolve(interpic);
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            promise.reject("snapshot Exception:" + ex.toString());
                        }
                    } else {
                        promise.reject("MapView.map is not BaiduMap");
                        return;
                    }
                }
            });
        }
    }

    /**
     * 转换经纬度坐标
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void convertCoordinateForProxyView(@NonNull Activity activity, final int tag, ReadableMap options, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37646, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        if (options != null) {
            // A null parse rejects. The nested coordinate is read directly, so options must carry
            // a "coordinate" object.
            final ConvertCoordinateParam param = ReactNativeJson.convertToPOJO(options, ConvertCoordinateParam.class);
            if (param == null) {
                promise.reject("parameters is illegal");
                return;
            }
            // The input keeps its own geo type; the view does the conversion to a screen point.
            final CtripMapLatLng inputLatlng = new CtripMapLatLng();
            inputLatlng.setLatitude(param.coordinate.getLatitude());
            inputLatlng.setLongitude(param.coordinate.getLongitude());
            inputLatlng.setCoordinateType(param.coordinate.getGeoType());
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37742, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject("MapView.map is not valid");
                        return;
                    }
                    // convertCoordinate reports, through a callback, the screen point for the
                    // given latitude and longitude.
                    mapView.convertCoordinate(inputLatlng, new OnConvertCoordinateCallback() {
                        @Override
                        public void onConvertComplete(Point point) {
                            if (PatchProxy.proxy(new Object[]{point}, this, changeQuickRedirect, false, 37743, new Class[]{Point.class}).isSupported) {
                                return;
                            }
                            // The reply carries x and y both at the top level and nested under
                            // "position". createxyMap is called twice so that the nested map is a
                            // separate instance from the outer one; a null point leaves both
                            // empty.
                            WritableMap resultWritableMap = createxyMap(point);
                            resultWritableMap.putMap("position", createxyMap(point));
                            promise.resolve(resultWritableMap);
                        }
                    });
                }
            });
        }
    }

    /**
     * 转换经纬度坐标
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void convertCoordinatesForProxyView(@NonNull Activity activity, final int tag, ReadableMap options, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37648, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        if (options != null) {
            final ConvertCoordinatesParam param = ReactNativeJson.convertToPOJO(options, ConvertCoordinatesParam.class);
            // A missing or empty coordinateList rejects before any UI work.
            if (param == null || param.coordinateList == null || param.coordinateList.isEmpty()) {
                promise.reject(new Throwable("parameters is illegal"));
                return;
            }
            // The input list is built before queueing, so the UIBlock only deals with the view.
            final List<CtripMapLatLng> latLngList = new ArrayList<>();
            for (Coordinate coordinate : param.coordinateList) {
                CtripMapLatLng latLng = new CtripMapLatLng();
                latLng.setLatitude(coordinate.getLatitude());
                latLng.setLongitude(coordinate.getLongitude());
                latLng.setCoordinateType(coordinate.getGeoType());
                latLngList.add(latLng);
            }

            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37744, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject("MapView.map is not valid");
                        return;
                    }
                    mapView.convertCoordinates(latLngList, new OnConvertCoordinatesCallback() {

                        @Override
                        public void onConvertComplete(List<Point> pointList) {
                            if (PatchProxy.proxy(new Object[]{pointList}, this, changeQuickRedirect, false, 37745, new Class[]{List.class}).isSupported) {
                                return;
                            }
                            WritableArray resultArray = Arguments.createArray();
                            // A null or empty point list resolves to an empty array. Otherwise
                            // each point becomes an {x, y} map, in the order the view returned
                            // them.
                            if (!(pointList == null || pointList.isEmpty())) {
                                WritableMap pointMap = null;
                                for (Point point : pointList) {
                                    pointMap = Arguments.createMap();
                                    pointMap.putDouble("x", point.x);
                                    pointMap.putDouble("y", point.y);
                                    resultArray.pushMap(pointMap);
                                }
                            }
                            promise.resolve(resultArray);
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取地图当前显示的view层级
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void currentZoomLevelForProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                             final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37662, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Options are ignored; the zoom level is read from the map's current properties.
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37707, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                mapView.getMapProperty(new OnMapPropertiesGetListener() {
                    @Override
                    public void onMapPropertiesGet(CMapProperty mapProperty) {
                        if (PatchProxy.proxy(new Object[]{mapProperty}, this, changeQuickRedirect, false, 37708, new Class[]{CMapProperty.class}).isSupported) {
                            return;
                        }
                        // Only a non-null property set gives a reply; the level is passed through
                        // as a double under "level".
                        if (mapProperty != null) {
                            double zoom = mapProperty.getZoomLevel();
                            WritableNativeMap resultWritableMap = new WritableNativeMap();
                            resultWritableMap.putDouble("level", zoom);
                            promise.resolve(resultWritableMap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 行政区域查询
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void districtSearchCity(@NonNull Activity activity, final int tag, ReadableMap options,
                                   final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37672, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // One result map is filled on each path. Failures resolve with success=false and an
        // errorMsg rather than rejecting.
        final WritableMap resultMap = Arguments.createMap();
        if (options != null) {
            // This call does not use the view tag or the map view; the search runs directly from
            // the city and district names.
            final String city = options.getString("city");
            final String district = options.getString("district");
            // A new DistrictSearch is created for each call, and the listener destroys it once the
            // result has been handled.
            final DistrictSearch districtSearch = DistrictSearch.newInstance();
            districtSearch.setOnDistrictSearchListener(new OnGetDistricSearchResultListener() {

                @Override
                public void onGetDistrictResult(DistrictResult districtResult) {
                    if (PatchProxy.proxy(new Object[]{districtResult}, this, changeQuickRedirect, false, 37732, new Class[]{DistrictResult.class}).isSupported) {
                        return;
                    }
                    // Success needs a result with NO_ERROR; the city code is sent as a double
                    // under "code".
                    if (districtResult != null && districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        WritableMap result = Arguments.createMap();
                        result.putDouble("code", districtResult.cityCode);
                        result.putString("name", districtResult.cityName);

                        if (districtResult.centerPt != null) {
                            WritableMap center = Arguments.createMap();
                            center.putDouble("longitude", districtResult.centerPt.longitude);
                            center.putDouble("latitude", districtResult.centerPt.latitude);

                            result.putMap("center", center);
                        }
                        // Each boundary polyline becomes an array of {lon, lat} maps, and together
                        // they form "paths". For example, two rings of 120 and 40 points give two
                        // inner arrays of those lengths.
                        List<List<LatLng>> lngLts = districtResult.getPolylines();
                        if (null != lngLts && lngLts.size() > 0) {
                            WritableArray lines = Arguments.createArray();
                            for (List<LatLng> list : lngLts) {
                                WritableArray line = Arguments.createArray();
                                for (LatLng latLng : list) {
                                    WritableMap pointNative = Arguments.createMap();
                                    pointNative.putDouble("lon", latLng.longitude);
                                    pointNative.putDouble("lat", latLng.latitude);
                                    line.pushMap(pointNative);
                                }
                                lines.pushArray(line);
                            }
                            // result, with its center, is attached only when at least one polyline
                            // exists; otherwise success=false with "lines is null", even though
                            // the search returned NO_ERROR.
                            result.putArray("paths", lines);
                            resultMap.putMap("result", result);
                            resultMap.putBoolean("success", true);
                        } else {
                            resultMap.putString("errorMsg", "lines is null");
                            resultMap.putBoolean("success", false);
                        }
                        promise.resolve(resultMap);
                    } else {
                        resultMap.putString("errorMsg", "onGetDistrictResult error");
                        resultMap.putBoolean("success", false);
                        promise.resolve(resultMap);
                    }
                    // Destroyed after the promise has been resolved, on both branches.
                    districtSearch.destroy();
                }
            });
            // The listener is set before the search starts, so it is in place to receive the
            // result.
            districtSearch.searchDistrict(new DistrictSearchOption().cityName(city)
                    .districtName(district));
        } else {
            // Null options resolve at once with success=false.
            resultMap.putString("errorMsg", "options is null");
            resultMap.putBoolean("success", false);
            promise.resolve(resultMap);
        }
    }

    /**
     * 绘制导航线路
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void drawRouteForProxyViewV3(@NonNull Activity activity, final int tag, ReadableMap options,
                                        final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37643, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        if (options != null) {
            // Parameters are checked on the calling thread: a null parse or a missing start or
            // destination rejects before any UI work.
            final DrawRouteForProxyViewV3Params param = ReactNativeJson.convertToPOJO(options, DrawRouteForProxyViewV3Params.class);
            if (param == null) {
                promise.reject("parameters is illegal");
                return;
            }
            if (param.startCoordinate == null || param.destinationCoordinate == null) {
                promise.reject("parameters is illegal");
                return;
            }
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37727, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject("MapView is invalid");
                        return;
                    }
                    final CtripMapLatLng start = new CtripMapLatLng();
                    final CtripMapLatLng end = new CtripMapLatLng();
                    // Each endpoint takes its latitude, longitude and geo type from the
                    // annotation's coordinate.
                    double slat = param.startCoordinate.getCoordinate().getLatitude();
                    double slon = param.startCoordinate.getCoordinate().getLongitude();
                    double elat = param.destinationCoordinate.getCoordinate().getLatitude();
                    double elon = param.destinationCoordinate.getCoordinate().getLongitude();
                    start.setLatLng(slat, slon);
                    start.setCoordinateType(param.startCoordinate.getCoordinate().getGeoType());
                    end.setLatLng(elat, elon);
                    end.setCoordinateType(param.destinationCoordinate.getCoordinate().getGeoType());
                    CtripMapRouterModel model = new CtripMapRouterModel();
                    // Only 0 selects driving; every other transportType, 2 included, draws a
                    // walking route, whereas the route distance and ETA calls reject unknown
                    // types.
                    model.mRouterType = param.transportType == 0 ? CtripMapRouterModel.RouterType.DRIVING : CtripMapRouterModel.RouterType.WALKING;
                    model.mStartLatLng = start;
                    model.mEndLatLng = end;
                    // Color, width, clearing of the previous route and rescaling to the route come
                    // straight from options.
                    model.color = param.routeColor;
                    model.width = param.routeWidth;
                    model.clearPreRoute = param.clearPrevRoute;
                    model.needSpan = param.changeScale;
                    model.isFromCRN = true;
                    // Direction display and traffic support follow the view's own navigation
                    // settings, not options.
                    model.isShowDirection = mapView.isUseDirectionModeForNav();
                    model.supportTraffic = mapView.isUseDirectionModeWithTrafficForNav();
                    // searchRoute draws the route and reports through onMapRouterCallback; route
                    // clicks are ignored here.
                    mapView.searchRoute(model, new CMapRouterCallback<BaseRouter>() {
                        @Override
                        public void onMapRouterCallback(boolean result, BaseRouter baseRouter) {
                            if (PatchProxy.proxy(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), baseRouter}, this, changeQuickRedirect, false, 37728, new Class[]{boolean.class, BaseRouter.class}).isSupported) {
                                return;
                            }
                            // On success each route point becomes {lat, lng, type, eta, distance},
                            // with the whole route's eta and distance repeated on every point; a
                            // 3-point route gives 3 maps that share one eta.
                            PathInfo pathInfo = baseRouter != null ? baseRouter.getPathInfo() : null;
                            if (result && pathInfo != null) {
                                Float etaTime = pathInfo.getDuration();
                                Float distance = pathInfo.getDistance();
                                List<CtripMapLatLng> list = pathInfo.getLinePointList();
                                WritableArray array = Arguments.createArray();
                                // A null point list on a successful search resolves an empty
                                // array.
                                if (list != null) {
                                    for (CtripMapLatLng latLng : list) {
                                        WritableMap nativeMap = Arguments.createMap();
                                        nativeMap.putDouble("lat", latLng.getLatitude());
                                        nativeMap.putDouble("lng", latLng.getLongitude());
                                        nativeMap.putString("type", latLng.getCoordinateType().getName());
                                        nativeMap.putDouble("eta", etaTime);
                                        nativeMap.putDouble("distance", distance);
                                        array.pushMap(nativeMap);
                                    }
                                }
                                promise.resolve(array);
                            } else {
                                // A failed search or a missing path resolves to an empty array
                                // rather than rejecting, so JS detects failure by an empty result.
                                WritableArray array = Arguments.createArray();
                                promise.resolve(array);
                            }
                        }

                        @Override
                        public void onMapRouterClickCallback(BaseRouter baseRouter) {
                        }
                    });
                }
            });
        }
    }

    /**
     * 支持途经点，通过到发信息绘制线路，回调形式
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void drawRouteWithWayPointsForProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                                   final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37644, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        if (options != null) {
            // Same parameter class and checks as drawRouteForProxyViewV3, plus the optional
            // waypoints list.
            final DrawRouteForProxyViewV3Params param = ReactNativeJson.convertToPOJO(options, DrawRouteForProxyViewV3Params.class);
            if (param == null) {
                promise.reject("parameters is illegal");
                return;
            }
            if (param.startCoordinate == null || param.destinationCoordinate == null) {
                promise.reject("parameters is illegal");
                return;
            }
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37736, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject("MapView is invalid");
                        return;
                    }
                    final CtripMapLatLng start = new CtripMapLatLng();
                    final CtripMapLatLng end = new CtripMapLatLng();
                    double slat = param.startCoordinate.getCoordinate().getLatitude();
                    double slon = param.startCoordinate.getCoordinate().getLongitude();
                    double elat = param.destinationCoordinate.getCoordinate().getLatitude();
                    double elon = param.destinationCoordinate.getCoordinate().getLongitude();
                    start.setLatLng(slat, slon);
                    start.setCoordinateType(param.startCoordinate.getCoordinate().getGeoType());
                    end.setLatLng(elat, elon);
                    end.setCoordinateType(param.destinationCoordinate.getCoordinate().getGeoType());
                    // With no waypoints the list stays empty rather than null, so the model
                    // receives a list of pass-by points either way.
                    final List<CtripMapLatLng> wayPointsList = new ArrayList<>();
                    if (param.waypoints != null && param.waypoints.size() > 0) {
                        CtripMapLatLng wayPoint = null;
                        for (Annotation annotation : param.waypoints) {
                            wayPoint = new CtripMapLatLng();
                            wayPoint.setLatLng(annotation.getCoordinate().getLatitude(), annotation.getCoordinate().getLongitude());
                            wayPoint.setCoordinateType(annotation.getCoordinate().getGeoType());
                            wayPointsList.add(wayPoint);
                        }
                    }
                    CtripMapRouterModel model = new CtripMapRouterModel();
                    // Same mapping as V3: 0 is driving, anything else walking.
                    model.mRouterType = param.transportType == 0 ? CtripMapRouterModel.RouterType.DRIVING : CtripMapRouterModel.RouterType.WALKING;
                    model.mStartLatLng = start;
                    model.mEndLatLng = end;
                    model.color = param.routeColor;
                    model.width = param.routeWidth;
                    model.clearPreRoute = param.clearPrevRoute;
                    model.needSpan = param.changeScale;
                    model.isFromCRN = true;
                    model.isShowDirection = mapView.isUseDirectionModeForNav();
                    model.supportTraffic = mapView.isUseDirectionModeWithTrafficForNav();
                    model.mPassByPoints = wayPointsList;
                    mapView.searchRoute(model, new CMapRouterCallback<BaseRouter>() {
                        @Override
                        public void onMapRouterCallback(boolean result, BaseRouter baseRouter) {
                            if (PatchProxy.proxy(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), baseRouter}, this, changeQuickRedirect, false, 37737, new Class[]{boolean.class, BaseRouter.class}).isSupported) {
                                return;
                            }
                            // A failed search resolves to an empty array at once.
                            if (!result) {
                                WritableArray array = Arguments.createArray();
                                promise.resolve(array);
                                return;
                            }
                            PathInfo pathInfo = baseRouter != null ? baseRouter.getPathInfo() : null;
                            // A successful search without path info or without points also
                            // resolves to an empty array.
                            if (pathInfo == null || pathInfo.getLinePointList() == null || pathInfo.getLinePointList().size() <= 0) {
                                WritableArray array = Arguments.createArray();
                                promise.resolve(array);
                            } else {
                                List<CtripMapLatLng> list = pathInfo.getLinePointList();
                                WritableArray array = Arguments.createArray();
                                for (CtripMapLatLng latLng : list) {
                                    WritableMap nativeMap = Arguments.createMap();
                                    nativeMap.putDouble("lat", latLng.getLatitude());
                                    nativeMap.putDouble("lng", latLng.getLongitude());
                                    nativeMap.putString("type", latLng.getCoordinateType().getName());
                                    // eta and distance are read from the path for each point and
                                    // are the same on every entry.
                                    nativeMap.putDouble("eta", pathInfo.getDuration());
                                    nativeMap.putDouble("distance", pathInfo.getDistance());
                                    array.pushMap(nativeMap);
                                }
                                promise.resolve(array);
                            }
                        }

                        @Override
                        public void onMapRouterClickCallback(BaseRouter baseRouter) {
                        }
                    });

                }
            });
        }
    }

    /**
     * 查询是否存在annotation
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void existAnnotationsForProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                             final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37666, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Options are ignored; the view's stored annotation records are read on the UI thread.
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37715, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                // Records are keyed by string, each holding the annotation as a JSONObject.
                Map<String, JSONObject> map = mapView.getAnnotationRecords();
                // Resolves only when at least one record exists. Each record's JSON is converted
                // to a map and pushed under "annotations", in the map's iteration order.
                if (map != null && map.size() > 0) {
                    WritableNativeMap resultWritableMap = new WritableNativeMap();
                    WritableArray array = Arguments.createArray();
                    Set<Map.Entry<String, JSONObject>> set = map.entrySet();
                    ReadableMap annotationMap;
                    for (Map.Entry<String, JSONObject> me : set) {
                        annotationMap = ReactNativeJson.convertJsonToMap(me.getValue());
                        array.pushMap(annotationMap);
                    }
                    resultWritableMap.putArray("annotations", array);
                    promise.resolve(resultWritableMap);
                }

            }
        });
    }

    /**
     * 获取当前地图中的标注
     *
     * @param activity
     * @param tag
     * @param params
     * @param promise
     */
    @ReactMethod
    public void getAnnotationListInScreen(@NonNull final Activity activity, final int tag, final ReadableMap params, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), params, promise}, this, changeQuickRedirect, false, 37667, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37716, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                // The view reports the annotations currently within the screen asynchronously.
                mapView.getAnnotationListInScreen(new CRNMapView.OnGetAnnotationsInScreenCallback() {
                    @Override
                    public void onGetAnnotationsResult(Map<String, JSONObject> map) {
                        if (PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 37717, new Class[]{Map.class}).isSupported) {
                            return;
                        }
                        WritableNativeMap resultWritableMap = new WritableNativeMap();
                        // A null map still resolves, with an empty result and no
                        // "annotationsInScreen" key; otherwise each JSON record becomes one array
                        // entry.
                        if (map != null) {
                            WritableArray array = Arguments.createArray();
                            Set<Map.Entry<String, JSONObject>> set = map.entrySet();
                            ReadableMap annotationMap;
                            for (Map.Entry<String, JSONObject> me : set) {
                                annotationMap = ReactNativeJson.convertJsonToMap(me.getValue());
                                array.pushMap(annotationMap);
                            }
                            resultWritableMap.putArray("annotationsInScreen", array);
                        }
                        promise.resolve(resultWritableMap);
                    }
                });
            }
        });
    }

    /**
     * 获取地图中心坐标
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void getCenterCoordinateForProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                                final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37665, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37713, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                // The center is read from the current map properties.
                mapView.getMapProperty(new OnMapPropertiesGetListener() {
                    @Override
                    public void onMapPropertiesGet(CMapProperty mapProperty) {
                        if (PatchProxy.proxy(new Object[]{mapProperty}, this, changeQuickRedirect, false, 37714, new Class[]{CMapProperty.class}).isSupported) {
                            return;
                        }
                        // A reply needs a non-null property set. A null center resolves an empty
                        // map; otherwise the reply is {lat, lon} in the center's own coordinate
                        // system, without conversion.
                        if (mapProperty != null) {
                            CtripMapLatLng center = mapProperty.getCenterLatLng();
                            WritableNativeMap centerMap = new WritableNativeMap();
                            if (center != null) {
                                centerMap.putDouble("lat", center.getLatitude());
                                centerMap.putDouble("lon", center.getLongitude());
                            }
                            promise.resolve(centerMap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取地图当前坐标
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void getCurrentCenterProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                          final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37664, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Gives the same {lat, lon} reply as getCenterCoordinateForProxyView by the same steps.
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37711, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                mapView.getMapProperty(new OnMapPropertiesGetListener() {
                    @Override
                    public void onMapPropertiesGet(CMapProperty mapProperty) {
                        if (PatchProxy.proxy(new Object[]{mapProperty}, this, changeQuickRedirect, false, 37712, new Class[]{CMapProperty.class}).isSupported) {
                            return;
                        }
                        if (mapProperty != null) {
                            CtripMapLatLng center = mapProperty.getCenterLatLng();
                            WritableNativeMap centerMap = new WritableNativeMap();
                            if (center != null) {
                                centerMap.putDouble("lat", center.getLatitude());
                                centerMap.putDouble("lon", center.getLongitude());
                            }
                            promise.resolve(centerMap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取地图当前缩放级别
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void getCurrentZoomLevelForProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                                final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37663, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        // Same as currentZoomLevelForProxyView: the reply is {level} from getMapProperty.
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37709, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                mapView.getMapProperty(new OnMapPropertiesGetListener() {
                    @Override
                    public void onMapPropertiesGet(CMapProperty mapProperty) {
                        if (PatchProxy.proxy(new Object[]{mapProperty}, this, changeQuickRedirect, false, 37710, new Class[]{CMapProperty.class}).isSupported) {
                            return;
                        }
                        if (mapProperty != null) {
                            double zoom = mapProperty.getZoomLevel();
                            WritableNativeMap resultWritableMap = new WritableNativeMap();
                            resultWritableMap.putDouble("level", zoom);
                            promise.resolve(resultWritableMap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取annotations的中间坐标点
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void getMiddleCoordinateOfAnnotation(@NonNull Activity activity, final int tag, ReadableMap options,
                                                final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37642, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        if (options != null) {
            // Start and destination annotations are both required and are checked before queueing.
            final GetMiddleCoordinateParams param = ReactNativeJson.convertToPOJO(options, GetMiddleCoordinateParams.class);
            if (param == null) {
                promise.reject(new Throwable("parameters is illegal"));
                return;
            }
            if (param.startCoordinate == null || param.destinationCoordinate == null) {
                promise.reject(new Throwable("parameters is illegal"));
                return;
            }
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37704, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject(new Throwable("MapView is invalid"));
                        return;
                    }
                    final CtripMapLatLng start = new CtripMapLatLng();
                    final CtripMapLatLng end = new CtripMapLatLng();
                    double slat = param.startCoordinate.getCoordinate().getLatitude();
                    double slon = param.startCoordinate.getCoordinate().getLongitude();
                    double elat = param.destinationCoordinate.getCoordinate().getLatitude();
                    double elon = param.destinationCoordinate.getCoordinate().getLongitude();
                    start.setLatLng(slat, slon);
                    start.setCoordinateType(param.startCoordinate.getCoordinate().getGeoType());
                    end.setLatLng(elat, elon);
                    end.setCoordinateType(param.destinationCoordinate.getCoordinate().getGeoType());

                    // The view computes the midpoint of the two points and reports it
                    // asynchronously.
                    mapView.getMidLatlng(start, end, new OnMidLatlngResultListener() {
                        @Override
                        public void onResult(CtripMapLatLng midLatLng) {
                            if (PatchProxy.proxy(new Object[]{midLatLng}, this, changeQuickRedirect, false, 37705, new Class[]{CtripMapLatLng.class}).isSupported) {
                                return;
                            }
                            // A null midpoint resolves an empty map. Otherwise "coordinate" holds
                            // lat, lng and the geo type's enum name in lower case, so BD09 becomes
                            // "bd09".
                            WritableMap map = Arguments.createMap();
                            if (midLatLng != null) {
                                WritableMap coordinate = Arguments.createMap();
                                coordinate.putDouble("lat", midLatLng.getLatitude());
                                coordinate.putDouble("lng", midLatLng.getLongitude());
                                coordinate.putString("type", midLatLng.getCoordinateType().name().toLowerCase());
                                map.putMap("coordinate", coordinate);
                            }
                            promise.resolve(map);
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取当前显示的区域的经度跨度和纬度跨度
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void getRegion(@NonNull Activity activity, final int tag, ReadableMap options,
                          final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37660, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37702, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject(new Throwable("MapView.map is not valid"));
                    return;
                }
                mapView.getMapProperty(new OnMapPropertiesGetListener() {
                    @Override
                    public void onMapPropertiesGet(CMapProperty mapProperty) {
                        if (PatchProxy.proxy(new Object[]{mapProperty}, this, changeQuickRedirect, false, 37703, new Class[]{CMapProperty.class}).isSupported) {
                            return;
                        }
                        // Without map properties the call rejects with "Result missing".
                        if (mapProperty != null) {
                            WritableMap resultMap = Arguments.createMap();
                            CtripMapLatLng target = mapProperty.getCenterLatLng();
                            CtripMapLatLngBounds bounds = mapProperty.getVisibleBound();
                            // When the center or the visible bounds are missing the call still
                            // resolves, but without a "region" key.
                            if (target != null && bounds != null) {

                                WritableMap regionMap = new WritableNativeMap();
                                // The deltas are the distance from the center to the northeast
                                // corner, that is half the visible span. For example, a center
                                // latitude of 31.00 with a northeast latitude of 31.05 gives
                                // latDelta 0.05.
                                double latitudeDelta = Math.abs(bounds.northeast.getLatitude() - target.getLatitude());
                                double longitudeDelta = Math.abs(bounds.northeast.getLongitude() - target.getLongitude());
                                regionMap.putDouble("latitude", target.getLatitude());
                                regionMap.putDouble("longitude", target.getLongitude());
                                regionMap.putDouble("latDelta", latitudeDelta);
                                regionMap.putDouble("lonDelta", longitudeDelta);
                                // type uses the coordinate type's toString.
                                regionMap.putString("type", target.getCoordinateType().toString());
                                resultMap.putMap("region", regionMap);
                            }
                            promise.resolve(resultMap);
                        } else {
                            promise.reject(new Throwable("Result missing"));
                            return;
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取地图比例尺
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void getScaleBarSizeForProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                            final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37673, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37733, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                // The scale control size is read synchronously; a null size resolves an empty map.
                WritableMap resultWritableMap = Arguments.createMap();
                Size size = mapView.getScaleControlViewSize();
                if (size != null) {
                    resultWritableMap.putDouble("width", size.getWidth());
                    resultWritableMap.putDouble("height", size.getHeight());
                }
                promise.resolve(resultWritableMap);
            }
        });
    }

    /**
     * 获取地图可视区域的边界高度
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void getVisibleMapHeightForProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                                final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37658, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37698, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                // The height comes from the map rectangle, which is reported asynchronously; a
                // null rectangle gives no reply.
                mapView.getMapRect(new MapRectResultListener() {
                    @Override
                    public void onMapRectResult(MapRect rect) {
                        if (PatchProxy.proxy(new Object[]{rect}, this, changeQuickRedirect, false, 37699, new Class[]{MapRect.class}).isSupported) {
                            return;
                        }
                        if (rect != null) {
                            WritableNativeMap resultWritableMap = new WritableNativeMap();
                            resultWritableMap.putDouble("height", rect.height);
                            promise.resolve(resultWritableMap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取地图可视区域的边界宽度
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void getVisibleMapWidthForProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                               final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37659, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37700, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                mapView.getMapRect(new MapRectResultListener() {
                    @Override
                    public void onMapRectResult(MapRect rect) {
                        if (PatchProxy.proxy(new Object[]{rect}, this, changeQuickRedirect, false, 37701, new Class[]{MapRect.class}).isSupported) {
                            return;
                        }
                        // Only the width of that same rectangle is returned.
                        if (rect != null) {
                            WritableNativeMap resultWritableMap = new WritableNativeMap();
                            resultWritableMap.putDouble("width", rect.width);
                            promise.resolve(resultWritableMap);
                        }
                    }
                });
            }
        });
    }

    /**
     * 室内定位
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void indoorLocate(@NonNull Activity activity, final int tag, ReadableMap options, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37670, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37724, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }
                // One result map serves both outcomes; failures resolve with an "error" string
                // instead of rejecting.
                final WritableNativeMap resultMap = new WritableNativeMap();
                // The shared indoor engine is launched on each call and stopped after the first
                // outcome it reports, whether success or failure.
                IndoorLocationEngine.getInstance().launch(new IIndoorLocationHelper.IndoorLocationListener() {
                    @Override
                    public void onIndoorLocationFailed(IIndoorLocationHelper.IndoorLocationFailedType locationFailedType) {
                        if (PatchProxy.proxy(new Object[]{locationFailedType}, this, changeQuickRedirect, false, 37726, new Class[]{IIndoorLocationHelper.IndoorLocationFailedType.class}).isSupported) {
                            return;
                        }
                        // A null failure type is reported as "Unknown".
                        resultMap.putString("error", locationFailedType != null ? (locationFailedType.getMsg()) : ("Unknown"));
                        promise.resolve(resultMap);
                        IndoorLocationEngine.getInstance().stop();
                    }

                    @Override
                    public void onIndoorLocationReceived(IIndoorLocationHelper.IndoorLocationResult locationResult) {
                        if (PatchProxy.proxy(new Object[]{locationResult}, this, changeQuickRedirect, false, 37725, new Class[]{IIndoorLocationHelper.IndoorLocationResult.class}).isSupported) {
                            return;
                        }
                        // Coordinate, building id, building name and floor must all be present; if
                        // any is missing the reply is the error "result is empty".
                        if (locationResult == null || locationResult.getCoordinate() == null || locationResult.getBuildingID() == null || locationResult.getBuildingName() == null || locationResult.getFloor() == null) {
                            resultMap.putString("error", "result is empty");
                            promise.resolve(resultMap);
                        } else {
                            WritableMap coordinate = Arguments.createMap();
                            coordinate.putDouble("lat", locationResult.getCoordinate().getLatitude());
                            coordinate.putDouble("lng", locationResult.getCoordinate().getLongitude());
                            // The coordinate's type label is fixed as "bd09"; the values are
                            // passed through unconverted.
                            coordinate.putString("type", "bd09");
                            resultMap.putMap("coordinate", coordinate);
                            resultMap.putString("buildingId", locationResult.getBuildingID());
                            resultMap.putString("buildingName", locationResult.getBuildingName());
                            resultMap.putString("floor", locationResult.getFloor());
                            promise.resolve(resultMap);
                        }
                        // The engine is stopped after a received result as well.
                        IndoorLocationEngine.getInstance().stop();
                    }
                });
            }
        });
    }

    /**
     * 根据传入的坐标判断是否在地图中
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void isAnnotationInScreen(@NonNull Activity activity, final int tag, ReadableMap options, final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37671, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }

        if (options != null) {
            // A null parse or a missing annotation rejects with "illegal param".
            final IsAnnotationInScreenParam param = ReactNativeJson.convertToPOJO(options, IsAnnotationInScreenParam.class);
            if (param == null) {
                promise.reject(new Throwable("illegal param"));
                return;
            }
            final Annotation annotation = param.annotation;
            if (annotation == null) {
                promise.reject(new Throwable("illegal param"));
                return;
            }
            // The point is built before queueing; the constructor takes geo type, then latitude,
            // then longitude.
            final CtripMapLatLng latLng = new CtripMapLatLng(annotation.getCoordinate().getGeoType(), annotation.getCoordinate().getLatitude(), annotation.getCoordinate().getLongitude());
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37731, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject(new Throwable("MapView.map is not valid"));
                        return;
                    }
                    final WritableNativeMap resultMap = new WritableNativeMap();
                    // isPointInScreen answers synchronously, and its boolean is returned as
                    // isInScreen.
                    resultMap.putBoolean("isInScreen", mapView.isPointInScreen(latLng));
                    promise.resolve(resultMap);
                }

            });
        }
    }

    /**
     * @param activity
     * @param tag
     * @param options
     * @param promise  判断可移动的annotation是否存在
     */
    @ReactMethod
    public void isMoveableAnnotationExist(@NonNull Activity activity, final int tag, ReadableMap options,
                                          final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37657, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37697, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                    return;
                }
                View v = nativeViewHierarchyManager.resolveView(tag);
                if (!(v instanceof CRNMapView)) {
                    promise.reject(new Throwable("MapView not found"));
                    return;
                }
                CRNMapView mapView = (CRNMapView) v;
                if (mapView.getMapView() == null) {
                    promise.reject("MapView.map is not valid");
                    return;
                }

                // exist is true when the view currently holds a movable marker; options are not
                // read.
                WritableNativeMap resultWritableMap = new WritableNativeMap();
                CMapMarker marker = mapView.getMovableMarker();
                resultWritableMap.putBoolean("exist", marker != null);
                promise.resolve(resultWritableMap);
            }
        });
    }

    /**
     * 移动annotation
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void moveAnnotationStartForProxyView(@NonNull Activity activity, final int tag, ReadableMap options,
                                                final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37654, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        if (options != null) {
            final MoveAnnotationParam moveAnnotationParam = ReactNativeJson.convertToPOJO(options, MoveAnnotationParam.class);
            // Rejects unless params.places holds at least one place.
            if (moveAnnotationParam == null || moveAnnotationParam.params == null || moveAnnotationParam.params.places == null || moveAnnotationParam.params.places.size() == 0) {
                promise.reject("parameters is illegal");
                return;
            }
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37691, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject("MapView.map is not valid");
                        return;
                    }
                    // Two parallel lists: entry i of angleList is the angle for entry i of
                    // latLngList, so both are filled in the same loop.
                    final List<CtripMapLatLng> latLngList = new ArrayList<>();

                    final List<Integer> angleList = new ArrayList<>();
                    CtripMapLatLng moveAnnotationWrapper = null;
                    for (Place place : moveAnnotationParam.params.places) {
                        moveAnnotationWrapper = new CtripMapLatLng();
                        moveAnnotationWrapper.setLatLng(place.lat, place.lng);
                        // Each place's type string goes through Place.getType, so an unrecognised
                        // type gives GeoType.UNKNOWN.
                        moveAnnotationWrapper.setCoordinateType(place.getType());
                        latLngList.add(moveAnnotationWrapper);
                        angleList.add(place.angle);
                    }
                    // The view's current movable marker is animated through the positions over
                    // animationTime, and the promise waits for the animation to finish.
                    mapView.moveMarker(mapView.getMovableMarker(), latLngList, angleList, moveAnnotationParam.params.animationTime, new MarkerAnimationExecuteListener() {
                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationFinish() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37692, new Class[0]).isSupported) {
                                return;
                            }
                            // Completion resolves with an empty map; the start of the animation is
                            // not reported.
                            WritableMap map = Arguments.createMap();
                            promise.resolve(map);
                        }
                    });
                }
            });
        }
    }

    /**
     * Fits the map to the bounding box of the given annotations with the given edge padding, then
     * reports the box's center, half-spans, the zoom level read afterwards and the coordinate
     * type.
     */
    @ReactMethod
    public void regionToFitMapAnnotations(@NonNull Activity activity, final int tag, ReadableMap options,
                                          final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37645, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        if (options != null) {
            // A null parse, an empty annotation list, or padding that lacks any of top, bottom,
            // left and right rejects before the box is built.
            final RegionToFitMapAnnotationsParams regionToFitMapAnnotationsParams = ReactNativeJson.convertToPOJO(options, RegionToFitMapAnnotationsParams.class);
            if (regionToFitMapAnnotationsParams == null) {
                promise.reject("parameters is illegal");
                return;
            }
            if (regionToFitMapAnnotationsParams.annotationList == null || regionToFitMapAnnotationsParams.annotationList.size() == 0) {
                promise.reject("parameters is illegal");
                return;
            }
            Map<String, Integer> edgePadding = regionToFitMapAnnotationsParams.edgePadding;
            if (edgePadding == null || !edgePadding.containsKey("top") || !regionToFitMapAnnotationsParams.edgePadding.containsKey("bottom") || !regionToFitMapAnnotationsParams.edgePadding.containsKey("left") || !regionToFitMapAnnotationsParams.edgePadding.containsKey("right")) {
                promise.reject("parameters is illegal");
                return;
            }
            // Each annotation is converted to a BD09 LatLng with convertBD02LatLng and passed to
            // the builder, which grows the box to include it.
            LatLngBounds.Builder includeBuilder = new LatLngBounds.Builder();
            CtripMapLatLng bdPoint = null;
            for (Annotation annotation : regionToFitMapAnnotationsParams.annotationList) {
                bdPoint = new CtripMapLatLng();
                bdPoint.setLatitude(annotation.getCoordinate().getLatitude());
                bdPoint.setLongitude(annotation.getCoordinate().getLongitude());
                bdPoint.setCoordinateType(annotation.getCoordinate().getGeoType());
                includeBuilder.include(bdPoint.convertBD02LatLng());
            }

            // The box corners are kept as CtripMapLatLng values typed BD09, so the view receives
            // them with their type set.
            LatLngBounds latLngBounds = includeBuilder.build();
            final CtripMapLatLng swLatLng = new CtripMapLatLng();
            swLatLng.setLatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude);
            swLatLng.setCoordinateType(GeoType.BD09);
            final CtripMapLatLng neLatLng = new CtripMapLatLng();
            neLatLng.setLatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude);
            neLatLng.setCoordinateType(GeoType.BD09);

            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37740, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject("MapView is invalid");
                        return;
                    }
                    // 设置显示区域，使得annotation全部落入其中
                    mapView.zoomToSpanWithPadding(swLatLng, neLatLng, regionToFitMapAnnotationsParams.edgePadding, true);
                    // Map properties are read after the zoom request, and the zoomlevel in the
                    // reply comes from that read.
                    mapView.getMapProperty(mapProperty -> {
                        if (PatchProxy.proxy(new Object[]{swLatLng, neLatLng, promise, mapProperty}, null, changeQuickRedirect, true, 37741, new Class[]{CtripMapLatLng.class, CtripMapLatLng.class, Promise.class, CMapProperty.class}).isSupported) {
                            return;
                        }
                        CtripMapLatLng target = new CtripMapLatLng();
                        // The reported center is the box midpoint, and the deltas are half its
                        // height and width. For example, southwest (30.0, 120.0) and northeast
                        // (31.0, 121.0) give center (30.5, 120.5), latDelta 0.5 and lngDelta 0.5.
                        target.setLatitude((swLatLng.getLatitude() + neLatLng.getLatitude()) / 2);
                        target.setLongitude((swLatLng.getLongitude() + neLatLng.getLongitude()) / 2);

                        double latitudeDelta = Math.abs(swLatLng.getLatitude() - target.getLatitude());
                        double longitudeDelta = Math.abs(swLatLng.getLongitude() - target.getLongitude());
                        target.setCoordinateType(GeoType.BD09);
                        WritableMap result = Arguments.createMap();
                        result.putDouble("lat", target.getLatitude());
                        result.putDouble("lng", target.getLongitude());
                        result.putDouble("latDelta", latitudeDelta);
                        result.putDouble("lngDelta", longitudeDelta);
                        result.putDouble("zoomlevel", mapProperty.getZoomLevel());
                        // type is the BD09 name as returned by getStringFromMapType.
                        result.putString("type", CtripMapLatLng.getStringFromMapType(target.getCoordinateType()));
                        promise.resolve(result);
                    });
                }
            });
        }
    }

    /**
     * @param activity
     * @param tag
     * @param options  进入室内图并定位到目标点坐标
     */
    @ReactMethod
    public void showIndoorMapWithAnnotation(@NonNull Activity activity, final int tag, ReadableMap options,
                                            final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37668, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        if (options != null) {
            // Rejects on a null parse or on an annotation without a coordinate.
            final ShowIndoorMapParams params = ReactNativeJson.convertToPOJO(options, ShowIndoorMapParams.class);
            if (params == null) {
                promise.reject(new Throwable("parameters is illegal"));
                return;
            }
            final Annotation annotation = params.annotation;
            // lockarea is passed to the view as given.
            final boolean lockArea = params.lockarea;
            if (annotation == null || annotation.getCoordinate() == null) {
                promise.reject(new Throwable("parameters is illegal"));
                return;
            }
            final CtripMapLatLng coordinate = new CtripMapLatLng(annotation.getCoordinate().getGeoType(), annotation.getCoordinate().getLatitude(), annotation.getCoordinate().getLongitude());
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37718, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject(new Throwable("MapView.map is not valid"));
                        return;
                    }
                    // The view moves to the indoor region around the coordinate and reports the
                    // indoor map info asynchronously.
                    mapView.targetToIndoorMapRegion(coordinate, lockArea, new OnIndoorMapInfoObtainedListener() {
                        @Override
                        public void onError() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37720, new Class[0]).isSupported) {
                                return;
                            }
                            WritableNativeMap resultMap = new WritableNativeMap();
                            resultMap.putBoolean("success", false);
                            promise.resolve(resultMap);
                        }

                        @Override
                        public void onResult(MapBaseIndoorMapInfo indoorInfo) {
                            if (PatchProxy.proxy(new Object[]{indoorInfo}, this, changeQuickRedirect, false, 37719, new Class[]{MapBaseIndoorMapInfo.class}).isSupported) {
                                return;
                            }
                            WritableNativeMap resultMap = new WritableNativeMap();
                            // Null info is answered like an error, with success=false.
                            if (indoorInfo == null) {
                                resultMap.putBoolean("success", false);
                                promise.resolve(resultMap);
                                return;
                            }
                            resultMap.putBoolean("success", true);
                            WritableMap indoor = Arguments.createMap();
                            // A missing id or floor becomes an empty string, so both keys are
                            // present whenever success is true.
                            indoor.putString("strID", indoorInfo.getID() != null ? indoorInfo.getID() : "");
                            indoor.putString("strFloor", indoorInfo.getCurFloor() != null ? indoorInfo.getCurFloor() : "");

                            WritableArray floors = Arguments.createArray();
                            List<String> floorList = indoorInfo.getFloors();
                            // Floors are copied in the order the map SDK lists them; a null or
                            // empty list gives an empty "allStrFloors" array.
                            if (null != floorList && (!floorList.isEmpty())) {
                                for (String floor : floorList) {
                                    floors.pushString(floor);
                                }
                            }
                            indoor.putArray("allStrFloors", floors);
                            resultMap.putMap("indoorinfo", indoor);
                            promise.resolve(resultMap);
                        }
                    });
                }
            });
        }
    }

    /**
     * 切换室内图楼层
     *
     * @param activity
     * @param tag
     * @param options
     * @param promise
     */
    @ReactMethod
    public void switchBaseIndoorMapFloor(@NonNull Activity activity, final int tag, ReadableMap options,
                                         final Promise promise) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(tag), options, promise}, this, changeQuickRedirect, false, 37669, new Class[]{Activity.class, int.class, ReadableMap.class, Promise.class}).isSupported) {
            return;
        }
        if (options != null) {
            // strFloor must be present and non-empty; it is read on the calling thread before
            // queueing.
            if (!options.hasKey("strFloor") || StringUtil.isEmpty(options.getString("strFloor"))) {
                promise.reject(new Throwable("parameters is illegal"));
                return;
            }
            final String strFloor = options.getString("strFloor");
            getReactApplicationContext(activity).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    if (PatchProxy.proxy(new Object[]{nativeViewHierarchyManager}, this, changeQuickRedirect, false, 37721, new Class[]{NativeViewHierarchyManager.class}).isSupported) {
                        return;
                    }
                    View v = nativeViewHierarchyManager.resolveView(tag);
                    if (!(v instanceof CRNMapView)) {
                        promise.reject(new Throwable("MapView not found"));
                        return;
                    }
                    final CRNMapView mapView = (CRNMapView) v;
                    if (mapView.getMapView() == null) {
                        promise.reject(new Throwable("MapView.map is not valid"));
                        return;
                    }

                    // One result map for both outcomes, with success stored as an int rather than
                    // a boolean.
                    final WritableNativeMap resultMap = new WritableNativeMap();
                    mapView.switchIndoorMapFloor(strFloor, new OnIndoorMapFloorSwitchListener() {
                        @Override
                        public void onError(String errorMsg) {
                            if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 37723, new Class[]{String.class}).isSupported) {
                                return;
                            }
                            // Failure reports success=0 and a failReason, which is an empty string
                            // when the message is null or empty.
                            resultMap.putInt("success", 0);
                            resultMap.putString("failReason", StringUtil.isEmpty(errorMsg) ? "" : errorMsg);
                            promise.resolve(resultMap);
                        }

                        @Override
                        public void onSuccess() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37722, new Class[0]).isSupported) {
                                return;
                            }
                            // Success reports success=1 with no failReason key.
                            resultMap.putInt("success", 1);
                            promise.resolve(resultMap);
                        }
                    });
                }
            });
        }
    }

    /**
     * Options of calcMeterBetweenCoordinate, filled by ReactNativeJson.convertToPOJO; the private
     * constructor stops other classes from creating it directly.
     */
    public static class MapCalculateTwoCoordinatesParams {
        public LatLngParams coordinate;
        public LatLngParams andCoordinate;

        private MapCalculateTwoCoordinatesParams() {
        }
    }

    /**
     * Options of getMiddleCoordinateOfAnnotation; only the coordinate of each annotation is read.
     */
    public static class GetMiddleCoordinateParams {
        public Annotation startCoordinate;
        public Annotation destinationCoordinate;

        private GetMiddleCoordinateParams() {
        }
    }

    /**
     * Options shared by drawRouteForProxyViewV3 and drawRouteWithWayPointsForProxyView; only the
     * latter reads waypoints.
     */
    public static class DrawRouteForProxyViewV3Params {
        public Annotation startCoordinate;
        public Annotation destinationCoordinate;
        public int routeWidth;
        public int routeColor;
        public boolean clearPrevRoute;
        public boolean changeScale;
        /**
         * 0 means driving, and both draw methods treat every other value as walking.
         */
        public int transportType;
        /**
         * Each waypoint's coordinate is copied in list order into the model's pass-by points.
         */
        public List<Annotation> waypoints;

        private DrawRouteForProxyViewV3Params() {
        }
    }

    /**
     * Options of convertCoordinatesForProxyView; the list must be non-empty.
     */
    public static class ConvertCoordinatesParam {
        public List<Coordinate> coordinateList;

        private ConvertCoordinatesParam() {
        }
    }

    /**
     * Options of convertCoordinateForProxyView; coordinate is read without a null check.
     */
    public static class ConvertCoordinateParam {
        public Coordinate coordinate;

        private ConvertCoordinateParam() {
        }
    }

    /**
     * Options of the route distance and ETA calls.
     */
    public static class MapRouteParams {
        /**
         * 0 is driving, 1 walking, 2 mass transit; the route calls reject any other value.
         */
        public int transportType;
        public LatLngParams startCoordinate;
        public LatLngParams destinationCoordinate;

        private MapRouteParams() {
        }
    }

    /**
     * A latitude, longitude and optional coordinate type name, used by the distance and route
     * calls.
     */
    public static class LatLngParams {
        public static ChangeQuickRedirect changeQuickRedirect;
        public double lat;
        public double lon;
        public String coordinateType;

        private LatLngParams() {
        }

        /**
         * Builds a CtripMapLatLng with the raw coordinateType string mapped through
         * getMapTypeFromString; unlike calcMeterBetweenCoordinate, no default is applied when the
         * string is empty.
         */
        public CtripMapLatLng toCtripLatLng() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37752, new Class[0]);
            if (result.isSupported) {
                return (CtripMapLatLng) result.result;
            } else {
                CtripMapLatLng latLng = new CtripMapLatLng();
                latLng.setLatLng(this.lat, this.lon);
                latLng.setCoordinateType(CtripMapLatLng.getMapTypeFromString(this.coordinateType));
                return latLng;
            }
        }
    }

    /**
     * Outer wrapper: the move options arrive nested under a "params" object.
     */
    public static class MoveAnnotationParam {
        public MoveAnnotationParams params;

        private MoveAnnotationParam() {
        }
    }

    /**
     * animationTime and the ordered places the movable marker passes through.
     */
    public static class MoveAnnotationParams {
        public int animationTime;
        public List<Place> places;

        private MoveAnnotationParams() {
        }
    }

    /**
     * One step of a marker move: position, heading angle and a type string.
     */
    public static class Place {
        public static ChangeQuickRedirect changeQuickRedirect;
        public double lat;
        public double lng;
        public int angle;
        public String type;

        private Place() {
        }

        /**
         * Matches the type without regard to case: "gcj02", "wgs84" or "bd09" select that GeoType,
         * so "BD09" gives BD09, and anything else, null included, gives UNKNOWN.
         */
        public GeoType getType() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37753, new Class[0]);
            if (result.isSupported) {
                return (GeoType) result.result;
            } else {
                return "gcj02".equalsIgnoreCase(this.type) ? GeoType.GCJ02 : ("wgs84".equalsIgnoreCase(this.type) ? GeoType.WGS84 : ("bd09".equalsIgnoreCase(this.type) ? GeoType.BD09 : GeoType.UNKNOWN));
            }
        }
    }

    /**
     * Options of regionToFitMapAnnotations; edgePadding must contain the keys top, bottom, left
     * and right.
     */
    public static class RegionToFitMapAnnotationsParams {
        public List<Annotation> annotationList;
        public Map<String, Integer> edgePadding;

        private RegionToFitMapAnnotationsParams() {
        }
    }

    /**
     * Edge padding for the fit of annotations plus user location; it is copied into a string-keyed
     * map before use.
     */
    public static class EdgeMap {
        public int top;
        public int bottom;
        public int right;
        public int left;

        private EdgeMap() {
        }
    }

    /**
     * Options of addMapAnnotationsAndUserLocationForProxyViewV2WithPadding; the constructor is
     * protected rather than private, so subclasses and this package can create it.
     */
    public static class AddMapAnnotationsAndUserLocationParam {
        public List<Annotation> annotationList;
        public CRNMapModule.EdgeMap edgePadding;
        public boolean animate;

        protected AddMapAnnotationsAndUserLocationParam() {
        }
    }

    /**
     * Options of showIndoorMapWithAnnotation.
     */
    public static class ShowIndoorMapParams {
        public Annotation annotation;
        public boolean lockarea;

        private ShowIndoorMapParams() {
        }
    }

    /**
     * Options of isAnnotationInScreen.
     */
    public static class IsAnnotationInScreenParam {
        public Annotation annotation;

        private IsAnnotationInScreenParam() {
        }
    }
}

/*
 * Singleton that starts, shares, rate-limits and cancels location requests for callers named by a
 * bizType string. Every public startLocating overload fills in defaults and ends in the
 * nine-argument form, which returns a "LT:" tag at once and posts the real work to the UI thread.
 * There a PreLocationHandler must call proceed() before anything runs. proceed() chooses a system
 * mock, an internal mock, a failure callback or a CTBDLocationClient, on the V2 or the non-V2
 * path. Force requests are throttled by lastLocationTimeStamp and can join running clients in
 * mLocatingClientQueue, and locationClientList maps clients to tags for cancelLocating.
 */
package ctrip.android.location;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CTLocationManager {
    /**
     * Timeout used by the overloads that take none; it is handed to the clients unchanged.
     */
    public static final int DEFAULT_TIMEOUT = 15000;
    private static final boolean DEFAULT_NEED_CITY_MODEL = false;
    /**
     * Config key under which the provider may supply the normal allow-list used by
     * isAllowToLocate(bizType, false).
     */
    private static final String bizTypeListConfigKey = "biztypeList";
    /**
     * Config key for the enhanced allow-list used by isAllowToLocate(bizType, true).
     */
    private static final String enhanceBizTypeListConfigKey = "enhanceBiztypeList";
    private static final boolean DEFAULT_USING_CACHE = true;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile so that the double-checked creation in getInstance(Context) publishes a fully built
     * instance to other threads.
     */
    private static volatile CTLocationManager mLocationManager = null;
    private static boolean forceBDFail = false;
    private static boolean enableAidLocation = false;
    /**
     * When true, both client-creating paths report CTLocationFailTypeAuthorizationNotStart and
     * create no client. The mock paths run before those methods and are not affected. Volatile so
     * a value set on one thread is seen by the UI-thread work that reads it.
     */
    private static volatile boolean needBlock = false;
    /**
     * Wall-clock milliseconds of the last real Manual or Force start. A Force request that comes
     * within CTLocationUtil.getUseLocationRateDuration() of it does not start a new locate.
     */
    private long lastLocationTimeStamp = 0;
    private Context mContext;
    private boolean mNeedSequenceLocating;
    /**
     * Clients started with needSequenceLocating on the non-V2 path, oldest first. Index 0 is the
     * head that a new sequential request chains to. The list is guarded by synchronizing on
     * itself.
     */
    private final LinkedList<CTBDLocationClient> mLocatingClientList;
    /**
     * Clients running a real Manual or Force locate. A throttled Force request reuses the client
     * at index 0. Each entry leaves when its client reports a result or a failure. The queue is
     * guarded by synchronizing on itself.
     */
    private final LinkedList<CTBDLocationClient> mLocatingClientQueue;
    /**
     * Maps each started CTBDLocationClient to the "LT:" tag of its request, so
     * cancelLocating(String) can find it. An entry is dropped on the client's onLocationFinished.
     * A concurrent map lets cancelLocating remove entries while it iterates.
     */
    private final Map<CTBaseLocationClient, String> locationClientList = new ConcurrentHashMap<>();
    /**
     * When true, isAllowToLocate accepts every bizType, including null and empty ones.
     */
    private boolean disableLocateLimit = false;
    /**
     * Must be set before locating. Both start paths do nothing while it is null, and a request
     * only proceeds when the handler calls chain.proceed().
     */
    public PreLocationHandler preLocationHandler;

    /**
     * Keeps the application context rather than a passed Activity, so the long-lived singleton
     * does not hold a short-lived context. A null context fails here on getApplicationContext().
     */
    private CTLocationManager(Context context) {
        if (context instanceof Application) {
            mContext = context;
        } else {
            mContext = context.getApplicationContext();
        }
        mLocatingClientList = new LinkedList<>();
        mLocatingClientQueue = new LinkedList<>();
    }

    /**
     * Double-checked lazy creation. Only the first caller's context is used and later contexts are
     * ignored. The lock is the LocationManager class object.
     */
    public static CTLocationManager getInstance(Context context) {
        // When changeQuickRedirect routes this call elsewhere, PatchProxy reports isSupported and
        // its result is returned instead; the same guard opens most methods below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10789, new Class[]{Context.class});
        if (result.isSupported) {
            return (CTLocationManager) result.result;
        }
        if (mLocationManager == null) {
            synchronized (LocationManager.class) {
                if (mLocationManager == null) {
                    mLocationManager = new CTLocationManager(context);
                }
            }

        }
        return mLocationManager;
    }

    public static CTLocationManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 10790, new Class[0]);
        if (result.isSupported) {
            return (CTLocationManager) result.result;
        }
        // FoundationContextHolder must already hold a context if no getInstance(Context) call has
        // created the instance, since the constructor cannot take null.
        return getInstance(FoundationContextHolder.getContext());
    }

    public static boolean aidLocationEnable() {
        return enableAidLocation;
    }

    public static void enableAidLocation(boolean enableAidLocation) {
        CTLocationManager.enableAidLocation = enableAidLocation;
    }

    static boolean forceBDFail() {
        return forceBDFail;
    }

    public static void setForceBDFail(boolean forceBDFail) {
        CTLocationManager.forceBDFail = forceBDFail;
    }

    public static void setNeedBlock(boolean needBlock) {
        CTLocationManager.needBlock = needBlock;
    }

    /**
     * Maps request codes to types. An empty string or "0" gives Force when forceDefaultLocation is
     * set and Default otherwise; "1" gives Default, "2" Force and "3" Manual. Any other string
     * gives Unsetted, which the private overload later resolves from useCache. For example, "0"
     * with true yields Force, and "7" with either flag yields Unsetted.
     */
    public CTLocationType parseLocationType(String str, boolean forceDefaultLocation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str, new Byte(forceDefaultLocation ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10816, new Class[]{String.class, Boolean.TYPE});
        if (result.isSupported) {
            return (CTLocationType) result.result;
        }
        CTLocationType locationType = CTLocationType.Unsetted;
        if (TextUtils.isEmpty(str) || "0".equals(str)) {
            locationType = forceDefaultLocation ? CTLocationType.Force : CTLocationType.Default;
        } else if ("1".equals(str)) {
            locationType = CTLocationType.Default;
        } else if ("2".equals(str)) {
            locationType = CTLocationType.Force;
        } else if ("3".equals(str)) {
            locationType = CTLocationType.Manual;
        }
        return locationType;
    }

    /**
     * Passes canUseCache false, needCtripCity true and no listener. The Unsetted type that this
     * chain ends with therefore resolves to Force.
     */
    @Deprecated
    public Object startLocating() {
        return startLocating(DEFAULT_TIMEOUT, false, (CTLocationListener) null, true);
    }

    public Object startLocating(String bizType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType}, this, changeQuickRedirect, false, 10791, new Class[]{String.class});
        if (result.isSupported) {
            return result.result;
        }
        // Same defaults as the no-argument form, with cache off and no listener, so Unsetted
        // resolves to Force here as well.
        return startLocating(bizType, DEFAULT_TIMEOUT, false, (CTLocationListener) null, true);
    }

    @Deprecated
    public Object startLocating(CTLocationListener listener) {
        // Ends in canUseCache true with no city model, so the resulting Unsetted type resolves to
        // Default.
        return startLocating(DEFAULT_TIMEOUT, listener);
    }

    public Object startLocating(String bizType, CTLocationListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, listener}, this, changeQuickRedirect, false, 10792, new Class[]{String.class, CTLocationListener.class});
        if (result.isSupported) {
            return result.result;
        }
        return startLocating(bizType, DEFAULT_TIMEOUT, listener);
    }

    @Deprecated
    public Object startLocating(int timeout, CTLocationListener listener) {
        return startLocating(timeout, true, listener, false);
    }

    /**
     * Cache allowed and no city model, so an Unsetted type resolves to Default and a cached
     * coordinate can answer.
     */
    public Object startLocating(String bizType, int timeout, CTLocationListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), listener}, this, changeQuickRedirect, false, 10793, new Class[]{String.class, Integer.TYPE, CTLocationListener.class});
        if (result.isSupported) {
            return result.result;
        }
        return startLocating(bizType, timeout, true, listener, false);
    }

    @Deprecated
    public Object startLocating(int timeout, CTLocationListener listener, boolean needCtripCity) {
        return startLocating(timeout, true, listener, needCtripCity);
    }

    public Object startLocating(String bizType, int timeout, CTLocationListener listener, boolean needCtripCity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), listener, new Byte(needCtripCity ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10794, new Class[]{String.class, Integer.TYPE, CTLocationListener.class, Boolean.TYPE});
        if (result.isSupported) {
            return result.result;
        }
        return startLocating(bizType, timeout, true, listener, needCtripCity);
    }

    @Deprecated
    public Object startLocating(int timeout, boolean canUseCache, CTLocationListener listener, boolean needCtripCity) {
        return startLocating(timeout, canUseCache, listener, needCtripCity, false, null);
    }

    public Object startLocating(String bizType, int timeout, boolean canUseCache, CTLocationListener listener, boolean needCtripCity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), new Byte(canUseCache ? (byte) 1 : (byte) 0), listener, new Byte(needCtripCity ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10795, new Class[]{String.class, Integer.TYPE, Boolean.TYPE, CTLocationListener.class, Boolean.TYPE});
        if (result.isSupported) {
            return result.result;
        }
        return startLocating(bizType, timeout, canUseCache, listener, needCtripCity, false, null);
    }

    /**
     * Resolves Unsetted from the cache flag: true gives Default and false gives Force. A type that
     * is already set is returned unchanged, so Force stays Force even when useCache is true.
     */
    private CTLocationType parseLocationType(CTLocationType locationType, boolean useCache) {
        if (locationType == CTLocationType.Unsetted) {
            return useCache ? CTLocationType.Default : CTLocationType.Force;
        }
        return locationType;
    }

    @Deprecated
    public Object startLocating(int timeout, boolean canUseCache, CTLocationListener listener, boolean needCtripCity, boolean needSequenceLocating) {
        return startLocating(timeout, canUseCache, listener, needCtripCity, needSequenceLocating, null);
    }

    public Object startLocating(String bizType, int timeout, boolean canUseCache, CTLocationListener listener, boolean needCtripCity, boolean needSequenceLocating) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), new Byte(canUseCache ? (byte) 1 : (byte) 0), listener, new Byte(needCtripCity ? (byte) 1 : (byte) 0), new Byte(needSequenceLocating ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10796, new Class[]{String.class, Integer.TYPE, Boolean.TYPE, CTLocationListener.class, Boolean.TYPE, Boolean.TYPE});
        if (result.isSupported) {
            return result.result;
        }
        return startLocating(bizType, timeout, canUseCache, listener, needCtripCity, needSequenceLocating, null);
    }

    /**
     * Passes a null bizType, which isAllowToLocate rejects unless disableLocateLimit is set. On
     * the V2 path a Manual request then fails and a Force request is answered from cache; on the
     * non-V2 path Manual fails too.
     */
    @Deprecated
    public Object startLocating(int timeout, boolean canUseCache, CTLocationListener listener, boolean needCtripCity, boolean needSequenceLocating, ILocationPermissionHandler permissionHandler) {
        return startLocating((String) null, timeout, canUseCache, listener, needCtripCity, needSequenceLocating, permissionHandler);
    }

    public Object startLocating(String bizType, int timeout, boolean canUseCache, CTLocationListener listener, boolean needCtripCity, boolean needSequenceLocating, ILocationPermissionHandler permissionHandler) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), new Byte(canUseCache ? (byte) 1 : (byte) 0), listener, new Byte(needCtripCity ? (byte) 1 : (byte) 0), new Byte(needSequenceLocating ? (byte) 1 : (byte) 0), permissionHandler}, this, changeQuickRedirect, false, 10797, new Class[]{String.class, Integer.TYPE, Boolean.TYPE, CTLocationListener.class, Boolean.TYPE, Boolean.TYPE, ILocationPermissionHandler.class});
        if (result.isSupported) {
            return result.result;
        }
        // An empty customerAlertMessage is passed on to the PreLocationHandler.
        return startLocating(bizType, timeout, canUseCache, listener, needCtripCity, needSequenceLocating, permissionHandler, "");
    }

    public Object startLocating(String bizType, CTLocationListener listener, CTLocationType locationType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, listener, locationType}, this, changeQuickRedirect, false, 10798, new Class[]{String.class, CTLocationListener.class, CTLocationType.class});
        if (result.isSupported) {
            return result.result;
        }
        // The explicit locationType is kept as given; only Unsetted is later resolved through
        // canUseCache, which is true here.
        return startLocating(bizType, DEFAULT_TIMEOUT, true, listener, false, false, null, "", locationType);
    }

    public Object startLocating(String bizType, boolean canUseCache, CTLocationListener listener, boolean needCtripCity, CTLocationType locationType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Byte(canUseCache ? (byte) 1 : (byte) 0), listener, new Byte(needCtripCity ? (byte) 1 : (byte) 0), locationType}, this, changeQuickRedirect, false, 10799, new Class[]{String.class, Boolean.TYPE, CTLocationListener.class, Boolean.TYPE, CTLocationType.class});
        if (result.isSupported) {
            return result.result;
        }
        return startLocating(bizType, DEFAULT_TIMEOUT, canUseCache, listener, needCtripCity, false, null, "", locationType);
    }

    public Object startLocating(String bizType, int timeout, boolean canUseCache, CTLocationListener listener, boolean needCtripCity, boolean needSequenceLocating, ILocationPermissionHandler permissionHandler, String customerAlertMessage) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), new Byte(canUseCache ? (byte) 1 : (byte) 0), listener, new Byte(needCtripCity ? (byte) 1 : (byte) 0), new Byte(needSequenceLocating ? (byte) 1 : (byte) 0), permissionHandler, customerAlertMessage}, this, changeQuickRedirect, false, 10800, new Class[]{String.class, Integer.TYPE, Boolean.TYPE, CTLocationListener.class, Boolean.TYPE, Boolean.TYPE, ILocationPermissionHandler.class, String.class});
        if (result.isSupported) {
            return result.result;
        }
        // Unsetted lets canUseCache decide later between Default and Force.
        return startLocating(bizType, timeout, canUseCache, listener, needCtripCity, needSequenceLocating, permissionHandler, customerAlertMessage, CTLocationType.Unsetted);
    }

    /**
     * Returns a tag, not a client. The work runs later on the UI thread, so returning says nothing
     * about whether locating started. The tag reaches cancelLocating only after the
     * client-creating step has mapped it. A patched result is returned as is.
     */
    public Object startLocating(String bizType, int timeout, boolean canUseCache, CTLocationListener listener, boolean needCtripCity, boolean needSequenceLocating, ILocationPermissionHandler permissionHandler, String customerAlertMessage, CTLocationType locationType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), new Byte(canUseCache ? (byte) 1 : (byte) 0), listener, new Byte(needCtripCity ? (byte) 1 : (byte) 0), new Byte(needSequenceLocating ? (byte) 1 : (byte) 0), permissionHandler, customerAlertMessage, locationType}, this, changeQuickRedirect, false, 10801, new Class[]{String.class, Integer.TYPE, Boolean.TYPE, CTLocationListener.class, Boolean.TYPE, Boolean.TYPE, ILocationPermissionHandler.class, String.class, CTLocationType.class});
        if (result.isSupported) {
            return result.result;
        } else if (isUsingLocationV2()) {
            return startLocatingV2(bizType, timeout, canUseCache, listener, needCtripCity, needSequenceLocating, permissionHandler, customerAlertMessage, locationType);
        } else {
            // The "LT:" prefix plus System.nanoTime() gives each call its own tag. cancelLocating
            // compares tags ignoring case.
            final String requstTag = "LT:" + System.nanoTime();
            // If preLocationHandler is null when this runs, nothing happens: no client starts and
            // the listener is never called.
            ThreadUtils.runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10834, new Class[0]).isSupported && CTLocationManager.this.preLocationHandler != null) {
                        // On this path the handler is always told locating is allowed. V2 passes
                        // the normal allow-list result instead.
                        CTLocationManager.this.preLocationHandler.beforeLocation(new PreLocationHandlerChain() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void proceed() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10835, new Class[0]).isSupported) {
                                    LocationLogUtil.d("CTLocationManager startLocating timeout");
                                    LocationPermissionLog.logPermission();
                                    // The checks run in priority order: a usable system mock, then
                                    // an internal mock coordinate, then the fine-location
                                    // permission, then the location service. A real client starts
                                    // only when all of them pass. Either mock bypasses the
                                    // permission and service checks.
                                    if (CTLocationManager.this.isSysMockLocationUsable()) {
                                        CTLocationManager.this.startSysMockLocating(timeout, canUseCache, needCtripCity, listener);
                                    } else if (CTLocationUtil.getMockCoordinate() != null) {
                                        CTLocationManager.this.startInternalMockLocating(timeout, canUseCache, needCtripCity, listener);
                                    } else if (PermissionChecker.checkSelfPermission(FoundationContextHolder.getContext(), "android.permission.ACCESS_FINE_LOCATION") == -1) {
                                        if (listener != null) {
                                            listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
                                        }
                                    } else if (!CTLocationUtil.isLocationServiceAvailable()) {
                                        if (listener != null) {
                                            listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
                                        }
                                    } else {
                                        // The client this returns is dropped. The caller reaches
                                        // it only through the tag that was recorded in
                                        // locationClientList.
                                        CTLocationManager.this.starNormalBDLocating(bizType, timeout, requstTag, canUseCache, needCtripCity, needSequenceLocating, listener, permissionHandler, locationType);
                                    }
                                }
                            }
                        }, customerAlertMessage, locationType, true);
                    }
                }
            });
            return requstTag;
        }
    }

    /**
     * Serves the request from the system's last known gps fix through a CTMockLocationClient. The
     * requested location type is replaced by Unsetted. Mock clients are not put in
     * locationClientList, so cancelling by tag does not reach them.
     */
    private Object startSysMockLocating(int timeout, boolean canUseCache, boolean needCtripCity, CTLocationListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(timeout), new Byte(canUseCache ? (byte) 1 : (byte) 0), new Byte(needCtripCity ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 10804, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE, CTLocationListener.class});
        if (result.isSupported) {
            return result.result;
        }
        LocationLogUtil.d("CTLocationManager startSysMockLocating timeout:" + timeout + " canUseCache:" + canUseCache);
        CTCoordinate2D coordinate2D = getSysMockCoordinate();
        CTBaseLocationClient client = new CTMockLocationClient(mContext, coordinate2D);
        client.startLocating("startSysMockLocating", timeout, canUseCache, needCtripCity, listener, CTLocationType.Unsetted);
        return client;
    }

    /**
     * Same as the system mock, but the coordinate comes from CTLocationUtil.getMockCoordinate().
     * The caller has already checked that it is non-null.
     */
    private Object startInternalMockLocating(int timeout, boolean canUseCache, boolean needCtripCity, CTLocationListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(timeout), new Byte(canUseCache ? (byte) 1 : (byte) 0), new Byte(needCtripCity ? (byte) 1 : (byte) 0), listener}, this, changeQuickRedirect, false, 10805, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE, CTLocationListener.class});
        if (result.isSupported) {
            return result.result;
        }
        LocationLogUtil.d("CTLocationManager startInternalMockLocating timeout:" + timeout);
        CTCoordinate2D coordinate2D = CTLocationUtil.getMockCoordinate();
        CTBaseLocationClient client = new CTMockLocationClient(mContext, coordinate2D);
        client.startLocating("startInternalMockLocating", timeout, canUseCache, needCtripCity, listener, CTLocationType.Unsetted);
        return client;
    }

    /**
     * Creates and registers a CTBDLocationClient, optionally chains it to the head sequential
     * client, then runs the permission handler, if any, before limitStartLocating. The request is
     * logged before the permission step, so requests that are later denied are logged too. Returns
     * the client, or null when needBlock is set.
     */
    private Object starNormalBDLocating(String bizType, int timeout, String requestTag, boolean canUseCache, boolean needCtripCity, boolean needSequenceLocating, CTLocationListener listener, ILocationPermissionHandler permissionHandler, CTLocationType locationType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), requestTag, new Byte(canUseCache ? (byte) 1 : (byte) 0), new Byte(needCtripCity ? (byte) 1 : (byte) 0), new Byte(needSequenceLocating ? (byte) 1 : (byte) 0), listener, permissionHandler, locationType}, this, changeQuickRedirect, false, 10806, new Class[]{String.class, Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, CTLocationListener.class, ILocationPermissionHandler.class, CTLocationType.class});
        if (result.isSupported) {
            return result.result;
        } else if (needBlock) {
            if (listener != null) {
                listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeAuthorizationNotStart);
            }
            return null;
        } else {
            final CTBDLocationClient locationClient = new CTBDLocationClient(mContext);
            // The sequence id is the creation time in milliseconds and is reported by
            // logLocationRequest as sequenceId.
            locationClient.setSequenceId(System.currentTimeMillis());
            if (bizType != null) {
                locationClient.setBizType(bizType);
            }
            logLocationRequest(locationClient, bizType, timeout, canUseCache, locationType, false);
            // Mapped before any start, so a tag cancel can find the client while permission
            // handling is still pending.
            locationClientList.put(locationClient, requestTag);
            locationClient.setOnLocationStatusChangeListener(new CTBaseLocationClient.OnLocationStatusChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onLocationStarted(CTBaseLocationClient cTBaseLocationClient) {
                }

                public void onLocationFinished(CTBaseLocationClient cTBaseLocationClient) {
                    if (!PatchProxy.proxy(new Object[]{cTBaseLocationClient}, this, changeQuickRedirect, false, 10842, new Class[]{CTBaseLocationClient.class}).isSupported && cTBaseLocationClient != null) {
                        CTLocationManager.this.locationClientList.remove(cTBaseLocationClient);
                    }
                }
            });
            mNeedSequenceLocating = needSequenceLocating;
            // Sequential mode: if a client from an earlier sequential request is still listed, the
            // new caller's listener is also put on that head. The two clients then race to answer.
            if (needSequenceLocating) {
                if (mLocatingClientList.size() > 0) {
                    CTBDLocationClient headClient;
                    synchronized (mLocatingClientList) {
                        headClient = mLocatingClientList.get(0);
                    }
                    if (headClient != null) {
                        attachExtraListenerToClient(headClient, listener);
                        // The flags record which client answered first. If the head delivers
                        // first, nextClientHandleResult is still FALSE, so the new client is
                        // stopped and headClientHandleResult becomes TRUE. If the new client
                        // delivers first, headClientHandleResult is still FALSE, so the listener
                        // is detached from the head and nextClientHandleResult becomes TRUE. After
                        // that, the head no longer stops the new client.
                        final Map<String, Boolean> handleResultMap = new ConcurrentHashMap<>();
                        handleResultMap.put("headClientHandleResult", Boolean.FALSE);
                        handleResultMap.put("nextClientHandleResult", Boolean.FALSE);
                        // whichever of the head client and the new client answers first cancels the other's delivery
                        headClient.registerLocationReceivedListener(new CTBaseLocationClient.OnLocationResultListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onLocationReceived() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10843, new Class[0]).isSupported) {
                                    LocationLogUtil.d("===headClient onLocationReceived===" + headClient.hashCode());
                                    LocationLogUtil.d("===current client stopLocating===" + locationClient.hashCode());
                                    // Stops the new client only when its flag is present and still
                                    // FALSE. A missing flag counts as already delivered.
                                    if (!(handleResultMap.get("nextClientHandleResult") == null || handleResultMap.get("nextClientHandleResult").booleanValue())) {
                                        locationClient.stopLocating();
                                        handleResultMap.put("headClientHandleResult", Boolean.TRUE);
                                    }
                                    // Whatever the race outcome, the head leaves the list, so the
                                    // next sequential request chains to the following client.
                                    synchronized (CTLocationManager.this.mLocatingClientList) {
                                        headClient.stopLocationManager();
                                        CTLocationManager.this.mLocatingClientList.remove(headClient);
                                    }
                                }
                            }

                            // A failed head only leaves the list; the new client keeps running and
                            // can still answer its caller.
                            public void onLocationFailed() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10844, new Class[0]).isSupported) {
                                    synchronized (CTLocationManager.this.mLocatingClientList) {
                                        headClient.stopLocationManager();
                                        CTLocationManager.this.mLocatingClientList.remove(headClient);
                                    }
                                }
                            }
                        });
                        locationClient.registerLocationReceivedListener(new CTBaseLocationClient.OnLocationResultListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onLocationReceived() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10845, new Class[0]).isSupported) {
                                    // Mirror of the head's check: the caller's listener is
                                    // detached from the head only if the head has not already
                                    // answered.
                                    if (!(handleResultMap.get("headClientHandleResult") == null || handleResultMap.get("headClientHandleResult").booleanValue())) {
                                        CTLocationManager.this.detachExtraListenerFromClient(headClient, listener);
                                        handleResultMap.put("nextClientHandleResult", Boolean.TRUE);
                                    }
                                    synchronized (CTLocationManager.this.mLocatingClientList) {
                                        locationClient.stopLocationManager();
                                        CTLocationManager.this.mLocatingClientList.remove(locationClient);
                                    }
                                }
                            }

                            public void onLocationFailed() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10846, new Class[0]).isSupported) {
                                    CTLocationManager.this.detachExtraListenerFromClient(headClient, listener);
                                    synchronized (CTLocationManager.this.mLocatingClientList) {
                                        locationClient.stopLocationManager();
                                        CTLocationManager.this.mLocatingClientList.remove(locationClient);
                                    }
                                }
                            }
                        });
                    }
                }
                // Appended after any chaining, so a client becomes the head only when no earlier
                // sequential client remains.
                mLocatingClientList.add(locationClient);
            }
            // With a permission handler, locating waits for its callback. A grant starts
            // limitStartLocating; a denial reports CTLocationFailTypeNotEnabled and starts
            // nothing.
            if (permissionHandler != null) {
                permissionHandler.handlePermission(mContext, new ILocationPermissionHandler.OnLocationPermissionHandleResultListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onPermissionGranted() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10847, new Class[0]).isSupported) {
                            CTLocationManager.this.limitStartLocating(locationClient, bizType, timeout, canUseCache, needCtripCity, listener, locationType);
                        }
                    }

                    public void onPermissionDenied() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10848, new Class[0]).isSupported && listener != null) {
                            listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
                        }
                    }
                });
            } else {
                limitStartLocating(locationClient, bizType, timeout, canUseCache, needCtripCity, listener, locationType);
            }
            return locationClient;
        }
    }

    /**
     * Applies the non-V2 policy to the resolved type. Default uses the cache when a coordinate
     * exists and otherwise reruns as Force. Manual starts a real locate when either allow-list
     * holds the bizType. Force ignores the allow-lists and only checks the rate window. Real
     * starts pass canUseCache false and sit in mLocatingClientQueue until the client reports back.
     */
    private void limitStartLocating(CTBDLocationClient client, String bizType, int timeout, boolean useCache, boolean needCityModel, CTLocationListener mLocationListener, CTLocationType locationType) {
        if (!PatchProxy.proxy(new Object[]{client, bizType, new Integer(timeout), new Byte(useCache ? (byte) 1 : (byte) 0), new Byte(needCityModel ? (byte) 1 : (byte) 0), mLocationListener, locationType}, this, changeQuickRedirect, false, 10808, new Class[]{CTBDLocationClient.class, String.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, CTLocationListener.class, CTLocationType.class}).isSupported && client != null) {
            CTLocationType locationType2 = parseLocationType(locationType, useCache);
            if (locationType2 == CTLocationType.Default) {
                // No cached coordinate: the method recurses once with Force. parseLocationType
                // leaves Force unchanged, so the recursion ends there.
                if (checkCacheLocationData() == null) {
                    limitStartLocating(client, bizType, timeout, useCache, needCityModel, mLocationListener, CTLocationType.Force);
                } else {
                    client.startLocatingUseCache(bizType, timeout, needCityModel, mLocationListener, locationType2);
                }
            } else if (locationType2 == CTLocationType.Manual) {
                // Manual accepts a bizType found in either the normal or the enhanced list.
                // Otherwise the client reports the manual-not-allowed failure and nothing is
                // queued.
                if (isAllowToLocate(bizType, false) || isAllowToLocate(bizType, true)) {
                    synchronized (mLocatingClientQueue) {
                        mLocatingClientQueue.add(client);
                    }
                    // Removes the client from the queue on result or failure, so a later throttled
                    // Force request never joins a finished client.
                    client.registerLocationReceivedListener(new CTBaseLocationClient.OnLocationResultListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onLocationReceived() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10849, new Class[0]).isSupported) {
                                synchronized (CTLocationManager.this.mLocatingClientQueue) {
                                    client.stopLocationManager();
                                    CTLocationManager.this.mLocatingClientQueue.remove(client);
                                }
                            }
                        }

                        public void onLocationFailed() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10850, new Class[0]).isSupported) {
                                synchronized (CTLocationManager.this.mLocatingClientQueue) {
                                    client.stopLocationManager();
                                    CTLocationManager.this.mLocatingClientQueue.remove(client);
                                }
                            }
                        }
                    });
                    // Manual starts stamp the time as well, so a Manual locate also opens the
                    // window in which Force requests are throttled.
                    setLastLocationTimeStamp(System.currentTimeMillis());
                    client.startLocating(bizType, timeout, false, needCityModel, mLocationListener, locationType2);
                } else {
                    client.fireLocationFailTypeManualTypeNotAllow();
                }
            } else if (locationType2 == CTLocationType.Force) {
                // Example: with a duration of 30000 and a last start at 100000, a Force request at
                // 120000 sees a gap of 20000. That is not greater, so it goes to the throttled
                // branch below; at 130001 it would start a real locate. getInstance() returns this
                // same singleton.
                long LocationDuration = CTLocationUtil.getUseLocationRateDuration();
                if (System.currentTimeMillis() - getInstance().getLastLocationTimeStamp() > LocationDuration) {
                    synchronized (mLocatingClientQueue) {
                        mLocatingClientQueue.add(client);
                    }
                    setLastLocationTimeStamp(System.currentTimeMillis());
                    client.startLocating(bizType, timeout, false, needCityModel, mLocationListener, locationType2);
                    client.registerLocationReceivedListener(new CTBaseLocationClient.OnLocationResultListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onLocationReceived() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10851, new Class[0]).isSupported) {
                                synchronized (CTLocationManager.this.mLocatingClientQueue) {
                                    client.stopLocationManager();
                                    CTLocationManager.this.mLocatingClientQueue.remove(client);
                                }
                            }
                        }

                        public void onLocationFailed() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10852, new Class[0]).isSupported) {
                                synchronized (CTLocationManager.this.mLocatingClientQueue) {
                                    client.stopLocationManager();
                                    CTLocationManager.this.mLocatingClientQueue.remove(client);
                                }
                            }
                        }
                    });
                    return;
                }
                // rate limited: share a running request if there is one, otherwise answer from cache
                synchronized (mLocatingClientQueue) {
                    if (mLocatingClientQueue.size() > 0) {
                        // The new listener joins the oldest queued client. That client may be
                        // serving a Manual or Force request from another bizType, and this caller
                        // shares its result.
                        handleLocatingClientQueue(mLocationListener);
                    } else {
                        // Nothing is running, so the cache answers even though the type is Force.
                        client.startLocatingUseCache(bizType, timeout, needCityModel, mLocationListener, locationType2);
                    }
                }
            }
        }
    }

    /**
     * The caller only uses null versus non-null to choose between the cache and a Force locate.
     */
    private CTCoordinate2D checkCacheLocationData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10807, new Class[0]);
        if (result.isSupported) {
            return (CTCoordinate2D) result.result;
        }
        return CTLocationUtil.getSDKCachedCoordinate();
    }

    /**
     * Same flow as the non-V2 start, with two differences. The pre-handler is told whether the
     * bizType is on the normal allow-list, and a denied fine-location permission reports
     * CTLocationFailTypeAuthorizationNotStart.
     */
    private Object startLocatingV2(String bizType, int timeout, boolean canUseCache, CTLocationListener listener, boolean needCtripCity, boolean needSequenceLocating, ILocationPermissionHandler permissionHandler, String customerAlertMessage, CTLocationType locationType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), new Byte(canUseCache ? (byte) 1 : (byte) 0), listener, new Byte(needCtripCity ? (byte) 1 : (byte) 0), new Byte(needSequenceLocating ? (byte) 1 : (byte) 0), permissionHandler, customerAlertMessage, locationType}, this, changeQuickRedirect, false, 10820, new Class[]{String.class, Integer.TYPE, Boolean.TYPE, CTLocationListener.class, Boolean.TYPE, Boolean.TYPE, ILocationPermissionHandler.class, String.class, CTLocationType.class});
        if (result.isSupported) {
            return result.result;
        }
        final String requstTag = "LT:" + System.nanoTime();
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10853, new Class[0]).isSupported && CTLocationManager.this.preLocationHandler != null) {
                    CTLocationManager.this.preLocationHandler.beforeLocation(new PreLocationHandlerChain() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void proceed() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10854, new Class[0]).isSupported) {
                                LocationPermissionLog.logPermission();
                                if (CTLocationManager.this.isSysMockLocationUsable()) {
                                    CTLocationManager.this.startSysMockLocating(timeout, canUseCache, needCtripCity, listener);
                                } else if (CTLocationUtil.getMockCoordinate() != null) {
                                    CTLocationManager.this.startInternalMockLocating(timeout, canUseCache, needCtripCity, listener);
                                } else if (PermissionChecker.checkSelfPermission(FoundationContextHolder.getContext(), "android.permission.ACCESS_FINE_LOCATION") == -1) {
                                    if (listener != null) {
                                        listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeAuthorizationNotStart);
                                    }
                                } else if (!CTLocationUtil.isLocationServiceAvailable()) {
                                    if (listener != null) {
                                        listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
                                    }
                                } else {
                                    CTLocationManager.this.starNormalBDLocatingV2(bizType, timeout, requstTag, canUseCache, needCtripCity, needSequenceLocating, listener, permissionHandler, locationType);
                                }
                            }
                        }
                    }, customerAlertMessage, locationType, CTLocationManager.this.isAllowToLocate(bizType, false));
                }
            }
        });
        return requstTag;
    }

    /**
     * Creates, maps and permission-gates the client as starNormalBDLocating does, but without
     * sequential chaining. The request is logged only once limitStartLocatingV2 runs, so requests
     * the permission handler denies are not logged.
     */
    private Object starNormalBDLocatingV2(String bizType, int timeout, String requestTag, boolean canUseCache, boolean needCtripCity, boolean needSequenceLocating, CTLocationListener listener, ILocationPermissionHandler permissionHandler, CTLocationType locationType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Integer(timeout), requestTag, new Byte(canUseCache ? (byte) 1 : (byte) 0), new Byte(needCtripCity ? (byte) 1 : (byte) 0), new Byte(needSequenceLocating ? (byte) 1 : (byte) 0), listener, permissionHandler, locationType}, this, changeQuickRedirect, false, 10821, new Class[]{String.class, Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, CTLocationListener.class, ILocationPermissionHandler.class, CTLocationType.class});
        if (result.isSupported) {
            return result.result;
        } else if (needBlock) {
            if (listener != null) {
                listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeAuthorizationNotStart);
            }
            return null;
        } else {
            final CTBDLocationClient locationClient = new CTBDLocationClient(mContext);
            locationClient.setSequenceId(System.currentTimeMillis());
            if (bizType != null) {
                locationClient.setBizType(bizType);
            }
            locationClientList.put(locationClient, requestTag);
            locationClient.setOnLocationStatusChangeListener(new CTBaseLocationClient.OnLocationStatusChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onLocationStarted(CTBaseLocationClient cTBaseLocationClient) {
                }

                public void onLocationFinished(CTBaseLocationClient cTBaseLocationClient) {
                    if (!PatchProxy.proxy(new Object[]{cTBaseLocationClient}, this, changeQuickRedirect, false, 10855, new Class[]{CTBaseLocationClient.class}).isSupported && cTBaseLocationClient != null) {
                        CTLocationManager.this.locationClientList.remove(cTBaseLocationClient);
                    }
                }
            });
            if (permissionHandler != null) {
                permissionHandler.handlePermission(mContext, new ILocationPermissionHandler.OnLocationPermissionHandleResultListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onPermissionGranted() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10836, new Class[0]).isSupported) {
                            CTLocationManager.this.limitStartLocatingV2(locationClient, bizType, timeout, canUseCache, needCtripCity, listener, locationType);
                        }
                    }

                    public void onPermissionDenied() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10837, new Class[0]).isSupported && listener != null) {
                            listener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
                        }
                    }
                });
            } else {
                limitStartLocatingV2(locationClient, bizType, timeout, canUseCache, needCtripCity, listener, locationType);
            }
            return locationClient;
        }
    }

    /**
     * V2 policy. Default always goes to startLocatingUseCache and leaves a missing cache to the
     * client. Manual needs the bizType on the normal list. Force needs it on the enhanced list; a
     * bizType not on that list is served from cache instead of failing. An allowed Force request
     * still obeys the rate window and queue sharing as in limitStartLocating.
     */
    private void limitStartLocatingV2(CTBDLocationClient client, String bizType, int timeout, boolean useCache, boolean needCityModel, CTLocationListener mLocationListener, CTLocationType locationType) {
        if (!PatchProxy.proxy(new Object[]{client, bizType, new Integer(timeout), new Byte(useCache ? (byte) 1 : (byte) 0), new Byte(needCityModel ? (byte) 1 : (byte) 0), mLocationListener, locationType}, this, changeQuickRedirect, false, 10822, new Class[]{CTBDLocationClient.class, String.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, CTLocationListener.class, CTLocationType.class}).isSupported && client != null) {
            logLocationRequest(client, bizType, timeout, useCache, locationType, true);
            CTLocationType locationType2 = parseLocationType(locationType, useCache);
            if (locationType2 == CTLocationType.Default) {
                client.startLocatingUseCache(bizType, timeout, needCityModel, mLocationListener, locationType2);
            } else if (locationType2 == CTLocationType.Manual) {
                if (isAllowToLocate(bizType, false)) {
                    synchronized (mLocatingClientQueue) {
                        mLocatingClientQueue.add(client);
                    }
                    client.registerLocationReceivedListener(new CTBaseLocationClient.OnLocationResultListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onLocationReceived() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10838, new Class[0]).isSupported) {
                                synchronized (CTLocationManager.this.mLocatingClientQueue) {
                                    client.stopLocationManager();
                                    CTLocationManager.this.mLocatingClientQueue.remove(client);
                                }
                            }
                        }

                        public void onLocationFailed() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10839, new Class[0]).isSupported) {
                                synchronized (CTLocationManager.this.mLocatingClientQueue) {
                                    client.stopLocationManager();
                                    CTLocationManager.this.mLocatingClientQueue.remove(client);
                                }
                            }
                        }
                    });
                    // Manual starts stamp the time, which also throttles Force requests that
                    // follow.
                    setLastLocationTimeStamp(System.currentTimeMillis());
                    client.startLocating(bizType, timeout, false, needCityModel, mLocationListener, locationType2);
                    return;
                }
                // Reached only when the normal list rejects the bizType.
                client.fireLocationFailTypeManualTypeNotAllow();
            } else if (locationType2 == CTLocationType.Force) {
                // Example: a bizType found only in the normal set, or a null bizType, skips the
                // live locate and reaches startLocatingUseCache below.
                if (isAllowToLocate(bizType, true)) {
                    long LocationDuration = CTLocationUtil.getUseLocationRateDuration();
                    if (System.currentTimeMillis() - getInstance().getLastLocationTimeStamp() > LocationDuration) {
                        synchronized (mLocatingClientQueue) {
                            mLocatingClientQueue.add(client);
                        }
                        setLastLocationTimeStamp(System.currentTimeMillis());
                        client.startLocating(bizType, timeout, false, needCityModel, mLocationListener, locationType2);
                        client.registerLocationReceivedListener(new CTBaseLocationClient.OnLocationResultListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onLocationReceived() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10840, new Class[0]).isSupported) {
                                    synchronized (CTLocationManager.this.mLocatingClientQueue) {
                                        client.stopLocationManager();
                                        CTLocationManager.this.mLocatingClientQueue.remove(client);
                                    }
                                }
                            }

                            public void onLocationFailed() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10841, new Class[0]).isSupported) {
                                    synchronized (CTLocationManager.this.mLocatingClientQueue) {
                                        client.stopLocationManager();
                                        CTLocationManager.this.mLocatingClientQueue.remove(client);
                                    }
                                }
                            }
                        });
                        return;
                    }
                    // Rate-limited but allowed: the request joins the oldest running client if
                    // there is one, otherwise the cache answers.
                    synchronized (mLocatingClientQueue) {
                        if (mLocatingClientQueue.size() > 0) {
                            handleLocatingClientQueue(mLocationListener);
                        } else {
                            client.startLocatingUseCache(bizType, timeout, needCityModel, mLocationListener, locationType2);
                        }
                    }
                    return;
                }
                client.startLocatingUseCache(bizType, timeout, needCityModel, mLocationListener, locationType2);
            }
        }
    }

    /**
     * Reports one o_location_request monitor event. disableCache is 1 when useCache is false, and
     * isV2 tells which path logged it. A null client, type or bizType is logged as an empty
     * string, so every key is present.
     */
    private void logLocationRequest(CTBDLocationClient client, String bizType, int timeout, boolean useCache, CTLocationType locationType, boolean useNewV2) {
        if (!PatchProxy.proxy(new Object[]{client, bizType, new Integer(timeout), new Byte(useCache ? (byte) 1 : (byte) 0), locationType, new Byte(useNewV2 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10824, new Class[]{CTBDLocationClient.class, String.class, Integer.TYPE, Boolean.TYPE, CTLocationType.class, Boolean.TYPE}).isSupported) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("sequenceId", client != null ? Long.valueOf(client.getSequenceId()) : "");
            extra.put("disableCache", Integer.valueOf(!useCache ? 1 : 0));
            extra.put("timeout", Integer.valueOf(timeout));
            extra.put("locationType", locationType == null ? "" : locationType.name());
            extra.put("isV2", Integer.valueOf(useNewV2 ? 1 : 0));
            extra.put("bizType", TextUtils.isEmpty(bizType) ? "" : bizType);
            LocationLogUtil.logMonitor("o_location_request", 1, extra);
        }
    }

    /**
     * Adds the listener as an extra receiver of the client's result, so one running locate can
     * answer several callers. Does nothing when either argument is null.
     */
    private void attachExtraListenerToClient(CTBDLocationClient client, CTLocationListener extraLocationListener) {
        if (!PatchProxy.proxy(new Object[]{client, extraLocationListener}, this, changeQuickRedirect, false, 10810, new Class[]{CTBDLocationClient.class, CTLocationListener.class}).isSupported && client != null && extraLocationListener != null) {
            client.registerExtraLocationListener(extraLocationListener);
        }
    }

    /**
     * Undoes attachExtraListenerToClient, so the client's later result no longer reaches this
     * listener. Null arguments are ignored.
     */
    private void detachExtraListenerFromClient(CTBDLocationClient client, CTLocationListener extraLocationListener) {
        if (!PatchProxy.proxy(new Object[]{client, extraLocationListener}, this, changeQuickRedirect, false, 10811, new Class[]{CTBDLocationClient.class, CTLocationListener.class}).isSupported && client != null && extraLocationListener != null) {
            client.unRegisterExtraLocationListener(extraLocationListener);
        }
    }

    /**
     * Both callers test size() > 0 while holding the same queue lock, which this nested
     * synchronized re-enters. get(0) therefore finds an element.
     */
    private void handleLocatingClientQueue(CTLocationListener distanceListener) {
        if (!PatchProxy.proxy(new Object[]{distanceListener}, this, changeQuickRedirect, false, 10809, new Class[]{CTLocationListener.class}).isSupported) {
            CTBDLocationClient currentLocatingClient = null;
            synchronized (mLocatingClientQueue) {
                currentLocatingClient = mLocatingClientQueue.get(0);
            }
            if (currentLocatingClient != null) {
                attachExtraListenerToClient(currentLocatingClient, distanceListener);
            }
        }
    }

    /**
     * Marks the SDK cached coordinate as fromCache and signals the wrapper's result listener. With
     * no cached coordinate, or no listener, nothing is called. The listener receives no
     * coordinate, only the signal.
     */
    public void getCacheLocation(CTBaseLocationClient mLocationClientWrapper, boolean enableCache) {
        if (!PatchProxy.proxy(new Object[]{mLocationClientWrapper, new Byte(enableCache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10815, new Class[]{CTBaseLocationClient.class, Boolean.TYPE}).isSupported && mLocationClientWrapper != null) {
            CTCoordinate2D cacheCoordinate = CTLocationUtil.getSDKCachedCoordinate();
            if (cacheCoordinate != null) {
                cacheCoordinate.fromCache = true;
                if (mLocationClientWrapper.mLocationResultListener != null) {
                    mLocationClientWrapper.mLocationResultListener.onLocationReceived();
                }
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Accepts either a client object or a tag from startLocating. A tag stops every mapped client
     * whose tag equals it ignoring case, and removes it from the map first. The concurrent map
     * allows that removal inside the loop. Null and other types are ignored.
     */
    public void cancelLocating(Object locatingReq) {
        if (!PatchProxy.proxy(new Object[]{locatingReq}, this, changeQuickRedirect, false, 10812, new Class[]{Object.class}).isSupported) {
            LocationLogUtil.d("CTLocationManager cancelLocating locationRequest:" + locatingReq);
            if (locatingReq != null) {
                if (locatingReq instanceof CTBaseLocationClient) {
                    ((CTBaseLocationClient) locatingReq).stopLocating();
                } else if (locatingReq instanceof String) {
                    for (Map.Entry<CTBaseLocationClient, String> entry : this.locationClientList.entrySet()) {
                        if (StringUtil.equalsIgnoreCase(entry.getValue(), (String) locatingReq)) {
                            entry.getKey().stopLocationManager();
                            this.locationClientList.remove(entry.getKey());
                            entry.getKey().stopLocating();
                        }
                    }
                }
            }
        }
    }

    /**
     * Exceptions from the client are logged and swallowed, so one failing client does not keep
     * stopAllLocating from reaching the rest.
     */
    private void stopLocating(CTBaseLocationClient client) {
        if (!PatchProxy.proxy(new Object[]{client}, this, changeQuickRedirect, false, 10814, new Class[]{CTBaseLocationClient.class}).isSupported && client != null) {
            try {
                client.stopLocating();
            } catch (Exception e) {
                LogUtil.d(CTLocationManager.class.getSimpleName(), "stopLocating", e);
            }
        }
    }

    /**
     * Stops every client still mapped to a tag. Entries leave the map only through
     * onLocationFinished or cancelLocating, not here.
     */
    public void stopAllLocating() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10813, new Class[0]).isSupported) {
            synchronized (this.locationClientList) {
                if (!(this.locationClientList == null || this.locationClientList.isEmpty())) {
                    for (CTBaseLocationClient client : this.locationClientList.keySet()) {
                        stopLocating(client);
                    }
                }
            }
        }
    }

    public void setPreLocationHandler(PreLocationHandler preLocationHandler) {
        this.preLocationHandler = preLocationHandler;
    }

    /**
     * True only when CTLocationUtil enables the system mock and a last known gps location can be
     * read. A usable system mock wins over the internal mock coordinate.
     */
    private boolean isSysMockLocationUsable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10802, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (!CTLocationUtil.getSysMockEnable()) {
            return false;
        } else {
            if (getSysMockCoordinate() == null) {
                return false;
            }
            return true;
        }
    }

    /**
     * Reads the last known gps location through the firewall wrapper, which gives null when the
     * privacy check does not allow it. Any Throwable, such as a SecurityException without location
     * permission, also leaves null.
     */
    private CTCoordinate2D getSysMockCoordinate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10803, new Class[0]);
        if (result.isSupported) {
            return (CTCoordinate2D) result.result;
        }
        CTCoordinate2D coordinate2D = null;
        try {
            Location location = CTLocationManager$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_location_LocationManagerHook_getLastKnownLocation((LocationManager) mContext.getSystemService("location"), "gps");
            if (location != null) {
                // The constructor takes longitude before latitude. The point is tagged WGS84
                // because Android Location reports coordinates in that system.
                coordinate2D = new CTCoordinate2D(location.getLongitude(), location.getLatitude());
                coordinate2D.provider = "sys_mock";
                coordinate2D.coordinateType = CTCoordinateType.WGS84;
            }
        } catch (Throwable th) {
        }
        return coordinate2D;
    }

    public long getLastLocationTimeStamp() {
        return this.lastLocationTimeStamp;
    }

    public void setDisableLocateLimit(boolean should) {
        this.disableLocateLimit = should;
    }

    /**
     * This class sets it before each real Manual or Force start. An outside caller can set it to
     * move the Force rate window.
     */
    public void setLastLocationTimeStamp(long lastLocationTimeStamp) {
        this.lastLocationTimeStamp = lastLocationTimeStamp;
    }

    /**
     * Unless disableLocateLimit is set, an empty bizType is rejected, and any other bizType must
     * appear in the chosen set. Example: if the provider returns an empty set for the key, every
     * bizType is rejected; if it returns null, the built-in defaults decide.
     */
    private boolean isAllowToLocate(String bizType, boolean isEnhance) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bizType, new Byte(isEnhance ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10823, new Class[]{String.class, Boolean.TYPE});
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (this.disableLocateLimit) {
            return true;
        } else {
            if (TextUtils.isEmpty(bizType)) {
                return false;
            }
            HashSet<String> bizTypeList = isEnhance ? getDefaultEnhanceTypeSet() : getDefaultTypeSet();
            // a configured list replaces the built-in defaults
            if (CTLocationConfig.getLocationConfigProvider() != null) {
                HashSet<String> set = CTLocationConfig.getLocationConfigProvider().getBizTypeList(isEnhance ? enhanceBizTypeListConfigKey : bizTypeListConfigKey);
                if (set != null) {
                    bizTypeList = set;
                }
            }
            if (bizTypeList != null && !bizTypeList.isEmpty() && bizTypeList.contains(bizType)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Built anew on each call. This set decides isAllowToLocate(bizType, true) when the config
     * provider gives no enhanced list.
     */
    private HashSet<String> getDefaultEnhanceTypeSet() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10818, new Class[0]);
        if (result.isSupported) {
            return (HashSet<String>) result.result;
        }
        HashSet<String> typeSet = new HashSet<>();
        typeSet.add("FLT-enhance-0f87bb6f");
        typeSet.add("TOUR-enhance-e60903f7");
        typeSet.add("myctrip-enhance-d3aa97c8");
        typeSet.add("ship-SEARCH-enhance-4371e3bf");
        typeSet.add("pointbus-SEARCH-enhance-bdab6659");
        typeSet.add("TOUR-SHOPLIST-enhance-0ccc8a89");
        typeSet.add("Base_Business-d91c2a4c-f051-4e46-9819-d2d12972c423");
        typeSet.add("HOTEL-enhance-myplace-fbebd020");
        typeSet.add("HOTEL-enhance-tabswitch-30057035");
        typeSet.add("homepage-enhance-a856b249");
        typeSet.add("Base_Launch_enhance_8d3e5f8b");
        typeSet.add("baoche-Plathome-ehance-7d860d23");
        typeSet.add("Base_Business_CITYCHOOSE-559e9554");
        typeSet.add("NEFS-enhance-ce40e7ae");
        return typeSet;
    }

    /**
     * Built anew on each call. This set decides isAllowToLocate(bizType, false) when the config
     * provider gives no normal list.
     */
    private HashSet<String> getDefaultTypeSet() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10817, new Class[0]);
        if (result.isSupported) {
            return (HashSet<String>) result.result;
        }
        HashSet<String> typeSet = new HashSet<>();
        typeSet.add("FLT-CTYCHOOSE-0f87bb6f");
        typeSet.add("im-SENDLOC-947c7d6d");
        typeSet.add("zhuanche-DEPARTPLACE-ea5234ff");
        typeSet.add("Base_Business-d91c2a4c-f051-4e46-9819-d2d12972c423");
        typeSet.add("pointbus-DEPART-bdab6659");
        typeSet.add("TOUR-CTYCHOOSE-e60903f7");
        typeSet.add("TOUR-SHOPLIST-f0af02e2");
        typeSet.add("bus-DEPART-8350732d");
        typeSet.add("bus-8350732d-a810-4dcc-8c3a-bd8177b251dd");
        typeSet.add("NEFS-ce40e7ae-b7e0-4ae0-8d0b-ca336bf164da");
        typeSet.add("FLT-City-915cc3c0");
        typeSet.add("FLT-Airport-56329aa8");
        typeSet.add("HOTEL-homepage-d95b5789");
        typeSet.add("HOTEL-citychoose-d95b5789");
        typeSet.add("zuche-MapShop-0aa0f057");
        typeSet.add("baoche-PICKUPPLACE-7ce5a1ed");
        typeSet.add("tour-MAILADDRESS-9692e549");
        typeSet.add("baoche-Plathome-7d860d23");
        return typeSet;
    }

    /**
     * V2 is used only when a config provider exists and its disableForceDefaultLocation() returns
     * true. Without a provider the non-V2 path runs.
     */
    private boolean isUsingLocationV2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10819, new Class[0]);
        return result.isSupported ? (Boolean) result.result : CTLocationConfig.getLocationConfigProvider() != null ? CTLocationConfig.getLocationConfigProvider().disableForceDefaultLocation() : false;
    }

    /**
     * Gate run on the UI thread before every request, mock or real. Locating happens only if the
     * implementation calls chain.proceed(), which it may do later. allowLocate is always true on
     * the non-V2 path and is the normal allow-list result on V2.
     */
    public interface PreLocationHandler {
        void beforeLocation(PreLocationHandlerChain chain, String customerAlertMessage, CTLocationType locationType, boolean allowLocate);
    }

    /**
     * Each proceed() call reruns the mock, permission and service checks and can start another
     * client, so calling it twice starts two locates.
     */
    public interface PreLocationHandlerChain {
        void proceed();
    }
}

/*
 * Puts a privacy policy check in front of every call the app makes to Android's LocationManager
 * that this class hooks, and lets the real call run only when the policy allows it. Each proxy
 * method asks PrivacyManager for an ActionType, using the app context, the LocationManager class
 * name and the method's name. On listen it forwards to the original call through Lancet's Origin.
 * On any other result it returns an empty or neutral value, or for void methods does nothing.
 * Three registerGnssNavigationMessageCallback overloads, getGnssHardwareModelName and getProvider
 * also handle inject: they read PrivacyCache first and call the original only when no usable entry
 * is there, then store the outcome.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.location;

import android.util.Log;

import firewall.PrivacyManager;

import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

import firewall3.PrivacyCache;
import firewall3.Serializer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@Weaver
 public class LocationManagerHook { 

    /**
     * Log tag, used only when an original call fails inside an inject branch.
     */
    private static final String TAG = "LocationManagerHook";
	private static final String registerGnssNavigationMessageCallback = "registerGnssNavigationMessageCallback";
	private static final String registerGnssMeasurementsCallback = "registerGnssMeasurementsCallback";
	private static final String getCurrentLocation = "getCurrentLocation";
    private static final String addGpsStatusListener = "addGpsStatusListener";
    private static final String getAllProviders = "getAllProviders";
    private static final String getBestProvider = "getBestProvider";
    private static final String getGnssHardwareModelName = "getGnssHardwareModelName";
    private static final String getGnssYearOfHardware = "getGnssYearOfHardware";
    private static final String getGpsStatus = "getGpsStatus";
    private static final String getLastKnownLocation = "getLastKnownLocation";
    private static final String getLastLocation = "getLastLocation";
    private static final String getProvider = "getProvider";
    private static final String getProviders = "getProviders";
	private static final String requestLocationUpdates = "requestLocationUpdates";
	private static final String registerGnssStatusCallback = "registerGnssStatusCallback";
    private static final String className = "android.location.LocationManager";
	
    /**
     * Stands in for the app's calls to LocationManager.getProviders(boolean); Origin.call()
     * re-issues that call with the caller's own arguments and returns its result.
     */
    @Proxy(getProviders)
    @TargetClass(className)
    public List<String> getProviders(boolean enabledOnly) {
		// The policy is asked afresh on every call; nothing from an earlier decision is kept in
		// this method.
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", getProviders);
		// Calling equals on the constant means a null ActionType falls through to the else branch
		// instead of throwing.
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (List<String>) Origin.call();
		} else {
			// A new empty list on each denied call, so the caller sees no providers and may modify
			// the list without affecting any other caller.
			return new ArrayList();
		}
    }

	/**
	 * When not allowed, returns false and never registers the callback, so it receives no
	 * measurement events.
	 */
	@Proxy(registerGnssMeasurementsCallback)
    @TargetClass(className)
    public boolean registerGnssMeasurementsCallback(android.location.GnssMeasurementsEvent.Callback callback) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", registerGnssMeasurementsCallback);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (boolean) Origin.call();
		} else {
			return false;
		}
    }

	/**
	 * Handler overload: listen registers directly, inject goes through the shared cache entry, and
	 * anything else reports failure without registering.
	 */
	@Proxy(registerGnssNavigationMessageCallback)
    @TargetClass(className)
    public boolean registerGnssNavigationMessageCallback(android.location.GnssNavigationMessage.Callback callback, android.os.Handler handler) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", registerGnssNavigationMessageCallback);
        if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
            return (boolean) Origin.call();
        } else if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.inject.equals(controlType)) {
            // All three registerGnssNavigationMessageCallback overloads use this same key, so they
            // share one cached entry. A false stored by one overload is returned by the others; a
            // cached true registers the new callback again.
            String key = "android.location.LocationManager:registerGnssNavigationMessageCallback";           
            /**
             * 从内存中获取缓存数据
             */
            String val = PrivacyCache.getInstance().load(key);
            // Missing or "true" entries trigger a real registration. For example, if the original
            // call throws, "false" is stored, and later inject calls on any overload return false
            // without touching LocationManager while that entry remains cached.
            if (val == null || Boolean.parseBoolean(val)) {
                try {
                	val = String.valueOf((boolean) Origin.call());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // The exception is logged and turned into a failed registration, so the caller
                    // gets false instead of a crash.
                    val = "false";
                }
				// The result is written back under the shared key with 60 as PrivacyCache's third
				// argument; later inject calls read this value.
				PrivacyCache.getInstance().store(key, val, 60);
            } 
            return Boolean.parseBoolean(val);
        } else {
            // Every action other than listen or inject reports failure and registers nothing.
            return false;
        }
    }

	/**
	 * Executor overload; same three-way logic and same cache key as the Handler overload.
	 */
	@Proxy(registerGnssNavigationMessageCallback)
    @TargetClass(className)
    public boolean registerGnssNavigationMessageCallback(java.util.concurrent.Executor executor, android.location.GnssNavigationMessage.Callback callback) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", registerGnssNavigationMessageCallback);
        if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
            return (boolean) Origin.call();
        } else if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.inject.equals(controlType)) {
            String key = "android.location.LocationManager:registerGnssNavigationMessageCallback";
            /**
             * 从内存中获取缓存数据
             */
            String val = PrivacyCache.getInstance().load(key);
            // A cached "false" skips the original call entirely; a missing entry or "true"
            // registers this callback.
            if (val == null || Boolean.parseBoolean(val)) {
                try {
                	val = String.valueOf((boolean) Origin.call());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    val = "false";
                }
				PrivacyCache.getInstance().store(key, val, 60);
            }
            return Boolean.parseBoolean(val);
        } else {
            return false;
        }
    }

	/**
	 * Callback-only overload, following the same listen, inject and deny paths as the other two.
	 */
	@Proxy(registerGnssNavigationMessageCallback)
    @TargetClass(className)
    public boolean registerGnssNavigationMessageCallback(android.location.GnssNavigationMessage.Callback callback) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", registerGnssNavigationMessageCallback);
        if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
            return (boolean) Origin.call();
        } else if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.inject.equals(controlType)) {
            String key = "android.location.LocationManager:registerGnssNavigationMessageCallback";
            /**
             * 从内存中获取缓存数据
             */
            String val = PrivacyCache.getInstance().load(key);
            if (val == null || Boolean.parseBoolean(val)) {
                try {
                	val = String.valueOf((boolean) Origin.call());
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    val = "false";
                }
				PrivacyCache.getInstance().store(key, val, 60);
            }
            return Boolean.parseBoolean(val);
        } else {
            return false;
        }
    }

	/**
	 * Has no inject branch, so inject, like any other non-listen action, returns false and the
	 * status callback is never registered.
	 */
	@Proxy(registerGnssStatusCallback)
    @TargetClass(className)
    public boolean registerGnssStatusCallback(android.location.GnssStatus.Callback callback) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", registerGnssStatusCallback);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (boolean) Origin.call();
		} else {
			return false;
		}
    }

	/**
	 * Handler variant of the GnssStatus registration, with the same all-or-nothing gate.
	 */
	@Proxy(registerGnssStatusCallback)
    @TargetClass(className)
    public boolean registerGnssStatusCallback(android.location.GnssStatus.Callback callback, android.os.Handler handler) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", registerGnssStatusCallback);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (boolean) Origin.call();
		} else {
			return false;
		}
    }

	/**
	 * Executor variant of the GnssStatus registration; denied calls return false.
	 */
	@Proxy(registerGnssStatusCallback)
    @TargetClass(className)
    public boolean registerGnssStatusCallback(java.util.concurrent.Executor executor, android.location.GnssStatus.Callback callback) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", registerGnssStatusCallback);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (boolean) Origin.call();
		} else {
			return false;
		}
    }

	/**
	 * Handler variant of the measurements registration; only listen reaches the platform.
	 */
	@Proxy(registerGnssMeasurementsCallback)
    @TargetClass(className)
    public boolean registerGnssMeasurementsCallback(android.location.GnssMeasurementsEvent.Callback callback, android.os.Handler handler) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", registerGnssMeasurementsCallback);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (boolean) Origin.call();
		} else {
			return false;
		}
    }

	/**
	 * Executor variant of the measurements registration; only listen reaches the platform.
	 */
	@Proxy(registerGnssMeasurementsCallback)
    @TargetClass(className)
    public boolean registerGnssMeasurementsCallback(java.util.concurrent.Executor executor, android.location.GnssMeasurementsEvent.Callback callback) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", registerGnssMeasurementsCallback);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (boolean) Origin.call();
		} else {
			return false;
		}
    }
	
	/**
	 * The method is void, so a denied request is dropped silently: the listener never gets updates
	 * and the caller gets no error or return value to detect it.
	 */
	@Proxy(requestLocationUpdates)
    @TargetClass(className)
	public void requestLocationUpdates(String provider, long minTimeMs, float minDistanceM, android.location.LocationListener listener) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", requestLocationUpdates);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			// callVoid runs the original requestLocationUpdates with the caller's arguments.
			Origin.callVoid();
		}
    }	

	/**
	 * Looper variant; when denied, nothing is posted to the looper and the listener stays
	 * unregistered.
	 */
	@Proxy(requestLocationUpdates)
    @TargetClass(className)
	public void requestLocationUpdates(String provider, long minTimeMs, float minDistanceM, android.location.LocationListener listener, android.os.Looper looper) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", requestLocationUpdates);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			Origin.callVoid();
		}
    }

	/**
	 * Executor variant; when denied, the executor is never given any location work.
	 */
	@Proxy(requestLocationUpdates)
    @TargetClass(className)
	public void requestLocationUpdates(String provider, long minTimeMs, float minDistanceM, java.util.concurrent.Executor executor, android.location.LocationListener listener) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", requestLocationUpdates);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			Origin.callVoid();
		}
    }

	/**
	 * PendingIntent variant; when denied, the intent is never registered and so never fired with
	 * locations.
	 */
	@Proxy(requestLocationUpdates)
    @TargetClass(className)
	public void requestLocationUpdates(String provider, long minTimeMs, float minDistanceM, android.app.PendingIntent intent) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", requestLocationUpdates);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			Origin.callVoid();
		}
    }

	/**
	 * Criteria-based variant; the criteria are only seen by the platform when the policy allows
	 * the call.
	 */
	@Proxy(requestLocationUpdates)
    @TargetClass(className)
	public void requestLocationUpdates(long minTimeMs, float minDistanceM, android.location.Criteria criteria, android.location.LocationListener listener, android.os.Looper looper) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", requestLocationUpdates);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			Origin.callVoid();
		}
    }

	/**
	 * Criteria and Executor variant; denied calls return with no effect.
	 */
	@Proxy(requestLocationUpdates)
    @TargetClass(className)
	public void requestLocationUpdates(long minTimeMs, float minDistanceM, android.location.Criteria criteria, java.util.concurrent.Executor executor, android.location.LocationListener listener) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", requestLocationUpdates);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			Origin.callVoid();
		}
    }

	/**
	 * Criteria and PendingIntent variant; denied calls return with no effect.
	 */
	@Proxy(requestLocationUpdates)
    @TargetClass(className)
	public void requestLocationUpdates(long minTimeMs, float minDistanceM, android.location.Criteria criteria, android.app.PendingIntent intent) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", requestLocationUpdates);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			Origin.callVoid();
		}
    }

	/**
	 * Same denied result as the boolean-only overload: a fresh empty list regardless of the
	 * criteria.
	 */
	@Proxy(getProviders)
    @TargetClass(className)
    public List<String> getProviders(android.location.Criteria criteria, boolean enabledOnly) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", getProviders);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (List<String>) Origin.call();
		} else {
			return new ArrayList();
		}
    }

	/**
	 * In inject mode the first model name read is cached, and later inject calls return it without
	 * asking the platform again.
	 */
	@Proxy(getGnssHardwareModelName)
    @TargetClass(className)
    public String getGnssHardwareModelName() {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", getGnssHardwareModelName);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (String) Origin.call();
        } else if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.inject.equals(controlType)) {
            String key = "android.location.LocationManager:getGnssHardwareModelName";

            /**
             * 从内存中获取缓存数据
             */
            String val = PrivacyCache.getInstance().load(key);
            // Only null counts as missing, so an empty string cached after an earlier failure is
            // returned as is rather than retried.
            if (val == null) {
                try {
                	val = (String) Origin.call();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // A failed read is logged and cached as an empty string, the same value the
                    // deny branch returns.
                    val = "";
                }
                PrivacyCache.getInstance().store(key, val, 60);
            } 
            return val;
		} else {
			// Any action other than listen or inject yields an empty name.
			return "";
		}
    }

	/**
	 * Returns -1 for every non-listen action, including inject, since no cache path exists here.
	 */
	@Proxy(getGnssYearOfHardware)
    @TargetClass(className)
    public int getGnssYearOfHardware() {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", getGnssYearOfHardware);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (int) Origin.call();
		} else {
			return -1;
		}
	}

    /**
     * When denied, the status object the caller passed in is ignored and null is returned, so
     * callers must handle null.
     */
    @Proxy(getGpsStatus)
    @TargetClass(className)
    public android.location.GpsStatus getGpsStatus(android.location.GpsStatus status) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", getGpsStatus);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (android.location.GpsStatus) Origin.call();
		} else {
			return null;
		}
	}

	/**
	 * Denied listeners are not added, and false tells the caller so.
	 */
	@Proxy(addGpsStatusListener)
    @TargetClass(className)
    public boolean addGpsStatusListener(android.location.GpsStatus.Listener listener) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", addGpsStatusListener);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (boolean) Origin.call();
		} else {
			return false;
		}
    }

	/**
	 * Denied lookups return null, the same value a caller gets when no location is known.
	 */
	@Proxy(getLastKnownLocation)
    @TargetClass(className)
    public android.location.Location getLastKnownLocation(String provider) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", getLastKnownLocation);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (android.location.Location) Origin.call();
		} else {
			return null;
		}
    }	

	/**
	 * Same gate as getLastKnownLocation: null unless the policy answers listen.
	 */
	@Proxy(getLastLocation)
    @TargetClass(className)
    public android.location.Location getLastLocation() {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", getLastLocation);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (android.location.Location) Origin.call();
		} else {
			return null;
		}
    }	

	/**
	 * In inject mode the provider is cached as a Base64 string, and each call returns an object
	 * rebuilt from that string.
	 */
	@Proxy(getProvider)
    @TargetClass(className)
    public android.location.LocationProvider getProvider(String provider) throws Exception {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", getProvider);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (android.location.LocationProvider) Origin.call();
        } else if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.inject.equals(controlType)) {
            String key = "android.location.LocationManager:getProvider";
            android.location.LocationProvider result;

            /**
             * 从内存中获取缓存数据
             */
            String val = PrivacyCache.getInstance().load(key);
            if (val == null) {
                try {
                    result = (android.location.LocationProvider) Origin.call();
                	// Serializing right after the call keeps the cache in string form; a provider
                	// that cannot be serialized fails here and lands in the catch.
                	val = Serializer.serializeToBase64(result);

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // Failures return null without storing anything, so the next inject call tries
                    // the platform again.
                    return null;                    
                }
				PrivacyCache.getInstance().store(key, val, 60);
            } 
            // Deserializing on every return means each caller gets a separate object, never the
            // same instance. Errors from deserializing are not caught here and propagate through
            // the declared throws Exception.
            return (android.location.LocationProvider)Serializer.deserializeFromBase64(val);
        } else {
            return null;
        }
    }

	/**
	 * Denied calls return an empty string rather than null as the provider name.
	 */
	@Proxy(getBestProvider)
    @TargetClass(className)
    public String getBestProvider(android.location.Criteria criteria, boolean enabledOnly) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", getBestProvider);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (String) Origin.call();
		} else {
			return "";
		}
    }

	/**
	 * Denied calls return a new empty list, so the app sees no providers at all.
	 */
	@Proxy(getAllProviders)
    @TargetClass(className)
    public List<String> getAllProviders() {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", getAllProviders);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {
			return (List<String>) Origin.call();
		} else {
			return new ArrayList();
		}
    }

    /**
     * When denied, the consumer is never called and the cancellation signal is left untouched, so
     * a caller waiting on the consumer gets no location.
     */
    @Proxy(getCurrentLocation)
    @TargetClass(className)
    public void getCurrentLocation(String provider, android.os.CancellationSignal cancellationSignal, java.util.concurrent.Executor executor, Consumer<android.location.Location> consumer) {
		com.ctrip.infosec.firewall.v2.sdk.enums.ActionType controlType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.location.LocationManager", getCurrentLocation);
		if (com.ctrip.infosec.firewall.v2.sdk.enums.ActionType.listen.equals(controlType)) {		
			Origin.callVoid();
		}
    } 

}

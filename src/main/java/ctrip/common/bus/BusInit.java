/*
 * Resolves bus hosts to BusObject instances and caches one object per lower-cased host in a static
 * map that every instance shares. A lookup checks that cache first. On a miss it finds the host in
 * a fixed table of class names, builds the object by reflection through a public constructor
 * taking one String, and passes it to Bus.register. The object is handed back only when that call
 * reports success. Only register writes the cache, so lookups hit it only for hosts registered
 * earlier. Each patchable method first lets the PatchProxy hook answer in its place.
 */
package ctrip.common.bus;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;
import ctrip.android.bus.BusObjectProvider;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class BusInit implements BusObjectProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Registered objects keyed by lower-cased host; only register writes it, and both lookups read
     * it.
     */
    private static final Map<String, BusObject> hostMap = new HashMap<>();
    /**
     * Fixed table from host name to the class to build; its keys keep their mixed case, unlike
     * hostMap.
     */
    private static final Map<String, BundleItem> bundleMap = new HashMap<>();

    static {
        // A host missing from this table can never be built on demand, only registered directly.
        bundleMap.put("reactnative", new BundleItem("reactnative", "ctrip.android.reactnative.bus.CRNBusObject"));
        bundleMap.put("payment", new BundleItem("payment", "ctrip.android.pay.view.bus.PaymentBusObject"));
        bundleMap.put("payFast", new BundleItem("payFast", "ctrip.android.pay.fastpay.bus.PaymentFastBusObject"));
        bundleMap.put("payLight", new BundleItem("payLight", "ctrip.android.pay.light.bus.LightPayBusObject"));
        bundleMap.put("livenessUnderlying", new BundleItem("livenessUnderlying", "ctrip.android.pay.facekit.LivenessBusObject"));
        bundleMap.put("liveness", new BundleItem("liveness", "ctrip.android.pay.facekitwrap.LivenessWrapBusObject"));
        bundleMap.put("payCommon", new BundleItem("payCommon", "ctrip.android.pay.common.bus.PayCommonBusObject"));
        bundleMap.put("paymentVerify", new BundleItem("paymentVerify", "ctrip.android.pay.verifycomponent.bus.PayVerifyBusObject"));
        bundleMap.put("userCenter", new BundleItem("userCenter", "com.elvalio.atom.home.bus.UCBusObject"));
        bundleMap.put("tripTools", new BundleItem("tripTools", "ctrip.android.triptools.bus.CTTripToolsBusObject"));
        bundleMap.put("debug", new BundleItem("debug", "com.elvalio.atom.debug.bus.DebugBusObject"));
        bundleMap.put("qrcode", new BundleItem("qrcode", "com.elvalio.atom.qrcode.bus.QRCodeBusObject"));
    }

    @Override
    public void asyncFindBusObject(Context context, String host, boolean autoStartBundle, BusManager.AsyncBusObjectCallback cb) {

    }

    /**
     * Runs the same steps as findBusObject but reports through cb, which is called directly on the
     * caller's thread with null when the host is unknown or construction fails; an empty host
     * returns without calling cb at all.
     */
    @Override
    public void asyncFindBusObject(final Context context, final String host,
                                   final BusManager.AsyncBusObjectCallback cb) {
        if (PatchProxy.proxy(new Object[]{context, host, cb}, this, changeQuickRedirect, false, 42306, new Class[]{Context.class, String.class, BusManager.AsyncBusObjectCallback.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // The cache is checked by lower-cased host, but the table below is read with the host as
        // given, so "payFast" finds its entry while "payfast" does not.
        final String theHost = host.toLowerCase();
        if (hostMap.containsKey(theHost)) {
            cb.onFindBusObject(hostMap.get(theHost));
        } else {
            BundleItem bundleItem = bundleMap.get(host);
            if (bundleItem == null) {
                cb.onFindBusObject(null);
                return;
            }
            BusObject found = null;
            try {
                Class<?> clazz = Class.forName(bundleItem.bundleClassName);
                Constructor constructor = clazz.getConstructor(String.class);
                // A missing class, no public constructor taking a single String, or an object that
                // is not a BusObject all throw and land in the catch below.
                BusObject busObject = (BusObject)constructor.newInstance(host);
                // Only an object that Bus.register accepts is reported; a refused one is dropped
                // and cb receives null.
                if (Bus.register(busObject)) {
                    found = busObject;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cb.onFindBusObject(found);

        }
    }

    @Override
    public BusObject findBusObject(String host) {
        // If an installed patch redirect supports this method, its result is returned and the
        // lookup below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{host}, this, changeQuickRedirect, false, 42305, new Class[] {String.class});
        if (result.isSupported) {
            return (BusObject) result.result;
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        final String theHost = host.toLowerCase();
        if (hostMap.containsKey(theHost)) {
            return hostMap.get(theHost);
        } else {
            BundleItem bundleItem = bundleMap.get(host);
            if (bundleItem == null) {
                return null;
            }
            BusObject busObject = null;
            try {
                Class<?> clazz = Class.forName(bundleItem.bundleClassName);
                Constructor constructor = clazz.getConstructor(String.class);
                busObject = (BusObject)constructor.newInstance(host);
                if (Bus.register(busObject)) {
                    return busObject;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when registration was refused or reflection threw; the caller cannot tell
            // these cases apart.
            return null;
        }
    }

    public static class BundleItem{
        public String bundleName;
        public String bundleClassName;

        public BundleItem(String bundleName, String bundleClassName) {
            this.bundleName = bundleName;
            this.bundleClassName = bundleClassName;
        }
    }

    /**
     * Caches busObject under its lower-cased host and returns true for any non-null object, false
     * only for null.
     */
    @Override
    public boolean register(BusObject busObject) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{busObject}, this, changeQuickRedirect, false, 42304, new Class[] {BusObject.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (busObject == null) {
            LogUtil.d("Bus", "register BusObject error:" + busObject);
            return false;
        }
        // getHost must not return null here, or toLowerCase throws.
        final String theHost = busObject.getHost().toLowerCase();
        if (hostMap.containsKey(theHost)) {
            LogUtil.d("Bus", theHost + " :已注册，不可重复注册");
        } else {
            // troogleBundleCreated fires only the first time a host is seen; a repeat only logs.
            busObject.troogleBundleCreated();
            LogUtil.d("Bus","troogleBundleCreated on register:" + busObject.getHost() + ", pid:" + Process.myPid());
        }

        // This also runs for a repeat host, so a second object for the same host replaces the
        // first in the cache.
        hostMap.put(theHost, busObject);
        return true;
    }
}

/*
 * Wraps a network-quality estimator in a single shared instance that feeds it request timings and
 * network-type changes, and logs the quality updates it emits. init attaches the underlying INQE,
 * applies the config, subscribes to the estimator's update callback and to the system network
 * listener, then records the current network type before marking itself ready; off removes both
 * subscriptions. The report methods turn each finished HTTP or SOTP call into an NQEMetrics sample
 * away from the main thread. updateNetwork turns a type string into a reachability code only when
 * the type differs from the last one seen.
 */
package ctrip.android.httpv2.nqe;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.wireless.android.nqelib.INQEUpdateHandler;
import ctrip.wireless.android.nqelib.NQEMetrics;
import ctrip.wireless.android.nqelib.api.INQE;
import ctrip.wireless.android.nqelib.api.DelegatingNQE;

import java.util.HashMap;
import java.util.Map;

public class NqeManger extends DelegatingNQE {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final NqeManger instance = new NqeManger();

    public static NqeManger getInstance() {
        return instance;
    }

    private NqeManger() {
    }

    /**
     * Gates report and getLastQuality. init sets it only after setup finishes, so samples reported
     * while init is still running are dropped.
     */
    private boolean isReady = false;

    public boolean isReady() {
        return isReady;
    }

    /**
     * Written only by nqeUpdateHandler and read here only for the network-change trace;
     * getLastQuality returns the estimator's cached value, not this field.
     */
    private int lastQuality = 0;
    /**
     * Holds the last type passed to the estimator so repeated notifications of the same type cause
     * no update.
     */
    private String lastNetworkType = "";

    public void init(Map<String, Object> configInfo, INQE nqe) {
        // When the Robust PatchProxy reports the call as supported, a patched implementation has
        // already run and the original body is skipped; every method here opens with this guard.
        if (PatchProxy.proxy(new Object[]{configInfo, nqe}, this, changeQuickRedirect, false, 10626, new Class[]{Map.class, INQE.class}).isSupported) {
            return;
        }
        // Repeated init calls are ignored while ready. After off(), init runs again and
        // re-subscribes, which off has already unsubscribed, so handlers are not registered twice.
        if (isReady) return;
        attachBaseNQE(nqe);
        updateConfig(configInfo);
        addUpdateHandler(nqeUpdateHandler);
        NetworkStateUtil.addNetworkChangeListener(networkListener);
        String networkType = NetworkStateUtil.getNetworkTypeInfo();
        // Records the starting network. off() does not reset lastNetworkType, so a re-init on the
        // same network type changes nothing here.
        updateNetwork(networkType, "init");
        isReady = true;
    }

    public void off() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10627, new Class[0]).isSupported) {
            return;
        }
        // From here report drops samples and getLastQuality returns 0. The base estimator stays
        // attached.
        isReady = false;
        NetworkStateUtil.removeNetworkChangeListener(networkListener);
        removeUpdateHandler(nqeUpdateHandler);
    }

    public void reportHTTP(boolean success, double httpRtt, double tcpRtt) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), new Double(httpRtt), new Double(tcpRtt)}, this, changeQuickRedirect, false, 10629, new Class[]{boolean.class, Double.TYPE, Double.TYPE}).isSupported) {
            return;
        }
        // An HTTP call supplies both timings under source 4.
        report(success, 4, httpRtt, tcpRtt);
    }

    public void reportSOTPConnect(boolean success, double connectRtt) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), new Double(connectRtt)}, this, changeQuickRedirect, false, 10630, new Class[]{boolean.class, Double.TYPE}).isSupported) {
            return;
        }
        // A connect timing goes in as tcpRtt. httpRtt is 0, so reportSafe leaves that field unset.
        report(success, 1, 0, connectRtt);
    }

    public void reportSOTPRequest(boolean success, double httpRtt) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), new Double(httpRtt)}, this, changeQuickRedirect, false, 10631, new Class[]{boolean.class, Double.TYPE}).isSupported) {
            return;
        }
        // A request timing goes in as httpRtt, with tcpRtt 0 and therefore left unset.
        report(success, 8, httpRtt, 0);
    }

    private void report(boolean success, int source, double httpRtt, double tcpRtt) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), new Integer(source), new Double(httpRtt), new Double(tcpRtt)}, this, changeQuickRedirect, false, 10632, new Class[]{boolean.class, Integer.TYPE, Double.TYPE, Double.TYPE}).isSupported) {
            return;
        }
        // Readiness is checked only when the sample is submitted, so a task already queued before
        // off() still runs.
        if (!isReady) return;
        // Calls from the main thread are moved to a background thread. Calls from other threads
        // run inline on the caller's thread.
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.runOnBackgroundThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10639, new Class[0]).isSupported) {
                        return;
                    }
                    reportSafe(success, source, httpRtt, tcpRtt);
                }
            });
        } else {
            reportSafe(success, source, httpRtt, tcpRtt);
        }

    }

    private void reportSafe(boolean success, int source, double httpRtt, double tcpRtt) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), new Integer(source), new Double(httpRtt), new Double(tcpRtt)}, this, changeQuickRedirect, false, 10633, new Class[]{boolean.class, Integer.TYPE, Double.TYPE, Double.TYPE}).isSupported) {
            return;
        }
        System.currentTimeMillis();
        // Each sample first re-reads the network type, so a type change reaches the estimator
        // before the sample does; "api" tags this path in the trace.
        String networkType = NetworkStateUtil.getNetworkTypeInfo();
        updateNetwork(networkType, "api");
        LogUtil.d("NQE", "source:" + source + "httpRtt:" + httpRtt + " tcpRtt:" + tcpRtt + " success:" + success);
        NQEMetrics metrics = new NQEMetrics();
        metrics.source = source;
        metrics.isSuccess = success ? 1 : 0;
        // Values are divided by 1000, e.g. 250 becomes 0.25. Zero or negative inputs leave the
        // field as NQEMetrics initialises it.
        if (httpRtt > 0) {
            metrics.httpRtt = httpRtt / 1000.0;
        }
        if (tcpRtt > 0) {
            metrics.tcpRtt = tcpRtt / 1000.0;
        }
        // Wall-clock milliseconds divided by 1000 with a fraction kept, e.g. 12,345 ms becomes
        // 12.345.
        metrics.finishTime = System.currentTimeMillis() / 1000.0;
        addMetrics(metrics);
    }

    public int getLastQuality() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10634, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns 0 when not ready; otherwise it returns the estimator's cached quality.
        if (!isReady) {
            return 0;
        }
        return getCacheNetQuality();
    }

    private void updateNetwork(String networkType, String where) {
        if (PatchProxy.proxy(new Object[]{networkType, where}, this, changeQuickRedirect, false, 10628, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Null types are ignored. An unchanged type returns early, before any trace is logged.
        if (networkType == null) {
            return;
        }
        if (networkType.equals(lastNetworkType)) {
            return;
        }
        // The trace captures old and new types plus cached and calculated quality as they stood
        // before the reachability change.
        Map<String, Object> map = new HashMap<>();
        map.put("networkType", networkType);
        map.put("lastQuality", lastQuality);
        map.put("getCache", getCacheNetQuality());
        map.put("getCalc", getCalcNetQuality());
        map.put("lastNetworkType", lastNetworkType);
        map.put("newNetworkType", networkType);
        map.put("where", where);
        UBTLogUtil.logDevTrace("o_app_nqe_network_change", map);
        // Stored before the switch, so an unrecognised string is still remembered and logged but
        // sends no reachability code.
        lastNetworkType = networkType;
        // Maps type strings to codes: "None" gives 0, "WIFI" 1, "2G" to "5G" give 2 to 5, and
        // "Unknown" gives -1.
        switch (networkType) {
            case "None": {
                updateNetworkReachabilityStatus(0);
                break;
            }
            case "WIFI": {
                updateNetworkReachabilityStatus(1);
                break;
            }
            case "2G": {
                updateNetworkReachabilityStatus(2);
                break;
            }
            case "3G": {
                updateNetworkReachabilityStatus(3);
                break;
            }
            case "4G": {
                updateNetworkReachabilityStatus(4);
                break;
            }
            case "5G": {
                updateNetworkReachabilityStatus(5);
                break;
            }
            case "Unknown": {
                updateNetworkReachabilityStatus(-1);
                break;
            }
        }
    }

    /**
     * Forwards only the type string; the disconnected flag is not used.
     */
    private final NetworkStateUtil.CTNetworkChangeListener networkListener = new NetworkStateUtil.CTNetworkChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onChange(String str, boolean disconnected) {
            if (PatchProxy.proxy(new Object[]{str, new Byte(disconnected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10637, new Class[]{String.class, boolean.class}).isSupported) {
                return;
            }
            updateNetwork(str, "networkListener");
        }
    };

    private final INQEUpdateHandler nqeUpdateHandler = new INQEUpdateHandler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onNQEUpdate(int newNetworkQualityType, int oldNetworkQualityType, NQEMetrics metrics, int reason) {
            if (PatchProxy.proxy(new Object[]{new Integer(newNetworkQualityType), new Integer(oldNetworkQualityType), metrics, new Integer(reason)}, this, changeQuickRedirect, false, 10638, new Class[]{Integer.TYPE, Integer.TYPE, NQEMetrics.class, Integer.TYPE}).isSupported) {
                return;
            }
            LogUtil.d("NQE", "newQualityType:" + newNetworkQualityType + " oldQualityType:" + oldNetworkQualityType + " reason: " + reason + " onNQEUpdate:" + metrics);
            // Keeps the newest quality type for the next network-change trace.
            lastQuality = newNetworkQualityType;
            Map<String, Object> map = new HashMap<>();
            map.put("networkQualityNewType", newNetworkQualityType);
            map.put("networkQualityOldType", oldNetworkQualityType);
            map.put("updateReason", reason);
            // RTT and success fields are added only when metrics are present; the quality types
            // and reason are always logged, with the new type as the monitor value.
            if (metrics != null) {
                map.put("httpRtt", metrics.httpRtt);
                map.put("tcpRtt", metrics.tcpRtt);
                map.put("successRate", metrics.isSuccess);
                map.put("successRateDiff", metrics.weight);
            }
            UBTLogPrivateUtil.logMonitor("o_nqe_quality_type_update", newNetworkQualityType, map);
        }
    };

}

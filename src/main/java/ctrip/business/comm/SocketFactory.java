/*
 * Opens the TCP sockets used for requests, either on the default route or, when the
 * cellular-binding switch is on, on a filtered network from NetworkFilter so traffic can go over
 * mobile data while the device is on Wi-Fi. createSocketWithFilterNetwork decides whether binding
 * applies, and both entry points end in innerCreateSocket, which connects, tunes the socket, logs
 * metrics and updates shared static state. That state is the binding flag, a failure counter that
 * switches binding off, a show-once toast flag and the DNS-error flag. Every method first lets
 * PatchProxy take over and returns its result when it does.
 */
package ctrip.business.comm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Network;
import android.telephony.TelephonyManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.nqe.NqeManger;
import ctrip.business.ipstrategyv2.AkamaiManager;
import ctrip.business.ipstrategyv2.IPWeightManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.UBTLogPrivateUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class SocketFactory {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String socket_factory_log_tag = "AsyncConnection_SocketFactory";

    private static volatile SocketFactory socketFactory;
    private static boolean bindToCellularNetWork = false;//默认禁止手机端绑定移动网络
    /**
     * Failures of sockets bound to the filtered network; reset by a bound success or by turning
     * binding off.
     */
    private static int bindToCellularNetWorkFailCount = 0;
    /**
     * Set once the mobile-data toast has been attempted, so it is shown at most once per process.
     */
    private static boolean changeToMobileDataShowToast = false;
    private static boolean latestConnectionDNSError = false;
    /**
     * Set only by createSocketWithFilterNetwork but logged by every later innerCreateSocket call,
     * including plain createSocket calls.
     */
    private static String ipFrom = "";

    private SocketFactory() {
    }

    /**
     * Logging runs before the counter reset, so turning binding off reports the failure count that
     * led to it.
     */
    public static void bindToCellularNetWork(boolean bindToCellularNetWork) {
        if (PatchProxy.proxy(new Object[]{new Byte(bindToCellularNetWork ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 37588, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        SocketFactory.bindToCellularNetWork = bindToCellularNetWork;
        logNetworkStatus(!bindToCellularNetWork);
        if (!bindToCellularNetWork) {
            bindToCellularNetWorkFailCount = 0;
        }
        // Disabling binding also closes the network filter, keeping both switches in step.
        NetworkFilter.setCloseNetworkFilter(!bindToCellularNetWork);
    }

    /**
     * Always uses the default route: innerCreateSocket gets a null network and skips bindSocket.
     */
    public static Socket createSocket(String serverIP, int port, Task task) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{serverIP, new Integer(port), task}, null, changeQuickRedirect, true, 37587, new Class[]{String.class, Integer.TYPE, Task.class});
        if (proxyResult.isSupported) {
            return (Socket) proxyResult.result;
        }
        return innerCreateSocket(serverIP, port, task, null);
    }

    public static Socket createSocketWithFilterNetwork(String serverIP, int port, Task task, String ipFrom) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{serverIP, new Integer(port), task, ipFrom}, null, changeQuickRedirect, true, 37589, new Class[]{String.class, Integer.TYPE, Task.class, String.class});
        if (proxyResult.isSupported) {
            return (Socket) proxyResult.result;
        }
        SocketFactory.ipFrom = ipFrom;
        // Any config or user opt-out, binding being off, or the app being in the background sends
        // the request down the default route.
        if (CommConfig.isDisableUsingMobileData() || CommConfig.isUserSetDisableUsingMobileData() ||
                !bindToCellularNetWork || !AppInfoUtil.isAppOnForeground()) {
            return createSocket(serverIP, port, task);
        }
        String networkTypeInfo = NetworkStateUtil.getNetworkTypeInfo();
        // Binding only pays off when the active network is Wi-Fi and mobile data is on;
        // isMobileDataEnable reports true whenever it cannot tell.
        if (!"WIFI".equals(networkTypeInfo) || FoundationContextHolder.getContext() == null || !isMobileDataEnable()) {
            return createSocket(serverIP, port, task);
        }
        Network filteredNetwork = NetworkFilter.getFilteredNetwork();
        // After two bound failures binding is switched off (resetting the counter), yet this call
        // still tries filteredNetwork once; later calls fall back because the flag is now false.
        if (bindToCellularNetWorkFailCount >= 2) {
            bindToCellularNetWork(false);
        }
        return innerCreateSocket(serverIP, port, task, filteredNetwork);
    }

    /**
     * Maps a connect exception to a log code: "-214" for an UnknownHostException, otherwise
     * "-200", also for null.
     */
    private static String formatErrorCodeFromException(Exception exception) {
        String errorCode = "-200";
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{exception}, null, changeQuickRedirect, true, 37593, new Class[]{Exception.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            if (null == exception) {
                return errorCode;
            }
            if (exception instanceof UnknownHostException) {
                errorCode = "-214";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorCode;
    }


    /**
     * Double-checked locking on a volatile field yields one instance, though every other method is
     * static and reads no instance state.
     */
    public static SocketFactory getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37585, new Class[0]);
        if (proxyResult.isSupported) {
            return (SocketFactory) proxyResult.result;
        }
        if (socketFactory == null) {
            synchronized (SocketFactory.class) {
                if (socketFactory == null) {
                    socketFactory = new SocketFactory();
                }
            }
        }
        return socketFactory;
    }

    /**
     * Resolves and connects in one step, logs the outcome either way, and rethrows any IOException
     * after closing the socket. Callers get a socket that is connected and already has its
     * timeouts set.
     */
    private static Socket innerCreateSocket(String serverIP, int port, Task task, Network network) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{serverIP, new Integer(port), task, network}, null, changeQuickRedirect, true, 37586, new Class[]{String.class, Integer.TYPE, Task.class, Network.class});
        if (proxyResult.isSupported) {
            return (Socket) proxyResult.result;
        }
        Socket socket = null;
        long beginMillis = System.currentTimeMillis();
        String networkTypeInfo = NetworkStateUtil.getNetworkTypeInfo();
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("connect_scene", "request");
        logMap.put("ip_from", ipFrom);
        // "1" marks a connection bound to the filtered network.
        logMap.put("forceCellular", (network != null) ? "1" : "0");
        logMap.put("networkInfo", networkTypeInfo);
        logMap.put("serverIP", serverIP);
        logMap.put("serverPort", String.valueOf(port));
        if (task != null) {
            logMap.put("taskTraceId", task.getSerialNumberString());
        }
        logMap.put("akamai", AkamaiManager.isAkamaiIP(serverIP) ? "1" : "0");
        logMap.put("connectionWeights", IPWeightManager.getInstance().getCurrentWeightLogParams());
        logMap.put("appOnForeground", FoundationContextHolder.isAppOnForeground() ? "1" : "0");
        try {
            socket = new Socket();
            if (network != null) {
                // Binding must happen before connect; a null network leaves the socket on the
                // default route.
                network.bindSocket(socket);
            }
            long beginDNSMillis = System.currentTimeMillis();
            // DNS lookup is timed apart from connect; a failed lookup throws UnknownHostException,
            // which the catch below reports as a DNS error.
            InetAddress inetAddress = InetAddress.getByName(serverIP);
            if (inetAddress != null) {
                logMap.put("dnsAddress", inetAddress.getHostAddress());
            }
            InetSocketAddress socketAddress = new InetSocketAddress(inetAddress, port);
            long endDNSMillis = System.currentTimeMillis();
            logMap.put("dnsTime", String.valueOf(endDNSMillis - beginDNSMillis));
            // Blocks until connected or until CommConfig's connect timeout expires, which throws
            // and goes to the catch.
            socket.connect(socketAddress, CommConfig.getConnectTimeOut());
            long endConnectMillis = System.currentTimeMillis();
            if (socketAddress.getAddress() != null && task != null) {
                task.setRealIpForLog(socketAddress.getAddress().getHostAddress());
            }

            // Read timeout bounds later reads; Nagle is off, linger is off so close returns at
            // once, and TCP keep-alive is on.
            socket.setSoTimeout(CommConfig.getReadTimeoutInterval());
            socket.setTcpNoDelay(true);
            socket.setSoLinger(false, 0);
            socket.setKeepAlive(true);
            // Total time in seconds including DNS, e.g. 1234 ms becomes 1.234, while the
            // connectTime map entry holds connect-only milliseconds.
            double connectTime = (float) (System.currentTimeMillis() - beginMillis) / 1000;
            logMap.put("connectionID", "" + socket.hashCode());
            logMap.put("exception", "");
            logMap.put("connectTime", String.valueOf(endConnectMillis - endDNSMillis));
            CommLogUtil.logMonitor("o_connection_success", connectTime, logMap);
            // Nqe监控
            NqeManger.getInstance().reportSOTPConnect(true, endConnectMillis - endDNSMillis);
            // A bound success clears the failure count and may show the one-time mobile-data
            // toast.
            if (network != null) {
                bindToCellularNetWorkFailCount = 0;
                showChangeToMobileDataToast();
            }
            // Cleared on every success, so isLatestConnectionDNSError reflects only the most
            // recent attempt.
            latestConnectionDNSError = false;
        } catch (IOException e) {
            // Only failures on the filtered network count toward the two-failure cut-off.
            if (network != null) {
                bindToCellularNetWorkFailCount++;
            }
            double connectTime = (float) (System.currentTimeMillis() - beginMillis) / 1000;
            logMap.put("exception", ExceptionUtil.getExceptionDetailInfor(e));
            logMap.put("reason", e.getClass().toString());
            String errorCode = formatErrorCodeFromException(e);
            logMap.put("errorCode", errorCode);
            // UnknownHostException, i.e. error code "-214", marks the latest failure as a DNS
            // error.
            latestConnectionDNSError = "-214".equals(errorCode);
            // With no network at all, failures are expected and are not sent to the monitor.
            if (!"None".equals(networkTypeInfo)) {
                CommLogUtil.logMonitor("o_connection_fail", connectTime, logMap);
            }
            // Nqe监控
            NqeManger.getInstance().reportSOTPConnect(false, 0.0);
            CommLogUtil.e(socket_factory_log_tag, "获取连接失败：" + e);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    CommLogUtil.e(socket_factory_log_tag, "关闭连接失败：" + ex);
                }
            }
            // The rethrow keeps the original exception for the caller once logging and cleanup are
            // done.
            throw e;
        }
        return socket;
    }

    public static boolean isLatestConnectionDNSError() {
        return latestConnectionDNSError;
    }

    /**
     * Reports true whenever the answer is unknown: no context, no TelephonyManager, or any
     * Throwable from the query.
     */
    @SuppressLint("MissingPermission")
    private static boolean isMobileDataEnable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37590, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean isMobileDataEnable = true;
        if (FoundationContextHolder.getContext() == null) {
            return isMobileDataEnable;
        }
        try {
            TelephonyManager telephonyService = (TelephonyManager) FoundationContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyService != null) {
                isMobileDataEnable = telephonyService.isDataEnabled();
            }
        } catch (Throwable e) {
            CommLogUtil.e(socket_factory_log_tag, "isMobileDataEnable exception.");
        }
        return isMobileDataEnable;
    }

    /**
     * isEnable true means binding was just turned off, logged under the reset key; the logged
     * value is the current failure count.
     */
    private static void logNetworkStatus(boolean isEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 37591, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        String key = isEnable ? "o_connection_forbid_wifi_reset" : "o_connection_forbid_wifi";
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("bindToCellularNetWorkFailCount", "" + bindToCellularNetWorkFailCount);
        UBTLogPrivateUtil.logMonitor(key, bindToCellularNetWorkFailCount, dataMap);
    }

    private static void showChangeToMobileDataToast() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 37592, new Class[0]).isSupported) {
            return;
        }
        // The flag is set even when no UI provider exists, so a skipped toast is never retried.
        if (changeToMobileDataShowToast) {
            return;
        }
        if (CommConfig.getInstance().getSOTPUIProvider() != null) {
            CommConfig.getInstance().getSOTPUIProvider().showCommonToast("正在使用移动网络改善内容浏览体验，可在设置中关闭");
        }
        changeToMobileDataShowToast = true;
    }
}

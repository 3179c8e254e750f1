/*
 * Lancet replaces five asynchronous WifiP2pManager requests with these proxies. Each one asks
 * PrivacyManager for an ActionType under the p2p manager's class name and its own method name.
 * Only listen forwards the call, through Origin.callVoid, which passes the original channel and
 * listener. For every other action the request is dropped, and this code never invokes the
 * supplied listener, so callers that wait on its callback receive none.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.net.wifi.p2p;

import android.net.wifi.p2p.WifiP2pManager;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

@Weaver
public class WifiP2pManagerHook {

    /**
     * Each constant names both the intercepted method and the identifier sent to checkPrivacy.
     */
    private static final String discoverPeers = "discoverPeers";

    private static final String discoverServices = "discoverServices";

    private static final String requestDeviceInfo = "requestDeviceInfo";

    private static final String requestGroupInfo = "requestGroupInfo";

    private static final String requestPeers = "requestPeers";

    private static final String className = "android.net.wifi.p2p.WifiP2pManager";

    private static final String TAG = "WifiP2pManagerHook";


    @Proxy("discoverPeers")
    @TargetClass("android.net.wifi.p2p.WifiP2pManager")
    public void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener actionListener) {
        // Inject has no cached value to serve for a void request, so it is treated like a block.
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, discoverPeers);
        if (ActionType.listen.equals(action)) {
            Origin.callVoid();
        }
    }

    @Proxy("discoverServices")
    @TargetClass("android.net.wifi.p2p.WifiP2pManager")
    public void discoverServices(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener actionListener) {
        // As with discoverPeers, the ActionListener is only reached if the real method runs.
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, discoverServices);
        if (ActionType.listen.equals(action)) {
            Origin.callVoid();
        }
    }

    @Proxy("requestDeviceInfo")
    @TargetClass("android.net.wifi.p2p.WifiP2pManager")
    public void requestDeviceInfo(WifiP2pManager.Channel channel, WifiP2pManager.DeviceInfoListener deviceInfoListener) {
        // On a blocked action the DeviceInfoListener gets no device info from this code.
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, requestDeviceInfo);
        if (ActionType.listen.equals(action)) {
            Origin.callVoid();
        }
    }

    @Proxy("requestGroupInfo")
    @TargetClass("android.net.wifi.p2p.WifiP2pManager")
    public void requestGroupInfo(WifiP2pManager.Channel channel, WifiP2pManager.GroupInfoListener groupInfoListener) {
        // On a blocked action the GroupInfoListener gets no callback from this code.
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, requestGroupInfo);
        if (ActionType.listen.equals(action)) {
            Origin.callVoid();
        }
    }

    @Proxy("requestPeers")
    @TargetClass("android.net.wifi.p2p.WifiP2pManager")
    public void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener peerListListener) {
        // On a blocked action the PeerListListener gets no peer list, not even an empty one, from
        // this code.
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, requestPeers);
        if (ActionType.listen.equals(action)) {
            Origin.callVoid();
        }
    }

}

/*
 * Answers two connectivity questions for a Context. isNetworkAvailable inspects only the active
 * network. isWifiAvailable walks every network the ConnectivityManager knows and reads each
 * network's type through NetStatusUtilWeave rather than directly, so its answer depends on that
 * class's privacy check. Both methods return false for a null context.
 */
package ctrip.android.pushsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NetStatusUtil
{

    public NetStatusUtil()
    {
    }

    public static boolean isNetworkAvailable(Context context)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {
                context
            }, null, changeQuickRedirect, true, 25334, new Class[] {
                Context.class
            });
        if(proxyResult.isSupported){
            return ((Boolean)proxyResult.result).booleanValue();
        }
        if(context != null)
        {
            ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
            // A network that is still connecting counts here, unlike in isWifiAvailable, which
            // needs a finished connection.
            if(networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnectedOrConnecting())
                return true;
        }
        return false;
    }

    public static boolean isWifiAvailable(Context context)
    {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {
                context
            }, null, changeQuickRedirect, true, 25333, new Class[] {
                android.content.Context.class
            });
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result)
                .booleanValue();
        }

        if (context == null) {
            return false;
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager)context
            .getSystemService(Context.CONNECTIVITY_SERVICE);

        Network[] networks = mConnectivityManager.getAllNetworks();
        if(networks != null) {
            for(int i=0;i<networks.length;i++) {
                try {
                    NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(networks[i]);
                    // The type can come back as -1 when the privacy check neither listens nor
                    // injects; -1 never equals TYPE_WIFI, so such a network is skipped.
                    if(networkInfo != null && NetStatusUtilWeave.getNetworkType(networkInfo) == ConnectivityManager.TYPE_WIFI
                            && networkInfo.isAvailable() && networkInfo.isConnected()) {
                        return true;
                    }
                }
                catch (Exception e) {
                }
            }
        }
        return false;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}

/*
 * Singleton front end that binds to the local PushService, passes settings to it through the
 * PushInterface binder, and starts or stops pushing with service intents. init must run first: it
 * stores the context and config, binds the service unless tokens are stored and disableCtrip is
 * set, registers UBT, and hands the config to PushClient. startPush needs the binder; if the
 * binder has not arrived yet, startPush sets waitingService and onServiceConnected calls it again.
 * Most methods first offer the call to the Robust PatchProxy and return its result when a patch
 * supports the call.
 */
package ctrip.android.pushsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ctrip.ubt.mobile.Environment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pushsdkv2.PushClient;
import ctrip.android.pushsdkv2.utils.NotificationUtils;
import ctrip.android.pushsdkv2.utils.StorageUtil;

public final class PushSDK {
    /**
     * Hook that PatchProxy consults at the top of the guarded methods; when it holds a patch that
     * supports a call, the method returns the patch result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int VERSION = 1;
    /**
     * Static, so it outlives the singleton reset done by stopPush; init or setContext must set it
     * before the getters or startPush are used.
     */
    private static Context context;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile PushSDK sdkInstance;
    private PushSDKConfig pushConfig;
    /**
     * Null until onServiceConnected and again after a disconnect; each remote helper checks it and
     * only logs "remote service not bind" while it is null.
     */
    private PushInterface remoteService;
    /**
     * Passed to bindService in init and unbindService in stopPush, so both calls must use this
     * same object.
     */
    private ServiceConnection serviceConn = new ServiceConnection() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (PatchProxy.proxy(new Object[]{componentName, iBinder}, this, changeQuickRedirect, false, 25246, new Class[]{ComponentName.class, IBinder.class}).isSupported) {
                return;
            }
            PushLog.d("PushService", "ServiceConnection -> onServiceConnected");
            PushSDK.this.remoteService = PushInterface.Stub.asInterface(iBinder);
            // Replays a startPush that arrived before binding; waitingService is not cleared here,
            // so a later reconnect also runs startPush.
            if (waitingService) {
                startPush();
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            if (PatchProxy.proxy(new Object[]{componentName}, this, changeQuickRedirect, false, 25247, new Class[]{ComponentName.class}).isSupported) {
                return;
            }
            PushLog.d("PushService", "ServiceConnection -> onServiceDisconnected");
            // From here until the next connect, the remote helpers and reportApp only log and
            // return.
            PushSDK.this.remoteService = null;
        }
    };
    private boolean waitingService = false;
    private boolean isPushing;

    private PushSDK() {
    }

    /**
     * A RemoteException is logged and swallowed, so startPush continues with the next remote call.
     */
    private void enableLogRemote(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 25236, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (this.remoteService != null) {
            try {
                this.remoteService.enableLog(enable);
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.e("PushService", "remoteService.enableLog : " + e.toString());
                return;
            }
        }
        PushLog.e("PushService", "remote service not bind");
    }

    public static Context getContext() {
        return context;
    }

    public static PushSDK getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25233, new Class[0]);
        if (proxy.isSupported) {
            return (PushSDK) proxy.result;
        }
        // The check outside the lock skips locking once the instance exists; the check inside
        // stops two racing threads from each creating one.
        if (sdkInstance == null) {
            synchronized (PushSDK.class) {
                if (sdkInstance == null) {
                    sdkInstance = new PushSDK();
                }
            }
        }
        return sdkInstance;
    }

    private void registerAppRemote(String appId, String clientId) {
        if (PatchProxy.proxy(new Object[]{appId, clientId}, this, changeQuickRedirect, false, 25237, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (this.remoteService != null) {
            try {
                this.remoteService.registerApp(appId, clientId);
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.d("PushService", "remoteService.registerApp : " + e.toString());
                return;
            }
        }
        PushLog.d("PushService", "remote service not bind");
    }

    public static void setContext(Context context) {
        PushSDK.context = context;
    }

    private void setServerConfigRemote(String ip, int port) {
        if (PatchProxy.proxy(new Object[]{ip, new Integer(port)}, this, changeQuickRedirect, false, 25235, new Class[]{String.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (this.remoteService != null) {
            try {
                this.remoteService.setServerConfig(ip, port);
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.d("PushService", "remoteService.setServerConfig : " + e.toString());
                return;
            }
        }
        PushLog.d("PushService", "remote service not bind");
    }

    public String getClientID() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25244, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Read through PushConfig with the static context, not taken from the PushSDKConfig given
        // to init.
        return PushConfig.getACID(context);
    }

    public boolean getEnableLog() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25245, new Class[0]);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return PushConfig.getEnableLog(context);
    }

    public boolean getIsPushing() {
        return this.isPushing;
    }

    public String getServerIP() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25242, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return PushConfig.getServerIP(context);
    }

    public int getServerPort() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25243, new Class[0]);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return PushConfig.getServerPort(context);
    }

    public void init(PushSDKConfig pushSDKConfig) {
        if (PatchProxy.proxy(new Object[]{pushSDKConfig}, this, changeQuickRedirect, false, 25234, new Class[]{PushSDKConfig.class}).isSupported) {
            return;
        }
        // A null config throws here, before anything is bound or stored.
        context = pushSDKConfig.context;
        this.pushConfig = pushSDKConfig;
        // Binding is skipped only when tokens are stored and disableCtrip is true; for example,
        // with no tokens the service is bound even if disableCtrip is true.
        if (!StorageUtil.hasTokens(context) || !pushSDKConfig.disableCtrip) {
            Intent intent = new Intent(context, PushService.class);
            // Binding creates the service if it is not running.
            context.bindService(intent, this.serviceConn, Context.BIND_AUTO_CREATE);
        }
        // Runs whether or not the service was bound, and always uses the production environment,
        // whatever pushEnv is.
        registerUBT(pushSDKConfig.appId, pushSDKConfig.clientId);

        // The default notification channel is created only when the OPPO switch is on, using the
        // configured channelName.
        if (pushSDKConfig.oppoEnable) {
            NotificationUtils.createDefaultChannel(context, pushSDKConfig.channelName);
        }

        PushClient.Instance.init(pushSDKConfig);
    }

    public void registerUBT(String appId, String clientId) {
        if (PatchProxy.proxy(new Object[]{appId, clientId}, this, changeQuickRedirect, false, 25238, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        UBTHelper.init(context, appId, clientId, Environment.PRD);
    }

    public void reportApp(String appId, String clientId) {
        if (PatchProxy.proxy(new Object[]{appId, clientId}, this, changeQuickRedirect, false, 25239, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (this.remoteService != null) {
            try {
                this.remoteService.reportApp(appId, clientId);
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.d("PushService", "remoteService.reportApp : " + e.toString());
                return;
            }
        }
        PushLog.d("PushService", "remote service not bind");
    }

    public void setIsPushing(boolean isPushing) {
        this.isPushing = isPushing;
    }

    public void startPush() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25240, new Class[0]).isSupported) {
            return;
        }
        try {
            // Same skip rule as in init, so push is never started when init chose not to bind.
            if (StorageUtil.hasTokens(context) && this.pushConfig.disableCtrip) {
                return;
            }
            if (this.remoteService != null) {
                // Server endpoint, log flag and app registration go over the binder first; binder
                // calls finish before they return, so the service already holds them when it
                // handles the start action.
                setServerConfigRemote(this.pushConfig.getPushIp(), this.pushConfig.getPushPort());
                enableLogRemote(this.pushConfig.isDebugable);
                registerAppRemote(this.pushConfig.appId, this.pushConfig.clientId);
                Intent intent = new Intent(context, PushService.class);
                intent.setAction("ctrip.android.pushsdk.push.start");
                context.startService(intent);
                // isPushing is set only on this path; a deferred start leaves it false until
                // onServiceConnected reruns startPush.
                this.isPushing = true;
                return;
            }
            // started again from onServiceConnected once the service is bound
            this.waitingService = true;
        } catch (Throwable ignored) {
        }
    }

    public void stopPush() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25241, new Class[0]).isSupported) {
            return;
        }
        try {
            // If unbindService throws, for example because the connection was never bound, the
            // catch skips every later step, so the stop intent is not sent.
            context.unbindService(this.serviceConn);
            // With serviceConn null, this instance cannot be bound again; clearing sdkInstance
            // below makes the next getInstance build a fresh one with a new connection.
            this.serviceConn = null;
            Intent intent = new Intent(context, PushService.class);
            intent.setAction("ctrip.android.pushsdk.push.stop");
            context.startService(intent);
            // The stop action is sent as an intent and the push thread is also stopped directly,
            // so pushing is halted even before the service handles that intent.
            PushService.stopPushThread();
            this.isPushing = false;
            sdkInstance = null;
        } catch (Throwable ignored) {
        }
    }
}

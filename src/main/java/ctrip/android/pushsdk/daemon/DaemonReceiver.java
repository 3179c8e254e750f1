/*
 * Listens for broadcasts and uses them to prod the push service. For each non-null intent it logs
 * the action. Only when StorageUtil reports no stored tokens does it scan the running services. If
 * a PushService is found there, it sends that service a start intent carrying the
 * connectivity-change action string. If no PushService is running, nothing is started.
 */
package ctrip.android.pushsdk.daemon;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pushsdk.PushLog;
import ctrip.android.pushsdk.PushService;
import ctrip.android.pushsdkv2.utils.StorageUtil;

import java.util.Iterator;

public class DaemonReceiver extends BroadcastReceiver
{

    public DaemonReceiver()
    {
    }

    /**
     * Looks at no more than 100 running services and stops at the first PushService entry; since
     * Android 8 this list covers only the app's own services.
     */
    private void checkServcieAlive(Context context)
    {
        if(PatchProxy.proxy(new Object[] {
                context
            }, this, changeQuickRedirect, false, 25330, new Class[] {
                Context.class
            }).isSupported){
            return;
        }
        android.app.ActivityManager.RunningServiceInfo runningserviceinfo;
        for(Iterator iterator = ((ActivityManager)context.getSystemService("activity")).getRunningServices(100).iterator(); iterator.hasNext(); ) {
            runningserviceinfo = (android.app.ActivityManager.RunningServiceInfo) iterator.next();
            if(!PushService.class.getName().equals(runningserviceinfo.service.getClassName()))
                continue;
            PushLog.d("PushService", "PushService\u5B58\u6D3B");
            try {
                Intent intent;
                // Any Throwable from startService, such as a refused start while the app is in the
                // background, is swallowed so the broadcast handling never crashes.
                intent = new Intent(context, PushService.class);
                intent.setAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.startService(intent);
            } catch(Throwable throwable) {
            }
            return;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(PatchProxy.proxy(new Object[] {
                context, intent
            }, this, changeQuickRedirect, false, 25329, new Class[] {
                Context.class, Intent.class
            }).isSupported){
            return;
        }
        if(intent != null)
        {
            PushLog.d("PushService", (new StringBuilder("PushReceiver\u6536\u5230\u7CFB\u7EDF\u6D88\u606F\uff1a")).append(intent.getAction()).toString());
            // With tokens present the broadcast is only logged and no service check runs.
            if(!StorageUtil.hasTokens(context))
                checkServcieAlive(context);
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}

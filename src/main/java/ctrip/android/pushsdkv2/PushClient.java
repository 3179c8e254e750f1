/*
 * Single entry point for the app's push setup, reached through the static Instance. init must run
 * first. It keeps the config's context and asks PushManagerFactory for a manager, and a null
 * manager marks the device as unsupported. On a supported device init registers for push. openPush
 * and closePush forward to the manager only after init and only on a supported device; otherwise
 * they do nothing.
 */
package ctrip.android.pushsdkv2;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pushsdk.PushSDKConfig;
import ctrip.android.pushsdkv2.manager.BasePushManager;
import ctrip.android.pushsdkv2.manager.PushManagerFactory;

public class PushClient {

   public static final String PUSH_PARAM_KEY = "push_payload_key";
   public static final String XM_PREFIX = "XM_";
   public static final String HW_PREFIX = "HW_";
   public static final String VI_PREFIX = "VI_";
   public static final String MZ_PREFIX = "MZ_";
   public static final String OP_PREFIX = "OP_";
   public static final String GL_PREFIX = "GL_";
   /**
    * Created eagerly when the class loads, and the private constructor means no other instance can
    * be made.
    */
   public static PushClient Instance = new PushClient();
   public static ChangeQuickRedirect changeQuickRedirect;
   private BasePushManager pushManager;
   private boolean isInit = false;
   private boolean isSupportDevice = false;
   private Context _context;
    public static final String BRAND_TYPE = "Brand";
    public static final String GOOGLE_TYPE = "Google";

    private PushClient(){};

    public void init(PushSDKConfig config){
        if(PatchProxy.proxy(new Object[]{config},this,changeQuickRedirect,false,25337,new Class[]{PushSDKConfig.class}).isSupported){
            return;
        }
        if(config==null){
            // A null config fails at once with this message, before any field changes.
            throw new NullPointerException("config == null");
        }
        _context = config.context;
        // Calling init again replaces the manager and registers again with the newly created one.
        pushManager = PushManagerFactory.createPushManager(config);
        boolean isSupportDevice;
        if(pushManager != null)
            isSupportDevice = true;
        else
            isSupportDevice = false;
        this.isSupportDevice = isSupportDevice;
        if(isSupportDevice) {
            pushManager.registerPush(_context);
        }
        // Set even on unsupported devices, so later open and close calls become silent no-ops
        // rather than errors.
        isInit = true;
    }

    public void closePush(Context context){
        if(PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,25339,new Class[]{Context.class}).isSupported){
            return;
        }
        if(isInit && isSupportDevice) {
            pushManager.turnOffPush(context);
        }
    }

    public void openPush(Context context){
        if(PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,25338,new Class[]{android.content.Context.class}).isSupported){
            return;
        }
        if(isInit && isSupportDevice) {
            pushManager.turnOnPush(context);
        }
    }
}

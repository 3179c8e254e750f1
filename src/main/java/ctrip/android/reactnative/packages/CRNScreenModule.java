/*
 * Lets JavaScript read the screen brightness synchronously through a module named ScreenModule.
 * The value comes from DeviceUtil for the module's current activity, and any exception while
 * reading it gives 0.0.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DeviceUtil;

public class CRNScreenModule extends ReactContextBaseJavaModule {

    private static final String NAME = "ScreenModule";
    public static ChangeQuickRedirect changeQuickRedirect;

    public CRNScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }


    /**
     * Blocking synchronous, so the caller receives the number directly; 0.0 is also what a failed
     * read returns, so it cannot be told apart from a real zero reading.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public double getScreenBrightness(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26160, new Class[0]);
        if (proxyResult.isSupported){
            return  (double)proxyResult.result;
        }
        double result = 0.0;
        // getCurrentActivity can be null when no activity is attached; whatever DeviceUtil throws
        // in that case or any other is caught and printed, and the result stays 0.0.
        try {
           result = DeviceUtil.getScreenBrightness(this.getCurrentActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}

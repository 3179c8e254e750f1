/*
 * Asks another module over the async bus route "adsdk/isShowTripUniverse" and records the answer
 * in isShowTripUniverse once the callback fires.
 */
package ctrip.business.share;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.foundation.FoundationContextHolder;

public class CTShareIsShowTripUniverse {
    /**
     * Starts false and becomes true only when the callback reports error code "0"; nothing sets it
     * back to false, and a read right after the request may still see false.
     */
    public boolean isShowTripUniverse = false;
    public static ChangeQuickRedirect changeQuickRedirect;

    public void isShowTripUniverseRequest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41744, new Class[0]).isSupported) {
            return;
        }
        // 异步总线回调方式调宇宙方法
        Bus.asyncCallData(FoundationContextHolder.context, "adsdk/isShowTripUniverse",
                new BusObject.AsyncCallResultListener() {
                    @Override
                    public void asyncCallResult(final String errCode, Object... objects) {
                        if (PatchProxy.proxy(new Object[]{errCode, objects}, this, changeQuickRedirect, false, 41745, new Class[]{String.class, Object[].class}).isSupported) {
                            return;
                        }
                        // Any other error code leaves the flag unchanged.
                        if (errCode.equals("0")) {
                            isShowTripUniverse = true;
                        }
                    }
                });
    }

}

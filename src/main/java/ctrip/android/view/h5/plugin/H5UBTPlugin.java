/*
 * Lets a web page read the current page info from UBTMobileAgent. The callback tag is parsed on
 * the calling thread, and the page lookup and reply run later on the main thread via mHandler.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class H5UBTPlugin extends H5Plugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "UBT_a";

    @JavascriptInterface
    public void getCurrentPageInfo(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 28963,
                new Class[]{String.class}).isSupported) {
            return;
        }
        // Only the callback tag is read from the argument. An unparseable or empty string leaves
        // it null, and handleDefaultActionForTagName then drops the reply.
        final String callbackTagName = (new H5URLCommand(url)).getCallbackTagName();
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28964,
                        new Class[0]).isSupported) {
                    return;
                }
                callBackToH5(callbackTagName, UBTMobileAgent.getInstance().getCurrentPage());
            }
        });
    }
}

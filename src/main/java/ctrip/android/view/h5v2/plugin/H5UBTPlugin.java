/*
 * Lets a web page read the current UBT page information through one bridge call, replying from the
 * main thread with whatever UBTMobileAgent reports as the current page.
 */
package ctrip.android.view.h5v2.plugin;

import android.webkit.JavascriptInterface;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 获取当前UBT的页面信息
 */
public class H5UBTPlugin extends H5Plugin {

    public static ChangeQuickRedirect changeQuickRedirect;
    public String TAG = "UBT_a";

    /**
     * 获取当前ubt page信息，回调给H5
     */
    @JavascriptInterface
    public void getCurrentPageInfo(String argument) {
        if (PatchProxy.proxy(new Object[]{argument}, this, changeQuickRedirect, false, 29877, new Class[]{String.class}).isSupported) {
            return;
        }
        if (!permissionIsGranted(TAG, "getCurrentPageInfo")) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(argument);
        // The tag is read before posting; an unparsable argument leaves it null, and callBackToH5
        // then sends nothing.
        final String callbackTagName = cmd.getCallbackTagName();
        mHandler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29878, new Class[0]).isSupported) {
                    return;
                }
                // The current page is read when the runnable runs on the main thread, not when the
                // bridge call arrives.
                callBackToH5(callbackTagName, UBTMobileAgent.getInstance().getCurrentPage());
            }
        });
    }

}

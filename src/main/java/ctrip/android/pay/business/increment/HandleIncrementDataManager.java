/*
 * Fetches extended data from the server, choosing HTTP or SOTP transport according to
 * CtripPayInit.isHTTP(). handleExtendData posts the request onto the main looper and passes
 * serverVersion, localVersion and the callback through unchanged, so results arrive through
 * IncrementDataCallback rather than a return value. The nested handler class runs on the main
 * looper and holds its manager only weakly. On any message it clears all pending callbacks and
 * messages of that manager's mHandler.
 */
package ctrip.android.pay.business.increment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.http.service.PayBusinessHttp;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.foundation.init.CtripPayInit;

import java.lang.ref.WeakReference;

public class HandleIncrementDataManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Handler mHandler = null;

    public static class handler extends Handler {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The weak reference lets the manager be garbage collected while messages are still
         * queued; handleMessage returns early once it is gone.
         */
        private WeakReference<HandleIncrementDataManager> weakReference = null;
        public handler(HandleIncrementDataManager manager) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // sends the message.
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            if(PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 14777, new Class[]{Message.class}).isSupported) {
                return;
            }
            HandleIncrementDataManager manager = weakReference.get();
            if (manager == null) return;
            int what = msg.what;
            // The message is not dispatched on its what value; every message clears everything
            // queued on the manager's handler, including itself.
            manager.mHandler.removeCallbacksAndMessages(null);
        }
    }

    public static final int UPDATE_BANK_CARD_DATA_TO_DB = 16;

    public void handleExtendData(final int serverVersion, final int localVersion, final IncrementDataCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(serverVersion), new Integer(localVersion), callback}, this, changeQuickRedirect, false, 14775, new Class[]{Integer.TYPE, Integer.TYPE, IncrementDataCallback.class}).isSupported) {
            return;
        }
        // A fresh main-looper Handler is created for each call, so the request starts after the
        // main thread finishes its current work, even when called from the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14776, new Class[0]).isSupported) {
                    return;
                }
                // The transport is checked when the posted runnable runs, not when
                // handleExtendData is called.
                if (CtripPayInit.isHTTP()) {
                    PayBusinessHttp.INSTANCE.sendGetExtendDataRequest(serverVersion, localVersion, callback);
                } else {
                    PayBusinessSOTPClient.INSTANCE.sendGeExtendDataSearch(serverVersion, localVersion, callback);
                }
            }
        });
    }
}

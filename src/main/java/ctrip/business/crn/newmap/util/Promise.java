/*
 * Wraps an optional ExecuteListener and forwards each resolve or reject call to it, so callers can
 * finish an operation with a map, array, string or error without checking for a listener
 * themselves. A null listener turns every call into a no-op. Calls are not deduplicated: resolving
 * twice reaches the listener twice.
 */
package ctrip.business.crn.newmap.util;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Promise {
    private final ExecuteListener mListener;
    public static ChangeQuickRedirect changeQuickRedirect;

    public Promise(ExecuteListener listener) {
        this.mListener = listener;
    }

    public void resolve(WritableMap value) {
        // A hot patch that handles this call through changeQuickRedirect replaces the forwarding
        // below.
        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 38053, new Class[]{WritableMap.class}).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.resolve(value);
        }
    }

    public void resolve(WritableArray value) {
        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 38054, new Class[]{WritableArray.class}).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.resolve(value);
        }
    }

    public void resolve(String value) {
        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 38055, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.resolve(value);
        }
    }

    public void reject(Throwable e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 38056, new Class[]{Throwable.class}).isSupported) {
            return;
        }
        if (mListener != null) {
            // The listener accepts only string reasons, so just the message is passed on, and an
            // exception without a message arrives as a null reason.
            mListener.reject(e.getMessage());
        }

    }

    public void reject(String reason) {
        if (PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false, 38057, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.reject(reason);
        }
    }

    /**
     * Receives exactly the value given to the matching Promise overload; there is no reject taking
     * a Throwable, since Promise converts it first.
     */
    public interface ExecuteListener {

        void resolve(WritableMap value);

        void resolve(WritableArray value);

        void resolve(String value);

        void reject(String reason);
    }
}

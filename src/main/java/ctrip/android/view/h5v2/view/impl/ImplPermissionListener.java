/*
 * Routes Android runtime-permission results back into the web view's bridge listeners, so an H5
 * request that was waiting on a permission can continue. The fragment is held only through a
 * WeakReference and serves as a liveness check: once it has been collected, every callback returns
 * without doing anything. On a grant, each listed permission name is matched case-insensitively.
 * Together with the request code, it picks which listener taken from mWebView resumes its pending
 * command through getUrlCommand. A denial matters only for the camera under code 18, and a
 * rationale callback re-issues the same request through PermissionsDispatcher against the
 * fragment.
 */
package ctrip.android.view.h5v2.view.impl;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5CalendarEventListener;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5LocateEventListener;
import ctrip.android.view.h5v2.plugin.interfaces.hy.H5HyGeoLocationEventListener;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;

import java.lang.ref.WeakReference;

public class ImplPermissionListener implements PermissionListener {
    /**
     * Every callback first asks PatchProxy whether the call is handled elsewhere; when isSupported
     * is true, the method returns immediately and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private H5WebView mWebView;
    /**
     * Weak so that this listener does not keep the fragment alive; get() returning null is how the
     * callbacks detect that the fragment is gone.
     */
    private WeakReference<H5Fragment> mFragmentWeakReference = null;

    public ImplPermissionListener(H5Fragment hyFragment, H5WebView webView) {
        mFragmentWeakReference = new WeakReference<>(hyFragment);
        mWebView = webView;

    }

    @Override
    public void onPermissionsGranted(int requestCode, int[] grantResults, String... permission) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), grantResults, permission}, this, changeQuickRedirect, false, 30297, new Class[]{int.class, int[].class, String[].class}).isSupported) {
            return;
        }
        H5Fragment tFragment = mFragmentWeakReference.get();
        if (tFragment == null) {
            return;
        }

        // Each element is handled on its own, so a request for several permissions can resume
        // several listeners, and a name listed twice runs its action twice; a null or empty array
        // does nothing.
        if (permission != null && permission.length > 0) {
            int length = permission.length;
            for (int i = 0; i < length; i++) {
                if ("android.permission.ACCESS_FINE_LOCATION".equalsIgnoreCase(permission[i])) {
                    // Location resumes a different listener depending on the request code: code 1
                    // goes to the locate listener and code 17 to the Hy geolocation listener; any
                    // other code is ignored.
                    if (requestCode == 1) {
                        if (mWebView != null) {
                            H5LocateEventListener eventListener = mWebView.getLocateEventListener();
                            if (eventListener != null) {
                                eventListener.startLocate(eventListener.getUrlCommand());
                            }
                        }
                    } else if (requestCode == 17) {
                        if (mWebView != null) {
                            H5HyGeoLocationEventListener eventListener = mWebView.getHyGeoLocationEventListener();
                            if (eventListener != null) {
                                eventListener.startLocate(eventListener.getUrlCommand());
                            }
                        }
                    }
                }
                if ("android.permission.CAMERA".equalsIgnoreCase(permission[i])) {
                    // The util listener must exist even for code 8, which then resumes the Hy
                    // business listener instead; code 18 resumes liveness with true to report the
                    // grant.
                    if (mWebView != null && mWebView.getUtilEventListener() != null) {
                        if (requestCode == 2) {
                            mWebView.getUtilEventListener().startScanQRCode(mWebView.getUtilEventListener().getUrlCommand());
                        } else if (requestCode == 8) {
                            if (mWebView.getHyBusinessEventListener() != null) {
                                mWebView.getHyBusinessEventListener().startScanQRCode(mWebView.getHyBusinessEventListener().getUrlCommand());
                            }
                        } else if (requestCode == 18) {
                            mWebView.getUtilEventListener().startLiveNessFromCallback(mWebView.getUtilEventListener().getUrlCommand(), true);
                        }
                    }
                }
                // Unlike location and camera, CALL_PHONE and WRITE_CALENDAR ignore the request
                // code, so any grant of them resumes the single matching listener.
                if ("android.permission.CALL_PHONE".equalsIgnoreCase(permission[i])) {
                    if (mWebView != null && mWebView.getUtilEventListener() != null) {
                        mWebView.getUtilEventListener().callPhoneAfterPermission(mWebView.getUtilEventListener().getUrlCommand());
                    }
                }
                if ("android.permission.READ_PHONE_STATE".equalsIgnoreCase(permission[i])) {
                    // Code 3 reads device info through the business listener and code 16 through
                    // the Hy app listener; other codes skip it.
                    if (requestCode == 3) {
                        if (mWebView != null && mWebView.getBusinessEventListener() != null) {
                            mWebView.getBusinessEventListener().getDeviceInfoByFragment(mWebView.getBusinessEventListener().getUrlCommand());
                        }
                    } else if (requestCode == 16) {
                        if (mWebView != null && mWebView.getHyAppEventListener() != null) {
                            mWebView.getHyAppEventListener().getDeviceInfoByFragment(mWebView.getHyAppEventListener().getUrlCommand());
                        }
                    }
                }
                if ("android.permission.READ_CONTACTS".equalsIgnoreCase(permission[i])) {
                    // For contacts, code 5 goes to the business listener and code 9 to the Hy tool
                    // listener.
                    if (requestCode == 5) {
                        if (mWebView != null && mWebView.getBusinessEventListener() != null) {
                            mWebView.getBusinessEventListener().readContact();
                        }
                    } else if (requestCode == 9) {
                        if (mWebView != null && mWebView.getHyToolEventListener() != null) {
                            mWebView.getHyToolEventListener().readContact();
                        }
                    }
                }
                if ("android.permission.WRITE_CALENDAR".equalsIgnoreCase(permission[i])) {
                    if (mWebView != null) {
                        H5CalendarEventListener eventListener = mWebView.getCalendarEventListener();
                        if (eventListener != null) {
                            eventListener.addCalendarAfterPermission(eventListener.getUrlCommand());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, int[] grantResults, String... permission) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), grantResults, permission}, this, changeQuickRedirect, false, 30298, new Class[]{int.class, int[].class, String[].class}).isSupported) {
            return;
        }
        H5Fragment tFragment = mFragmentWeakReference.get();
        if (tFragment == null) {
            return;
        }
        if (permission != null && permission.length > 0) {
            int length = permission.length;
            for (int i = 0; i < length; i++) {
                if ("android.permission.CAMERA".equalsIgnoreCase(permission[i])) {
                    // Only the liveness flow reacts to a refusal: it is resumed with false so the
                    // page learns the camera was denied, and every other denied permission is
                    // dropped silently.
                    if (mWebView != null && mWebView.getUtilEventListener() != null && requestCode == 18) {
                        mWebView.getUtilEventListener().startLiveNessFromCallback(mWebView.getUtilEventListener().getUrlCommand(), false);
                    }
                }
            }
        }
    }

    @Override
    public void onShowRequestPermissionRationale(int requestCode, boolean isShowLocation, String... permission) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Byte(isShowLocation ? (byte) 1 : (byte) 0), permission}, this, changeQuickRedirect, false, 30299, new Class[]{int.class, boolean.class, String[].class}).isSupported) {
            return;
        }

        H5Fragment tFragment = mFragmentWeakReference.get();
        if (tFragment == null) {
            return;
        }
        if (permission != null && permission.length > 0) {
            // Keeps the original request code, which the grant routing above relies on to pick a
            // listener; an empty or null permission list sends no request.
            PermissionsDispatcher.requestPermissionsByFragment(tFragment, requestCode, permission);
        }
    }

    @Override
    public void onPermissionsError(int requestCode, int[] grantResults, String errorInfo, String... permission) {

    }
}

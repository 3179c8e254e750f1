/*
 * Shows an H5 page in a bottom container, or hides the container when the URL is empty. The first
 * non-empty URL creates an H5WebView, adds it to the container and keeps it invisible until its
 * page finishes loading. Later calls reuse that view and load only when the URL differs from the
 * last one.
 */
package ctrip.base.ui.gallery;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.android.view.h5v2.interfaces.H5WebViewClientListener;
import ctrip.android.view.h5v2.view.H5WebView;

public class GalleryBottomFloatHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    private FrameLayout mBottomFloatContainer;
    private H5WebView mWebView = null;
    private String mCurrentLoadH5Url;

    public GalleryBottomFloatHelper(FrameLayout mBottomFloatContainer) {
        this.mBottomFloatContainer = mBottomFloatContainer;
    }

    public void setH5Url(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 32030, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mBottomFloatContainer == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            mBottomFloatContainer.setVisibility(View.GONE);
        } else {
            mBottomFloatContainer.setVisibility(View.VISIBLE);

            Activity activity = null;
            try {
                // The container's context must be an Activity. If the cast throws, the exception
                // is printed and the method returns without creating the web view.
                activity = (Activity) mBottomFloatContainer.getContext();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (activity == null) return;
            if (mWebView == null) {
                mWebView = new H5WebView(mBottomFloatContainer.getContext());
                // Stays hidden until onPageFinished makes it visible, so a half-loaded page is not
                // shown.
                mWebView.setVisibility(View.INVISIBLE);
                mBottomFloatContainer.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) mBottomFloatContainer.getResources().getDimensionPixelOffset(R.dimen.common_gallery_float_webview_height)));

                mWebView.init((Activity) activity, url, new H5WebViewClientListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 32031, new Class[]{WebView.class, String.class}).isSupported) {
                            return;
                        }
                        super.onPageFinished(view, url);
                        mWebView.setVisibility(View.VISIBLE);
                    }
                });
            }

            // A URL equal to the previous one skips the reload, and the stored URL is updated
            // either way.
            if (mCurrentLoadH5Url == null || !mCurrentLoadH5Url.equals(url)) {
                mWebView.loadUrl(url);
            }
            mCurrentLoadH5Url = url;
        }
    }

}

/*
 * Provides an H5Fragment variant whose web view, web view containers and loading layout all have
 * transparent backgrounds. The web view also stays hidden from the moment it is added until the
 * fragment resumes. onCreateView lets the superclass build the views and then clears their
 * backgrounds; addWebView hides the view and onResume shows it again. Each override first asks
 * PatchProxy whether a patch handles the call, and if so returns before running its own body.
 */
package ctrip.android.view.h5v2.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.view.h5.R;

public class H5TransFragment extends H5Fragment {

    public H5TransFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public H5TransFragment(Bundle arguments) {
        super(arguments);
    }

    @Override
    public void addWebView() {
        // When the patch redirect reports the call as supported, the body is skipped and the web
        // view is neither added nor hidden here.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30179, new Class[0]).isSupported) {
            return;
        }
        super.addWebView();
        // The web view is added as GONE and stays invisible until onResume sets it to VISIBLE.
        mWebView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 30178, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // showLoading is an inherited flag; its value decides whether the loading view is shown or
        // hidden once the activity exists.
        if (showLoading) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 30177, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (proxyResult.isSupported) {
            // When a patch handles this call, its result is returned as the content view and none
            // of the transparency steps below run.
            return (View) proxyResult.result;
        }
        // The view returned by super is discarded, and contentV is returned instead. The fields
        // used below are expected to be filled by this call.
        super.onCreateView(inflater, container, savedInstanceState);
        int transparent = R.color.transparent;
        // First a plain color of 0 (fully transparent) is set; next a transparent drawable
        // replaces it, and finally that drawable's alpha is forced to 0.
        mWebView.setBackgroundColor(0);
        mWebView.setBackground(ContextCompat.getDrawable(getContext(), transparent));
        mWebView.getBackground().setAlpha(0);
        mWebViewContainer.setBackgroundColor(0);
        mWebViewRootContainer.setBackgroundColor(0);
        // The loading layout gets the same treatment as the web view, so the loading state also
        // shows through to what lies beneath.
        mLoadingLayout.setBackgroundColor(0);
        mLoadingLayout.setBackground(ContextCompat.getDrawable(getContext(), transparent));
        return contentV;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30180, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        // Ends the hidden period that began in addWebView.
        mWebView.setVisibility(View.VISIBLE);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}

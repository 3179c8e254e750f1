/*
 * Shows a payment page in a WebView inside the payment activity, reading its title, content, load
 * type and an app package name from mExtraData in initData, which must run after initViews because
 * it uses the views and the client created there. The WebView client shows a loading overlay when
 * a page starts, hides it when the page finishes, and keeps url in step with the current page. For
 * mbspay: links, it registers this fragment as the activity's new-intent listener and hands the
 * link to an installed app through PayCommonUtil.sendScheme. When that app returns,
 * onNewIntentHandle stores the CCBPARAM extra in static CtripPayBaseActivity fields and sets
 * isCallBack, and the next onResume unregisters the listener and finishes the activity. Back
 * presses are swallowed while a page is loading.
 */
package ctrip.android.pay.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.activity.CtripPayActivity;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.listener.NewIntentListener;
import ctrip.android.pay.foundation.util.CheckDoubleClick;
import ctrip.android.pay.foundation.util.PayCommonUtil;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.view.otherpay.PayWebView;
import ctrip.android.pay.view.qrcode.CtripPayBaseFragment;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.widget.CtripLoadingLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Payv2 webView fragment
 */
public class PayWebViewFragment extends CtripPayBaseFragment implements IOnKeyBackEvent,NewIntentListener {
    /**
     * Used by every PatchProxy check below; when PatchProxy reports a call as supported, the
     * method returns at once, with the proxy's result where it returns a value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = PayWebViewFragment.class.getName();
    /**
     * Stays empty unless TITLE_NAME is supplied, and initData hides the title view when it is
     * empty.
     */
    private String mTitleName = "";
    /**
     * With no LOAD_TYPE extra, url is treated as an address and loaded with loadUrl.
     */
    private String mLoadType = PayWebViewManager.LoadType.URL;
    /**
     * Keys of the extras bundle that PayWebViewManager.jumpToPayH5Fragment fills; it never puts
     * IS_SHOW_LOADING, so that flag stays false on that path.
     */
    public static final String TITLE_NAME = "title_name";
    public static final String LOAD_TYPE = "load_type";
    public static final String IS_SHOW_TITLE = "is_show_title";
    public static final String IS_SHOW_LOADING = "is_show_loading";
    public static final String URL = "url";
    public static final String PACKAGE_NAME = "package_name";

    private CtripTitleView mTitleView;
    private CtripLoadingLayout mLoadingLayout;
    private CtripWebViewClient mWebViewClient;
    private PayWebView mWebView;
    /**
     * Holds a page address, or the markup itself for the HTML load type; onPageStarted overwrites
     * it with each started address, so the refresh button reloads the last started page.
     */
    private String url;
    private String packageName;

    private boolean mIsShowTitle = false;
    private boolean mIsShowLoading = false;
    /**
     * True between showLoadingView and hideLoadingView; consumeKeyBackEvent reads it to block back
     * presses.
     */
    private boolean isLoading = false;
    /**
     * Set by onNewIntentHandle when the external app returns, and cleared the next time onResume
     * sees it.
     */
    private boolean isCallBack = false; 

    @Override
    public void initViews(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 22312,
                new Class[]{View.class}).isSupported) {
            return;
        }
        mTitleView = (CtripTitleView) rootView.findViewById(R.id.payv2_webview_fragmet_title);
        mLoadingLayout = (CtripLoadingLayout) rootView.findViewById(R.id.payv2_webview_fragment_loading_content);
        mWebView = (PayWebView) rootView.findViewById(R.id.payv2_webview_fragment_webview);
        // Created here but only attached to the WebView in initData.
        mWebViewClient = new CtripWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The overlay and the url update happen on every start, including redirects.
                showLoadingView();
                setUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only mbspay: links are intercepted; any other link returns false and the WebView
                // loads it itself.
                if (url.startsWith("mbspay:")) {
                    try {
                        // getLaunchIntentForPackage returns null when no app with that package is
                        // installed; the link is then dropped, yet true is still returned, so the
                        // WebView never tries to load the custom scheme.
                        Intent installIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName); //根据包名获取安装了的软件信息
                        if (installIntent != null) {
                            ((CtripPayActivity) getActivity()).setNewIntentListener(PayWebViewFragment.this);
                            // Both Function0 callbacks do nothing and return null.
                            PayCommonUtil.INSTANCE.sendScheme(getActivity(), Uri.parse(url), "建行龙支付", "", "pay", new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    return null;
                                }
                            }, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    return null;
                                }
                            });
                        }

                        return true;
                    } catch (Exception e) {
                        PayLogUtil.logExceptionWithDevTrace(e, "o_pay_mbspay_jump_fail");
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;
            }
        };
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22314, new Class[0]).isSupported) {
            return;
        }
        // Without extras every field keeps its default, and url stays null.
        if (mExtraData != null) {
            mTitleName = mExtraData.getString(TITLE_NAME, mTitleName);
            mLoadType = mExtraData.getString(LOAD_TYPE, mLoadType);
            mIsShowTitle = mExtraData.getBoolean(IS_SHOW_TITLE, mIsShowTitle);
            mIsShowLoading = mExtraData.getBoolean(IS_SHOW_LOADING, mIsShowLoading);
            // Replaces the IS_SHOW_TITLE value just read: the title is shown exactly when
            // mTitleName is non-empty.
            mIsShowTitle = !mTitleName.equals("");
            url = mExtraData.getString(URL);
            packageName = mExtraData.getString(PACKAGE_NAME);
        }
        // Locks the host activity to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mIsShowTitle) {
            mTitleView.setTitleText(mTitleName);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        // Only the IS_SHOW_LOADING extra shows the overlay this early; otherwise the first
        // onPageStarted shows it.
        if (mIsShowLoading)
            showLoadingView();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);
        // For HTML, url carries markup that is loaded with a null base URL as UTF-8 text/html; any
        // other type value goes to loadUrl.
        if (mLoadType.equals(PayWebViewManager.LoadType.HTML)) {
            mWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public View getView(LayoutInflater inflater) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater}, this, changeQuickRedirect, false, 22311,
                new Class[]{LayoutInflater.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        return inflater.inflate(R.layout.payv2_webview_layout_v2, null);
    }

    @Override
    public boolean consumeKeyBackEvent() {
        if (isLoading)//block key back while webview is loading
            return true;
        // When no page is loading, the static callback data is cleared and mShouldCheck set to
        // true, the reverse of what onNewIntentHandle sets, and false lets the activity handle
        // back.
        CtripPayBaseActivity.mCCBMobileCallBackData=null;
        CtripPayBaseActivity.mShouldCheck = true;
        return false;
    }

    @Override
    public void initPresenters() {

    }

    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22313, new Class[0]).isSupported) {
            return;
        }
        // The loading layout's refresh button reloads url through refreshOnClickListener.
        mLoadingLayout.setRefreashClickListener(refreshOnClickListener);

    }

    public void showLoadingView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22315, new Class[0]).isSupported) {
            return;
        }
        // The flag is set even when the layout is already null, so back stays blocked until
        // hideLoadingView runs.
        isLoading = true;
        if (mLoadingLayout != null) {
            mLoadingLayout.hideError();
            mLoadingLayout.showProcess();
        }
    }

    public void hideLoadingView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22316, new Class[0]).isSupported) {
            return;
        }
        isLoading = false;
        if (mLoadingLayout != null) {
            mLoadingLayout.removeProcess(); 
        }
    }

    public void setUrl(String url){
        this.url = url; 
    }

    /**
     * CheckDoubleClick filters rapid repeat taps; the reload always uses loadUrl on the current
     * url field, whatever the load type was.
     */
    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CheckDoubleClick.isFastDoubleClick()) return;
            if (mLoadingLayout != null)
                mLoadingLayout.hideError(); 
            mWebView.loadUrl(url);
        }
    };

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22318, new Class[0]).isSupported) {
            return;
        }
		 super.onDestroy();
        // The WebView is destroyed after the base teardown and the view references are dropped;
        // showLoadingView and hideLoadingView tolerate the null layout.
        if (mWebView != null){
            mWebView.destroy();
            mWebView = null; 
           }
        if (mWebViewClient != null)
            mWebViewClient = null;

        if (mLoadingLayout != null)
            mLoadingLayout = null;

        if (mTitleView != null)
            mTitleView = null;
    }

    @Override
    public boolean onNewIntentHandle(Intent intent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 22319,
                new Class[]{Intent.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only records the returned data; the activity is finished later, in onResume.
        isCallBack = true;
        CtripPayBaseActivity.mCCBMobileCallBackData = intent.getStringExtra("CCBPARAM");  
        CtripPayBaseActivity.mShouldCheck = false;
        return false;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22320, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        // Runs once per callback: it clears isCallBack, removes the listener registered in
        // shouldOverrideUrlLoading and finishes the activity, leaving the static callback data in
        // place.
        if(isCallBack && getActivity() != null ) {
            isCallBack = false;
            ((CtripPayActivity) getActivity()).removeNewIntentListener(this);
            finishActivity();
        }
    }

    /**
     * Casts the host to CtripBaseActivity, so any other host throws ClassCastException.
     */
    public void finishActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22317, new Class[0]).isSupported) {
            return;
        }
        ((CtripBaseActivity) getActivity()).finishCurrentActivity();
    }
}

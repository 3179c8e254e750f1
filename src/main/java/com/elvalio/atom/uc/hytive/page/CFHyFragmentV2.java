/*
 * Hosts a web page in the base H5 fragment and adapts it: it edits the WebView user agent,
 * installs a video-capable chrome client, offers a save dialog on long-pressed images, and
 * forwards page start, finish, error, title and URL-loading events to an optional IWebPageStatus
 * observer. Arguments read in onActivityCreated decide whether a fixed title wins over page titles
 * and whether immersive status bar handling applies. onCreateView must run before showLoadingView
 * or showLoadFailViewWithCode, because both use the status bar padding view it looks up. On the
 * first resume with a WebView, the status bar height is written into the page's window.name. Most
 * methods first ask PatchProxy whether to handle the call, and when it reports supported the body
 * is skipped.
 */
package com.elvalio.atom.uc.hytive.page;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elvalio.atom.uc.hytive.filter.IWebPageStatus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.view.h5.util.FaceVerifyUtil;
import ctrip.android.view.h5.util.H5DialogUtilFix;
import ctrip.android.view.h5v2.CFImplH5ChromeClient;
import ctrip.android.view.h5v2.CFImplH5WebViewEventListener;
import ctrip.android.view.h5v2.interfaces.H5FragmentWebChromeClientListener;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.VideoEnabledWebChromeClient;
import ctrip.android.view.h5v2.view.impl.ImplToggledFullscreenCallback;
import ctrip.business.util.ImmersiveStatusBarUtils;
import ctrip.common.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Field;

public class CFHyFragmentV2 extends H5Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Optional observer set through setWebPageStatus; every use is null-checked, so events that
     * arrive before it is set are not forwarded.
     */
    private IWebPageStatus mWebPageStatus;
    protected boolean mWebPageLoadFailed = false;
    private boolean mFirstResume = true; // first onResume flag

    private boolean mShowStatusBar;
    private boolean isImmersiveStatusBar;
    private boolean isHideNaviBar;
    /**
     * Padding view found in onCreateView; it is null until then, so the loading and failure views
     * must not be shown earlier.
     */
    private View mStatusBar;
    /**
     * Fraction of screen width allowed for the centre title; on a 1080 px wide screen the cap is
     * (int)(1080 * 0.6) = 648 px.
     */
    public static final float DEFAULT_RATIO = 0.6f;

    @Override
    public void initWebView() {
        // When the proxy reports the call as supported, it replaces this method and nothing below
        // runs.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1963, new Class[0]).isSupported) {
            return;
        }

        // The base setup runs first so mWebView and its settings exist before they are adjusted.
        super.initWebView();

        WebSettings webSettings = mWebView.getSettings();
        // Removes one app token from the user agent and renames another; replace leaves the string
        // unchanged when a token is absent.
        webSettings.setUserAgentString(webSettings.getUserAgentString().replace("_CtripAPP", "").replace("_CtripWireless", "_CFWireless"));

        FaceVerifyUtil.appendFaceVerifyUA(loadURL, mWebView);

        // Runs after the user agent change and before the observer hears onInitWebView, so the
        // observer sees the final client and agent.
        replaceChromeClientForFaceVerify();

        if (mWebPageStatus != null) {
            mWebPageStatus.onInitWebView();
        }

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onLongClick(View v) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1973, new Class[]{View.class});
                if (proxy.isSupported) {
                    return (boolean) proxy.result;
                }
                try {
                    WebView webView = (WebView) v;
                    WebView.HitTestResult result = webView.getHitTestResult();
                    if (null == result) {
                        return false;
                    }
                    int type = result.getType();
                    // Only plain image hits open the dialog; an image inside a link reports a
                    // different hit type and is ignored.
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {

                        final String url = result.getExtra();
                        LogUtil.d("kymjs-h5-click", "====" + url);
                        if (!TextUtils.isEmpty(url)) {
                            H5DialogUtilFix.showSaveImageDialog(url, getChildFragmentManager(), getActivity_2());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false in every path lets the WebView go on with its default long-press
                // handling, even after the dialog was offered.
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1961, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        String mTitle = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString returns null when the key is missing; TextUtils.isEmpty treats that like
            // an empty title.
            mTitle = bundle.getString("url title");
            mShowStatusBar = bundle.getBoolean("showStatusBar");
            isImmersiveStatusBar = bundle.getBoolean("ImmersiveStatusBar");
            // Passing the current value as the default keeps it when the key is absent.
            isHideNaviBar = bundle.getBoolean("hide nav bar flag", isHideNaviBar);
        }
        if (mCenterTitle != null) {
            mCenterTitle.setMaxWidth((int) (DeviceUtil.getScreenWidth() * DEFAULT_RATIO));
        }
        // The title is copied into a final local because the anonymous listener can only capture
        // effectively final variables and mTitle is reassigned.
        final String a = mTitle;
        setH5FragmentWebChromeClientListener(new H5FragmentWebChromeClientListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 1968, new Class[]{WebView.class, String.class}).isSupported) {
                    return;
                }
                // A non-empty title from the arguments stays fixed; only without it does each
                // received page title replace the text.
                if (mCenterTitle != null && TextUtils.isEmpty(a)) {
                    mCenterTitle.setText(title);
                }
                if (mWebPageStatus != null) {
                    mWebPageStatus.onReceivedTitle(view, title);
                }
            }
        });

        setH5WebViewClientListener(new CFImplH5WebViewEventListener(getActivity_2(), this, mWebView) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1970, new Class[]{WebView.class, String.class}).isSupported) {
                    return;
                }
                super.onPageFinished(view, url);

                if (mWebPageStatus != null) {
                    mWebPageStatus.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 1969, new Class[]{WebView.class, String.class, Bitmap.class}).isSupported) {
                    return;
                }
                super.onPageStarted(view, url, favicon);
                if (mWebPageStatus != null) {
                    mWebPageStatus.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 1972, new Class[]{WebView.class, int.class, String.class, String.class}).isSupported) {
                    return;
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Set before forwarding, and nothing in this class resets it, so once any load
                // error arrives it stays true for later pages.
                CFHyFragmentV2.this.mWebPageLoadFailed = true;

                if (mWebPageStatus != null) {
                    mWebPageStatus.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 1971, new Class[]{WebView.class, String.class});
                if (proxy.isSupported) {
                    return (boolean) proxy.result;
                }
                // appendFaceVerifyUA runs for every URL before the observer decides, so it runs
                // even when the observer consumes the load.
                FaceVerifyUtil.appendFaceVerifyUA(url, view);
                // A true answer from the observer ends handling here; otherwise the base listener
                // decides.
                if (mWebPageStatus != null && mWebPageStatus.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 1962, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The id comes from this module's R class, unlike the base layout ids used in
        // replaceChromeClientForFaceVerify.
        mStatusBar = view.findViewById(com.elvalio.atom.uc.R.id.status_bar_padding_view);
        return view;
    }

    private void replaceChromeClientForFaceVerify() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1964, new Class[0]).isSupported) {
            return;
        }
        try {
            // getView() is null before the view exists; the resulting exception is caught below
            // and logged, leaving the old chrome client in place.
            ViewGroup videoLayout = getView().findViewById(R.id.h5_video_layout);
            ViewGroup mainContent = getView().findViewById(R.id.h5_main_content);

            VideoEnabledWebChromeClient implH5ChromeClient = new CFImplH5ChromeClient(mainContent, videoLayout, null, mWebView, getActivity_2(), this);
            implH5ChromeClient.setOnToggledFullscreen(new ImplToggledFullscreenCallback(getActivity_2()));
            // The client is installed on the WebView before the reflective write, so if the field
            // lookup fails the WebView still uses the new client.
            mWebView.setWebChromeClient(implH5ChromeClient);

            // Reflection makes the base class's private webViewClient field refer to the same
            // client object, keeping the fragment's own reference in step with the WebView.
            Field field = H5Fragment.class.getDeclaredField("webViewClient");
            field.setAccessible(true);
            field.set(this, implH5ChromeClient);

        } catch (Exception e) {
            LogUtil.e("ZZ", "replaceChromeClientForFaceVerify failed", e);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1965, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        if (isImmersiveStatusBar) {
            ImmersiveStatusBarUtils.adaptShowKeyboard(getActivity_2());
        }
        // mFirstResume is cleared only when the WebView exists, so a resume without a WebView
        // leaves the injection for a later resume.
        if (mFirstResume && mWebView != null) {
            mFirstResume = false;
            // With a status bar height of 63, the script is
            // window.name=JSON.stringify({"status_bar_height":63}), so the page reads the string
            // {"status_bar_height":63} from window.name.
            String statusHeightString = "window.name=JSON.stringify({\"status_bar_height\":" + CtripStatusBarUtil.getStatusBarHeight(FoundationContextHolder.getContext()) + "})";
            mWebView.evaluateJavascript(statusHeightString, new ValueCallback<String>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onReceiveValue(String s) {
                    if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 1975, new Class[]{Object.class}).isSupported) {
                        return;
                    }
                    // The value is the script's result, the assigned string as evaluateJavascript
                    // encodes it, and it is only logged.
                    onWindowNameReceived(s);
                }

                public void onWindowNameReceived(String value) {
                    if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 1974, new Class[]{String.class}).isSupported) {
                        return;
                    }
                    LogUtil.d("H5WebView", "addWebView, window.name onReceiveValue : " + value);
                }
            });
        }

    }

    public void setWebPageStatus(IWebPageStatus webPageStatus) {
        mWebPageStatus = webPageStatus;
    }

    @Override
    public void showLoadingView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1966, new Class[0]).isSupported) {
            return;
        }
        // Hides the padding view before the base loading view appears; it is shown again only by
        // the immersive branch of showLoadFailViewWithCode.
        mStatusBar.setVisibility(View.GONE);
        super.showLoadingView();
    }

    @Override
    public void showLoadFailViewWithCode(int errorCode) {
        if (PatchProxy.proxy(new Object[]{new Integer(errorCode)}, this, changeQuickRedirect, false, 1967, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        LogUtil.d(H5Fragment.TAG, "showLoadFailViewWithCode");
        if (isImmersiveStatusBar) {
            mLeftIconfont.setTextColor(Color.parseColor("#0086F6"));
            // Sizes the padding to the current status bar height and copies the title bar
            // background, so the failure screen leaves room under the status bar in immersive
            // mode.
            mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImmersiveStatusBarUtils.getStatusBarHeight(getActivity_2())));
            mStatusBar.setVisibility(View.VISIBLE);
            mStatusBar.setBackground(mTitleView.getBackground());
            ImmersiveStatusBarUtils.setStatusBarTextColor(getActivity_2(), false);
        }
        // The base failure view is shown after the status bar adjustments, whatever the mode.
        super.showLoadFailViewWithCode(errorCode);

    }

}

/*
 * An H5 web fragment that extends H5Fragment to adapt the WebView for this app: it rewrites the
 * user agent, offers image saving on long press, hooks page start and error callbacks, sizes a
 * status bar padding view when the loading back button is shown, and sends appear and disappear
 * events to the page. Load state lives in two flags: mWebPageLoadFailed is cleared in onPageStart
 * and set in onReceivedError, and onPageFinishedForSubClass reads it to either restyle the status
 * bar or set mHasPageLoadedSuccessfully. refreshRender, called from onStart and when the fragment
 * is shown again, acts only after the first resume and a successful load, and only if H5FixConfig
 * allows it for the current URL. Each page start also asks the Bus for a global script and
 * evaluates it on the UI thread.
 */
package ctrip.android.view.h5v2;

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

import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.IInjectJSListener;
import ctrip.android.view.h5.util.H5DialogUtilFix;
import ctrip.android.view.h5v2.config.H5FixConfig;
import ctrip.android.view.h5v2.interfaces.H5FragmentWebChromeClientListener;
import ctrip.android.view.h5v2.invoke.H5JsInvoke;
import ctrip.android.view.h5v2.plugin.interfaces.JavaScriptExecuteResultListener;
import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.business.util.ImmersiveStatusBarUtils;
import ctrip.common.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Map;

public class CFH5FragmentV2 extends H5Fragment {

    public static final int REQUEST_CODE = 0x4001;
    public static final float DEFAULT_RATIO = 0.6f;
    /**
     * Stays true until the first onResume with a non-null WebView injects window.name;
     * refreshRender does nothing while it is true.
     */
    private boolean mFirstResume = true;
    /**
     * Reset to false on every page start and set to true by onReceivedError; protected so
     * subclasses can read it.
     */
    protected boolean mWebPageLoadFailed = false;
    private View mStatusBar;
    /**
     * Set only in onActivityCreated when the loading back button is visible; it gates
     * initStatusBarView and the status bar restyle after a failed load.
     */
    private boolean isHideNaviBar;
    /**
     * Once true it is never reset in this class, so a later failed load still lets refreshRender
     * run.
     */
    private boolean mHasPageLoadedSuccessfully = false; // 记录页面是否成功加载过

    @Override
    public void onPageFinishedForSubClass(WebView view, String url) {
        LogUtil.d("ZZ","onPageFinishedForSubClass");
        super.onPageFinishedForSubClass(view, url);
        
        // On failure with a hidden navigation bar, the back icon is tinted and the status bar
        // strip is shown with the title bar's background.
        if (mWebPageLoadFailed) {
            if (isHideNaviBar && mTitleView != null) {
                mLeftIconfont.setTextColor(Color.parseColor("#0086F6"));
                mStatusBar.setVisibility(View.VISIBLE);
                mStatusBar.setBackground(mTitleView.getBackground());
            }
        } else {
            // 页面成功加载，标记为已成功加载过
            mHasPageLoadedSuccessfully = true;
        }
    }

    @Override
    public void initWebView() {
        mWebView.setDefaultFocusHighlightEnabled(false);
        super.initWebView();
        WebSettings settings = mWebView.getSettings();
        String userAgent = settings.getUserAgentString();
        // Removes the _CtripAPP marker and renames _CtripWireless to _CFWireless, so a string
        // ending in "_CtripWireless_CtripAPP" ends in "_CFWireless" after both replacements.
        userAgent = userAgent.replace("_CtripAPP", "").replace("_CtripWireless", "_CFWireless");
        settings.setUserAgentString(userAgent);

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                    if (null == result)
                        return false;
                    int type = result.getType();
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        final String extra = result.getExtra();
                        if (!TextUtils.isEmpty(extra)) {
                            H5DialogUtilFix.showSaveImageDialog(extra, getChildFragmentManager(), getActivity());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Always returns false, so the long press is not consumed; only image hits with a
                // non-empty extra open the save dialog.
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When the "url title" argument is non-empty, titles reported by onReceivedTitle are
        // ignored and do not overwrite the center title.
        String appointTitle = "";
        final Bundle arguments = getArguments();
        if (arguments != null) {
            appointTitle = arguments.getString("url title");
        }


        super.onActivityCreated(savedInstanceState);

        // When the config matches loadURL, the global callback string held by H5Global is cleared.
        if (!TextUtils.isEmpty(loadURL) && H5FixConfig.fixCleanCallback(loadURL)) {

            H5Global.setH5WebViewCallbackString("");
        }

        int statusBarHeight = ImmersiveStatusBarUtils.getStatusBarHeight(getActivity());
        // A visible loading back button is treated as a hidden navigation bar, and the button is
        // pushed down by the status bar height.
        if (mLeftBtnForLoading != null && mLeftBtnForLoading.getVisibility() == View.VISIBLE) {
            isHideNaviBar = true;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLeftBtnForLoading.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            mLeftBtnForLoading.setLayoutParams(layoutParams);
            initStatusBarView();
        }


        if (mCenterTitle != null) {
            int screenWidth = DeviceUtil.getScreenWidth();
            // Caps the title at 60% of the screen width, for example 648 px on a 1080 px wide
            // screen.
            mCenterTitle.setMaxWidth((int) (screenWidth * 0.6f));
        }

        final String finalAppointTitle = appointTitle;
        setH5FragmentWebChromeClientListener(new H5FragmentWebChromeClientListener() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                if (mCenterTitle != null && TextUtils.isEmpty(finalAppointTitle)) {
                    mCenterTitle.setText(s);
                }
            }
        });

        // Page start is forwarded to onPageStart after the base listener, which resets the failure
        // flag and injects the global script; errors set the flag read in
        // onPageFinishedForSubClass.
        setH5WebViewClientListener(new CFImplH5WebViewEventListener(getActivity(), this, mWebView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                CFH5FragmentV2.this.onPageStart(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                CFH5FragmentV2.this.mWebPageLoadFailed = true;
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // mStatusBar is found here, so initStatusBarView and the failure path rely on onCreateView
        // having run first.
        mStatusBar = rootView.findViewById(R.id.status_bar_padding_view);
        LogUtil.d("ZZ","onCreateView: " + this.getId());
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        
        // The page is told when the fragment is hidden or shown, and showing it again also tries a
        // redraw under the conditions in refreshRender.
        if (hidden) {
            // 触发 didDisappear 事件
            H5JsInvoke.eventWebviewDidDisappear(mWebView, pageName);
            LogUtil.d("ZZ","onHiddenChanged: 页面隐藏，触发didDisappear事件");
        } else {
            // 触发 didAppear 事件
            H5JsInvoke.eventWebviewDidAppear(mWebView, pageName);
            LogUtil.d("ZZ","onHiddenChanged: 页面显示，触发didAppear事件");
            
            // 重绘检测
            refreshRender();
        }
    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
        // Cleared at every start so an earlier failure does not carry over into the new page.
        mWebPageLoadFailed = false;
        injectJS(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersiveStatusBarUtils.adaptShowKeyboard(getActivity());
        // Runs once and sets window.name to a JSON object with the status bar height, such as
        // {"status_bar_height":63}; clearing mFirstResume here also enables later redraws.
        if (mFirstResume && mWebView != null) {
            mFirstResume = false;
            LogUtil.d("ZZ","onResume: 首次Resume，注入window.name");
            mWebView.evaluateJavascript("window.name=JSON.stringify({" + "\"status_bar_height\":" + CtripStatusBarUtil.getStatusBarHeight(FoundationContextHolder.getContext()) + "})", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogUtil.d("ZZ", "addWebView, window.name onReceiveValue : " + s);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start mFirstResume is still true, so this call only logs; later starts may
        // redraw.
        refreshRender();
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
        // Reapplies the status bar sizing each time the loading view is shown; it does nothing
        // unless isHideNaviBar is already true.
        initStatusBarView();
    }
    private void initStatusBarView() {
        if (isHideNaviBar) {
            // The strip is given the status bar height and a transparent background, and it is
            // visible only when loadURL contains showstatusbar=true, matched on the lowercased
            // URL.
            mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImmersiveStatusBarUtils.getStatusBarHeight(getActivity())));
            mStatusBar.setBackgroundResource(R.color.transparent);
            if( loadURL.toLowerCase().contains("showstatusbar=true")){
                mStatusBar.setVisibility(View.VISIBLE);
            }else{
                mStatusBar.setVisibility(View.GONE);
            }

        }
    }
    // 注入脚本到webView
    private void injectJS(String uri) {
        // Asks the Bus route for a script for this URI, then posts the evaluation to the UI thread
        // and skips it if the activity is destroyed or finishing.
        Bus.callData(getContext(), "userCenter/INJECT_GLOBAL_JS", uri, new IInjectJSListener() {
            @Override
            public void injectJS(final String url, final String script, Map<String, Object> map) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null
                                && !getActivity().isDestroyed()
                                && !getActivity().isFinishing()) {
                            callEvaluateJavascript(CFH5FragmentV2.this, url, script);
                        }
                    }
                });

            }
        });

    }

    private void evaluateJavascript(String url, String script) {
        // Empty scripts are skipped; the returned value is parsed as a boolean only to log
        // success.
        if(TextUtils.isEmpty(script)){return;}
        mWebView.evaluateJavascript(script, new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                boolean result = Boolean.parseBoolean(value);
                if (result) {
                    LogUtil.d("ZZ", "V2 Inject global JS success!");
                }

            }
        });
    }

    /**
     * Static bridge that the anonymous listener uses to reach the private evaluateJavascript on
     * the given fragment.
     */
    static void callEvaluateJavascript(CFH5FragmentV2 h5Fragment, String url, String script) {
        h5Fragment.evaluateJavascript(url,script);
    }

    // 有条件的页面重绘逻辑，修复页面渲染问题
    private void refreshRender() {
        LogUtil.d("ZZ"," 检测条件 - mFirstResume: " + mFirstResume + 
            ", mHasPageLoadedSuccessfully: " + mHasPageLoadedSuccessfully + 
            ", mWebView非空: " + (mWebView != null));
        
        // 条件：不是第一次resume && 页面之前已经被加载成功过 && webView存在
        if (!mFirstResume && mHasPageLoadedSuccessfully && mWebView != null) {
            // The config check uses the WebView's current URL, not loadURL, so navigation inside
            // the page can change the outcome.
            if (H5FixConfig.fixRender(mWebView.getUrl())) {
                LogUtil.d("ZZ","满足重绘条件，尝试修复页面渲染问题");

        // 延迟执行
        mWebViewRootContainer.postDelayed(() -> {
            // Checked again after the 200 ms delay because the views or activity may have gone
            // away in the meantime.
            if (mWebViewRootContainer != null && mWebView != null && 
                getActivity() != null && !getActivity().isFinishing()) {
                // 强制重新布局
                mWebViewRootContainer.invalidate();
                mWebViewRootContainer.requestLayout();
                
                // 额外的重绘触发
                mWebView.getLoadJsHolder().asyncExcuteJS("(function(){try{ var before=Date.now(); document.body.style.transform='translateZ(0)'; setTimeout(function(){ document.body.style.transform=''; },10); document.body.offsetHeight; var after=Date.now(); return 'render_fix| time: ' + (after-before);}catch(e){ return 'render_error|'+e.message;} })();", new JavaScriptExecuteResultListener() {
                    @Override
                    public void onResult(String s) {
                        LogUtil.d("ZZ","attemptRenderFix 结果=" + (s != null ? s.replace("\"", "") : "null"));
                    }
                });
            }
        }, 200);
            }else {
                LogUtil.d("ZZ","config不满足重绘条件，跳过重绘逻辑");
            }
        } else {
            LogUtil.d("ZZ","page条件不满足重绘条件，跳过重绘逻辑");
        }
    }
}

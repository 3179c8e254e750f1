/*
 * Hosts a hybrid web page in an H5WebView wrapped by a HistoryPullLayout, with a native title bar,
 * loading and error views, and a debug console. onCreate records the host activity and the start
 * time. onCreateView builds the views and the web view. onActivityCreated reads the argument
 * bundle, rewrites loadURL for flags and PDFs, and styles the title bar. onResume then calls
 * loadWebview, which wires the web view, registers receivers and starts loading. The page-facing
 * listeners are copied from the web view in initWebView and later serve permission results, back
 * handling and bridge callbacks, while lifecycle, network and unread-count changes reach the page
 * through callBackToH5.
 */
package ctrip.android.view.h5.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.ctrip.apm.uiwatch.WebviewWatchExecutor;

import ctrip.android.basebusiness.OnFullScreenSetListener;
import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5.interfaces.H5BusinessEventListener;
import ctrip.android.view.h5.interfaces.H5CalendarEventListener;
import ctrip.android.view.h5.interfaces.H5HyAppEventListener;
import ctrip.android.view.h5.interfaces.H5HyBusinessEventListener;
import ctrip.android.view.h5.interfaces.H5HyGeoLocationEventListener;
import ctrip.android.view.h5.interfaces.H5HyToolEventListener;
import ctrip.android.view.h5.interfaces.H5LocateEventListener;
import ctrip.android.view.h5.interfaces.H5NavEventListener;
import ctrip.android.view.h5.interfaces.H5UtilEventListener;
import ctrip.android.view.h5.plugin.H5PageManager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.CheckDoubleClick;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.util.H5JumpSchemaUtils;
import ctrip.android.view.h5.util.H5MemMonitorState;
import ctrip.android.view.h5.util.H5MemoryMonitor;
import ctrip.android.view.h5.util.H5Util;
import ctrip.android.view.h5.view.history.HistoryPullLayout;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.interfaces.H5WebViewClientListener;
import ctrip.android.view.h5v2.interfaces.IH5OperInterface;
import ctrip.android.view.h5v2.util.H5Tools;
import ctrip.android.view.loading.CtripLoadingLayout;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEventBase;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.messagecenter.UnreadMsgEvent;
import ctrip.business.messagecenter.UnreadType;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Fragment extends Fragment implements CtripHandleDialogFragmentEventBase, LoadingViewInterface, IH5OperInterface {
    /**
     * Broadcast action handled by broadcastReceiver. On receipt the web view is torn down only
     * while this fragment is paused and the top activity's name contains "H5Container".
     */
    public static final String APP_LOW_MEMORY_WARNING = "APP_LOW_MEMORY_WARNING";
    /**
     * Every chooser launched from currentActivity uses this request code: gallery, mixed media and
     * video capture. Because the activity starts them, the result is delivered to the host
     * activity's onActivityResult rather than to this fragment's.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Both dialog button callbacks compare this tag and the tag constants below case-insensitively
     * before forwarding them to mDialogFragmentEventHandler. A tag that is not listed there is
     * dropped.
     */
    public static final String FORCE_UPDATE_TAG = "FORCE_UPDATE_TAG";
    /**
     * Menu item id checked in onOptionsItemSelected. Selecting it reloads the page only when the
     * computed orders URL equals originalLoadURL.
     */
    public static final int MENU_ORDER = 0X1007;
    public static final String TAG = H5Fragment.class.getName();
    public static final String TAG_DOWNLOAD_FOR_ABOUT = "TAG_DOWNLOAD_FOR_ABOUT";

    // "隐藏导航条"的标记
    public static final String HIDE_NAVBAR_FLAG = "hide nav bar flag";

    // hide_navbar_and_back_always 永远隐藏掉原生导航条以及返回键
    public static final String HIDE_NAVBAR_AND_BACK_ALWAYS = "hide_navbar_and_back_always";
    // "页面名字"的标记
    public static final String PAGE_NAME = "page name";
    /**
     * onActivityResult sends results with this code to the hy-tool listener, and results with
     * REQUEST_CODE_obtain_contacts to the business listener.
     */
    public static final int REQUEST_CODE_HY_obtain_contacts = 0xff02;
    // 调用本页面时，传递的URL String 对应的KEY
    public static final String URL_LOAD = "load url";
    public static final String URL_TITLE = "url title";

    public static final int REQUEST_CODE_obtain_contacts = 0xff01;
    private static final String kHomeURLSchemaKey = "app://wireless/";
    /**
     * Only onPositiveBtnClick forwards this tag; the negative callback ignores it.
     */
    public static final String KEY_NET_UNCONNECT_DIALOG = "H5UtilPlugin_NetWork_Unconnect";

    public static final String TAG_GO_WEIXIN_DIALOG = "H5UtilPlugin_go_weixin";

    public static final String TAG_UPDATE_NATIVE_PAGE = "TAG_UPDATE_NATIVE_PAGE";

    public static final String TAG_UPDATE_VERSION_DIALOG = "update_version_dialog";

    public static final String TAG_MD5CHECK_FAIL = "md5_check_fail";

    /**
     * Like TAG_MD5CHECK_FAIL, this tag is forwarded only for the positive button.
     */
    public static final String TAG_NEW_VERSION_ZERO = "NEW_VERSION_ZERO_TAG";

    public static final String TAG_GO_SYSTEM_BROWSE_DIALOG = "PDF_error_go_systembrowse";

    public static final String TAG_COPY_STRING_BROADCAST = "TAG_COPY_STRING_BROADCAST";
    // webview load data
    public static final String STRING_DATA_TO_LOAD = "STRING_DATA_TO_LOAD";
    public static final String HTML_DATA_TO_LOAD = "HTML_DATA_TO_LOAD";

    /**
     * When broadcast with a non-empty userInfo extra, the string is stored for the next
     * web_view_did_appear callback. Without it, the page reloads.
     */
    public static final String UPDATEWEBVIEW = "update web view";

    // 拓展字段
    public static final String EXT_PARAMS_BUNDLE = "ext_params_bundle";

    /**
     * Read into loadingTipMessage, which showLoadingView displays once and then clears.
     */
    public static final String LOADING_TIPS = "LOADING_TIPS";
    /**
     * When true, onKeyBack skips asking the page through the bridge and goes straight to web view
     * history or to finishing the activity.
     */
    public static final String ONLY_USE_WEBVIEW_HISTORY_BACK = "ONLY_USE_WEBVIEW_HISTORY_BACK";
    /**
     * The bundle value overrides showLoading, and defaults to whatever setShowLoading left there
     * (true initially).
     */
    public static final String SHOW_LOADING = "show_loading";
    /**
     * getBakUrl reads this query parameter case-insensitively and Base64-decodes it.
     */
    public static final String BAK_URL = "bakurl";
    /**
     * When the bundle sets this to false, onActivityCreated skips setNavBarStyle, so the layout's
     * default title colors stay and the status bar is untouched.
     */
    public static final String NAV_BAR_STYLE = "navbar_style";
    /**
     * Static, so one title listener is shared by every instance. readPageTitleIfNeed reads
     * document.title only while it is set.
     */
    public static H5ContainerTitleInterface pageTitleInterface;
    public H5MemberLoginInterface memberLoginInterface;
    public QRScanResultInterface scanResultInterface;

    public static void setH5ContainerTitleInterface(H5ContainerTitleInterface titleInterface) {
        pageTitleInterface = titleInterface;
    }

    protected String PageCode = "";
    /**
     * Maps each request URL to its latest session key, so cancelOtherSession can cancel the
     * previous thread for the same URL.
     */
    protected HashMap<String, String> serverMap = new HashMap();
    /**
     * Set by destroyWebView. It stops showWebView from re-adding the old layout and makes onResume
     * build a fresh web view.
     */
    private boolean isWebViewDestroyed = false;
    private boolean isOnlyUseWebViewHistoryBack = false;
    private boolean showLoading = true;

    /**
     * While non-empty, the next back press closes the invoice-title panel through the bus, clears
     * this tag and consumes the press.
     */
    private String invoiceTitleFragmentTAG = "";
    public IconFontView mLeftIconfont;
    public IconFontView mRighT1Iconfont;
    public IconFontView mBackArrowBtn;
    public ViewGroup mTransparentTitleView;
    public TextView mCenterTitle;
    public H5WebView mWebView = null;
    /**
     * Passed as the modifyStatusBar argument of setNavBarStyle in onActivityCreated. False keeps
     * the status bar unchanged for the white, gray and blue styles.
     */
    private boolean mAllowChangeNavbarContent = true;
    private TextView mRightTextBtn2;
    private TextView mRightTextBtn1;
    protected LinearLayout mWebViewContainer;
    /**
     * One-shot tip text. showLoadingView clears it after showing it, so a later loading view falls
     * back to the default text.
     */
    public String loadingTipMessage = "";
    public TextView mSetBtn;
    public IconFontView mLeftBtnForLoading;
    /**
     * Callback for the single-Uri openFileChooser variants of the chrome client.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Callback for onShowFileChooser. Each new chooser request first answers the previous one with
     * null, then replaces it. The hybrid image chooser receives it directly.
     */
    public ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Created in initWebView. onKeyBack calls its onBackPressed first, so back handling relies on
     * initWebView having run.
     */
    VideoEnabledWebChromeClient webViewClient;
    /**
     * The alert currently shown for a page alert() call, together with its pending result below.
     * onStop dismisses the dialog and cancels the result so the page is not left waiting.
     */
    AlertDialog jsAlertDialog;
    JsResult jsAlertResult;
    public boolean isUseH5Back;
    /**
     * Exists only when the debug log switch is on. writeLog appends timestamped load errors to it.
     */
    public TextView consoleText;
    /**
     * Spacer under the transparent title bar. setNavBarStyle sizes it to the status-bar height so
     * page content starts below the status bar.
     */
    private View transparentTitleFakeView;
    private ViewGroup videoLayout;
    private ViewGroup mainLayout;
    private View contentV;
    protected Activity currentActivity;
    /**
     * Null until setNavBarStyle picks a style. getH5TitleBarEnum falls back to blue.
     */
    private H5TitleBarEnum mH5TitleBarEnum; //标题样式
    private View mH5TitleLine, mH5TitleShadow;
    private String loadTitle = "";
    private H5BusinessEventListener mBusinessEventListener;
    private H5HyToolEventListener mHyToolEventListener;
    private H5HyBusinessEventListener mHyBusinessEventListener;
    private H5HyAppEventListener mHyAppEventListener;
    // hide_navbar_and_back_always真正的实体控制变量，在isHideNavbar上做了扩展
    private boolean isHideNavbarAndBackAlways;
    private H5UtilEventListener mUtilEventListener;
    private CtripHandleDialogFragmentEventBase mDialogFragmentEventHandler;
    private H5NavEventListener mNavEventListener;
    private LayoutInflater minflater;
    private boolean isStatusBarTransparent = false;
    /**
     * Computed once in onActivityCreated from the argument URL, before any rewriting. It gates
     * script injection in isNeedinjectJSFile.
     */
    private boolean originalUrlisCtripUrl = false;
    private boolean setNavBarStyle = true;
    /**
     * Replaced in onActivityCreated by the nested bundle, which can be null.
     * needUseDefaultBrowserOpenUrl checks for that.
     */
    private Bundle extParamsBundle = new Bundle();
    private HistoryPullLayout historyPullLayout;

    /**
     * Starts true so the first onResume loads the page. onPause clears it, so later resumes only
     * resume the web view; the low-memory broadcast acts only while it is false.
     */
    protected boolean isVisible = true;
    /**
     * False from onPageStarted until onPageFinished. overrideUrlLoading uses it to decide whether
     * a jump should close the still-loading page.
     */
    protected boolean isPageFinish = false;
    /**
     * Holds the last receivedError code. It is reset to 0 on page start and finish, and is
     * reported in the back-press metric.
     */
    private int netErrorCode = 0;
    /**
     * When set, the next back press reopens the QR scanner through the bus and clears the flag.
     * The press still continues through the rest of onKeyBack.
     */
    private boolean isJumpToQrScanFragment = false;
    private View mLeftRoundelForTransparent;
    private View mRight1RoundelForTransparent;
    private View mRight2RoundelForTransparent;
    /**
     * Set when the URL asks for transparent style with showroundelfortransparent=true.
     * setNavBarStyle then shows the left round backdrop.
     */
    private boolean showRoundelForTransparent = false;

    public ImageView mLeftBtn;
    public ImageView mTransparentLeftBtn;
    public IconFontView mTransparentLeftIconfont;

    /**
     * Retry action of the error view. It debounces fast double taps, then clears the error and
     * title and reloads with the loading view showing.
     */
    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            if (mLoadingLayout != null) {
                mLoadingLayout.hideError();
            }
            if (mWebView != null) {
                // Marks the page unfinished so the web view does not treat the reload as already
                // complete.
                mWebView.isWebPageLoadFinished = false;
            }
            mCenterTitle.setText("");
            showLoadingView();
            if (mWebView != null) {
                // showLoadFailViewWithCode makes the title bar visible. Pages that hide the nav
                // bar therefore hide it again here and restore the loading-state back arrow.
                if (isHideNavBar) {
                    mTitleView.setVisibility(View.GONE);
                    mLeftBtnForLoading.setVisibility(View.VISIBLE);
                }
                mWebView.reload();

            }
            LogUtil.e("PKG", "Refresh");


        }
    };
    private CtripLoadingLayout mLoadingLayout;
    /**
     * Shared by all five back views: the normal and transparent left image, their icon-font
     * buttons, and the loading-state arrow.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == mLeftBtn || v == mLeftBtnForLoading || v == mLeftIconfont || v == mTransparentLeftBtn || v == mTransparentLeftIconfont) {
                UBTLogUtil.logAction("c_back", null);
                // Synthesizes an ACTION_DOWN KEYCODE_BACK for the base activity's onKeyDown, so a
                // tap follows the same route as the hardware key. Other host types ignore the tap.
                if (getActivity() instanceof CtripBaseActivity) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    ((CtripBaseActivity) getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, event);
                }
            }
        }
    };

    /**
     * Convenience constructor that stores the bundle as fragment arguments. A null bundle leaves
     * the arguments unset.
     */
    @SuppressLint("ValidFragment")
    public H5Fragment(Bundle args) {

        if (args != null) {

            setArguments(args);

        }
    }

    /**
     * The framework uses this no-argument constructor when it recreates the fragment. The saved
     * arguments are restored by the fragment manager.
     */
    public H5Fragment() {
    }

    /**
     * Registered in registerActionReceiver for four actions. It translates broadcasts into
     * reloads, stored callback data, network notices to the page, or low-memory teardown.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TAG_UPDATE_NATIVE_PAGE.equalsIgnoreCase(action)) {
                String pageName = intent.getStringExtra("pageName");
                // The page names are compared case-insensitively. An empty pageName on this
                // fragment never matches, so unnamed pages ignore targeted refreshes.
                if (!StringUtil.emptyOrNull(H5Fragment.this.pageName) && H5Fragment.this.pageName.equalsIgnoreCase(pageName)) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }

            } else if (UPDATEWEBVIEW.equalsIgnoreCase(action)) {
                String userInfo = intent.getStringExtra("userInfo");
                if (!StringUtil.emptyOrNull(userInfo)) {
                    H5Global.h5WebViewCallbackString = userInfo;
                } else {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }

            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                // The network change reaches the page only once the bridge is supported, as
                // network_did_changed with the current network info.
                if (mWebView != null && mWebView.isBridgeSupport) {
                    mWebView.callBackToH5("network_did_changed", H5Util.getNetworkInfo());
                }
            } else if (action.equals(APP_LOW_MEMORY_WARNING)) {
                // Teardown happens only while paused and when the top activity is a container.
                // onResume later sees isWebViewDestroyed and rebuilds and reloads the page.
                if (!isVisible) {
                    if (isTopActivity(currentActivity)) {
                        destroyWebView();
                    }
                    LogUtil.d("ZZ", "Fragment onReceived to process !");
                }
            }

        }
    };
    /**
     * Set through setPageName, which also registers this fragment in H5PageManager.
     */
    protected String pageName = "";
    private String stringDataToloadURL = "";
    private String htmlStringData = "";
    /**
     * The URL actually loaded. onSubClassModifyUrl may append a from flag, and loadPDFUrl or
     * openUrlWithDefaultBrowser may replace it before loadWebview runs.
     */
    protected String loadURL = "";
    /**
     * The argument URL before any rewriting, captured in onSubClassModifyUrl.
     * onOptionsItemSelected compares against it.
     */
    private String originalLoadURL = "";

    /**
     * 是否隐藏导航条
     */
    private boolean isHideNavBar = false;

    private int Max_Interval = 60 * 1000;

    /**
     * When true, loadWebview skips initWebView. The chrome client and the listener copies are then
     * not set up by this fragment.
     */
    private boolean disableInitWebview = false;

    private H5WebViewClientListener h5WebViewClientListener;

    private H5WebViewEventListener h5WebViewEventListener;

    public H5WebViewClientListener getH5WebViewClientListener() {
        return h5WebViewClientListener;
    }

    public void setH5WebViewClientListener(H5WebViewClientListener h5WebViewClientListener) {
        this.h5WebViewClientListener = h5WebViewClientListener;
    }

    public void setH5WebViewEventListener(H5WebViewEventListener h5WebViewEventListener) {
        this.h5WebViewEventListener = h5WebViewEventListener;
    }

    public HistoryPullLayout getHistoryPullLayout() {
        return historyPullLayout;
    }

    public void setDisableInitWebview(boolean disableInitWebview) {
        this.disableInitWebview = disableInitWebview;
    }

    /**
     * Main-looper handler used to show the page-info dialog from a script result. destroyWebView
     * sets it to null.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed to the dispatcher by checkPermissions and onRequestPermissionsResult. It resumes the
     * page command that asked for a permission once the grant arrives.
     */
    public PermissionListener permissionListener = new PermissionListener() {

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean allGranted, String... noGrantedPermissions) {
            // On a rationale callback, the missing permissions are requested again straight away
            // through mFragment.
            if (noGrantedPermissions == null || noGrantedPermissions.length <= 0) {
                return;
            }
            PermissionsDispatcher.requestPermissionsByFragment(H5Fragment.this.mFragment, requestCode, noGrantedPermissions);
        }

        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... noGrantedPermissions) {
            if (noGrantedPermissions == null || noGrantedPermissions.length <= 0) {
                return;
            }
            // Each permission in the array is checked on its own, so one result can resume several
            // commands, for example camera and phone together.
            for (int i = 0; i < noGrantedPermissions.length; i++) {
                // Fine location resumes a listener chosen by request code: 1 resumes the locate
                // listener's saved command, and 17 resumes the geo-location listener's. Both
                // listeners are fetched from mWebView at that moment.
                if (Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(noGrantedPermissions[i])) {
                    /**
                     * 判断是定位权限还是geoLocation权限
                     */
                    if (requestCode == 1) {
                        if (mWebView != null) {
                            H5LocateEventListener locateEventListener = mWebView.getLocateEventListener();
                            if (locateEventListener != null) {
                                locateEventListener.startLocate(locateEventListener.getUrlCommand());
                            }
                        }
                    } else if (requestCode == 17) {
                        if (mWebView != null) {
                            H5HyGeoLocationEventListener hyGeoLocationEventListener = mWebView.getHyGeoLocationEventListener();
                            if (hyGeoLocationEventListener != null) {
                                hyGeoLocationEventListener.startLocate(hyGeoLocationEventListener.getUrlCommand());
                            }
                        }
                    }

                }
                // Camera resumes by request code: 2 starts the util QR scan, 8 starts the
                // hy-business scan, and 18 resumes liveness with a granted flag. All three need
                // mUtilEventListener, including code 8.
                if (Manifest.permission.CAMERA.equalsIgnoreCase(noGrantedPermissions[i])) {
                    if (mWebView != null && mUtilEventListener != null) {
                        if (requestCode == 2) {
                            mUtilEventListener.startScanQRCode(mUtilEventListener.getUrlCommand());
                        } else if (requestCode == 8 && mHyBusinessEventListener != null) {
                            mHyBusinessEventListener.startScanQRCode(mHyBusinessEventListener.getUrlCommand());
                        } else if (requestCode == 18) {
                            mUtilEventListener.startLiveNessFromCallback(mUtilEventListener.getUrlCommand(), true);
                        }

                    }
                }
                // Call-phone grants resume the util listener's saved dial command regardless of
                // request code.
                if (Manifest.permission.CALL_PHONE.equalsIgnoreCase(noGrantedPermissions[i])) {
                    if (mWebView != null && mUtilEventListener != null) {
                        mUtilEventListener.callPhoneAfterPermission(mUtilEventListener.getUrlCommand());
                    }
                }
                // Phone-state grants return device info: request code 3 to the business listener,
                // 16 to the hy-app listener.
                if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(noGrantedPermissions[i])) {
                    if (requestCode == 3) {
                        if (mWebView != null && mBusinessEventListener != null) {
                            mBusinessEventListener.getDeviceInfoByFragment(mBusinessEventListener.getUrlCommand());
                        }
                    } else if (requestCode == 16) {
                        if (mWebView != null && mHyAppEventListener != null) {
                            mHyAppEventListener.getDeviceInfoByFragment(mHyAppEventListener.getUrlCommand());
                        }
                    }

                }
                // Contacts grants open the contact reader: request code 5 for the business
                // listener, 9 for the hy-tool listener.
                if (Manifest.permission.READ_CONTACTS.equalsIgnoreCase(noGrantedPermissions[i])) {
                    if (requestCode == 5) {
                        if (mWebView != null && mBusinessEventListener != null) {
                            mBusinessEventListener.readContact();
                        }
                    } else if (requestCode == 9) {
                        if (mWebView != null && mHyToolEventListener != null) {
                            mHyToolEventListener.readContact();
                        }
                    }


                }

                // Calendar grants resume the calendar listener's saved add command regardless of
                // request code.
                if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(noGrantedPermissions[i])) {
                    if (mWebView != null) {
                        H5CalendarEventListener calendarEventListener = mWebView.getCalendarEventListener();
                        if (calendarEventListener != null) {
                            calendarEventListener.addCalendarAfterPermission(calendarEventListener.getUrlCommand());
                        }
                    }
                }
            }

        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] deniedResults, String... noDeniedPermissions) {
            if (noDeniedPermissions == null || noDeniedPermissions.length <= 0) {
                return;
            }
            for (int i = 0; i < noDeniedPermissions.length; i++) {
                // Only a camera denial with request code 18 is reported back, as liveness with
                // false. Other denials produce no callback from here.
                if (Manifest.permission.CAMERA.equalsIgnoreCase(noDeniedPermissions[i])) {
                    if (mWebView != null && mUtilEventListener != null) {
                        if (requestCode == 18) {
                            mUtilEventListener.startLiveNessFromCallback(mUtilEventListener.getUrlCommand(), false);
                        }
                    }
                }
            }
        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, String errorMessage, String... permissions) {

        }
    };
    /**
     * Optional extra observer that onRequestPermissionsResult calls after the dispatcher.
     */
    private PermissionResultListener permissionResultListener = null;
    /**
     * This fragment itself, assigned in onCreate. checkPermissions and the rationale path rely on
     * it being set.
     */
    private Fragment mFragment;

    public static boolean isTopActivity(Activity context) {
        // Returns true only when the top activity's name contains "H5Container". A null name gives
        // false.
        String topActivity = H5Util.getTopActivity(context);
        if (topActivity != null) {
            if (topActivity.contains("H5Container"))
                return true;
            else
                return false;
        } else {
            return false;
        }

    }

    /**
     * 从上下文中查找当前的H5Fragment
     */
    public static H5Fragment getH5Fragment(Context context) {
        // An H5Container answers from its own field, even when that is null. Other
        // FragmentActivity hosts return the first H5Fragment among their top-level support
        // fragments. Anything else yields null.
        if (context instanceof H5Container) {
            return ((H5Container) context).h5Fragment;
        }
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            if (activity.getSupportFragmentManager() != null) {
                List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof H5Fragment) {
                            return (H5Fragment) fragment;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void setIsJumpToQrScanFragment(boolean isJumpToQrScanFragment) {
        this.isJumpToQrScanFragment = isJumpToQrScanFragment;
    }

    /**
     * 返回按钮点击
     *
     * @return true 表示返回事件已被本页面处理
     */

    public boolean onKeyBack() {

        // The global back event goes to the page first and its answer is ignored, so the page is
        // told about every back press, even ones consumed below.
        sendBackEvent();
        // The chrome client gets the first chance, for example to leave fullscreen video. If it
        // consumes the press, nothing else runs.
        if (webViewClient.onBackPressed()) {
            return true;
        }

        // Logs how long the user waited before backing out of a page still loading. Opened 2500 ms
        // ago gives 2500 / 1000.0 = 2.5 seconds.
        if (mLoadingLayout != null && mLoadingLayout.getLoadingViewVisible()) {
            double totalTime = (System.currentTimeMillis() - openH5WebviewTimestamp) / 1000.0d;
            HashMap<String, String> tags = new HashMap<>();
            // The error code tag is added only when a load error was recorded. 0 means none.
            if (netErrorCode != 0) {
                tags.put("errorCode", PackageLogUtil.formatNetworkErrorCode(netErrorCode) + "");
            }
            PackageLogUtil.logH5MetricsForURL(loadURL, "o_hy_not_show_when_back", totalTime, tags, true);
        }

        // An open invoice-title panel is closed and its callback emptied, and the press ends here.
        // Without a business listener the check falls through.
        if (!TextUtils.isEmpty(invoiceTitleFragmentTAG)) {
            if (mBusinessEventListener != null) {
                Bus.callData(getActivity(), "personinfo/close_invoice_title", invoiceTitleFragmentTAG);
                mBusinessEventListener.emptyInvoiceTitleCallback();
                invoiceTitleFragmentTAG = "";
                return true;
            }
        }

        if (isJumpToQrScanFragment) {
            Bus.callData(getActivity(), "qrcode/scanQRCode");
            isJumpToQrScanFragment = false;
        }

        // With dialog fragments showing or a back stack present, false hands the press back to the
        // activity. The home page may still be woken first.
        if (getActivity() instanceof CtripBaseActivity && (((CtripBaseActivity) getActivity()).getDialogFragmentTags().size() > 0 || getFragmentManager().getBackStackEntryCount() != 0)) {
            wakeupHomeIfNeed();
            return false;
        }
        // Builds the bridge callback that asks the page whether it handles back itself.
        JSONObject headerObject = new JSONObject();
        try {
            headerObject.put("tagname", "back");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String callbackJs = H5Global.makeBridgeCallbackJSString(headerObject);

        boolean isBridgeSupport = false;
        if (mWebView != null && mWebView.isBridgeSupport) {
            isBridgeSupport = true;
        }
        // historyBack
        if (!isOnlyUseWebViewHistoryBack && mUtilEventListener != null && isBridgeSupport) {
            // Asynchronous path: the method returns true at once and the page's answer decides
            // later between history back and finishing.
            mUtilEventListener.asyncExecuteJS(callbackJs, new H5WebView.JavaScriptExecuteResultListener() {

                @Override
                public void onResult(String retString) {
                    // Only the text "true" counts as handled. "false", "null" or an empty answer
                    // all parse to false and fall back to history or finishing.
                    boolean notHandled = Boolean.parseBoolean(retString);
                    if (!notHandled) { // 没人消费这个按钮事件
                        if (mWebView != null && mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            try {
                                wakeupHomeIfNeed();
                                finishActivity();
                            } catch (Exception e) {
                                LogUtil.d("H5 nullpoint");
                            }
                        }
                    }
                }
            });
        } else if (mWebView != null && mWebView.canGoBack()) {
            // Without the bridge, or when only history back is allowed, the web view goes back
            // when it can and otherwise the activity finishes.
            mWebView.goBack();
        } else {
            wakeupHomeIfNeed();
            finishActivity();
        }
        // A visible error view finishes the activity right away, whichever branch ran above. The
        // asynchronous answer may still arrive afterward.
        if (mLoadingLayout.getErrorViewVisible()) {
            wakeupHomeIfNeed();
            finishActivity();
            return true;
        }
        // Past the dialog check the press is always reported as consumed.
        return true;
    }

    /**
     * 接入页返回页面以后，主动唤醒首页
     */
    private void wakeupHomeIfNeed() {
        try {
            // A null answer from the bus makes the boolean cast throw. The catch swallows it and
            // the home check below still runs.
            boolean returnImmediately = (boolean) Bus.callData(getContext(), "home/get_returnImmediately");
            LogUtil.e("wakeupHomeIfNeed:" + returnImmediately);
            if (returnImmediately) {
                return;
            }
            // The home page is woken only when this is the last activity, by both the foundation
            // count and the activity stack list.
            if (FoundationContextHolder.getActivityCount() > 1) return;
            ArrayList<String> activityList = ActivityStack.getActivityStackList();
            if (activityList != null && activityList.size() > 1) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Opens the home page only when it has not been created yet, after first resetting its
            // return-immediately flag through the bus.
            if (!HybridConfig.getHybridBusinessConfig().isHomeCreated()) {
                if (getContext() != null) {
                    Bus.callData(getContext(), "home/set_returnImmediately", false);
                    Bus.callData(getContext(), "home/gotoHomepage");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向H5发送返回事件
     */
    private void sendBackEvent() {
        try {
            JSONObject backObject = new JSONObject();
            backObject.put("tagname", "c_global_back_event");
            String backJs = H5Global.makeBridgeCallbackJSString(backObject);
            // Fire-and-forget call. A null mWebView throws here and is caught and logged.
            mWebView.asyncExcuteJS(backJs, new H5WebView.JavaScriptExecuteResultListener() {
                @Override
                public void onResult(String retString) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("error when send back event:", e.getMessage());
        }
    }

    @Override
    public void onNegtiveBtnClick(String dialogTag) {
        if (StringUtil.emptyOrNull(dialogTag)) {
            return;
        }
        // Only these four tags reach the handler on the negative button. Any other tag is ignored.
        if (dialogTag.equalsIgnoreCase(TAG_GO_WEIXIN_DIALOG)
                || dialogTag.equalsIgnoreCase(FORCE_UPDATE_TAG)
                || dialogTag.equalsIgnoreCase(TAG_UPDATE_VERSION_DIALOG)
                || dialogTag.equalsIgnoreCase(TAG_GO_SYSTEM_BROWSE_DIALOG)) {
            if (mDialogFragmentEventHandler != null) {
                mDialogFragmentEventHandler.onNegtiveBtnClick(dialogTag);
            }
        }
    }

    @Override
    public void onPositiveBtnClick(String dialogTag) {
        if (StringUtil.emptyOrNull(dialogTag)) {
            return;
        }
        // The three branches forward the same way. Together they cover seven tags, including the
        // network and version tags that the negative path ignores.
        if (dialogTag.equalsIgnoreCase(TAG_UPDATE_VERSION_DIALOG)
                || dialogTag.equalsIgnoreCase(TAG_GO_WEIXIN_DIALOG)
                || dialogTag.equalsIgnoreCase(TAG_GO_SYSTEM_BROWSE_DIALOG)
                || dialogTag.equalsIgnoreCase(KEY_NET_UNCONNECT_DIALOG)) {

            if (mDialogFragmentEventHandler != null) {
                mDialogFragmentEventHandler.onPositiveBtnClick(dialogTag);
            }
        } else if (dialogTag.equalsIgnoreCase(FORCE_UPDATE_TAG)
                || dialogTag.equalsIgnoreCase(TAG_NEW_VERSION_ZERO)) {
            if (mDialogFragmentEventHandler != null) {
                mDialogFragmentEventHandler.onPositiveBtnClick(dialogTag);
            }
        } else if (dialogTag.equalsIgnoreCase(TAG_MD5CHECK_FAIL)) {
            if (mDialogFragmentEventHandler != null) {
                mDialogFragmentEventHandler.onPositiveBtnClick(dialogTag);
            }
        }

    }

    /**
     * 销毁webview
     */
    private void destroyWebView() {

        try {
            // Unregistering throws when the receiver was never registered. The catch keeps
            // teardown going so the web view is still cleared.
            currentActivity.unregisterReceiver(broadcastReceiver);
            unRegisterEventBus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mWebView != null) {
            // The web view is cleared and the container emptied before the reference is dropped,
            // so no view keeps the page attached.
            mWebView.clear();
            mWebViewContainer.removeAllViews();
            mWebView = null;
        }

        if (mHandler != null) {
            mHandler = null;
        }

        // Marks the state so onResume rebuilds with addWebView and reloads, and so showWebView
        // does not re-add the old layout.
        isWebViewDestroyed = true;
        LogUtil.d("ZZ", "Fragment destroyWebView ");

    }

    /**
     * 显示当前页面URL，并可复制
     */
    private void showPageUrl() {
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setMessage(loadURL);
        builder.setTitle("页面URL");
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("CopyURL", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the application context for the clipboard, so the copy does not depend on
                // the dialog's activity.
                ClipboardManager clipboardManager = (ClipboardManager) FoundationContextHolder
                        .getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setText(loadURL);
                }
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 添加测试相关的工具
     */
    private void addDebugTool() {
        // Remote debugging of web contents is enabled when either log switch is on. The console
        // panel and the drag button need the stronger switch.
        if (LogUtil.xlgEnabled() || LogUtil.toastLgEnable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (LogUtil.xlgEnabled()) {
            // The local-debug package flag is refreshed from key-value storage, keeping its
            // current value as the default.
            PackageUtil.kIs_Debug_Local = CTKVStorage.getInstance().getBoolean("H5SettingConfig", "H5DebugLocal", PackageUtil.kIs_Debug_Local);
            View console = contentV.findViewById(R.id.consoleLayout);
            console.setVisibility(View.VISIBLE);
            consoleText = (TextView) console.findViewById(R.id.message);
            consoleText.setMovementMethod(ScrollingMovementMethod.getInstance());
            contentV.findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the header toggles the console. Hiding it also clears its text, so
                    // reopening starts empty.
                    if (consoleText.getVisibility() == View.GONE) {
                        consoleText.setVisibility(View.VISIBLE);
                    } else {
                        consoleText.setVisibility(View.GONE);
                        consoleText.setText("");
                    }
                }
            });
            initH5DebugView();
        }
    }


    private boolean isNeedHideNaviBar(String url) {
        // The URL test lowercases first, so a URL with isHideNavBar=YES hides the bar. An empty
        // URL or no match keeps the current isHideNavBar value.
        if (TextUtils.isEmpty(url)) {
            return isHideNavBar;
        } else {
            if (url.toLowerCase().contains("ishidenavbar=yes")) {
                return true;
            } else {
                return isHideNavBar;
            }
        }
    }

    private boolean isNeedShare() {
        // Case-insensitive test for sharelink=1 in loadURL. setNavBarStyle uses it to show the
        // share icon.
        if (loadURL.toLowerCase().contains("sharelink=1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 在layout中的容器中添加相应的webview
     */
    public void addWebView() {
        // Builds a fresh web view each time. onResume calls this again after destroyWebView, so
        // old listeners on the previous instance are not carried over.
        mWebView = new H5WebView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // The web view sits inside a HistoryPullLayout, and the container holds that layout rather
        // than the web view itself.
        historyPullLayout = new HistoryPullLayout(getContext());
        historyPullLayout.setContentView(mWebView);
        if (mWebViewContainer != null) {
            mWebViewContainer.addView(historyPullLayout, params);
        }

        // The fullscreen listener is created once and reused across rebuilds, so onDestroy removes
        // the same instance that was added.
        if (onFullScreenSetListener == null) {
            onFullScreenSetListener = new OnFullScreenSetListener() {
                @Override
                public void onFullScreenExit() {
                    // After a fullscreen change the root view is invalidated and laid out again
                    // 200 ms later, giving the window time to settle.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (contentV != null) {
                                contentV.postInvalidate();
                                contentV.requestLayout();
                            }
                        }
                    }, 200);
                }

                @Override
                public void onFullScreenSet() {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (contentV != null) {
                                contentV.postInvalidate();
                                contentV.requestLayout();
                            }
                        }
                    }, 200);
                }
            };
        }
        CtripStatusBarUtil.addOnFullScreenSetListener(onFullScreenSetListener);
    }

    public String getBakUrl() {
        // Absent or empty returns "". Otherwise the value is Base64-decoded with NO_WRAP and the
        // bytes are turned into a string with the platform default charset.
        String bakUrl = H5URL.getQueryIgnoreCase(BAK_URL, loadURL);
        if (TextUtils.isEmpty(bakUrl)) {
            return "";
        }
        bakUrl = new String(Base64.decode(bakUrl, Base64.NO_WRAP));
        return bakUrl;
    }

    public String getLoadURL() {
        return loadURL;
    }

    private void hideNavbarAlways() {
        if (isHideNavbarAndBackAlways) {
            //隐藏标题栏
            ViewGroup.LayoutParams lp = mTitleView.getLayoutParams();
            // Width and height 0 instead of GONE, because other code later sets these views
            // VISIBLE; a zero size keeps them hidden anyway.
            lp.height = 0;
            lp.width = 0;
            mTitleView.setLayoutParams(lp);

            //隐藏标题栏, 加载页面时候的左侧返回按钮;
            ViewGroup.LayoutParams lpBtnForLoading = mLeftBtnForLoading.getLayoutParams();
            lpBtnForLoading.height = 0;
            lpBtnForLoading.width = 0;
            mLeftBtnForLoading.setLayoutParams(lpBtnForLoading);
        }
    }

    /**
     * 初始化页面布局
     */
    private void initLayoutView(LayoutInflater inflater) {

        // Inflated without a parent; onCreateView returns it as the fragment's root.
        contentV = inflater.inflate(R.layout.common_acitvity_h5container_layout, null);
        mWebViewContainer = (LinearLayout) contentV
                .findViewById(R.id.h5_webview_container);
        videoLayout = (ViewGroup) contentV.findViewById(R.id.h5_video_layout);
        mainLayout = (ViewGroup) contentV.findViewById(R.id.h5_main_content);
        // Order matters: title views need contentV, addWebView needs mWebViewContainer, and the
        // long-click listener below needs mWebView.
        initTitleViews(inflater);
        addWebView();

        // Right-side title buttons start invisible. loadPDFUrl or openUrlWithDefaultBrowser show
        // the second one when needed.
        View rightBtnTitleText = contentV.findViewById(R.id.common_titleview_btn_right1);
        if (rightBtnTitleText != null) {
            rightBtnTitleText.setVisibility(View.INVISIBLE);
        }
        View btn2 = contentV.findViewById(R.id.common_titleview_btn_right2);
        if (btn2 != null) {
            btn2.setVisibility(View.INVISIBLE);
        }
        // initLoadingView;
        mLoadingLayout = (CtripLoadingLayout) contentV.findViewById(R.id.promotion_loading_content);
        mLoadingLayout.setRefreashClickListener(refreshOnClickListener);
        mLoadingLayout.setShowEmptyStateView(true);

        // The title bar reference is filled after initTitleViews and before addDebugTool. The
        // refresh, style and error paths all use it.
        mTitleView = (ViewGroup) contentV.findViewById(R.id.h5container_titleview);
        addDebugTool();
        // Long-pressing an image offers to save it. Returning false in every case leaves the
        // default long-press handling in place.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                try {
                    WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                    if (null == result)
                        return false;
                    int type = result.getType();
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        String imagePath = result.getExtra();
                        LogUtil.d("dev-h5-click", "====" + imagePath);
                        if (!TextUtils.isEmpty(imagePath)) {
                            showSaveImageDialog(imagePath);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

    }

    /**
     * 弹出保存图片框
     *
     * @param imageUri
     */
    private void showSaveImageDialog(final String imageUri) {
        final CommonDialog dialog = new CommonDialog();
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The file name is guessed from the image URL, typically its last path
                    // segment. The download goes to the public Downloads folder.
                    String name = URLUtil.guessFileName(imageUri, null, null);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUri));
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
                    DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    if (manager != null) {
                        manager.enqueue(request);
                    } else {
                        // Shown when the download service is unavailable or building the request
                        // fails.
                        Toast.makeText(getActivity(), "抱歉，您的手机暂不支持此操作", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "抱歉，您的手机暂不支持此操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show(getChildFragmentManager(), "show");
    }

    /**
     * 初始化标题栏 相关控制
     */
    private void initTitleViews(LayoutInflater inflater) {
        mLeftBtn = (ImageView) contentV.findViewById(R.id.common_titleview_btn_left);
        mLeftBtn.setOnClickListener(clickListener);
        mLeftIconfont = (IconFontView) contentV.findViewById(R.id.common_titleview_btn_left_iconfont);
        mLeftIconfont.setOnClickListener(clickListener);
        mRighT1Iconfont = (IconFontView) contentV.findViewById(R.id.common_titleview_btn_right2_iconfont);
        mBackArrowBtn = (IconFontView) contentV.findViewById(R.id.left_btn_back_arrow);
        mCenterTitle = (TextView) contentV.findViewById(R.id.common_titleview_text);
        mH5TitleLine = contentV.findViewById(R.id.view_comm_h5_title_bottom_line);
        mH5TitleShadow = contentV.findViewById(R.id.view_comm_h5_title_bottom_shadow);
        // 标题导航文字
        mRightTextBtn2 = (TextView) contentV.findViewById(R.id.common_right_navbar_textview2);
        if (mRightTextBtn2 != null) {
            mRightTextBtn2.setVisibility(View.INVISIBLE);
        }
        mRightTextBtn1 = (TextView) contentV.findViewById(R.id.common_right_navbar_textview1);
        if (mRightTextBtn1 != null) {
            mRightTextBtn1.setVisibility(View.INVISIBLE);
        }

        transparentTitleFakeView = contentV.findViewById(R.id.h5container_transparent_titleview_paddingview);
        transparentTitleFakeView.setVisibility(View.GONE);
        // The transparent title bar reuses the normal bar's view ids, so its buttons are looked up
        // inside mTransparentTitleView.
        mTransparentLeftBtn = (ImageView) (mTransparentTitleView = (ViewGroup) contentV.findViewById(R.id.h5container_transparent_titleview)).findViewById(R.id.common_titleview_btn_left);
        mTransparentLeftBtn.setOnClickListener(clickListener);
        mTransparentLeftIconfont = (IconFontView) mTransparentTitleView.findViewById(R.id.common_titleview_btn_left_iconfont);
        mTransparentLeftIconfont.setOnClickListener(clickListener);
        mLeftRoundelForTransparent = mTransparentTitleView.findViewById(R.id.left_roundel_for_transparent);
        mRight1RoundelForTransparent = mTransparentTitleView.findViewById(R.id.right1_roundel_for_transparent);
        mRight2RoundelForTransparent = mTransparentTitleView.findViewById(R.id.right2_roundel_for_transparent);

        mLayoutShadowBg = (ViewGroup) contentV.findViewById(R.id.layout_shadow_bg);

        mLeftBtnForLoading = (IconFontView) contentV.findViewById(R.id.left_btn_back_arrow_2);
        mLeftBtnForLoading.setOnClickListener(clickListener);
    }

    public ViewGroup mLayoutShadowBg; // 标题栏灰色背景

    /**
     * initWebView replaces this listener, and the others set below, with the web view's own. A
     * value set earlier survives only when disableInitWebview skips that step.
     */
    public void setUtilEventListener(H5UtilEventListener listener) {
        mUtilEventListener = listener;
    }

    public H5UtilEventListener getUtilEventListener() {
        return mUtilEventListener;
    }

    public void setDialogFragmentEventHandler(CtripHandleDialogFragmentEventBase eventHandler) {
        mDialogFragmentEventHandler = eventHandler;
    }

    public CtripHandleDialogFragmentEventBase getDialogFragmentEventHandler() {
        return mDialogFragmentEventHandler;
    }

    /**
     * 用于处理对H5暴露使用的各种相关Nav的回调
     *
     * @param navEventListener
     */
    public void setNavEventListener(H5NavEventListener navEventListener) {

        mNavEventListener = navEventListener;
    }

    public H5NavEventListener getNavEventListener() {
        return mNavEventListener;
    }

    public void setBusinessEventListener(H5BusinessEventListener businessEventListener) {
        mBusinessEventListener = businessEventListener;
    }

    public H5BusinessEventListener getBusinessEventListener() {
        return mBusinessEventListener;
    }

    public H5HyToolEventListener getHyToolEventListener() {
        return mHyToolEventListener;
    }

    public void setHyToolEventListener(H5HyToolEventListener hyToolEventListener) {
        mHyToolEventListener = hyToolEventListener;
    }

    public H5HyBusinessEventListener getHyBusinessEventListener() {
        return mHyBusinessEventListener;
    }

    public void setHyBusinessEventListener(H5HyBusinessEventListener hyBusinessEventListener) {
        mHyBusinessEventListener = hyBusinessEventListener;
    }

    public H5HyAppEventListener getHyAppEventListener() {
        return mHyAppEventListener;
    }

    public void setHyAppEventListener(H5HyAppEventListener hyAppEventListener) {
        mHyAppEventListener = hyAppEventListener;
    }

    /**
     * onCreate resets this flag to the configured default, so a call made before onCreate is lost.
     * After onActivityCreated it no longer changes the bar.
     */
    public void setHideNavBar(boolean isHideNavBar) {
        this.isHideNavBar = isHideNavBar;
    }

    /**
     * 设置是否展示loading
     *
     * @param isShow
     */
    public void setShowLoading(boolean isShow) {
        // Must be called before onActivityCreated to matter. There it serves as the default when
        // the bundle lacks SHOW_LOADING.
        this.showLoading = isShow;
    }

    public void setInvoiceTitleFragmentTAG(String invoiceTitleFragmentTAG) {
        this.invoiceTitleFragmentTAG = invoiceTitleFragmentTAG;
    }

    public void setPermissionResultListener(PermissionResultListener permissionResultListener) {
        this.permissionResultListener = permissionResultListener;
    }

    public void checkPermissions(int requestCode, String[] noGrantedPermissions) {
        // Runs the check through mFragment, which onCreate assigns. Results come back through
        // permissionListener.
        PermissionsDispatcher.checkPermissionsByFragment(mFragment, requestCode,
                permissionListener, noGrantedPermissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher turns the raw result into permissionListener callbacks. The optional
        // extra listener then receives the raw arrays.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
        if (permissionResultListener != null) {
            permissionResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initH5DebugView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        // The bottom limit for dragging sits 150 pixels above the screen bottom. A 1920-pixel-tall
        // display allows dragging down to 1770.
        final int screenHeight = dm.heightPixels - 150;

        mSetBtn = (TextView) contentV.findViewById(R.id.setting);
        mSetBtn.setVisibility(View.VISIBLE);
        //拖动调试按钮，点击时弹出调试菜单
        mSetBtn.setOnTouchListener(new View.OnTouchListener() {
            // Raw coordinates at press time, used to tell a tap from a drag.
            private float org_x;
            private float org_y;
            // Raw coordinates of the previous event, used to compute per-move deltas.
            int lastX;
            int lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int ea = event.getAction();
                int top, bottom, left, right;
                switch (ea) {
                    case MotionEvent.ACTION_DOWN:

                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        org_x = event.getRawX();
                        org_y = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Moves the button by the finger's delta since the last event, not since
                        // the press.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        left = v.getLeft() + dx;
                        top = v.getTop() + dy;
                        right = v.getRight() + dx;
                        bottom = v.getBottom() + dy;

                        // Clamps to the screen box while keeping the size. A 100-pixel-tall button
                        // pushed to bottom 1800 with limit 1770 ends at top 1670, bottom 1770.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }
                        v.layout(left, top, right, bottom);

                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        v.postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        //移动距离很小时视为点击
                        if (Math.abs(event.getRawX() - org_x) < 5 &&
                                Math.abs(event.getRawY() - org_y) < 5) {
                            AlertDialog.Builder b = new AlertDialog.Builder(currentActivity);
                            List<String> list = new ArrayList<>();
                            list.add("设置");
                            list.add("刷新");
                            list.add("页面增量信息");
                            list.add("获取页面URL");
                            // The production-only item shifts later indexes. In test environments
                            // index 4 is the back item, elsewhere index 4 removes the debug mark
                            // and index 5 goes back.
                            if (!Env.isTestEnv())
                                list.add("关闭生产模式debug功能");
                            list.add("返回");
                            String[] items = new String[list.size()];
                            b.setItems(list.toArray(items), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case 0:
                                            // 进入H5 的 配置页面
                                            Intent intent = new Intent(currentActivity.getApplicationContext(),
                                                    HybridConfig.getHybridBusinessConfig().getH5TestClazz());
                                            startActivity(intent);

                                            break;
                                        case 1:

                                            if (mWebView != null) {
                                                mWebView.reload();
                                            }
                                            break;
                                        case 2:
                                            showPageInfoDialog();
                                            break;
                                        case 3:
                                            showPageUrl();
                                            deleteDebugMarkFile();
                                            break;
                                        // Because of the shifted list, index 4 finishes the
                                        // activity in test environments and deletes the debug mark
                                        // file everywhere else.
                                        case 4:
                                            if (Env.isTestEnv())
                                                currentActivity.finish();
                                            else
                                                deleteDebugMarkFile();
                                            break;
                                        case 5:
                                            currentActivity.finish();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            b.show();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 显示页面基本信息
     */
    private void showPageInfoDialog() {
        if (StringUtil.emptyOrNull(loadURL)) return;
        // For http pages the live location.href is shown. For other pages, or without the util
        // listener, package info for loadURL is shown instead.
        if (loadURL.startsWith("http")) {
            if (mUtilEventListener != null) {
                String javascript = "location.href";
                mUtilEventListener.asyncExecuteJS(javascript, new H5WebView.JavaScriptExecuteResultListener() {

                    @Override
                    public void onResult(final String retString) {

                        // The dialog is built through the main-looper handler because the script
                        // result callback is not tied to the UI thread here.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                                builder.setMessage("直连页面:" + retString);
                                builder.setTitle("页面信息");
                                builder.setNegativeButton("Cancel", null);
                                builder.create().show();
                            }
                        });
                    }
                });
                return;
            }
        }
        PackageUtil.showPackageInfoForURL(currentActivity, loadURL);
    }


    /**
     * 删除生产环境debug开关的标志文件d.x
     */
    private void deleteDebugMarkFile() {
        // Deletes the d.x mark file from the external directory, only when external storage is
        // mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String basePath = FileUtil.getExternalDir().getAbsolutePath() + "/";
            String markFileName = "d.x";
            File file = new File(basePath, markFileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 结束当前界面
     */
    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        // Pauses the web view, marks the fragment hidden and then tells the page through
        // web_view_did_disappear.
        if (mWebView != null) {
            mWebView.onPause();
        }
        isVisible = false;
        notifyWebviewDisappear();
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.loadURL = bundle.getString(URL_LOAD);
            // Checked on the raw argument URL before any rewrite, and kept for isNeedinjectJSFile.
            originalUrlisCtripUrl = StringUtil.isCtripURL(loadURL);
            H5Global.setGlobalVisiableHybridViewURL(this.loadURL);
            // A javascript: URL is rejected: a metric is logged, the activity finishes and nothing
            // else is configured.
            if (loadURL != null && loadURL.toLowerCase().startsWith("javascript")) {
                HashMap<String, String> tagMap = new HashMap<String, String>();
                tagMap.put("loadURL", loadURL);
                UBTLogUtil.logMetric("o_h5_xss_hack", 1, tagMap);
                getActivity().finish();
                return;
            }
            stringDataToloadURL = bundle.getString(STRING_DATA_TO_LOAD);
            htmlStringData = bundle.getString(HTML_DATA_TO_LOAD);

            isOnlyUseWebViewHistoryBack = bundle.getBoolean(ONLY_USE_WEBVIEW_HISTORY_BACK, false);
            showLoading = bundle.getBoolean(SHOW_LOADING, showLoading);
            /**
             * 原生加载loadview时候的加载内容信息
             */
            loadingTipMessage = bundle.getString(LOADING_TIPS);

            LogUtil.d("load url =" + loadURL);

            // Must run before the bundle flags below, which test the rewritten loadURL.
            onSubClassModifyUrl();
            String pn = bundle.getString(PAGE_NAME);

            // An empty page name is still registered with the page manager.
            setPageName(TextUtils.isEmpty(pn) ? "" : pn);

            this.loadTitle = bundle.getString(URL_TITLE);

            boolean _isHideNavBar = bundle.getBoolean(HIDE_NAVBAR_FLAG,
                    isHideNavBar)
                    || isNeedHideNaviBar(loadURL);

            isHideNavBar = _isHideNavBar;
            boolean _isHidingNavBarAndBackAlways = bundle.getBoolean(HIDE_NAVBAR_AND_BACK_ALWAYS, false);

            isHideNavbarAndBackAlways = _isHidingNavBarAndBackAlways;

            setNavBarStyle = bundle.getBoolean(NAV_BAR_STYLE, true);

            // May be null when the bundle has no nested bundle.
            extParamsBundle = bundle.getBundle(EXT_PARAMS_BUNDLE);

            mAllowChangeNavbarContent = bundle.getBoolean("change_navbar_content", true);

            HashMap<String, String> tagMap = new HashMap<String, String>();
            tagMap.put("loadURL", loadURL);
            // Tags the creation metric when the proxy client will serve the page's resource
            // requests.
            if (HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(loadURL)) {
                tagMap.put("useProxyMode", "true");
            }
            PackageLogUtil.logH5MetricsForURL(loadURL, "o_hy_create_view", 1, tagMap);
        }

        // Pages that opt out of render checks have UI watching turned off for this activity.
        if (disableAutoCheckRender()) {
            CTUIWatch.getInstance().enableWatch(getActivity(), false);
        }
        // 隐藏导航条
        if (isHideNavBar) {
            mTitleView.setVisibility(View.GONE);
            mLeftBtnForLoading.setVisibility(View.VISIBLE);

        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mLeftBtnForLoading.setVisibility(View.GONE);
        }

        // 导航条标题
        if (!StringUtil.emptyOrNull(this.loadTitle)) {

            mCenterTitle.setText(this.loadTitle);

        }
        // The loading view is shown before the empty-URL return, so data-only loads also start
        // with it.
        if (showLoading) {
            showLoadingView();
        }

        // Without a URL no nav style, PDF handling or hide-always step is applied.
        if (TextUtils.isEmpty(loadURL)) return;
        String navStyle;
        // Matching is on the lowercased URL, in order white, gray, transparent, then a transparent
        // status bar, else blue. A URL containing navbarstyle=gray picks gray even with
        // statusbarstyle=transparent.
        if (loadURL.toLowerCase().contains("navbarstyle=white")) {
            navStyle = "white";
        } else if (loadURL.toLowerCase().contains("navbarstyle=gray")) {
            navStyle = "gray";
        } else if (loadURL.toLowerCase().contains("navbarstyle=transparent")) {
            if (loadURL.toLowerCase().contains("showroundelfortransparent=true")) {
                showRoundelForTransparent = true;
            }
            navStyle = "transparent";
        } else {
            navStyle = loadURL.toLowerCase().contains("statusbarstyle=transparent") ? "transparent_status_bar" : "blue";
        }
        if (setNavBarStyle) {
            setNavBarStyle(navStyle, false, mAllowChangeNavbarContent);
        }

        // May replace loadURL with the viewer or browser URL. That happens before onResume, so the
        // rewritten URL is what loads.
        loadPDFUrl(loadURL);
        // Runs after styling so the zero sizes win over any visibility that setNavBarStyle set.
        hideNavbarAlways();

        adapterAgingAccessible();
    }

    private void adapterAgingAccessible() {
        // Only in the aging-accessible mode: the title is capped at 600 pixels and one line with
        // 30dp text. onPageFinished repeats this for each page.
        if (!FoundationLibConfig.getBaseInfoProvider().getAgingAccessibleMode()) return;
        mCenterTitle.setMaxWidth(600);
        mCenterTitle.setMaxLines(1);
        mCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
    }

    private void setupStatusBar() {
    }

    final void openImageChooserActivity(boolean useHybridImageChooser) {
        if (useHybridImageChooser) {
            // True hands the chooser to the hybrid business config with the multi-file callback.
            // False opens the system picker for images under FILE_CHOOSER_RESULT_CODE.
            HybridConfig.getHybridBusinessConfig().openImageChooser(getActivity(), uploadMessageAboveL);

        } else {//打开相册
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            currentActivity.startActivityForResult(Intent.createChooser(i, "选择图片打开方式"), FILE_CHOOSER_RESULT_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Contacts results go to the matching listener. A cancel or a missing Uri is still
        // reported, as null, so the page gets an answer.
        if (requestCode == REQUEST_CODE_obtain_contacts) {
            if (mBusinessEventListener != null) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    mBusinessEventListener.callbackAddressToHybrid(data.getData());
                } else {
                    mBusinessEventListener.callbackAddressToHybrid(null);
                }
            }
        } else if (requestCode == REQUEST_CODE_HY_obtain_contacts) {
            if (mHyToolEventListener != null) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    mHyToolEventListener.callbackAddressToHybrid(data.getData());
                } else {
                    mHyToolEventListener.callbackAddressToHybrid(null);
                }
            }
        }

    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations cap the title at half the current screen width, which differs between
        // them.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCenterTitle.setMaxWidth(DeviceUtil.getScreenWidth() / 2);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCenterTitle.setMaxWidth(DeviceUtil.getScreenWidth() / 2);
        }
    }

    final void openCameraChooserActivity(boolean isCaptureEnabled) {
        // Video capture is started only after the camera permission is granted. Any other case,
        // including a null activity, falls back to the hybrid image chooser.
        if (isCaptureEnabled && currentActivity != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CTPermissionHelper.requestPermissions(currentActivity, new String[]{
                            Manifest.permission.CAMERA
                    }, true, new CTPermissionHelper.CTPermissionCallback() {
                        @Override
                        public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                            // Only the first permission and result are examined. A denial leaves
                            // the chooser callback unanswered by this path.
                            if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                                if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[0])) {
                                    if (results[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                        currentActivity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPermissionsError(String errorMessage, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                            LogUtil.e(TAG, "request permission error:" + errorMessage);
                        }
                    });
                }
            });

        } else {
            HybridConfig.getHybridBusinessConfig().openImageChooser(getActivity(), uploadMessageAboveL);
        }
    }

    final void openFileChooserActivity(boolean isCaptureEnabled, boolean isMultiPermit) {
        // With capture enabled the picker offers images and videos, allowing several files when
        // the page asked for multiple. Otherwise it offers images only.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if (isCaptureEnabled) {
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiPermit);
            currentActivity.startActivityForResult(Intent.createChooser(i, "选择打开方式"), FILE_CHOOSER_RESULT_CODE);
        } else {
            i.setType("image/*");
            currentActivity.startActivityForResult(Intent.createChooser(i, "选择图片打开方式"), FILE_CHOOSER_RESULT_CODE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The calendar listener hears of the destruction while the web view still exists;
        // destroyWebView below removes it.
        if (mWebView != null && mWebView.getCalendarEventListener() != null) {
            mWebView.getCalendarEventListener().onActivityDestroyed();
        }
        if (onFullScreenSetListener != null) {
            CtripStatusBarUtil.removeOnFullScreenSetListener(onFullScreenSetListener);
        }
        // When this was the last registered page, memory monitoring stops. onCreate starts it
        // again for the next page.
        H5PageManager.popH5PageFromList(this);
        if (H5PageManager.getPageListSize() == 0) {
            H5MemoryMonitor.stopMemoryProcess();
        }

        destroyWebView();
    }

    @Override
    public void onStart() {
        // The page first learns it is visible, with any stored callback string, then receives
        // queued data. The layout is re-attached if it was removed, and the event bus is
        // registered.
        super.onStart();
        notifyWebviewAppear();

        callbackForWebViewOnReceiveData();

        showWebView();

        CtripEventBus.register(this);

        LogUtil.e("-------fragment onStart");
    }

    public void showWebView() {
        // Re-adds the pull layout only when the container was emptied, for example by
        // removeWebView, and the web view was not destroyed.
        if (mWebViewContainer != null && mWebViewContainer.getChildCount() == 0 && historyPullLayout != null && !isWebViewDestroyed) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            mWebViewContainer.addView(historyPullLayout, params);
            LogUtil.e("-------showWebView-----");
        }
    }

    /**
     * 通知 webview 页面不可见
     */
    public void notifyWebviewDisappear() {
        // Sends web_view_did_disappear with the page name, only once the bridge is supported.
        // Failures are logged and ignored.
        boolean isBridgeSupport = false;
        if (mWebView != null && mWebView.isBridgeSupport) {
            isBridgeSupport = true;
        }
        if (isBridgeSupport) {
            JSONObject infoObject = null;
            try {
                infoObject = new JSONObject();
                infoObject.put("pageName", pageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (mWebView != null) {
                    mWebView.callBackToH5("web_view_did_disappear", infoObject);
                }
            } catch (Exception e) {
                LogUtil.d(e.getMessage(), e);
            }

        }
    }

    /**
     * 通知 webview 页面可见
     */
    public void notifyWebviewAppear() {
        boolean isBridgeSupport = false;
        if (mWebView != null && mWebView.isBridgeSupport) {
            isBridgeSupport = true;
        }
        if (isBridgeSupport) {
            JSONObject infoObject = null;
            try {
                infoObject = new JSONObject();
                infoObject.put("pageName", pageName);
                // The stored callback string, for example userInfo from an UPDATEWEBVIEW
                // broadcast, goes out once and is cleared, so a later appear event does not repeat
                // it.
                infoObject.put("callbackString", H5Global.getH5WebViewCallbackString());
                // 防止重复callback
                H5Global.setH5WebViewCallbackString("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (mWebView != null) {
                    mWebView.callBackToH5("web_view_did_appear", infoObject);
                }
            } catch (Exception e) {
                LogUtil.d(e.getMessage(), e);
            }

        }
    }

    /**
     * 将暂存的 onReceiveData 数据回调给 webview
     */
    public void callbackForWebViewOnReceiveData() {
        boolean isBridgeSupport = false;
        if (mWebView != null && mWebView.isBridgeSupport) {
            isBridgeSupport = true;
        }
        if (isBridgeSupport) {
            JSONObject infoObject = new JSONObject();
            try {
                infoObject.put("pageName", pageName);
                // Queued receive-data is delivered once and then cleared, the same way as the
                // appear callback string.
                infoObject.put("data", H5Global.getH5CallbackOnReceiveData());
                // 防止重复callback
                H5Global.setH5CallbackOnReceiveData("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (mWebView != null) {
                    mWebView.callBackToH5("web_view_did_onReceiveData", infoObject);
                }
            } catch (Exception e) {
                LogUtil.d(e.getMessage(), e);
            }

        }
    }

    /**
     * 通知当前H5页面应用状态变化
     */
    public static void notifyAppActiveStatus(String tagName) {
        try {
            // Static entry point that reaches the fragment through the current activity. It only
            // notifies when that activity is an H5Container whose web view supports the bridge.
            Activity activity = FoundationContextHolder.getCurrentActivity();
            if (activity != null && activity instanceof H5Container && !StringUtil.emptyOrNull(tagName)
                    && ((H5Container) activity).h5Fragment != null) {
                H5WebView webView = ((H5Container) activity).h5Fragment.mWebView;
                if (webView != null && webView.isBridgeSupport) {
                    webView.callBackToH5(tagName, null);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "notifyAppActiveStatus exception...err:" + e.getMessage());
        }
    }


    /**
     * 同一个url的请求，如果连续指定多次，cancel掉之前的请求
     */
    public void cancelOtherSession(String url, String session) {
        // With session s1 stored for URL u, a call with s2 marks s1's thread cancelled and stores
        // s2. A first call for u only stores.
        String threadSessionKey = serverMap.get(url);
        if (!StringUtil.emptyOrNull(threadSessionKey)) {
            ThreadStateManager.setThreadState(threadSessionKey, ThreadStateEnum.cancel);
        }
        serverMap.put(url, session);
    }

    public void setPageName(String pageName) {
        // Every call registers this fragment again under the new name. onDestroy removes it.
        this.pageName = pageName;
        H5PageManager.pushH5PageToList(pageName, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing and cancelling the page alert keeps a stopped page from waiting on a dialog
        // the user cannot see.
        if (jsAlertDialog != null && jsAlertDialog.isShowing()) {
            jsAlertDialog.dismiss();
        }
        if (jsAlertResult != null) {
            jsAlertResult.cancel();
            jsAlertResult = null;
        }
        CtripEventBus.unregister(this);
    }

    /**
     * 清空webView
     */
    public void removeWebView() {
        if (mWebViewContainer != null) {
            mWebViewContainer.removeAllViews();
        }
    }

    /**
     * 取消监听全屏变更回调
     */
    public void removeFullScreenSetListener() {
        CtripStatusBarUtil.removeOnFullScreenSetListener(onFullScreenSetListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the hide flag to the configured default, so it overrides any earlier
        // setHideNavBar call.
        isHideNavBar = HybridConfig.getHybridBusinessConfig().defaultHideNavBar();
        // The start time in milliseconds; onKeyBack uses it for the back-while-loading metric.
        openH5WebviewTimestamp = System.currentTimeMillis();
        currentActivity = getActivity();
        mFragment = this;

        /**
         * 监听物理可用内存.
         */
        if (H5MemMonitorState.getState() == H5MemMonitorState.NEED || H5MemMonitorState.getState() == H5MemMonitorState.STOPED) {
            LogUtil.d("ZZ", " startMemoryProcess ");
            H5MemoryMonitor.startMemoryProcess();
        }

        HybridConfig.getHybridBusinessConfig().checkToSetCookie();
    }

    private OnFullScreenSetListener onFullScreenSetListener;

    public void initWebView() {

        // Binds the web view to this fragment and routes its page events. After this the chrome
        // client is set and the listener fields are copied from the web view.
        mWebView.init(this, loadURL, new H5WebView.IWebViewEventListener() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // A new load clears the previous error code and marks the page unfinished.
                netErrorCode = 0;
                isPageFinish = false;
                LogUtil.d("WW", "onPageStarteiew");
            }

            @Override
            public void onPageFinished(WebView view, String url, boolean isHistory, boolean isReload) {

                LogUtil.d("ZZ", "onPageFinished");
                // Title reading, accessibility sizing and the sub-class hook run before loading is
                // hidden and the page is marked finished.
                readPageTitleIfNeed();
                adapterAgingAccessible();

                onPageFinishedForSubClass(view, url);

                autoHideLoadingPageIfNeed();
                netErrorCode = 0;

                isPageFinish = true;
                // Pages with history that are not local files and do not pass the StringUtil host
                // check switch the left button to close.
                if (view.canGoBack() && !url.startsWith("file:///") && !StringUtil.isCtripURL(url) && mNavEventListener != null) {
                    mNavEventListener.setLeftBtnToClose();
                }
                isNeedinjectJSFile(mWebView, url);
                // Outside production, a logging script from a fixed CDN address is appended to the
                // page head.
                if (!Env.isProEnv()) {
                    mWebView.evaluateJavascript("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var script = document.createElement('script');script.src = 'https://webresource.cdn.example/code/ubt/cqpoint.js';parent.appendChild(script);})()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            LogUtil.e("hybrid cqpoint:" + s);
                        }
                    });
                }
                doUIWatchCheck();
                alertPDFPageError(mWebView, url);
            }

            @Override
            public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.d("ZZ", "onReceivedError url = " + failingUrl);
                // Records the error on the debug console, hides loading, shows the loading-state
                // back arrow and shows the error view with the code.
                writeLog("加载失败 :" + failingUrl + "\n原因 :" + description);
                netErrorCode = errorCode;
                hideLoadingView();
                mLeftBtnForLoading.setVisibility(View.VISIBLE);
                showLoadFailViewWithCode(errorCode);
            }

            @Override
            public boolean overrideUrlLoading(WebView view, String url) {

                // 跳转配置接入，当出现相关url时，优先处理。
                boolean isHandled = false;
                LogUtil.d("ZZ", "shouldOverrideUrlLoading");
                // Configured jumps are handled first. Anything else goes to
                // shouldOverrideUrlLoadingForSubClass.
                if (HybridConfig.getHybridUrlConfig().jumpByUrl(url)) {
                    // 跳转完成之后，页面尚未加载完成时关闭当前页面
                    isHandled = true;
                    WebView.HitTestResult result = view.getHitTestResult();
                    // An UNKNOWN hit-test type on a page still loading means no touched element
                    // started the navigation, so the unfinished page is closed once the jump is
                    // taken.
                    if (result != null && result.getType() == WebView.HitTestResult.UNKNOWN_TYPE
                            && getActivity() != null
                            && !isPageFinish) {
                        getActivity().finish();
                    }
                } else {
                    isHandled = shouldOverrideUrlLoadingForSubClass(url);
                }
                return isHandled;
            }

            @Override
            public void updateVisitedHistory(WebView webView, String url, boolean isReload) {

            }

            @Override
            public boolean handleReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
                // The business config always sees the error first. The per-host prompts below run
                // only when the debug log switch is on and the URL is https.
                HybridConfig.getHybridBusinessConfig().handleWebViewSSLError(handler, false);
                if (LogUtil.xlgEnabled()) {
                    final String url = error.getUrl();
                    if (!StringUtil.isEmpty(url) && url.startsWith("https://")) {
                        String tempHost = "";
                        try {
                            tempHost = new URI(url).getHost();
                        } catch (Exception e) {
                            LogUtil.d(TAG, "uri get host error");
                            tempHost = "";
                        }
                        LogUtil.d(TAG, "host=" + tempHost);
                        if (StringUtil.isEmpty(tempHost)) {
                            return false;
                        }
                        final String fHost = tempHost;
                        // A host trusted earlier proceeds at once and the error counts as handled.
                        if (SharedPreferenceUtil.getBoolean(fHost, false)) {
                            handler.proceed();
                            return true;
                        }
                        // Hosts containing the internal domain get the certificate-install prompt
                        // and the error is left unhandled.
                        if (fHost.contains("internal.example")) {
                            showInstallCerDialog(fHost);
                            return false;
                        }
                        HybridConfig.getHybridViewConfig().showDialog(H5Fragment.this, "SSLDialog", "当前网站的证书来自不可信任的授权中心，是否信任并继续访问？", "继续访问", "取消", new HybridConfig.DialogClickListener() {
                            @Override
                            public void onPositive() {
                                handler.proceed();
                                SharedPreferenceUtil.putBoolean(fHost, true);
                            }

                            @Override
                            public void onNegative() {
                                handler.cancel();
                                SharedPreferenceUtil.putBoolean(fHost, false);

                            }
                        });
                        SharedPreferenceUtil.putBoolean(fHost, true);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void writeLog(final String log) {
                // Only with the debug log switch on and a non-empty message. The line is appended
                // on the UI thread with a timestamp.
                if (LogUtil.xlgEnabled() && !StringUtil.emptyOrNull(log)) {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String currentTimeStr = DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getCurrentCalendar(), 12);

                            if (consoleText != null) {
                                consoleText.append(currentTimeStr + ":" + log + "\r\n");

                            }
                        }
                    });
                }
            }
        });

        webViewClient = new VideoEnabledWebChromeClient(mainLayout, videoLayout, null, mWebView) {

            @Override
            public boolean onJsAlert(WebView view, final String url, final String message, final JsResult result) {
                AlertDialog dialog = (new AlertDialog.Builder(getContext()))
                        .setTitle("温馨提示").setMessage(message)
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .create();
                H5Fragment.this.jsAlertDialog = dialog;
                H5Fragment.this.jsAlertResult = result;

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal clears both references, so onStop only acts on an alert that
                        // is still open.
                        H5Fragment.this.jsAlertDialog = null;
                        H5Fragment.this.jsAlertResult = null;
                    }
                });

                dialog.show();
                return true;
            }

            // Single-Uri chooser variants of older web views. Each stores its callback and opens
            // the hybrid image chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity(true);

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity(true);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                // An empty capture value picks the hybrid chooser. Any capture value opens the
                // system image picker.
                openImageChooserActivity(TextUtils.isEmpty(capture));
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // A previous chooser request is answered with null first, so the web view is not
                // left waiting on it.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                uploadMessageAboveL = filePathCallback;
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length >= 1) {
                    // Only the first accept type decides the picker.
                    String capture = fileChooserParams.getAcceptTypes()[0];
                    if (!TextUtils.isEmpty(capture)) {
                        boolean isMultiPermit = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
                        if ("image/*".equals(capture)) {
                            openFileChooserActivity(true, isMultiPermit);
                        } else if ("image/jpeg".equals(capture) || "image/png".equals(capture) || "image/bmp".equals(capture) || "image/gif".equals(capture)) {
                            openFileChooserActivity(true, isMultiPermit);
                        } else if (capture.startsWith("image")) {
                            openCameraChooserActivity(true);
                        } else {
                            openCameraChooserActivity(false);
                        }
                    } else {
                        // Without an accept type the method returns false, so the web view treats
                        // the request as unhandled.
                        return false;
                    }
                } else {
                    return false;
                }
                return true;
            }
        };
        WebviewWatchExecutor.instance().addUIWatchJS(getActivity(), mWebView);
        webViewClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen hides system bars, keeps the screen on and lets the user
                // rotate. Leaving clears both flags and locks portrait.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                } else {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        mWebView.setWebChromeClient(webViewClient);
        mWebView.requestFocusFromTouch();
        // These copies replace anything set through the setters, so later code talks to the
        // listeners owned by this web view.
        mUtilEventListener = mWebView.getUtilEventListener();

        mDialogFragmentEventHandler = mWebView.getDialogFragmentEventHandler();
        mNavEventListener = mWebView.getNavEventListener();
        mBusinessEventListener = mWebView.getBusinessEventListener();
        mHyToolEventListener = mWebView.getHyToolEventListener();
        mHyBusinessEventListener = mWebView.getHyBusinessEventListener();
        mHyAppEventListener = mWebView.getHyAppEventListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflater is kept and the whole layout, web view included, is built before the view
        // is returned.
        minflater = inflater;
        initLayoutView(inflater);
        return contentV;
    }

    // 页面打开时间，用于统计
    private double openH5WebviewTimestamp;

    /**
     * 显示加载loading，参数为空时使用默认提示
     *
     * @param messages
     */
    public void showLoadingView(String messages) {
        // An empty message falls back to showLoadingView(). Otherwise the error is hidden and the
        // loading view shows the given tip.
        if (TextUtils.isEmpty(messages)) {
            showLoadingView();
        } else {
            if (mLoadingLayout != null) {
                mLoadingLayout.hideError();
                mLoadingLayout.setTipsDescript(messages);
                mLoadingLayout.showLoading();

            }
        }

    }

    @Override
    public void showLoadingView() {
        // Shows the loading view after logging a trace, using the one-shot tip when present.
        LogUtil.e("show loading view invoked........");

        HashMap<String, String> tagMap = new HashMap<String, String>();
        tagMap.put("pageCode", "");
        UBTLogUtil.logDevTrace("dev_loadingview_show", tagMap);

        if (mLoadingLayout != null) {
            mLoadingLayout.hideError();
            mLoadingLayout.showLoading();
            // The tip is shown once and cleared, so a later reload falls back to the default text.
            if (!StringUtil.emptyOrNull(loadingTipMessage)) {
                mLoadingLayout.setTipsDescript(loadingTipMessage);
                //显示完消除字符串,避免带到下一个页面
                loadingTipMessage = "";
            } else {
                // With the debug log switch on and no tip, the current URL is shown as a tip.
                if (LogUtil.xlgEnabled()) {
                    mLoadingLayout.setTipsDescript("测试【不是Bug】,URL:" + loadURL);
                }
            }

        }
    }

    @Override
    public void hideLoadingView() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // When the URL has an orientation parameter, the orientation is applied here as
            // loading ends: sensor-driven for landscape pages, portrait otherwise.
            if (loadURL != null && loadURL.contains("orientation=")) {
                if (H5URL.needScreenLandscape(loadURL)) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        LogUtil.e("hide loading view invoked........");
        if (mLoadingLayout != null) {
            mLoadingLayout.hideLoading();
        }
        mLeftBtnForLoading.setVisibility(View.GONE);
    }

    @Override
    public void showLoadFailViewWithCode(int code) {
        // Logs the error metric first, even when a global listener takes over below.
        PackageLogUtil.logH5MetricsForURL(loadURL, "o_h5_show_error_view", code, null);

        // A global chrome-client listener replaces the whole local error view, and
        // h5WebViewEventListener is not notified in that case.
        if (HybridConfig.getHybridBusinessConfig().getH5FragmentChromeClientListener() != null) {
            HybridConfig.getHybridBusinessConfig().getH5FragmentChromeClientListener().showLoadFailViewWithCode(code);
            return;
        }

        ResponseModel model = new ResponseModel();
        // The configured failure text, or a default, is shown with the formatted code in
        // parentheses.
        String failedText = !TextUtils.isEmpty(HybridConfig.getHybridViewConfig().getLoadingFailedText()) ? HybridConfig.getHybridViewConfig().getLoadingFailedText() : "加载失败，请稍后再试";
        String errorCode = PackageLogUtil.formatNetworkErrorCode(code) + "";
        model.setErrorInfo(failedText + "(" + errorCode + ")");

        mCenterTitle.setText("加载失败");
        model.setErrorCode(90002);
        // The title bar is forced visible so pages with hidden nav bars still show the error
        // title.
        if (mLoadingLayout != null) {
            mTitleView.setVisibility(View.VISIBLE);
            mLoadingLayout.showErrorInfo(model, false);
        }

        if (h5WebViewEventListener != null) {
            h5WebViewEventListener.showLoadFailViewWithCode(code);
        }
    }

    public void loadURLWithCustomHeaderIfCan(String url) {
        // Empty URLs are ignored. The load goes through the package check with no header.
        if (StringUtil.emptyOrNull(url)) {
            return;
        }
        if (mWebView != null) {
            mWebView.loadUrlWithPackageCheck(url, null);
        }
    }

    /**
     * 从别的页面跳转到当前fragment时调用
     *
     * @param url
     * @param header
     * @return 0 成功，1 mWebView 为空，2 mWebView 不可用
     */
    @Override
    public int loadUrlWithResult(String url, HashMap<String, String> header) {
        // Returns 0 when the load started, 1 without a web view, 2 when the web view is disabled.
        if (mWebView != null) {
            int loadResult = 0;
            if (mWebView.isEnabled()) {
                mWebView.loadUrlWithPackageCheck(url, header);
            } else {
                loadResult = 2;
                return loadResult;
            }
        } else {
            return 1;
        }
        return 0;
    }

    public void setNavBarLineAndShadow(boolean hideLine, boolean hasShadow, int styleColor) {
        // Only the white and gray styles respond. Gray also sets the shadow and the background
        // color of mLayoutShadowBg, and other styles ignore the call.
        if (mH5TitleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR) {
            mH5TitleLine.setVisibility(hideLine ? View.VISIBLE : View.GONE);
        }
        if (mH5TitleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
            mH5TitleLine.setVisibility(hideLine ? View.VISIBLE : View.GONE);
            mH5TitleShadow.setVisibility(hasShadow ? View.VISIBLE : View.GONE);
            mLayoutShadowBg.setBackgroundColor(styleColor);
        }
    }

    public H5TitleBarEnum getH5TitleBarEnum() {
        // Defaults to blue when no style was applied yet, and keeps that value.
        if (mH5TitleBarEnum == null) {
            mH5TitleBarEnum = H5TitleBarEnum.BLUE_TITLE_BAR;
        }
        return mH5TitleBarEnum;
    }

    /**
     * 设置导航栏颜色
     *
     * @param style
     * @param isHideLineAndShadow
     * @param modifyStatusBar
     */
    public void setNavBarStyle(String style, boolean isHideLineAndShadow, boolean modifyStatusBar) {
        // Styles are matched by name case-insensitively. Any unmatched or null style falls to the
        // blue branch at the end.
        if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.WHITE_TITLE_BAR.getName(), style)) {
            mH5TitleBarEnum = H5TitleBarEnum.WHITE_TITLE_BAR;

            mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
            mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftBtn.setImageResource(R.drawable.common_btn_black_back);
            mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());
            mH5TitleLine.setBackgroundColor(mH5TitleBarEnum.getLineColor());

            mH5TitleLine.setVisibility(View.VISIBLE);
            mH5TitleShadow.setVisibility(View.GONE);

            if (modifyStatusBar) {
                CtripStatusBarUtil.setStatusBarForWhiteTitleBar(getActivity());
            }
        } else if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.GRAY_TITLE_BAR.getName(), style)) {
            mH5TitleBarEnum = H5TitleBarEnum.GRAY_TITLE_BAR;

            mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
            mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftBtn.setImageResource(R.drawable.common_btn_black_back);
            mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());

            mH5TitleLine.setVisibility(View.VISIBLE);
            mH5TitleLine.setBackgroundColor(mH5TitleBarEnum.getLineColor());
            mH5TitleShadow.setVisibility(View.VISIBLE);

            if (modifyStatusBar) {
                CtripStatusBarUtil.setStatusBarForH5GrayThemeTitleBar(getActivity());
            }

        } else if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.TRANSPARENT_TITLE_BAR.getName(), style)) {
            // The normal bar is hidden and the transparent one shown. This branch makes the window
            // transparent regardless of modifyStatusBar.
            mTitleView.setVisibility(View.GONE);
            mTransparentTitleView.setVisibility(View.VISIBLE);

            mH5TitleBarEnum = H5TitleBarEnum.TRANSPARENT_TITLE_BAR;
            mTransparentTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
            mTransparentLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
            if (showRoundelForTransparent) {
                if (mLeftRoundelForTransparent != null)
                    mLeftRoundelForTransparent.setVisibility(View.VISIBLE);
            }
            if (transparentTitleFakeView != null) {
                ViewGroup.LayoutParams lp = transparentTitleFakeView.getLayoutParams();
                // The spacer is sized to the status-bar height so content is not drawn under it.
                lp.height = CtripStatusBarUtil.getStatusBarHeight(getActivity());
                transparentTitleFakeView.setLayoutParams(lp);
                transparentTitleFakeView.setVisibility(View.VISIBLE);
            }

            CtripStatusBarUtil.setTransparentForWindow(getActivity());
        } else if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.TRANSPARENT_STATUS_BAR.getName(), style)) {
            // Hides the normal bar and makes the window transparent, without changing
            // mH5TitleBarEnum.
            mTitleView.setVisibility(View.GONE);
            CtripStatusBarUtil.setTransparentForWindow(getActivity());
        } else {
            // Blue also hides line and shadow and sets a white back arrow.
            mH5TitleBarEnum = H5TitleBarEnum.BLUE_TITLE_BAR;

            mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
            mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
            mLeftBtn.setImageResource(R.drawable.common_btn_white_back);
            mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());

            mH5TitleLine.setVisibility(View.GONE);
            mH5TitleShadow.setVisibility(View.GONE);

            if (modifyStatusBar) {
                CtripStatusBarUtil.setStatusBarForBlueTitleBar(getActivity());
            }

        }

        // The share icon takes the current style's icon color, defaulting to blue's.
        if (isNeedShare()) {
            mRighT1Iconfont.setCode("\ue020");
            mRighT1Iconfont.setTextColor(getH5TitleBarEnum().getIconColor());
            mRighT1Iconfont.setVisibility(View.VISIBLE);
            mRighT1Iconfont.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Shares the current title and the rewritten loadURL.
                    HybridConfigV2.getHybridBusinessConfig().commonShare(getActivity(), mCenterTitle.getText().toString(), "", getLoadURL(), "");
                }
            });
        }
    }

    /**
     * Set through setH5WebViewEventListener and used by onPageFinishedForSubClass,
     * shouldOverrideUrlLoadingForSubClass and the local error path.
     */
    public interface H5WebViewEventListener {
        /**
         * 页面加载完成之后的事件回调
         */
        public void onWebViewPageFinished();

        public boolean shouldOverrideUrlLoading(String url);

        public void showLoadFailViewWithCode(int code);


    }

    public interface H5MemberLoginInterface {
        public void finishedMemberLogin(boolean isLogin);
    }

    public interface QRScanResultInterface {
        public void QRScanActivityScanWithResult(String result);
    }

    public ViewGroup mTitleView; // 标题栏

    public interface H5ContainerTitleInterface {
        public void finishedReadPageTitle(String loadURL, String title);
    }

    public interface IH5FragmentWebChromeClientListener {
        boolean onConsoleMessage(ConsoleMessage consoleMessage);

        boolean onJsAlert(WebView view, String url, String message,
                          JsResult result);

        boolean onJsConfirm(WebView view, String url, String message,
                            JsResult result);

        void onPermissionRequest(PermissionRequest request);

        void onProgressChanged(WebView view, int newProgress);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void showLoadFailViewWithCode(int code);

    }

    /**
     * Extra observer of raw permission results, called after permissionListener's dispatch.
     */
    public interface PermissionResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * 请求webview获取焦点的事件
     */
    public static class FocusEvent {
        boolean requestFocus = false;

        /**
         * Posted on the event bus. true focuses a started fragment's web view on the main thread,
         * and false is ignored.
         */
        public FocusEvent(boolean focus) {
            requestFocus = focus;
        }

    }

    @Subscribe
    public void onEvent(UnreadMsgEvent event) {
        LogUtil.d(TAG, "UnreadMsgEvent");
        messageBoxMsgChange(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusEvent(FocusEvent event) {
        if (event != null && event.requestFocus) {
            if (mWebView != null) {
                mWebView.requestFocus();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Builds the orders URL of a module, tagged online or offline by network state. A reload
        // happens only when it equals originalLoadURL, and other items go to the superclass.
        if (item != null && item.getItemId() == MENU_ORDER) {
            String homeURL = H5URL.getHybridModuleURL("myctrip") + "index.html";
            String orderURL;
            if (NetworkStateUtil.checkNetworkState()) {
                orderURL = homeURL + "#orders/allorders?from=native_myctrip";
            } else {
                orderURL = homeURL + "#orders/allorders?from=offline";
            }
            if (!StringUtil.emptyOrNull(orderURL) && orderURL.equals(originalLoadURL)) {
                if (mWebView != null) {
                    mWebView.reload();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerActionReceiver() {
        // Called from loadWebview, which can run on several resumes, so the receiver is
        // unregistered first. The exception when it was not registered is ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATEWEBVIEW);
        filter.addAction(TAG_UPDATE_NATIVE_PAGE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(APP_LOW_MEMORY_WARNING);
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
            LogUtil.d("ZZ", "unregisterReceiver broadcastReceiver ");
        } catch (Exception e) {
        }
        try {
            // On API 34+ with target 34+, runtime receivers must state export status, so the
            // receiver is registered as not exported.
            if (Build.VERSION.SDK_INT >= 34 && getActivity().getApplicationInfo().targetSdkVersion >= 34) {
                getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(broadcastReceiver, filter);
            }
            LogUtil.d("ZZ", "registerReceiver broadcastReceiver ");
        } catch (Exception e) {
        }
    }

    private void registerEventBus() {
        CtripEventBus.register(this);
    }

    private void unRegisterEventBus() {
        CtripEventBus.unregister(this);
    }

    private void refreshMessageStatus(boolean needRefresh) {
        HybridConfig.getHybridBusinessConfig().getMessageBoxMsgStatus(getContext(), needRefresh, new HybridConfig.MessageBoxStatusCallback() {
            @Override
            public void onHandle(String status, int count) {
            }
        });
    }

    /**
     * 消息中心未读消息变化时通知H5
     */
    private void messageBoxMsgChange(UnreadMsgEvent event) {
        // DOT maps to "MESSAGE", NUM to "IM" and anything else to NONE's name. unreadTypeV2
        // carries the raw enum name, so a dot event sends MESSAGE and DOT.
        if (event == null) {
            return;
        }
        JSONObject msgObject = new JSONObject();
        try {
            String unreadTypeString = UnreadType.NONE.name();
            UnreadType unreadType = event.unreadType;
            if (unreadType == UnreadType.DOT) {
                unreadTypeString = "MESSAGE";
            } else if (unreadType == UnreadType.NUM) {
                unreadTypeString = "IM";
            }
            String unreadTypeV2 = unreadType.name();
            msgObject.put("unreadType", unreadTypeString);
            msgObject.put("unreadTypeV2", unreadTypeV2);
            msgObject.put("unreadCount", event.unreadCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mWebView != null) {
            mWebView.callBackToH5("c_global_onCtripMessageboxMsgDidChanged", msgObject);
        }
    }

    /**
     * 读取页面title并回调给标题监听
     */
    private void readPageTitleIfNeed() {
        // Runs only with a static title listener. The page title fills the center title only when
        // it is empty.
        if (pageTitleInterface != null) {
            if (mWebView != null) {
                mWebView.customAsyncExcuteJS("document.title", new H5WebView.JavaScriptExecuteResultListener() {
                    @Override
                    public void onResult(String title) {
                        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(mCenterTitle.getText())) {
                            // Titles over nine characters are cut: a 16-character title keeps its
                            // first 9 characters followed by "..".
                            mCenterTitle.setText(title.length() > 9 ? title.substring(0, 9) + ".." : title);
                        }
                        if (pageTitleInterface != null) {
                            pageTitleInterface.finishedReadPageTitle(loadURL, title);
                        }
                    }
                });
            }
        }
    }

    /**
     * 解析前端返回的PDF报错界面，如果解析到pdf报错，提示用户直接通过系统浏览器打开pdf。
     * 解析条件为访问地址为pdf在线解析链接。
     *
     * @param view
     * @param url
     */
    private void alertPDFPageError(WebView view, String url) {
        try {
            // Runs only for http pages of the PDF viewer opened by loadPDFUrl, when realPDFUrl is
            // set.
            if (!StringUtil.emptyOrNull(url) && url.toLowerCase().startsWith("http")
                    && url.contains("/AppPDFWebApp/web/viewer") && !StringUtil.emptyOrNull(realPDFUrl)) {
                ((H5WebView) view).asyncExcuteJS(
                        "function catchPDFError() {var startTime = new Date().getTime();var pdfurl = " + JSONObject.quote(realPDFUrl) + ";var checkPDFError = setInterval(function(){" +
                                "try{ var error = document.getElementById('errorMessage'); var errorInfo=''; if(error){errorInfo = error.innerHTML} if(errorInfo.indexOf('PDF 时发生错误') !== -1){" +
                                "var params = {'url':pdfurl};Internal.callNative('Util', 'catchPDFError', params, 'catch_PDF_Error');clearInterval(checkPDFError);return;}" +
                                "var nodes = document.getElementById('viewer').childNodes;if(new Date().getTime() - startTime > 10000 || (nodes && nodes.length>0)){clearInterval(checkPDFError);return;}}" +
                                "catch(e){console.log('alertPDFPageError error:' + e);if(new Date().getTime() - startTime > 10000){clearInterval(checkPDFError);return;}}}, 500);};catchPDFError()",
                        new H5WebView.JavaScriptExecuteResultListener() {
                            @Override
                            public void onResult(String retString) {
                                LogUtil.e("alertPDFPageError:" + retString);
                            }
                        });
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "alertPDFPageError error.");
            e.printStackTrace();
        }
    }

    /**
     * 页面不支持Lizard时，3秒后强制隐藏loading
     */
    private void autoHideLoadingPageIfNeed() {
        // After each finished page, checks whether the page framework global exists. If it does
        // not, loading is force-hidden 3000 ms later and a metric is logged.
        if (mWebView == null) return;
        H5WebView.JavaScriptExecuteResultListener resultListener = new H5WebView.JavaScriptExecuteResultListener() {
            @Override
            public void onResult(final String retString) {
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the text "true" counts as present, so a null or "undefined" answer
                        // schedules the forced hide.
                        boolean isSupport = Boolean.parseBoolean(retString);
                        if (!isSupport) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingView();
                                    UBTLogUtil.logMetric("o_force_hide_loading_view", 0, null);
                                }
                            }, 3000);
                        }
                        LogUtil.d("js check", "end checkLizardIsSupported: " + retString);
                    }

                });
            }
        };
        LogUtil.d("js check", "Start checkLizardIsSupported: " + this.loadURL);
        mWebView.asyncExcuteJS("(window.Lizard!=undefined)", resultListener);
    }

    @Override
    public void onResume() {
        // The first resume loads the page because isVisible starts true. Later resumes only resume
        // the web view, and a destroyed web view is rebuilt, shown loading and reloaded.
        if (mWebView != null) {
            if (isVisible) {
                loadWebview();
            }
            mWebView.onResume();
        } else {
            if (isWebViewDestroyed) {
                addWebView();
                showLoadingView();
                loadWebview();
                isWebViewDestroyed = false;
            }
        }

        isVisible = true;

        super.onResume();
    }

    public void onPageFinishedForSubClass(WebView view, String url) {
        // A failed load hides the web view and its container and shows the error view with the
        // titled bar. A good load makes both visible again.
        if (mWebView.isWebPageLoadFailed) {
            showLoadFailViewWithCode(netErrorCode);
            view.setVisibility(View.GONE);
            mWebViewContainer.setVisibility(View.GONE);
            mCenterTitle.setText("加载失败");
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            mWebViewContainer.setVisibility(View.VISIBLE);
        }

        // The two external listeners are told after the visibility update, in this order.
        if (h5WebViewEventListener != null) {
            h5WebViewEventListener.onWebViewPageFinished();
        }

        if (getH5WebViewClientListener() != null) {
            getH5WebViewClientListener().onPageFinished(view, url);
        }
    }

    public boolean shouldOverrideUrlLoadingForSubClass(String url) {
        // The external listener gets the first chance. Its true ends handling and the URL is not
        // loaded.
        if (h5WebViewEventListener != null) {
            if (h5WebViewEventListener.shouldOverrideUrlLoading(url)) {
                return true;
            }
        }
        boolean isHandle = false;
        Uri uri = Uri.parse(url);

        if (uri != null) {
            String uriHost = uri.getHost();
            // tel: links open the dialer, and true is returned even when no dialer exists.
            if ("tel".equalsIgnoreCase(uri.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(TAG, "No Dial APP url:" + url);
                }
                return true;
            } else if ("sms".equalsIgnoreCase(uri.getScheme())
                    || "smsto".equalsIgnoreCase(uri.getScheme())) {
                // sms and smsto links open a compose screen; unlike the tel and mailto branches,
                // this call has no try/catch around it.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
                return true;
            } else if ("mailto".equalsIgnoreCase(uri.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(TAG, "No Mail APP url:" + url);
                }
                return true;

            } else {
                if (!StringUtil.emptyOrNull(url)) {
                    // Blacklisted URLs are swallowed without navigation.
                    if (H5JumpSchemaUtils.checkInBlackList(url)) {
                        return true;
                    }
                }
                // http links whose path ends in .pdf open in a new container, where loadPDFUrl
                // handles them.
                if (!StringUtil.emptyOrNull(url) && url.toLowerCase().startsWith("http") && !StringUtil.emptyOrNull(uri.getPath()) && uri.getPath().endsWith(".pdf")) {
                    HybridConfig.getHybridUrlConfig().goToH5Container(currentActivity, url, "");
                    return true;
                }
                // Remaining schemes go to the shared schema handler. Whatever it does not take,
                // and that is a file link or an intent link to a particular host, opens in an
                // external viewer.
                isHandle = H5Tools.schemaHandle(url, getActivity(), uri, false, false);
                if (!StringUtil.emptyOrNull(uriHost) && !isHandle && (StringUtil.isFileForUrl(url) || ("intent".equalsIgnoreCase(uri.getScheme()) && uriHost.contains("tmall.com")))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentActivity.startActivity(intent);
                    isHandle = true;
                }
            }
        }
        return isHandle;
    }

    /**
     * 方便子类对loadURL进行特殊修改<br>
     */
    public void onSubClassModifyUrl() {
        // Keeps the URL before the from flag is appended, so originalLoadURL holds the caller's
        // URL.
        originalLoadURL = loadURL;

        if (needAppendFromFlagConfig(originalLoadURL)) {
            this.loadURL = CtripURLUtil.addFromFlagForURL(this.loadURL);
        }

    }

    public String getLastLoadurl() {
        // "" without a web view, otherwise the web view's lastLoadUrl.
        if (mWebView == null) {
            return "";
        } else {
            return mWebView.lastLoadUrl;
        }
    }

    public void doUIWatchCheck() {
        // Injects the render-watch script with the activity's options. A null options object
        // passes an empty config string.
        if (!CTUIWatch.getInstance().isWatchOpen() || disableAutoCheckRender()) {
            return;
        }
        JSONObject options = CTUIWatch.getInstance().getH5Options(getActivity());
        String configString = options == null ? "" : options.toString();
        mWebView.evaluateJavascript("javascript:(function() {console.log(\"start\");" + WebviewWatchExecutor.instance().getUiwatchJS(configString) + "console.log(\"end\");})()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogUtil.e("hybrid cqpoint 223:" + s);

            }
        });
    }

    public boolean disableAutoCheckRender() {
        // Also adds an empty FCP entry to the activity's watch parameters each time it is called.
        // It returns true for activities annotated to be ignored, or for URLs with
        // disableAutoCheckRender=1.
        if (getActivity() != null) {
            WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(getActivity());
            if (watchEntry != null) {
                Map<String, String> extParams = new HashMap<>();
                extParams.put("FCP", "");
                if (watchEntry.getExtParams() != null) {
                    watchEntry.getExtParams().putAll(extParams);
                } else {
                    watchEntry.setExtParams(extParams);
                }

            }
        }
        if (getActivity() != null && getActivity().getClass().isAnnotationPresent(UIWatchIgnore.class)) {
            return true;
        }
        return loadURL != null && loadURL.contains("disableAutoCheckRender=1") ? true : false;
    }


    /**
     * 如果当前URL命中配置中的主机和key，则不对URL添加From_Flag标记。
     */
    private boolean needAppendFromFlagConfig(String url) {
        try {
            // An empty URL gets the flag. With hostAndKey {"hostA":"keyB"}, a URL containing both
            // hostA and keyB skips it. Errors while reading the config fall back to appending.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            JSONObject notAppendJson = notAppendFromFlagList();
            if (notAppendJson != null && notAppendJson.length() > 0) {
                Iterator keys = notAppendJson.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = notAppendJson.getString(key);
                    if (!TextUtils.isEmpty(key) && url.contains(key) && url.contains(value)) {//url包含主机、含有主机对应的key，则不添加from_flag
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "needAppendFromFlagConfig exception", e);
            return true;
        }

        return true;
    }

    /**
     * 从配置中读取不添加from_flag的主机列表
     */
    private JSONObject notAppendFromFlagList() {
        // Returns the hostAndKey object only when the AppendFromFlagConfig category is marked
        // open. Otherwise it returns an empty object, or null when hostAndKey is missing.
        JSONObject jsonObject = new JSONObject();
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model =
                    CtripMobileConfigManager.getMobileConfigModelByCategory("AppendFromFlagConfig");

            if (model == null) {
                return jsonObject;
            }

            JSONObject notAppendFromFlagObject = model.configJSON();
            if (notAppendFromFlagObject != null && notAppendFromFlagObject.optBoolean("open", false)) {
                jsonObject = notAppendFromFlagObject.optJSONObject("hostAndKey");
            }
            LogUtil.d(TAG, "notAppendFromFlagList jsonObj:" + (notAppendFromFlagObject == null ? "" : notAppendFromFlagObject.toString()));

        } catch (Exception e) {
            LogUtil.e(TAG, "notAppendFromFlagList exception", e);
        }
        return jsonObject;
    }

    private void isNeedinjectJSFile(WebView mWebView, String originalUrl) {
        try {
            // Runs only when the argument URL passed the host check in onActivityCreated. The
            // script URL must pass the same check before it is appended to the page head.
            if (mWebView == null || !originalUrlisCtripUrl) {
                return;
            }
            String referUrl = originalUrl.toLowerCase();
            if (referUrl != null && referUrl.contains("marketrequireinjectmarketadjsurl")) {
                Uri uri = Uri.parse(originalUrl);
                String jsUrl = uri.getQueryParameter("marketRequireInjectMarketAdJsUrl");
                if (!TextUtils.isEmpty(jsUrl) && StringUtil.isCtripURL(jsUrl)) {
                    // The script URL is quoted so it is inserted as one JS string literal.
                    String jsString = "javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var injectsCript = document.createElement('script');injectsCript.src = " + JSONObject.quote(jsUrl) + ";parent.appendChild(injectsCript);})()";
                    LogUtil.d("hybrid injectsCript", "marketRequireInjectMarketAdJsUrl js = " + jsString);
                    mWebView.evaluateJavascript(jsString, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            LogUtil.e("hybrid injectsCript:" + s);
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示安装证书
     *
     * @param fHost
     */
    private void showInstallCerDialog(final String fHost) {
        // Offers to install a certificate for the host. Accepting records trust and opens the
        // certificate download in a browser, and declining records distrust.
        HybridConfig.getHybridViewConfig().showDialog(H5Fragment.this, "SSLDialog", "当前网站的证书来自不可信任的授权中心，需安装证书，是否安装？", "安装", "取消", new HybridConfig.DialogClickListener() {
            @Override
            public void onPositive() {
                SharedPreferenceUtil.putBoolean(fHost, true);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse("http://crn.site.internal.example/chapter1/company_root.cer");
                intent.setData(content_url);
                startActivity(intent);
            }

            @Override
            public void onNegative() {
                SharedPreferenceUtil.putBoolean(fHost, false);
            }
        });
        SharedPreferenceUtil.putBoolean(fHost, true);
    }

    /**
     * 原始PDF地址
     */
    private String realPDFUrl;

    /**
     * 转换URL为在线PDF链接
     *
     * @param url
     * @return
     */
    private static String genPDFRequestUrl(String url) {
        // Picks a viewer host by environment and passes the encoded original URL as the viewer's
        // file parameter. Non-https URLs also get a disable-redirect suffix; a failure returns "".
        String uri = "";
        try {
            String host = "m.portal.example";
            if (Env.isFAT()) {
                host = "m.fws.qa.nt.internal.example";
            } else if (Env.isUAT()) {
                host = "m.uat.qa.nt.internal.example";
            }

            // The original URL is passed encoded as the viewer's file parameter on an
            // environment-specific host.
            if (url.startsWith("https")) {
                uri = String.format("https://%s/AppPDFWebApp/web/viewer.html?file=%s", host, Uri.encode(url));
            } else {
                uri = String.format("http://%s/AppPDFWebApp/web/viewer.html?file=%s?disable_redirect_https=1", host, Uri.encode(url));
            }
            LogUtil.d("H5Fragment", "genPDFRequestUrl url is:" + uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    private void loadPDFUrl(final String loadurl) {
        // Only http URLs are examined. A .pdf path switches to the viewer, and any other URL may
        // still be redirected to the external browser.
        if (!StringUtil.emptyOrNull(loadurl) && loadurl.toLowerCase().startsWith("http")) {
            Uri uri = Uri.parse(loadurl);
            if (!StringUtil.emptyOrNull(uri.getPath()) && uri.getPath().endsWith(".pdf")) {
                HashMap<String, String> tagMap = new HashMap<>();
                tagMap.put("url", loadurl);
                UBTLogUtil.logMetric("hybrid_load_pdf", 1, tagMap);
                realPDFUrl = loadurl;
                String originalTitle = this.loadTitle;
                String title = uri.getPath();
                int tag = title.lastIndexOf("/");
                // Without a passed title, the last path segment names the page: /docs/guide.pdf
                // gives guide.pdf. It is also the download file name.
                if (StringUtil.emptyOrNull(this.loadTitle)) {//如果页面title为空，则取uri的最后一部分作为title
                    if (tag >= 0) {
                        title = title.substring(tag + 1);
                    }
                    if (!StringUtil.emptyOrNull(title)) {
                        originalTitle = title;
                    }
                }

                mCenterTitle.setText(originalTitle);

                final String pdfFileName = originalTitle;
                // The second right button either opens the external browser or downloads the
                // original PDF. A fast double tap on download is ignored.
                if (needUseDefaultBrowserOpenUrl(loadurl)) {
                    openUrlWithDefaultBrowser(loadurl);
                } else {
                    mRightTextBtn2.setVisibility(View.VISIBLE);
                    mRightTextBtn2.setText("下载");
                    mRightTextBtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckDoubleClick.isFastDoubleClick()) return;
                            HybridConfig.getHybridBusinessConfig().downloadFile(loadurl, "", pdfFileName);
                        }
                    });
                }
                // In every PDF case the loaded URL becomes the viewer URL of the original,
                // overriding any browser rewrite above.
                loadURL = genPDFRequestUrl(loadurl);
            } else if (needUseDefaultBrowserOpenUrl(loadurl)) {
                // Non-PDF URLs flagged for the external browser get the browser button and load
                // with the flag removed.
                openUrlWithDefaultBrowser(loadurl);
            }
        }
    }

    private void openUrlWithDefaultBrowser(String loadurl) {
        // The button opens the cleaned URL externally, and the cleaned URL also becomes loadURL.
        if (TextUtils.isEmpty(loadurl)) return;
        final String url = deleteDefaultBrowserOpenInLoadUrl(loadurl);
        mRightTextBtn2.setVisibility(View.VISIBLE);
        mRightTextBtn2.setText("浏览器打开");
        mRightTextBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (CheckDoubleClick.isFastDoubleClick()) return;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(TAG, "openUrlWithDefaultBrowser exception", e);
                }
            }
        });
        this.loadURL = url;
    }

    private boolean needUseDefaultBrowserOpenUrl(String linkUrl) {
        // True when the bundle sets isDefaultBrowserOpen to "1", or when the URL contains
        // isDefaultBrowserOpen=1, case-sensitively.
        boolean useDefaultBrowserOpenBundle = false;
        //ext_params_bundle传递isDefaultBrowserOpen=1
        if (extParamsBundle != null) {
            String bundleUseDefaultBrowserOpen = extParamsBundle.getString("isDefaultBrowserOpen", "");
            useDefaultBrowserOpenBundle = "1".equals(bundleUseDefaultBrowserOpen);
        }

        // url中isDefaultBrowserOpen=1
        return (!TextUtils.isEmpty(linkUrl) && linkUrl.contains("isDefaultBrowserOpen=1")) || useDefaultBrowserOpenBundle;
    }

    private String deleteDefaultBrowserOpenInLoadUrl(String linkUrl) {
        // page?isDefaultBrowserOpen=1&x=2 becomes page?x=2, and page?x=2&isDefaultBrowserOpen=1
        // becomes page?x=2& and then page?x=2. A URL flagged only through the bundle comes back
        // unchanged.
        if (!needUseDefaultBrowserOpenUrl(linkUrl)) return linkUrl;
        String handleLinkUrl = linkUrl;
        try {
            String startStr = "isDefaultBrowserOpen=1";
            String strNew = "";

            if (handleLinkUrl.endsWith(startStr)) {
                strNew = "";
            } else {
                strNew = "&";
            }
            handleLinkUrl = handleLinkUrl.replace(startStr + strNew, "");

            if (handleLinkUrl.endsWith("&") || handleLinkUrl.endsWith("?")) {
                handleLinkUrl = handleLinkUrl.substring(0, handleLinkUrl.length() - 1);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteDefaultBrowserOpenInLoadUrl exception", e);
        }
        return handleLinkUrl;
    }


    /***
     * 初始化webview、注册监听并加载内容
     */
    public void loadWebview() {

        // Each call re-initialises the web view unless disabled, and registers the receiver and
        // the event bus again.
        if (!disableInitWebview) {
            initWebView();
        }
        registerActionReceiver();
        registerEventBus();

        if (mWebView != null) {
            // Plain text loads with a 32-point default font; HTML data comes next, and only
            // without either is loadURL loaded.
            if (!StringUtil.emptyOrNull(stringDataToloadURL)) {
                mWebView.getSettings().setDefaultFontSize(32);
                mWebView.loadData(stringDataToloadURL, "text/plain; charset=UTF-8", null);
            } else if (!StringUtil.emptyOrNull(htmlStringData)) {
                mWebView.loadData(htmlStringData, "text/html; charset=UTF-8", null);
            } else {
                mWebView.loadUrlWithPackageCheck(loadURL, null);
            }

        }
    }

    /** The host activity; plugins and subclasses read it under this name. */
    public FragmentActivity getActivity_2() {
        return getActivity();
    }
}

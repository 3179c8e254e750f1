/*
 * Hosts one hybrid web page in a fragment. When the activity is created, it reads the guid, url,
 * title and nav-bar options from its arguments, finds the render view with the same guid in the
 * render view manager, moves that view's web view into its own container and binds it to the
 * bridge manager. Lifecycle callbacks become page events sent through the event dispatcher, and a
 * connectivity receiver forwards network changes the same way. The title bar, status bar and
 * loading view are styled from a style name, and URLs the web view offers for override are routed
 * to system intents by scheme. onCreateView must run before onActivityCreated, because the views
 * it inflates are used there without null checks.
 */
package ctrip.android.view.hybrid3.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantalio.spider.hybrid.bridge.HybridBridgeManager;
import com.lantalio.spider.hybrid.bridge.HybridEventDispatcher;
import com.lantalio.spider.hybrid.bridge.HybridPageState;
import com.lantalio.spider.hybrid.log.HybridLogger;
import com.lantalio.spider.hybrid.render.RenderViewManager;
import com.lantalio.spider.hybrid.render.RenderViewPool;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.utils.StatusBarUtil;
import ctrip.android.basebusiness.utils.TraceUtil;
import ctrip.android.pkg.util.PackageCacheUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.HybridConfig;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5.interfaces.H5BusinessEventListener;
import ctrip.android.view.h5.interfaces.H5CalendarEventListener;
import ctrip.android.view.h5.interfaces.H5LocateEventListener;
import ctrip.android.view.h5.util.H5AppInfoUtil;
import ctrip.android.view.h5.util.CheckDoubleClick;
import ctrip.android.view.h5.util.H5MemMonitorState;
import ctrip.android.view.h5.util.H5MemoryMonitor;
import ctrip.android.view.h5.util.H5ReceiveDataUtil;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5TitleBarEnum;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.hybrid3.common.Hybridv3PageManager;
import ctrip.android.view.hybrid3.common.RenderView;
import ctrip.android.view.loading.CtripLoadingLayout;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEventBase;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also serves as the dialog callback target, passing a fixed set of dialog tags on to
 * dialogListener and ignoring every other tag.
 */
public class Hybridv3Fragment extends Fragment implements CtripHandleDialogFragmentEventBase {

    /**
     * Holds at most one web view, because addWebViewToContainer only adds a view while the
     * container is empty.
     */
    protected LinearLayout webViewContainer;
    /**
     * Taken from the render view manager by guid rather than created here. It stays null until
     * attachWebView finds a match and is set back to null by destroyWebView.
     */
    public Hybridv3WebView webView = null;
    private ViewGroup videoLayout;
    private ViewGroup mainContent;
    private CtripLoadingLayout loadingLayout;

    protected Activity activity;

    public ViewGroup titleBarView;
    public ImageView leftButton;
    public IconFontView leftIconButton;
    public TextView titleTextView;
    public IconFontView backArrow;
    private View titleBottomLine;
    private View titleBottomShadow;
    public ViewGroup shadowLayout;
    private H5TitleBarEnum titleBarStyle;
    /**
     * Every shown path sets this view to GONE. Its clicks go through the same back handling as the
     * title-bar buttons.
     */
    public IconFontView secondBackArrow;

    public H5Fragment.QRScanResultInterface qrScanResultInterface;
    public H5Fragment.H5MemberLoginInterface memberLoginInterface;

    private H5BusinessEventListener businessEventListener;
    private H5LocateEventListener locateEventListener;
    private H5CalendarEventListener calendarEventListener;

    private LayoutInflater inflater;
    private Fragment selfFragment;

    /**
     * Key used to look up the render view, to address page events and to remove the render view on
     * destroy.
     */
    protected String guid = ""; // webview guid
    protected String url = ""; // normal url (full)
    protected String type = "";
    protected String callbackId = "";
    protected String pageName = ""; // webview page name
    protected String title = ""; // load site title

    /**
     * Any value other than the white or gray style names, matched case-insensitively, ends up as
     * the blue style in applyTitleBarStyle.
     */
    protected String navBarStyle = "blue";
    private CtripHandleDialogFragmentEventBase dialogListener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cleared in onCreate and set in onStop, so onResume only dispatches "onResume" when the page
     * comes back after being stopped, not on its first display.
     */
    private boolean triggerOnResume = true; // the flag for logic apply for
                                            // onResume method
    public String loadingTips = ""; // loading view tips
    private boolean hideNavBar = false;
    /**
     * Keeps registerReceiver and unregisterReceiver paired, so the receiver is registered at most
     * once and unregistered only if it was registered.
     */
    private boolean receiverRegistered = false; //网络变化广播注册标记

    protected HashMap<String, String> extraParams = new HashMap<String, String>(); // extra
                                                                                   // parameters

    private View rootView;

    /**
     * Arguments are attached only when non-null; otherwise getArguments returns null and
     * onActivityCreated reads nothing, leaving every field at its default.
     */
    public Hybridv3Fragment(Bundle args) {
        if (args != null) {
            setArguments(args);
        }
    }

    /**
     * No-argument form the fragment framework uses when it re-creates the fragment from saved
     * state.
     */
    public Hybridv3Fragment() {
    }

    /**
     * Caches the activity for receiver registration and intent launches, and starts memory
     * monitoring only when the monitor state is NEED or STOPED.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        selfFragment = this;
        triggerOnResume = false;
        if (H5MemMonitorState.getState() == H5MemMonitorState.NEED || H5MemMonitorState.getState() == H5MemMonitorState.STOPED) {
            LogUtil.d("CtripHybrid3-Hybridv3Fragment"," startMemoryProcess ");
            H5MemoryMonitor.startMemoryProcess();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TraceUtil.beginSection("CtripHybrid3-Hybridv3Fragment-onActivityCreated");
        Bundle bundle = getArguments();
        if(bundle != null) {
            guid = bundle.getString("guid");
            type = bundle.getString("type");
            url = bundle.getString("url");
            callbackId = bundle.getString("callbackid");
            pageName = bundle.getString("pagename");
            title = bundle.getString("title");
            // The current field value, false unless changed earlier, is the default when the key
            // is absent.
            hideNavBar = bundle.getBoolean("hide nav bar flag", hideNavBar);
            navBarStyle = bundle.getString("navBarStyle", "blue");
            // Must come after guid is read, because attachWebView matches render views by guid. It
            // also relies on webViewContainer having been inflated in onCreateView.
            attachWebView();
            setPageName(TextUtils.isEmpty(pageName) ? "" : pageName);
            // update webview default title
            if (!StringUtil.emptyOrNull(title)) {
                titleTextView.setText(title);
            }
            HybridEventDispatcher.getInstance().sendPageEvent(guid, "onLoad");
            // Increase webapp used count
            if (url != null && url.length() > 0) {
                // The usage count is keyed by webapp root plus url, the same path destroyWebView
                // passes to releasePackage, so the two must be built the same way.
                String localPath = PackageUtil.getHybridWebappAbsolutePath() + url;
                PackageCacheUtil.increaseProductUsedCount(localPath);
            }
        }

        // Without a nav bar the page goes full screen. In both branches the second back arrow
        // starts hidden.
        if (hideNavBar) {
            titleBarView.setVisibility(View.GONE);
            secondBackArrow.setVisibility(View.GONE);
            StatusBarUtil.setFullScreen(getActivity());
        } else {
            titleBarView.setVisibility(View.VISIBLE);
            secondBackArrow.setVisibility(View.GONE);
        }
        //注册网络变化广播
        if(!receiverRegistered){
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            activity.registerReceiver(networkReceiver,filter);
            receiverRegistered = true;
        }
        // Passing true makes the colored status-bar branch run for every style, even when
        // hideNavBar has just set full screen; only a call with false and hideNavBar set keeps
        // full screen.
        applyTitleBarStyle(navBarStyle, true);
        HybridLogger.log("CtripHybrid3-Hybridv3Fragment", "Hybridv3Fragment onActivityCreated invoke, webview guid is:" + guid + ";PageName is:" + pageName
                + ";loadTitle is:" + title + ":loadUrl is:" + url);
        TraceUtil.endSection();
    }

    /**
     * Scans every render view for the one whose guid matches. When none matches, webView stays
     * null and nothing is added or bound. On a match, the web view is detached, given the URL
     * listener, added to the container and registered with the bridge as belonging to this
     * fragment.
     */
    public void attachWebView() {
        HybridLogger.log("CtripHybrid3-Hybridv3Fragment", "Hybridv3Fragment onCreate displaywebview begin......");
        for (RenderView renderView : RenderViewManager.getInstance().getRenderViews()) {
            if (guid.equals(renderView.getmGuid())) {
                webView = renderView.getmWebView();
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeAllViews();
                }
                bindWebViewListener();
                addWebViewToContainer();
                HybridBridgeManager.getInstance().setCurrentFragment(this);
                HybridBridgeManager.getInstance().bindWebView(this, webView);
            }
        }
    }

    // Add webView to container
    public void addWebViewToContainer() {
        // Skips silently when the container is not yet inflated or already holds a view, so
        // repeated calls never add the web view twice.
        if (webViewContainer != null && webViewContainer.getChildCount() == 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webViewContainer.addView(webView, params);
            HybridLogger.log("CtripHybrid3-Hybridv3Fragment", "Hybridv3Fragment show webview......");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        initViews(inflater);
        return rootView;
    }

    /**
     * Inflates the container layout and caches its views. The two title-bar back buttons and the
     * second back arrow all share backClickListener, so each triggers the same back path.
     */
    private void initViews(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.common_acitvity_h5container_layout, null);
        webViewContainer = (LinearLayout)rootView.findViewById(R.id.h5_webview_container);
        videoLayout = (ViewGroup)rootView.findViewById(R.id.h5_video_layout);
        mainContent = (ViewGroup)rootView.findViewById(R.id.h5_main_content);

        leftButton = (ImageView)rootView.findViewById(R.id.common_titleview_btn_left);
        leftButton.setOnClickListener(backClickListener);
        leftIconButton = (IconFontView)rootView.findViewById(R.id.common_titleview_btn_left_iconfont);
        leftIconButton.setOnClickListener(backClickListener);
        backArrow = (IconFontView)rootView.findViewById(R.id.left_btn_back_arrow);
        titleTextView = (TextView)rootView.findViewById(R.id.common_titleview_text);
        titleBottomLine = (View)rootView.findViewById(R.id.view_comm_h5_title_bottom_line);
        titleBottomShadow = (View)rootView.findViewById(R.id.view_comm_h5_title_bottom_shadow);
        // right buttons are hidden
        View rightImageButton = (View)rootView.findViewById(R.id.common_titleview_btn_right1);
        if (rightImageButton != null) {
            // INVISIBLE rather than GONE, so the buttons keep their layout space in the title bar.
            rightImageButton.setVisibility(View.INVISIBLE);
        }
        View rightTextButton = (View)rootView.findViewById(R.id.common_titleview_btn_right2);
        if (rightTextButton != null) {
            rightTextButton.setVisibility(View.INVISIBLE);
        }
        loadingLayout = (CtripLoadingLayout)rootView.findViewById(R.id.promotion_loading_content);
        loadingLayout.setRefreashClickListener(refreshClickListener);
        titleBarView = (ViewGroup)rootView.findViewById(R.id.h5container_titleview);
        shadowLayout = (ViewGroup)rootView.findViewById(R.id.layout_shadow_bg);
        secondBackArrow = (IconFontView)rootView.findViewById(R.id.left_btn_back_arrow_2);
        secondBackArrow.setOnClickListener(backClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only memberLoginInterface is notified, with true or false. When it is null, nothing is
        // called.
        if (requestCode == 16385) { // login result
            if (resultCode == Activity.RESULT_OK) {
                if (memberLoginInterface != null) {
                    memberLoginInterface.finishedMemberLogin(true);
                } else if (qrScanResultInterface != null) {

                }
            } else {
                if (memberLoginInterface != null) {
                    memberLoginInterface.finishedMemberLogin(false);
                }
            }
        } else if (requestCode == 0xFF01) { // add address
            if (businessEventListener != null) {
                if (resultCode == -1 && data != null && data.getData() != null) {
                    businessEventListener.callbackAddressToHybrid(data.getData());
                } else {
                    businessEventListener.callbackAddressToHybrid(null);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyDidAppear();
        notifyReceivedData();
    }

    @Override
    public void onResume() {
        super.onResume();
        HybridBridgeManager.getInstance().setCurrentFragment(this);
        if (webView != null) {
            HybridBridgeManager.getInstance().bindWebView(this, webView);
        }
        if (triggerOnResume) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("guid", guid);
                obj.put("params", HybridPageState.getInstance().getResumeParams());
                HybridEventDispatcher.getInstance().dispatchEvent(obj, "onResume");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HybridLogger.log("CtripHybrid3-Hybridv3Fragment", "Hybridv3Fragment onResume invoke, webview guid is:" + guid + ";triggerOnResume:" + triggerOnResume);
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyDidDisappear();
    }

    // notify fragment lifecycle onStart()
    private void notifyDidAppear() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pageName", pageName);
            HybridEventDispatcher.getInstance().dispatchEvent(obj, "web_view_did_appear");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // notify fragment lifecycle onPause()
    private void notifyDidDisappear() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pageName", pageName);
            HybridEventDispatcher.getInstance().dispatchEvent(obj, "web_view_did_disappear");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // notify fragment receive data
    public void notifyReceivedData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pageName", pageName);
            obj.put("data", H5ReceiveDataUtil.getData());
            H5ReceiveDataUtil.setData("");
            HybridEventDispatcher.getInstance().dispatchEvent(obj, "web_view_did_onReceiveData");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        TraceUtil.beginSection("Hybridv3Fragment onStop");
        HybridEventDispatcher.getInstance().postPageEvent(guid,"onHide");
        triggerOnResume = true;
        RenderViewPool.getInstance().recycle();
        HybridLogger.log("CtripHybrid3-Hybridv3Fragment", "Hybridv3Fragment onStop invoke. webview guid:" + guid);
        TraceUtil.endSection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Hybridv3PageManager.onPageDestroy();
        destroyWebView();
    }

    /**
     * Safe to run twice, as happens after handleBackPress and again in onDestroy. The second run
     * only repeats removeRenderView, because webView is already null and receiverRegistered is
     * already false.
     */
    private void destroyWebView() {
        RenderViewManager.getInstance().removeRenderView(guid);
        if (webView != null) {
            if (url != null && url.length() > 0) {
                String localPath = PackageUtil.getHybridWebappAbsolutePath() + url;
                // Releases the package at the same absolute webapp path whose usage count was
                // increased in onActivityCreated.
                webView.releasePackage(localPath);
            }
            webViewContainer.removeAllViews();
            webView = null;
        }
        if(receiverRegistered){
            activity.unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
        HybridLogger.log("CtripHybrid3-Hybridv3Fragment", "Hybridv3Fragment destroyWebView, mWebviewGuid is:" + guid);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        HybridLogger.log("CtripHybrid3-Hybridv3Fragment", "Hybridv3Fragment onDetach invoke. webview guid:" + guid);
    }

    // Monitor back button
    public boolean handleBackPress() {
        HybridLogger.log("CtripHybrid3-Hybridv3Fragment", "activity Hybridv3Fragment is onBackPressed invoke. webview guid:" + guid);
        HybridEventDispatcher.getInstance().sendPageEvent(guid,"onBack");
        if(!HybridPageState.getInstance().handleBack()){
            Hybridv3PageManager.onPageExit();
            if(getActivity() != null) {
                destroyWebView();
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * Sends a synthetic KEYCODE_BACK down event to the host activity's onKeyDown, so title-bar
     * buttons follow the same back path as the hardware key. Hosts that are not the base activity
     * type ignore the click.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == leftButton || view == secondBackArrow || view == leftIconButton) {
                if(getActivity() instanceof CtripBaseActivity) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    ((CtripBaseActivity)getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, event);
                }
            }
        }
    };

    /**
     * Ignores rapid repeat taps, then resets the loading layout; it does not reload the web view
     * itself.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(CheckDoubleClick.isFastDoubleClick()) return;
            if(loadingLayout != null) {
                loadingLayout.resetLoading();
            }
        }
    };

    public String getUrl() {
        return url;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Compares the style name case-insensitively with the white name, then the gray name; anything
     * else, including null, yields blue. White and gray use black back icons and blue uses white
     * ones. Every branch hides the bottom line and shadow, which updateTitleBarDecor may show
     * again. When isRest is false and hideNavBar is set, the status bar goes full screen instead
     * of taking the style color.
     */
    public void applyTitleBarStyle(String style, boolean isRest) {
        if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.WHITE_TITLE_BAR.getName(), style)) {
            titleBarStyle = H5TitleBarEnum.WHITE_TITLE_BAR;
            titleBarView.setBackgroundColor(titleBarStyle.getBackgroundColor());
            backArrow.setTextColor(titleBarStyle.getIconColor());
            leftButton.setImageResource(R.drawable.common_btn_black_back);
            leftIconButton.setTextColor(Color.BLACK);
            titleTextView.setTextColor(titleBarStyle.getTitleColor());
            titleBottomLine.setVisibility(View.GONE);
            titleBottomShadow.setVisibility(View.GONE);
            if (!isRest && hideNavBar) {
                StatusBarUtil.setFullScreen(getActivity());
            } else {
                StatusBarUtil.setWhiteStatusBar(getActivity());
            }
        } else if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.GRAY_TITLE_BAR.getName(), style)) {
            titleBarStyle = H5TitleBarEnum.GRAY_TITLE_BAR;
            titleBarView.setBackgroundColor(titleBarStyle.getBackgroundColor());
            backArrow.setTextColor(titleBarStyle.getIconColor());
            leftIconButton.setTextColor(Color.BLACK);
            leftButton.setImageResource(R.drawable.common_btn_black_back);
            titleTextView.setTextColor(titleBarStyle.getTitleColor());
            titleBottomLine.setVisibility(View.GONE);
            titleBottomShadow.setVisibility(View.GONE);
            if (!isRest && hideNavBar) {
                StatusBarUtil.setFullScreen(getActivity());
            } else {
                StatusBarUtil.setGrayStatusBar(getActivity());
            }
        } else {
            titleBarStyle = H5TitleBarEnum.BLUE_TITLE_BAR;
            titleBarView.setBackgroundColor(titleBarStyle.getBackgroundColor());
            backArrow.setTextColor(titleBarStyle.getIconColor());
            leftButton.setImageResource(R.drawable.common_btn_white_back);
            leftIconButton.setTextColor(Color.WHITE);
            titleTextView.setTextColor(titleBarStyle.getTitleColor());
            titleBottomLine.setVisibility(View.GONE);
            titleBottomShadow.setVisibility(View.GONE);
            if (!isRest && hideNavBar) {
                StatusBarUtil.setFullScreen(getActivity());
            } else {
                StatusBarUtil.setBlueStatusBar(getActivity());
            }
        }
    }


    /**
     * Only white and gray styles react. White toggles just the bottom line, gray also toggles the
     * shadow and colors its background, and blue ignores the call. alpha goes straight to
     * setBackgroundColor, so it is a full ARGB color int, for example 0x80000000 for
     * half-transparent black.
     */
    public void updateTitleBarDecor(boolean isBottomLineVisible, boolean isSlide, int alpha) {
        if(titleBarStyle == H5TitleBarEnum.WHITE_TITLE_BAR) {
            titleBottomLine.setVisibility(isBottomLineVisible ? View.VISIBLE : View.GONE);
        }
        if (titleBarStyle == H5TitleBarEnum.GRAY_TITLE_BAR) {
            titleBottomLine.setVisibility(isBottomLineVisible ? View.VISIBLE : View.GONE);
            titleBottomShadow.setVisibility(isSlide ? View.VISIBLE : View.GONE);
            shadowLayout.setBackgroundColor(alpha);
        }
    }

    /**
     * Falls back to blue, and stores it, if no style has been applied yet.
     */
    public H5TitleBarEnum getTitleBarStyle() {
        if (titleBarStyle == null) {
            titleBarStyle = H5TitleBarEnum.BLUE_TITLE_BAR;
        }
        return titleBarStyle;
    }

    /**
     * An empty tip falls back to showLoading, which uses the loadingTips field instead of this
     * argument.
     */
    public void updateLoadingTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            showLoading();
        } else if (loadingLayout != null) {
            loadingLayout.resetLoading();
            loadingLayout.setTipsDescript(tips);
            loadingLayout.showLoading();
        }
    }

    /**
     * Tip order: a pending loadingTips value is shown once and then cleared. Otherwise a
     * diagnostic tip with the page name is shown only when xlg logging is enabled, and in all
     * other cases the layout keeps its own text.
     */
    public void showLoading(){
        LogUtil.e( "show loading view invoked........");
        Map<String,String> traceMap = new HashMap<String, String>();
        traceMap.put("pageCode","");
        UBTLogUtil.logDevTrace("dev_loadingview_show", traceMap);
        if (loadingLayout != null) {
            loadingLayout.resetLoading();
            loadingLayout.showLoading();
            if(StringUtil.emptyOrNull(loadingTips)){
                if(LogUtil.xlgEnabled()) {
                    loadingLayout.setTipsDescript("Hybrid3 测试【不是Bug】,PageName:"+pageName);
                }
            } else {
                loadingLayout.setTipsDescript(loadingTips);
                loadingTips = "";
            }
        }
    }

    /**
     * While the activity is alive and not finishing, this also locks it to portrait before hiding
     * the loading view and the second back arrow.
     */
    public void hideLoading(){
        if(getActivity() != null && !getActivity().isFinishing()){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LogUtil.e( "hide loading view invoked........");
        if (loadingLayout != null) {
            loadingLayout.hideLoading();
        }
        if (secondBackArrow != null) {
            secondBackArrow.setVisibility(View.GONE);
        }
    }

    public void setBusinessEventListener(H5BusinessEventListener businessEventListener) {
        this.businessEventListener = businessEventListener;
    }

    public void setLocateEventListener(H5LocateEventListener locateEventListener) {
        this.locateEventListener = locateEventListener;
    }

    public void setCalendarEventListener(H5CalendarEventListener calendarEventListener) {
        this.calendarEventListener = calendarEventListener;
    }

    /**
     * Drops events whose page name is null or empty, then sends them with no bizType.
     */
    public void sendEvent(String pageName, Object data) {
        if (pageName == null || pageName.length() < 1)
            return;
        sendEvent(pageName, null, data);
    }

    /**
     * Sends the event tagged with this fragment's guid, with no page-name check.
     */
    public void sendEvent(String pageName, String bizType, Object data) {
        HybridBridgeManager.sendEvent(pageName, bizType, data, guid);
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            // Both matching branches forward the tag unchanged, and only when dialogListener is
            // set; a null, empty or unknown tag does nothing.
            if (tag.equalsIgnoreCase("update_version_dialog")
                    || tag.equalsIgnoreCase("H5UtilPlugin_go_weixin")
                    || tag.equalsIgnoreCase("H5UtilPlugin_NetWork_Unconnect")
                    || tag.equalsIgnoreCase("FORCE_UPDATE_TAG")
                    || tag.equalsIgnoreCase("NEW_VERSION_ZERO_TAG")) {
                if (dialogListener != null) {
                    dialogListener.onPositiveBtnClick(tag);
                }
            } else if (tag.equalsIgnoreCase("md5_check_fail")) {
                if (dialogListener != null) {
                    dialogListener.onPositiveBtnClick(tag);
                }
            }

        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            // Only three tags are forwarded for the negative button, fewer than for the positive
            // one.
            if (tag.equalsIgnoreCase("H5UtilPlugin_go_weixin")
                    || tag.equalsIgnoreCase("FORCE_UPDATE_TAG")
                    || tag.equalsIgnoreCase("update_version_dialog")) {
                if (dialogListener != null) {
                    dialogListener.onNegtiveBtnClick(tag);
                }
            }
        }
    }
    /**
     * Fires on each connectivity broadcast while registered and dispatches the current network
     * info, not data taken from the Intent.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject netWorkInfo = H5AppInfoUtil.getNetworkInfo();
            HybridEventDispatcher.getInstance().dispatchEvent(netWorkInfo, "network_did_changed");
        }
    };

    /**
     * Only URL overriding does any work; the other callbacks are empty, and the SSL hook returns
     * false.
     */
    private void bindWebViewListener(){
        webView.setWebViewEventListener(new H5WebView.IWebViewEventListener() {
            @Override
            public void updateVisitedHistory(WebView webView, String url, boolean isReload) {

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            }

            @Override
            public boolean overrideUrlLoading(WebView view, String url) {
                LogUtil.d("CtripHybrid3-Hybridv3Fragment", "shouldOverrideUrlLoading");
                return handleUrl(url);
            }

            @Override
            public void onPageFinished(WebView webView, String s, boolean isFinishedSuccess, boolean isRedirect) {

            }

            @Override
            public void receivedError(WebView webView, int errorCode, String description, String url) {

            }

            @Override
            public boolean handleReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                return false;
            }

            @Override
            public void writeLog(String info) {

            }
        });
    }

    public boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String host = uri.getHost();
            //处理电话
            if ("tel".equalsIgnoreCase(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK is added to the existing flags; a missing dialer is only
                // logged and the URL still counts as handled.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e("CtripHybrid3-Hybridv3Fragment", "No Dial APP url:" + url);
                }
                return true;
            } else if ("sms".equalsIgnoreCase(uri.getScheme()) || "smsto".equalsIgnoreCase(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            } else if ("mailto".equalsIgnoreCase(uri.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e("CtripHybrid3-Hybridv3Fragment", "No Mail APP url:" + url);
                }
                return true;
            } else if (!StringUtil.emptyOrNull(url) && (url.startsWith("alipay") || url.startsWith("weixin://wap/pay?"))) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (!StringUtil.emptyOrNull(url) && (url.startsWith("openapp.jdmobile") || url.startsWith("taobao") || url.startsWith("yanxuan") ||
                    url.startsWith("ddreader") || url.startsWith("vipshop") || url.startsWith("jhs") || url.startsWith("tmall"))) {
                return true;
            } else if (!StringUtil.emptyOrNull(url) && url.toLowerCase().startsWith("http") && !StringUtil.emptyOrNull(uri.getPath()) &&
                    uri.getPath().endsWith(".pdf")) {
                HybridConfig.getUrlConfig().openUrl(activity, url, "");
                return true;
            } else if (!StringUtil.emptyOrNull(host)) {
                // URLs with a host go to an external ACTION_VIEW only when they are file URLs or
                // intent-scheme URLs whose host contains the listed domain; other hosted URLs
                // return false.
                if (StringUtil.isFileForUrl(url) || ("intent".equalsIgnoreCase(uri.getScheme()) && (host.contains("tmall.com")))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    return true;
                }
            }
        }
        return false;
    }
}

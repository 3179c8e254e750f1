/*
 * Hosts an H5 page inside a fragment: it inflates a container layout, takes a WebView from the
 * PreloadWebView pool, and builds a title bar whose style, visibility and buttons come from the
 * fragment arguments and from query flags in the load URL. onActivityCreated reads the arguments
 * and prepares the views. An onResume that finds isVisible true, as the first one does, calls
 * loadWebview, which initializes the WebView, registers the broadcast receiver and event bus, then
 * loads plain text, HTML or the URL, in that priority. Lifecycle callbacks forward appear,
 * disappear and back events to the page through H5JsInvoke. A low-memory broadcast or onDestroy
 * tears the WebView down, and a later onResume rebuilds it.
 */
package ctrip.android.view.h5v2.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.ctrip.apm.uiwatch.WebviewWatchExecutor;

import ctrip.android.basebusiness.OnFullScreenSetListener;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.PreloadWebView;
import ctrip.android.view.h5v2.config.H5MobileConfig;
import ctrip.android.view.h5v2.interfaces.H5FragmentWebChromeClientListener;
import ctrip.android.view.h5v2.interfaces.H5WebViewClientListener;
import ctrip.android.view.h5v2.interfaces.IH5OperInterface;
import ctrip.android.view.h5v2.invoke.H5JsInvoke;
import ctrip.android.view.h5v2.invoke.H5JsManager;
import ctrip.android.view.h5v2.performance.H5MemMonitorState;
import ctrip.android.view.h5v2.performance.H5MemoryMonitor;
import ctrip.android.view.h5v2.performance.H5PerforManager;
import ctrip.android.view.h5v2.plugin.H5PageManager;
import ctrip.android.view.h5v2.plugin.interfaces.JavaScriptExecuteResultListener;
import ctrip.android.view.h5v2.util.CheckDoubleClick;
import ctrip.android.view.h5v2.util.H5DialogUtil;
import ctrip.android.view.h5v2.util.H5PdfUtil;
import ctrip.android.view.h5v2.util.H5Tools;
import ctrip.android.view.h5v2.util.H5Util;
import ctrip.android.view.h5v2.util.H5V2UrlUtil;
import ctrip.android.view.h5v2.view.impl.ImplH5ChromeClient;
import ctrip.android.view.h5v2.view.impl.ImplH5WebViewEventListener;
import ctrip.android.view.h5v2.view.impl.ImplPermissionListener;
import ctrip.android.view.h5v2.view.impl.ImplToggledFullscreenCallback;
import ctrip.android.view.h5v2.view.interfaces.ILoadingViewInterface;
import ctrip.android.view.loading.CtripLoadingLayout;
import ctrip.business.messagecenter.UnreadMsgEvent;
import ctrip.business.proxy.HttpServiceProxyClient;
import ctrip.business.systemshare.CTSystemShare;
import ctrip.business.systemshare.CTSystemShareParams;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Fragment extends H5BaseFragment implements ILoadingViewInterface, IH5OperInterface {

	static final public String TAG = H5Fragment.class.getName();
	/**
	 * Set by destroyWebView and cleared by onResume once it has rebuilt the WebView; onResume uses
	 * it to tell a torn-down WebView from one that was never created.
	 */
	private boolean isWebViewDestroyed = false;
	/**
	 * Plain text from the "STRING_DATA_TO_LOAD" argument; when non-empty, loadWebview shows it
	 * instead of the HTML data or the URL.
	 */
	private String stringDataToloadURL = "";
	/**
	 * HTML from the "HTML_DATA_TO_LOAD" argument, used by loadWebview only when no plain text was
	 * given.
	 */
	private String htmlStringData = "";
	private ViewGroup mainLayout;
	private ViewGroup videoLayout;
	/**
	 * Style applied by setNavBarStyle; the transparent-status-bar branch leaves it unchanged, and
	 * getH5TitleBarEnum substitutes the blue style while it is still null.
	 */
	private H5TitleBarEnum mH5TitleBarEnum;
	public TextView mCenterTitle;
	public ImageView mLeftBtn;
	private Fragment mFragment;
	// 主加载view
	protected CtripLoadingLayout mLoadingLayout;
	/**
	 * Starts from the "show_loading" argument (with this value as the default), is forced true by
	 * "showloading=1" in the URL or by the third-party tip path, and is read once in
	 * onActivityCreated.
	 */
	protected boolean showLoading = false;
	protected String pageName = "";
	/**
	 * Result of StringUtil.isCtripURL on the URL before onSubClassModifyUrl rewrites it; when
	 * true, showLoadingTipsForThirdParty does nothing.
	 */
	private boolean originalUrlisCtripUrl = false;
	/**
	 * From the "navbar_style" argument, default true; when false, updateStyleBar still picks a
	 * style name but never applies it.
	 */
	private boolean setNavBarStyle = true;
	/**
	 * Replaced in onActivityCreated by the "ext_params_bundle" argument, which can be null;
	 * needUseDefaultBrowserOpenUrl checks for that.
	 */
	private Bundle extParamsBundle = new Bundle();



	// #left
	public IconFontView mLeftIconfont;

	public IconFontView mLeftCloseIconfont;

	private View mH5TitleLine;

	public IconFontView mRighT1Iconfont;

	public IconFontView mBackArrowBtn;

	/**
	 * Created once by addWebView and registered with CtripStatusBarUtil on every addWebView call;
	 * removed in onDestroy or through removeFullScreenSetListener.
	 */
	private OnFullScreenSetListener onFullScreenSetListener;

	// webview相关
	protected LinearLayout mWebViewContainer;
	protected RelativeLayout mWebViewRootContainer;
	/**
	 * Created lazily on the first system-share click and released in onDestroy.
	 */
	private CTSystemShare mCTSystemShare;

	// Transparent Title
	private View transparentTitleFakeView;
	public ImageView mTransparentLeftBtn;
	public ViewGroup mTransparentTitleView;
	public ViewGroup mTitleView;
	public IconFontView mTransparentLeftIconfont;
	/**
	 * Shown only for the transparent title style, and only when the URL carried
	 * showroundelfortransparent=true.
	 */
	private View mLeftRoundelForTransparent;
	/**
	 * False from onPause until the end of the next onResume. The low-memory broadcast destroys the
	 * WebView only while it is false, and onResume calls loadWebview only while it is true, so a
	 * plain pause and resume does not reload the page.
	 */
	protected boolean isVisible = true;
	/**
	 * Seeded from the business config in onCreate, then ORed with the "hide nav bar flag" argument
	 * and the ishidenavbar=yes URL flag in onActivityCreated.
	 */
	private boolean isHideNavBar;
	/**
	 * Consumed by onKeyBack, which fires the scan call once and resets the flag.
	 */
	private boolean isJumpToQrScanFragment = false;

	/**
	 * One-shot description for the loading view; showLoadingView clears it after using it.
	 */
	public String loadingTipDescriptMessage = "";

	/**
	 * Tip line for the loading view; unlike the description, it stays set across calls to
	 * showLoadingView.
	 */
	public String loadingTipMessage = "";
	/**
	 * When false, the next hideLoadingView call is swallowed and sets the flag back to true. The
	 * third-party tip clears it so that an early page finish cannot hide the countdown message;
	 * its timer then performs the swallowed hide.
	 */
	public boolean enableHideLoading = true;

	/**
	 * From the "hide_navbar_and_back_always" argument; hideNavbarAlways then shrinks the title bar
	 * and floating back button to zero size.
	 */
	public boolean isHideNavbarAndBackAlways;
	public ViewGroup mLayoutShadowBg;
	private View mH5TitleShadow;

	public IconFontView mLeftBtnForLoading;
	private boolean showRoundelForTransparent = false;
	/**
	 * Passed to setNavBarStyle as containContent; when false, the white, gray and blue styles
	 * leave the status bar untouched.
	 */
	private boolean mAllowChangeNavbarContent = true;
	private TextView mRightTextBtn1;
	private TextView mRightTextBtn2;
	/**
	 * Holds the ImplH5ChromeClient built by initWebView and stays null until then; onStop,
	 * file-chooser results and onKeyBack all go through it.
	 */
	ImplH5ChromeClient webViewClient;
	/**
	 * Makes H5PdfUtil.autoScalePdf run at most once for this fragment.
	 */
	private boolean hasAutoScalePdf;
	/**
	 * The original http(s) PDF address, kept after loadURL has been swapped for the viewer request
	 * built by H5PdfUtil.genPDFRequestUrl.
	 */
	private String realPDFUrl;

	/**
	 * Only the Bundle constructor sets it. When true, dispatchPageStart runs in onResume; when
	 * false, it runs in onStart.
	 */
	private boolean userNewLifecycle = false;
	/**
	 * Framework constructor: no arguments are set, so onActivityCreated skips all argument
	 * parsing, and userNewLifecycle stays false.
	 */
	public H5Fragment() {

	}

	/**
	 * 带Bundle的H5Fragment构造方法
	 * @param bundle
	 */
	@SuppressLint("ValidFragment")
	public H5Fragment(Bundle bundle) {
		// Read before the arguments are attached; a fragment recreated through the no-arg
		// constructor loses this value.
		userNewLifecycle = H5MobileConfig.userNewLifecycle();
		if (bundle != null) {
			setArguments(bundle);
		}
	}

	/**
	 * Builds the view tree. The WebView container must be found before addWebView, and the WebView
	 * styling and long-press setup must come after it, because mWebView is null until addWebView
	 * assigns it.
	 */
	private void initLayoutView(final LayoutInflater inflater) {
		// Inflated without a parent, so the root's own layout attributes are not resolved here;
		// onCreateView hands the result to the fragment system.
		contentV = inflater.inflate(R.layout.common_acitvity_h5container_layout_v2, null);
		mWebViewContainer = contentV.findViewById(R.id.h5_webview_container);
		mWebViewRootContainer = contentV.findViewById(R.id.common_activity_h5container_root_view);
		videoLayout = contentV.findViewById(R.id.h5_video_layout);
		mainLayout = contentV.findViewById(R.id.h5_main_content);
		initTitleViews(inflater);
		addWebView();
		// 隐藏右侧相关按钮
		View temp = contentV.findViewById(R.id.common_titleview_btn_right1);
		if (temp != null) {
			temp.setVisibility(View.INVISIBLE);
		}
		temp = contentV.findViewById(R.id.common_titleview_btn_right2);
		if (temp != null) {
			temp.setVisibility(View.INVISIBLE);
		}
		mLoadingLayout = contentV.findViewById(R.id.promotion_loading_content);
		// Retry taps on the loading layout's error state reload the page through
		// refreshOnClickListener.
		mLoadingLayout.setRefreashClickListener(refreshOnClickListener);
		mLoadingLayout.setShowEmptyStateView(true);
		mTitleView = contentV.findViewById(R.id.h5container_titleview);
		addDebugTool();
		// These three calls clear the WebView background, so the container behind it shows through
		// until the page paints.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
		mWebView.getBackground().setAlpha(0);
		// Opens the save-image dialog only for image hits. In privacy-restricted mode, the dialog
		// waits for the privacy dialog's positive button. Every path returns false, so the
		// WebView's own long-press handling still runs.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				try {
					WebView mWebView = (WebView) view;
					final WebView.HitTestResult mHitTestResult = mWebView.getHitTestResult();
					if (mHitTestResult == null) {
						return false;
					}

					if (mHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
						final String imageUrl = mHitTestResult.getExtra();
						LogUtil.d("kymjs-h5-click", "====" + imageUrl);
						if (TextUtils.isEmpty(imageUrl) || (!imageUrl.startsWith("http") && !imageUrl.startsWith("data:image"))) {
							return false;
						}
						if (FoundationLibConfig.getBaseInfoProvider() != null && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode()) {
							FoundationLibConfig.getBaseInfoProvider().showPrivacyDialog(new FoundationLibConfig.PrivacyDialogCallback() {
								@Override
								public void onPositiveClick() {
									H5DialogUtil.showSaveImageDialog(imageUrl,
											getChildFragmentManager(), getActivity());
								}

								@Override
								public void onNegativeClick() {

								}
							});
						}else {
							H5DialogUtil.showSaveImageDialog(imageUrl,
									getChildFragmentManager(), getActivity());
						}
					}
				} catch (Exception e) {
					// Any failure during hit testing or opening a dialog is only printed, and the
					// long press falls through as unhandled.
					e.printStackTrace();
				}
				return false;
			}
		});
	}


	/**
	 * Acts only on URLs starting with "http" in any case, which includes https. A path ending in
	 * ".pdf" (case-sensitive) is logged as a metric, remembered in realPDFUrl, titled, and loaded
	 * through H5PdfUtil.genPDFRequestUrl. Any other URL only gets the browser-open check.
	 */
	private void loadPDFUrl(String url) {
		if (StringUtil.emptyOrNull(url) || !url.toLowerCase().startsWith("http")) {
			return;
		}

		Uri uri = Uri.parse(url);
		if (!StringUtil.emptyOrNull(uri.getPath()) && uri.getPath().endsWith(".pdf")) {
			Map<String, String> pvLog = new HashMap<>();
			pvLog.put("url", url);
			UBTLogUtil.logMetric("hybrid_load_pdf", 1, pvLog);
			realPDFUrl = url;
			// Title example: loadTitle empty and path "/docs/a.pdf" gives lastIndexOf 5, so the
			// title becomes "a.pdf". A non-empty loadTitle always wins.
			String title = loadTitle;
			String fileName = uri.getPath();
			int fileNameIndex = fileName.lastIndexOf("/");
			if (StringUtil.emptyOrNull(loadTitle)) {
				if (fileNameIndex >= 0) {
					fileName = fileName.substring(fileNameIndex + 1);
				}
				if (!StringUtil.emptyOrNull(fileName)) {
					title = fileName;
				}
			}
			mCenterTitle.setText(title);
			// openUrlWithDefaultBrowser rewrites loadURL to the stripped URL, but the next step
			// replaces it with the PDF request built from the unstripped url.
			if (needUseDefaultBrowserOpenUrl(url)) {
				openUrlWithDefaultBrowser(url);
			}
			loadURL = H5PdfUtil.genPDFRequestUrl(url);
		} else {
			if (needUseDefaultBrowserOpenUrl(url)) {
				openUrlWithDefaultBrowser(url);
			}
		}

	}

	/**
	 * 判断是否需要使用默认浏览器打开链接：URL中带isDefaultBrowserOpen=1，或扩展参数中isDefaultBrowserOpen为1
	 *
	 * @return
	 */
	private boolean needUseDefaultBrowserOpenUrl(String url) {
		// True when the URL contains "isDefaultBrowserOpen=1" (case-sensitive) or when the extra
		// bundle holds "1" under that key; in the second case the URL itself may lack the flag.
		boolean isNeedCruxDefaultBrowserExtraData = false;
		if (extParamsBundle != null && "1".equals(extParamsBundle.getString("isDefaultBrowserOpen", ""))) {
			isNeedCruxDefaultBrowserExtraData = true;
		}
		return (!TextUtils.isEmpty(url) && url.contains("isDefaultBrowserOpen=1")) || isNeedCruxDefaultBrowserExtraData;
	}

	/**
	 * Acts only in aging-accessible mode: the title is capped at 600 pixels and one line, and set
	 * to 30 dip text.
	 */
	private void adapterAgingAccessible() {
		if (!FoundationLibConfig.getBaseInfoProvider().getAgingAccessibleMode()) {
			return;
		}
		mCenterTitle.setMaxWidth(600);
		mCenterTitle.setMaxLines(1);
		mCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
	}
	/**
	 * The normal and transparent title bars reuse the same child ids, so the transparent copies
	 * are looked up inside mTransparentTitleView. contentV.findViewById would return the first
	 * match in the tree. Every left-side button shares clickListener.
	 */
	private void initTitleViews(final LayoutInflater inflater) {
		mLeftBtn = contentV.findViewById(R.id.common_titleview_btn_left);
		mLeftBtn.setOnClickListener(clickListener);

		mLeftCloseIconfont = contentV.findViewById(R.id.common_titleview_btn_close_iconfont);
		mLeftCloseIconfont.setOnClickListener(clickListener);

		mLeftIconfont = contentV.findViewById(R.id.common_titleview_btn_left_iconfont);
		mLeftIconfont.setOnClickListener(clickListener);

		// Found by the right2 id; setNavBarStyle shows it as the share button only when sharing
		// applies.
		mRighT1Iconfont = contentV.findViewById(R.id.common_titleview_btn_right2_iconfont);

		mBackArrowBtn = contentV.findViewById(R.id.left_btn_back_arrow);
		mCenterTitle = contentV.findViewById(R.id.common_titleview_text);
		mH5TitleLine = contentV.findViewById(R.id.view_comm_h5_title_bottom_line);
		mH5TitleShadow = contentV.findViewById(R.id.view_comm_h5_title_bottom_shadow);
		mRightTextBtn2 = contentV.findViewById(R.id.common_right_navbar_textview2);
		if (mRightTextBtn2 != null) {
			mRightTextBtn2.setVisibility(View.INVISIBLE);
		}
		mRightTextBtn1 = contentV.findViewById(R.id.common_right_navbar_textview1);
		if (mRightTextBtn1 != null) {
			mRightTextBtn1.setVisibility(View.INVISIBLE);
		}
		// Transparent TitleBar
		transparentTitleFakeView = contentV.findViewById(R.id.h5container_transparent_titleview_paddingview);
		// Hidden until the transparent title style sizes it to the status-bar height and shows it.
		transparentTitleFakeView.setVisibility(View.GONE);

		mTransparentTitleView = contentV.findViewById(R.id.h5container_transparent_titleview);
		mTransparentLeftBtn = mTransparentTitleView.findViewById(R.id.common_titleview_btn_left);
		mTransparentLeftBtn.setOnClickListener(clickListener);

		mTransparentLeftIconfont = mTransparentTitleView.findViewById(R.id.common_titleview_btn_left_iconfont);
		mTransparentLeftIconfont.setOnClickListener(clickListener);
		mLeftRoundelForTransparent = mTransparentTitleView.findViewById(R.id.left_roundel_for_transparent);

		mLayoutShadowBg = contentV.findViewById(R.id.layout_shadow_bg);

		mLeftBtnForLoading = contentV.findViewById(R.id.left_btn_back_arrow_2);
		mLeftBtnForLoading.setOnClickListener(clickListener);

	}

	/**
	 * Ignores fast double taps, clears the error, blanks the title, shows loading, re-applies the
	 * hidden-nav-bar layout and reloads the current page.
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
			mWebView.isWebPageLoadFinished = false;
			mCenterTitle.setText("");
			showLoadingView();
			if (mWebView != null) {
				// hideLoadingView hides the floating back arrow, so a hidden-nav-bar page needs it
				// restored during reload, unless the URL asks for ishideback=yes.
				if (isHideNavBar) {
					mTitleView.setVisibility(View.GONE);
					if (isNeedHideBack(loadURL)) {
						mLeftBtnForLoading.setVisibility(View.GONE);
					} else {
						mLeftBtnForLoading.setVisibility(View.VISIBLE);
					}
				}
				mWebView.reload();
			}
			LogUtil.e("PKG", "Refresh");
		}
	};

	/**
	 * All five back-style buttons send a synthesized back key to CtripBaseActivity.onKeyDown, so
	 * they follow the same path as the hardware back key. On any other host they do nothing. The
	 * close icon finishes the activity directly and bypasses the page's back handling.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mLeftBtn || v == mLeftBtnForLoading || v == mLeftIconfont || v == mTransparentLeftBtn || v == mTransparentLeftIconfont) {
				UBTLogUtil.logAction("c_back", null);
				if (getActivity() instanceof CtripBaseActivity) {
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
					((CtripBaseActivity) getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, event);
				}
			} else if (v == mLeftCloseIconfont) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		}
	};

	private boolean isNeedHideBack(String url) {
		// A case-insensitive substring test; a null or empty URL gives false.
		if (TextUtils.isEmpty(url)||!url.toLowerCase().contains("ishideback=yes")) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the current field unless the URL contains ishidenavbar=yes in any case. It can turn
	 * the answer true but never false. The local variable shadows the field, which is left
	 * unchanged.
	 */
	private boolean isNeedHideNaviBar(String url) {
		// 如果加载的H5url中有ishidenavbar=yes页面隐藏
		boolean isHideNavBar = this.isHideNavBar;
		if (TextUtils.isEmpty(url)) {
			return isHideNavBar;
		}
		url = url.toLowerCase();
		if (!url.contains("ishidenavbar=yes")) {
			return isHideNavBar;
		}
		isHideNavBar = true;

		return isHideNavBar;
	}

	private boolean isNeedShare() {
		boolean isNeedShare = false;
		// Case-insensitive test for sharelink=1 in the current loadURL, which must be non-null
		// here.
		if (this.loadURL.toLowerCase().contains("sharelink=1")) {
			isNeedShare = true;
		}
		return isNeedShare;
	}

	private boolean isEnableWebviewZoom(String url) {
		// Case-insensitive test for enablezoom=1; initWebView turns on pinch zoom when it matches.
		return !TextUtils.isEmpty(url) && url.toLowerCase().contains("enablezoom=1");
	}

	private boolean enableFitsSystemWindows() {
		boolean enableFitsSystemWindows = false;
		// Case-insensitive test for fitswindows=true in loadURL.
		if (this.loadURL.toLowerCase().contains("fitswindows=true")) {
			enableFitsSystemWindows = true;
		}
		return enableFitsSystemWindows;
	}

	private boolean isDisableResetBackWhenTransparentStatusBar() {
		boolean isDisable = false;
		// Case-insensitive test for disableresetbackpos=true; the transparent-status-bar style
		// then leaves the floating back button at its layout position.
		if (this.loadURL.toLowerCase().contains("disableresetbackpos=true")) {
			isDisable = true;
		}
		return isDisable;
	}

	/**
	 * Unregisters first, so loadWebview can call it on every reload without a double registration.
	 * The exception from unregistering a receiver that was never registered is ignored. On Android
	 * 14 or later with target 34 or later, a context-registered receiver must declare its export
	 * state, and RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
	 */
	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("update web view");
		filter.addAction("TAG_UPDATE_NATIVE_PAGE");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("APP_LOW_MEMORY_WARNING");
		try {
			getActivity().unregisterReceiver(broadcastReceiver);
			LogUtil.d("ZZ","unregisterReceiver broadcastReceiver ");
			
		} catch (Exception e) {
		}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(broadcastReceiver, filter);
			}
			LogUtil.d("ZZ","registerReceiver broadcastReceiver ");
		} catch (Exception e) {
		}
	}

	private void registerEventBus() {
		CtripEventBus.register(this);
	}

	private void unRegisterEventBus() {
		CtripEventBus.unregister(this);
	}

	/**
	 * Handles four actions: a page-name reload, a web-view update, connectivity changes and low
	 * memory. The page-name match compares pageName without regard to case.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if ("TAG_UPDATE_NATIVE_PAGE".equalsIgnoreCase(action)) {
				String naviPageName = intent.getStringExtra("pageName");
				// Reloads only when this fragment has a non-empty page name equal to the
				// broadcast's "pageName" extra, ignoring case.
				if (!StringUtil.emptyOrNull(pageName) && pageName.equalsIgnoreCase(naviPageName)) {
					if (mWebView != null) {
						mWebView.reload();
					}
				}
			} else if ("update web view".equalsIgnoreCase(action)) {
				String userInfo = intent.getStringExtra("userInfo");
				// A userInfo payload is only stored in H5Global for later pickup, with no reload;
				// without one, the page reloads.
				if (!StringUtil.emptyOrNull(userInfo)) {
					H5Global.h5WebViewCallbackString = userInfo;
					return;
				} else {
					if (mWebView != null) {
						mWebView.reload();
					}
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
				// Network changes reach the page only when the JS bridge is supported, as a
				// "network_did_changed" event carrying H5Util.getNetworkInfo().
				if (mWebView != null && mWebView.isBridgeSupport) {
					mWebView.getLoadJsHolder().eventCallBackToH5("network_did_changed", null, H5Util.getNetworkInfo());
				}
			} else if (action.equals("APP_LOW_MEMORY_WARNING")) {
				// Only a fragment in the background gives up its WebView, and only when
				// H5Util.isTopActivity accepts currentActivity. onResume later sees
				// isWebViewDestroyed and rebuilds the page.
				if (!isVisible) {
					if (H5Util.isTopActivity(currentActivity)) {
						destroyWebView();
					}
					LogUtil.d("ZZ","Fragment onReceived to process !");
					
				}
			}
		}
	};

	/**
	 * An H5Container exposes its fragment directly. Any other FragmentActivity returns the first
	 * H5Fragment in its top-level support fragment list. Child fragments are not searched, and
	 * null is returned when none is found.
	 */
	public static H5Fragment getH5Fragment(Context context) {
		if (context instanceof H5Container) {
			return ((H5Container) context).h5Fragment;
		} else if (context instanceof FragmentActivity) {
			FragmentActivity activity = (FragmentActivity) context;
			if (activity.getSupportFragmentManager() != null) {
				List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
				if (fragmentList != null && !fragmentList.isEmpty()) {
					for (Fragment fragment : fragmentList) {
						if (fragment instanceof H5Fragment) {
							return (H5Fragment) fragment;
						}
					}
				}
			}
		}
		return null;
	}

	public String getLastLoadurl() {
		// Returns an empty string while the WebView is destroyed, so callers need no null check.
		if (mWebView == null) {
			return "";
		}
		return mWebView.lastLoadUrl;
	}

	public String getLoadURL() {
		return loadURL;
	}

	public String getLocationUrl(){
		if (mWebView == null) {
			return "";
		}
		return mWebView.locationURL;
	}

	/**
	 * Gets every permission result after PermissionsDispatcher has handled it; see
	 * onRequestPermissionsResult.
	 */
	public interface PermissionResultListener {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	}

	/**
	 * Created only when no custom H5WebViewClientListener is set. onPageFinishedForSubClass reads
	 * its network error code and uses 0 when it is null.
	 */
	ImplH5WebViewEventListener implH5WebViewEventListener = null;

	/**
	 * Set only once the page's timing result contains "onload", so invokePerforManceTrace retries
	 * on each pause, resume and back press until then.
	 */
	boolean hasSendPerforTrace = false;
	private H5FragmentWebChromeClientListener h5FragmentWebChromeClientListener;

	private H5WebViewClientListener h5WebViewClientListener = null;
	/**
	 * When true, loadWebview skips initWebView and the caller must initialize the WebView itself.
	 */
	private boolean disableInitWebview = false;
	/**
	 * Built by initWebView and null before it; checkPermissions and permission results pass it to
	 * PermissionsDispatcher.
	 */
	public PermissionListener permissionListener = null;
	private PermissionResultListener permissionResultListener = null;

	/**
	 * Captures the host activity into currentActivity for the receiver and UI-watch code. The
	 * memory monitor starts when its state is NEED or STOPED, and onDestroy stops it once the last
	 * H5 page is gone.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default for the hidden nav bar; onActivityCreated can only turn it on further through
		// arguments or the URL. Any value set with setHideNavBar before this point is overwritten.
		isHideNavBar = HybridConfigV2.getHybridBusinessConfig().defaultHideNavBar();
		currentActivity = getActivity();
		mFragment = this;
		if (H5MemMonitorState.getState() == H5MemMonitorState.NEED
				|| H5MemMonitorState.getState() == H5MemMonitorState.STOPED) {
			LogUtil.d("ZZ"," startMemoryProcess ");
			H5MemoryMonitor.startMemoryProcess();
		}
		HybridConfigV2.getHybridBusinessConfig().checkToSetCookie();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initLayoutView(inflater);

		return contentV;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null && mWebView.getCalendarEventListener() != null) {
			mWebView.getCalendarEventListener().onActivityDestroyed();
		}
		if (onFullScreenSetListener != null) {
			CtripStatusBarUtil.removeOnFullScreenSetListener(onFullScreenSetListener);
		}
		H5PageManager.popH5PageFromList(this);
		if (H5PageManager.getPageListSize() == 0) {
			H5MemoryMonitor.stopMemoryProcess();
		}
		if (mCTSystemShare != null) {
			mCTSystemShare.onDestroy();
		}
		destroyWebView();
	}
	/**
	 * An empty tip falls back to the no-arg version, which may still use the pending
	 * loadingTipDescriptMessage.
	 */
	public void showLoadingView(String tips) {
		if (TextUtils.isEmpty(tips)) {
			showLoadingView();
		} else {
			if (mLoadingLayout != null) {
				mLoadingLayout.hideError();
				mLoadingLayout.setTipsDescript(tips);
				mLoadingLayout.showLoading();
			}
		}
	}
	@Override
	public void showLoadingView() {
		LogUtil.e("show loading view invoked........");
		Map<String,String> loadingMap = new HashMap<>();
		loadingMap.put("pageCode","");
		UBTLogUtil.logDevTrace("dev_loadingview_show",loadingMap);
		if (mLoadingLayout != null) {
			mLoadingLayout.hideError();
			mLoadingLayout.showLoading();
			if(StringUtil.emptyOrNull(loadingTipDescriptMessage)) {
				if(LogUtil.xlgEnabled()){
					mLoadingLayout.setTipsDescript("测试【不是Bug】,URL:" + loadURL);
				}
			} else {
				mLoadingLayout.setTipsDescript(loadingTipDescriptMessage);
				loadingTipDescriptMessage = "";
			}
			if (StringUtil.isNotEmpty(loadingTipMessage)) {
				mLoadingLayout.setTips(loadingTipMessage);
			}
		}

	}

	@Override
	public void hideLoadingView() {
		if (!enableHideLoading) {
			enableHideLoading = true;
			return;
		}
		if (getActivity() != null && !getActivity().isFinishing() && loadURL != null && loadURL.contains("orientation=")) {
			if (H5V2UrlUtil.needScreenLandscape(loadURL)) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		LogUtil.e("hide loading view invoked........");
		if (mLoadingLayout != null) {
			mLoadingLayout.hideLoading();
		}
		mLeftBtnForLoading.setVisibility(View.GONE);
	}

	@Override
	public TextView getConsoleText() {
		return super.getConsoleText();
	}

	public void handleFileChooser(int requestCode, int resultCode, Intent intent) {
		// File-chooser results are ignored until initWebView has created the chrome client.
		if (webViewClient != null) {
			webViewClient.handleFileChooser(requestCode, resultCode, intent);
		}
	}

	public void setNavBarStyle(String styleName, boolean isNeedOpenWebCache, boolean containContent) {
		// Recognizes white, gray, transparent title and transparent status bar by comparing names
		// without regard to case; any other name gets the blue style. For white, gray and blue,
		// the status bar is styled only when containContent is true, while both transparent styles
		// always make the window transparent.
		if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.WHITE_TITLE_BAR.getName(), styleName)) {
			mH5TitleBarEnum = H5TitleBarEnum.WHITE_TITLE_BAR;
			mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
			mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
			mLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
			mLeftCloseIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
			mLeftBtn.setImageResource(R.drawable.common_btn_black_back);
			mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());
			mH5TitleLine.setBackgroundColor(mH5TitleBarEnum.getLineColor());
			mH5TitleLine.setVisibility(View.VISIBLE);
			mH5TitleShadow.setVisibility(View.GONE);
			if (containContent) {
				CtripStatusBarUtil.setStatusBarForWhiteTitleBar(getActivity());
			}

		} else if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.GRAY_TITLE_BAR.getName(), styleName)) {
			mH5TitleBarEnum = H5TitleBarEnum.GRAY_TITLE_BAR;
			mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
			mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
			mLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
			mLeftCloseIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
			mLeftBtn.setImageResource(R.drawable.common_btn_black_back);
			mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());
			mH5TitleLine.setVisibility(View.VISIBLE);
			mH5TitleLine.setBackgroundColor(mH5TitleBarEnum.getLineColor());
			mH5TitleShadow.setVisibility(View.VISIBLE);
			if (containContent) {
				CtripStatusBarUtil.setStatusBarForH5GrayThemeTitleBar(getActivity());
			}
		} else if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.TRANSPARENT_TITLE_BAR.getName(), styleName)) {
			mTitleView.setVisibility(View.GONE);
			mTransparentTitleView.setVisibility(View.VISIBLE);
			mH5TitleBarEnum = H5TitleBarEnum.TRANSPARENT_TITLE_BAR;
			mTransparentTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
			mTransparentLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
			if (showRoundelForTransparent && mLeftRoundelForTransparent != null) {
				mLeftRoundelForTransparent.setVisibility(View.VISIBLE);
			}
			// The padding view is sized to the status-bar height so content under the transparent
			// title starts below the status bar.
			if (transparentTitleFakeView != null) {
				ViewGroup.LayoutParams params = transparentTitleFakeView.getLayoutParams();
				params.height = CtripStatusBarUtil.getStatusBarHeight(getActivity());
				transparentTitleFakeView.setLayoutParams(params);
				transparentTitleFakeView.setVisibility(View.VISIBLE);
			}
			CtripStatusBarUtil.setTransparentForWindow(getActivity());
		} else if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.TRANSPARENT_STATUS_BAR.getName(), styleName)) {
			// mH5TitleBarEnum is not set here, so later icon colors fall back through
			// getH5TitleBarEnum.
			mTitleView.setVisibility(View.GONE);
			boolean isDisable = isDisableResetBackWhenTransparentStatusBar();
			if (!isDisable) {
				// Pushes the floating back button down by the status-bar height so it sits below
				// the transparent status bar, unless the URL has disableresetbackpos=true.
				int statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(getActivity());
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLeftBtnForLoading
						.getLayoutParams();
				params.topMargin = statusBarHeight;
				mLeftBtnForLoading.setLayoutParams(params);
			}
			CtripStatusBarUtil.setTransparentForWindow(getActivity());
		} else {
			mH5TitleBarEnum = H5TitleBarEnum.BLUE_TITLE_BAR;
			mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
			mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
			mLeftIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
			mLeftCloseIconfont.setTextColor(mH5TitleBarEnum.getIconColor());
			mLeftBtn.setImageResource(R.drawable.common_btn_white_back);
			mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());
			mH5TitleLine.setVisibility(View.GONE);
			mH5TitleShadow.setVisibility(View.GONE);
			if (containContent) {
				CtripStatusBarUtil.setStatusBarForBlueTitleBar(getActivity());
			}

		}

		// The share button appears when the URL has sharelink=1 or when CTSystemShare supports the
		// URL's mime type. On click, URL sharing takes priority. The share parameters are captured
		// now, so a later change to loadURL does not reach them. This code only shows the button
		// and never hides it.
		final CTSystemShareParams systemShareParams = new CTSystemShareParams(loadURL, null);
		final boolean showSystemShare = CTSystemShare.isSupportMimeType(systemShareParams);

		if (isNeedShare() || showSystemShare) {
			mRighT1Iconfont.setCode("\ue020");
			mRighT1Iconfont.setTextColor(getH5TitleBarEnum().getIconColor());
            mRighT1Iconfont.setVisibility(View.VISIBLE);
			mRighT1Iconfont.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isNeedShare()) {
						HybridConfigV2.getHybridBusinessConfig().commonShare(getActivity(),
								mCenterTitle.getText().toString(), "", getLoadURL(), "");
					} else if (showSystemShare) {
						onClickShareToSystem(systemShareParams);
					}
				}
			});
		}

	}

	/**
	 * Fast double taps are dropped; the share helper is created on first use and reused
	 * afterwards.
	 */
	private void onClickShareToSystem(CTSystemShareParams shareParams) {
		if (!CheckDoubleClick.isFastDoubleClick()) {
			if (mCTSystemShare == null) {
				mCTSystemShare = new CTSystemShare(getActivity());
			}
			mCTSystemShare.doShare(shareParams, null);
		}

	}

	/**
	 * Takes a WebView from the PreloadWebView pool and fills the container. It runs from
	 * initLayoutView and again from onResume after destruction. The full-screen listener is
	 * created once but registered on every call; on enter or exit it asks ThreadUtils for a
	 * deferred UI-thread relayout with a delay argument of 200.
	 */
	public void addWebView() {
		mWebView = PreloadWebView.getInstance().acquireWebViewInternal(getContext());
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		if (mWebViewContainer != null) {
			mWebViewContainer.addView(mWebView, params);
		}
		if (onFullScreenSetListener ==null) {
			onFullScreenSetListener = new OnFullScreenSetListener() {
				@Override
				public void onFullScreenExit() {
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

	public String getBakUrl(){
		// The "bakurl" query parameter is matched without regard to case and decoded as NO_WRAP
		// Base64 using the platform default charset. Malformed Base64 throws
		// IllegalArgumentException, which only reload catches.
		String bakurl = H5V2UrlUtil.getQueryIgnoreCase("bakurl",loadURL);
		if(TextUtils.isEmpty(bakurl)) return "";

		byte[] urlByte = Base64.decode(bakurl, Base64.NO_WRAP);
		return new String(urlByte);
	}

	public void reload(){
		// Opens the decoded backup URL through the URL config, then finishes the host, which
		// assumes the fragment's Context is an Activity. When no bakurl is present, nothing
		// happens at all; the current page is not reloaded. Any exception is printed.
		try {
			String loadURL1 = getBakUrl();
			if(!TextUtils.isEmpty(loadURL1)){
				HybridConfigV2.getHybridUrlConfig().openUrl(getContext(),loadURL1,"");
				((Activity)getContext()).finish();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * After the WebView is cleared and removed, the field is nulled and isWebViewDestroyed is set,
	 * so onResume rebuilds the page through addWebView and loadWebview.
	 */
	private void destroyWebView() {
		try {
			currentActivity.unregisterReceiver(broadcastReceiver);
			unRegisterEventBus();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mWebView != null) {
			mWebView.clear();
			mWebViewContainer.removeAllViews();
			mWebView = null;
		}
		isWebViewDestroyed = true;
		LogUtil.d("ZZ","Fragment destroyWebView ");
		
	}


	/**
	 * Needs a non-null mWebView. A custom H5WebViewClientListener takes precedence over the
	 * default ImplH5WebViewEventListener. The chrome client gets the main and video layouts for
	 * full-screen handling. With zoom enabled, the on-screen controls stay hidden. A null user
	 * agent makes the WebView use its default string. The dialog handler and permission listener
	 * are taken only after init.
	 */
	public void  initWebView() {
		if (h5WebViewClientListener != null) {
			mWebView.init(this, loadURL, h5WebViewClientListener);
		} else {
			implH5WebViewEventListener = new ImplH5WebViewEventListener(getActivity(), this, mWebView);
			mWebView.init(this, loadURL, implH5WebViewEventListener);
		}

		WebviewWatchExecutor.instance().addUIWatchJS(getActivity(),mWebView);

		webViewClient = new ImplH5ChromeClient(mainLayout, videoLayout, null,mWebView, getActivity(), this);

		webViewClient.setOnToggledFullscreen(new ImplToggledFullscreenCallback(getActivity()));
		mWebView.setWebChromeClient(webViewClient);
		mWebView.requestFocusFromTouch();
		if (isEnableWebviewZoom(loadURL)) {
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setDisplayZoomControls(false);
		}
		if (!H5Util.isEnableCtripUA(loadURL)) {
			mWebView.getSettings().setUserAgentString(null);
		}

		mDialogFragmentEventHandler = mWebView.getDialogFragmentEventHandler();

		permissionListener = new ImplPermissionListener(this,mWebView);
	}

	/**
	 * 加载WebView
	 *
	 * <pre>
	 *    加载 WebView页面 stringDataToloadURL 优先级最高
	 * </pre>
	 *
	 */
	public void loadWebview() {
		// Registration happens even when init is skipped, so a receiver and bus subscription exist
		// from the first load on.
		if(!disableInitWebview) {
			initWebView();
		}
		registerActionReceiver();
		registerEventBus();
		// 第三方H5
		H5Tools.setThirdH5PageSkipDialog(loadURL, mWebView);
		if (mWebView == null) {
			return;
		}
		if (!StringUtil.emptyOrNull(stringDataToloadURL)) {
			// Plain text is shown at font size 32; plain text wins over HTML, which wins over the
			// URL.
			mWebView.getSettings().setDefaultFontSize(32);
			mWebView.loadData(stringDataToloadURL, "text/plain; charset=UTF-8", null);
		} else if (!StringUtil.emptyOrNull(htmlStringData)) {
			mWebView.loadData(htmlStringData, "text/html; charset=UTF-8", null);
		} else {
			mWebView.loadUrlWithPackageCheck(loadURL, null);
		}

	}

	public void loadURLWithCustomHeaderIfCan(String url) {
		// Null or empty URLs and a destroyed WebView are ignored; no extra headers are sent.
		if (!StringUtil.emptyOrNull(url)) {
			if (mWebView != null) {
				mWebView.loadUrlWithPackageCheck(url, null);
			}
		}
	}

	/**
	 * @return 0 已加载，1 WebView为空，2 WebView不可用，3 其他
	 */
	@Override
	public int loadUrlWithResult(String url, HashMap<String, String> headers) {
		// Example: a WebView that exists but is disabled loads nothing and gives 2; a destroyed
		// one gives 1.
		if (mWebView != null && mWebView.isEnabled()) {
			mWebView.loadUrlWithPackageCheck(url, headers);
			return 0;
		}
		if (mWebView == null) {
			return 1;
		}
		if (!mWebView.isEnabled()) {
			return 2;
		}
		return 3;
	}

	/**
	 * Asks the page for its timing data through H5JsInvoke.JS_PERF. The callback arrives
	 * asynchronously and is accepted only when the result mentions "onload"; it is then passed to
	 * H5PerforManager and further calls become no-ops.
	 */
	void invokePerforManceTrace() {
		if (hasSendPerforTrace) {
			return;
		}
		// invoke web to get performance timing
		if (mWebView != null) {
			mWebView.evaluateJavascript(H5JsInvoke.JS_PERF, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String result) {
					if (!TextUtils.isEmpty(result) && result.contains("onload")) {
						LogUtil.e("hybrid cqpoint:" + result);
						hasSendPerforTrace = true;
						H5PerforManager.instance().addEndMap(result);
					}
				}
			});

		}
	}

	public void showLoadingTipsForThirdParty() {

		// Applies only when the business config wants third-party tips, the original URL failed
		// the isCtripURL check, and the URL starts with "http" (case-sensitive) and is accepted by
		// H5MobileConfig. A delay of zero or less returns before any state changes.
		if (HybridConfigV2.getHybridBusinessConfig().isNeedThirdPartyLoadingTips() && (!originalUrlisCtripUrl)) {
			if (loadURL != null && loadURL.startsWith("http")) {
				if (H5MobileConfig.isThirdPartyShowLoading(loadURL)) {
					double delayTime = H5MobileConfig.getThirdPartydelayTime();
					if (delayTime <= 0) {
						return;
					}
					showLoading = true;
					enableHideLoading = false;

					// Examples: a delay of 3.0 rounds to 3, equals the double, and prints "3s";
					// 2.5 rounds to 3, differs, and prints "2.5s"; 0.5 takes the generic branch.
					if (delayTime >= 1) {
						int delayInt = (int) Math.round(delayTime);
						loadingTipMessage = "即将跳转至第三方链接, "
								+ (delayInt == delayTime ? String.valueOf(delayInt) : String.valueOf(delayTime))
								+ "s后自动跳转";
					} else {
						loadingTipMessage = "即将跳转至第三方链接,请耐心等待";
					}
					long delayMill = 3000l;
					try {
						// The delay in milliseconds is truncated: 2.5 s gives 2500.
						Double d = new Double(delayTime * 1000);
						delayMill = d.longValue();
					} catch (Exception e) {
					}

					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// If a hide was swallowed while the countdown ran, the flag is true
							// again and the hide happens now. Otherwise the tip changes and hiding
							// is re-enabled for the next hideLoadingView.
							if (enableHideLoading) {
								hideLoadingView();
							} else {
								loadingTipMessage = "精彩即将呈现";
								mLoadingLayout.setTips("精彩即将呈现");
								enableHideLoading = true;
							}
						}
					}, delayMill);

				}
			}

		}
	}

	public void onSubClassModifyUrl() {
		// Keeps the pre-rewrite URL for the bridge trace in onKeyBack before loadURL gets the from
		// flag; subclasses may override this hook.
		originalLoadURL = loadURL;
		loadURL = CtripURLUtil.addFromFlagForURL(originalLoadURL);
	}

	private String originalLoadURL = "";
	private String loadTitle = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			loadURL = bundle.getString("load url");
			// Computed before onSubClassModifyUrl rewrites loadURL, so it reflects the URL as
			// passed in.
			originalUrlisCtripUrl = StringUtil.isCtripURL(loadURL);
			H5Global.setGlobalVisiableHybridViewURL(loadURL);
			// A URL starting with "javascript", in any case, is logged and the host is finished
			// before any view setup.
			if (loadURL != null && loadURL.toLowerCase().startsWith("javascript")) {
				HashMap<String, String> params = new HashMap<>();
				params.put("loadURL",loadURL);
				UBTLogUtil.logMetric("o_h5_xss_hack", 1, params);
				getActivity().finish();
				return;
			}
			stringDataToloadURL = bundle.getString("STRING_DATA_TO_LOAD");
			htmlStringData = bundle.getString("HTML_DATA_TO_LOAD");
			showLoading = bundle.getBoolean("show_loading", showLoading);
			if (loadURL != null && loadURL.toLowerCase().contains("showloading=1")) {
				showLoading = true;
			}
			// Runs before onSubClassModifyUrl so it sees the unmodified URL, and after the
			// show_loading read so it can force loading on.
			showLoadingTipsForThirdParty();
			// Overwrites any earlier description with the argument, which may be null;
			// showLoadingView treats null as empty.
			loadingTipDescriptMessage = bundle.getString("LOADING_TIPS");
			LogUtil.d("load url =" + loadURL);
			
			onSubClassModifyUrl();
			String pagename = bundle.getString("page name");
			setPageName(TextUtils.isEmpty(pagename) ? "" : pagename);
			loadTitle = bundle.getString("url title");
			// The argument and the URL flag can only add to the default; neither can clear a
			// hidden nav bar coming from the config.
			isHideNavBar = bundle.getBoolean("hide nav bar flag", isHideNavBar) || isNeedHideNaviBar(loadURL);
			isHideNavbarAndBackAlways = bundle.getBoolean("hide_navbar_and_back_always", false);
			setNavBarStyle = bundle.getBoolean("navbar_style", true);
			// May set the bundle to null when the argument is absent.
			extParamsBundle = bundle.getBundle("ext_params_bundle");
			mAllowChangeNavbarContent = bundle.getBoolean("change_navbar_content", true);
			HashMap<String, String> params = new HashMap<>();
			params.put("loadURL", loadURL);
			if (HttpServiceProxyClient.getInstance().needProxyWebViewResourceRequest(loadURL)) {
				params.put("useProxyMode", "true");
			}
			PackageLogUtil.logH5MetricsForURL(loadURL, "o_hy_create_view", 1, params);

		}

		// Either opt-out flag, or a UIWatchIgnore annotation on the host class, switches UI
		// watching off for this activity.
		if (disableAutoCheckRender() || disableCheckRender()){
			CTUIWatch.getInstance().enableWatch(getActivity(),false);
		}

		// A hidden nav bar leaves only the floating back arrow, which is itself hidden for
		// ishideback=yes; a visible nav bar hides the arrow.
		if (isHideNavBar) {
			mTitleView.setVisibility(View.GONE);
			if (isNeedHideBack(loadURL)) {
				mLeftBtnForLoading.setVisibility(View.GONE);
			}else{
				mLeftBtnForLoading.setVisibility(View.VISIBLE);
			}
		} else {
			mTitleView.setVisibility(View.VISIBLE);
			mLeftBtnForLoading.setVisibility(View.GONE);
		}
		if (!StringUtil.emptyOrNull(loadTitle)) {
			mCenterTitle.setText(loadTitle);
		}
		if (showLoading) {
			showLoadingView();
		}
		// Without a URL, the close icon, the style, PDF handling, the always-hidden nav bar and
		// the aging layout are all skipped.
		if (TextUtils.isEmpty(loadURL)) {
			return;
		}
		// http(s) pages that fail StringUtil.isCtripURL get a close icon next to back.
		if (loadURL.startsWith("http") && (!StringUtil.isCtripURL(loadURL))) {
			mLeftCloseIconfont.setVisibility(View.VISIBLE);
		}

		// The style is picked from the rewritten loadURL before loadPDFUrl may swap it for the PDF
		// viewer URL.
		setPreRendering(true); // 预设样式
		//处理PDF文件
		loadPDFUrl(loadURL);
		hideNavbarAlways();
		adapterAgingAccessible();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 将地址选择结果回传给H5
		if (requestCode == 65281) {
			if (mWebView != null && mWebView.getBusinessEventListener() != null) {
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
					mWebView.getBusinessEventListener().callbackAddressToHybrid(data.getData());
				} else {
					mWebView.getBusinessEventListener().callbackAddressToHybrid(null);
				}
			}
		} else if (requestCode == 65282 && mWebView.getHyToolEventListener() != null) {
			if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				mWebView.getHyToolEventListener().callbackAddressToHybrid(data.getData());
			} else {
				mWebView.getHyToolEventListener().callbackAddressToHybrid(null);
			}
		}
	}

	/**
	 * Sizes shrink to zero instead of using GONE, so later setVisibility(VISIBLE) calls from
	 * refresh or the error view cannot bring the bar or arrow back.
	 */
	private void hideNavbarAlways() {
		if(isHideNavbarAndBackAlways){
			ViewGroup.LayoutParams mTitleViewLp = mTitleView.getLayoutParams();
			mTitleViewLp.height = 0;
			mTitleViewLp.width = 0;
			mTitleView.setLayoutParams(mTitleViewLp);

			ViewGroup.LayoutParams mLeftBtnForLoadingLp = mLeftBtnForLoading.getLayoutParams();
			mLeftBtnForLoadingLp.height = 0;
			mLeftBtnForLoadingLp.width = 0;
			mLeftBtnForLoading.setLayoutParams(mLeftBtnForLoadingLp);
		}
	}



	/**
	 * Once true, updateStyleBar returns at once, so only the first style pass applies.
	 */
	protected boolean isPreStyleSet = false;

	/**
	 * 预设 textbar 样式
	 * @param flag
	 */
	public synchronized void setPreRendering(boolean flag) {
		// Because updateStyleBar sets isPreStyleSet itself, the flag argument has no effect on the
		// outcome.
		updateStyleBar();
		isPreStyleSet = true;
	}

	public synchronized  void updateStyleBar(){
		// The first matching flag wins, checked in order blue, gray, transparent, then transparent
		// status bar, with white as the fallback. Example: a URL with both navbarstyle=gray and
		// statusbarstyle=transparent gets gray.
		if(isPreStyleSet)return;
		String styleName;
		if (loadURL.toLowerCase().contains("navbarstyle=blue")) {
			styleName = "blue";
		} else if (loadURL.toLowerCase().contains("navbarstyle=gray")) {
			styleName = "gray";
		} else if (loadURL.toLowerCase().contains("navbarstyle=transparent")) {
			styleName = "transparent";
			if (loadURL.toLowerCase().contains("showroundelfortransparent=true")) {
				showRoundelForTransparent = true;
			}
		} else if (loadURL.toLowerCase().contains("statusbarstyle=transparent")) {
			styleName = "transparent_status_bar";
		} else {
			styleName = "white";
		}
		if (setNavBarStyle) {
			setNavBarStyle(styleName, false, mAllowChangeNavbarContent);
		}

		isPreStyleSet = true;
	}


	@Override
	public void onStart() {
		// The event bus is registered on each start and unregistered on stop, so events arrive
		// only while started.
		super.onStart();
		if (!userNewLifecycle) dispatchPageStart();
		CtripEventBus.register(this);
		LogUtil.e("-------fragment onStart");
		
	}

	@Override
	public void onStop() {
		super.onStop();
		if(webViewClient!=null) {
			webViewClient.onStop();
		}
		CtripEventBus.unregister(this);
	}

	@Override
	public void onPause() {
		invokePerforManceTrace();
		if (mWebView != null) {
			mWebView.onPause();
		}
		isVisible = false;
		notifyWebviewDidDisappear();
		super.onPause();
	}
	public void notifyWebviewDidDisappear(){
		// Sends the disappear event with the page name.
		H5JsInvoke.eventWebviewDidDisappear(mWebView, pageName);
	}

	public void dispatchPageStart(){
		// Both the appear and receive-data events are sent only when the bridge is supported.
		if(mWebView!=null&&mWebView.isBridgeSupport){
			H5JsInvoke.eventWebviewDidAppear(mWebView, pageName);
			H5JsInvoke.eventWebViewOnReceiveData(mWebView, pageName);
		}
	}
	@Override
	public void onResume() {

		if (userNewLifecycle) dispatchPageStart();
		if (mWebView != null) {
			invokePerforManceTrace();
			if(isVisible) {
				loadWebview();
			}
			mWebView.onResume();
		} else if (isWebViewDestroyed) {
			addWebView();
			showLoadingView();
			loadWebview();
			isWebViewDestroyed = false;
		}
		isVisible = true;
		super.onResume();
	}

	/**
	 * Returns true when the fragment handles back and false to let the host fall back. The chrome
	 * client may consume the press first. Dialog fragments or a back stack return false. Otherwise
	 * the page gets a JS "back" event and true is returned at once; if the page does not answer
	 * "true", the WebView goes back in its history or the activity finishes.
	 */
	public boolean onKeyBack() {
		invokePerforManceTrace();
		H5JsInvoke.sendBackEvent(mWebView);
		if (webViewClient.onBackPressed()) {
			return true;
		}
		if (isJumpToQrScanFragment) {
			Bus.callData(getActivity(), "qrcode/scanQRCode");
			isJumpToQrScanFragment = false;
		}
		if ((getActivity() instanceof CtripBaseActivity
				&& ((((CtripBaseActivity) getActivity()).getDialogFragmentTags().size() > 0)
				|| getFragmentManager().getBackStackEntryCount() != 0))) {
			H5Util.wakeupHomeIfNeed(getContext());
			return false;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("tagname", "back");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String callBackJSString = H5JsManager.getBridgeCallbackJSString(params, "event");
		if (mWebView != null) {
			mWebView.getLoadJsHolder().asyncExcuteJS(callBackJSString, new JavaScriptExecuteResultListener() {
				@Override
				public void onResult(String result) {
					// parseBoolean accepts only "true" in any case, so a null or other result
					// counts as not handled by the page.
					if (!Boolean.parseBoolean(result)) {
						if (mWebView != null && mWebView.canGoBack()) {
							mWebView.goBack();
						} else {
							try {
								H5Util.wakeupHomeIfNeed(getContext());
								finishActivity();
							}catch (Exception e){
								LogUtil.d("H5 nullpoint");
							}
						}
					}
				}
			});
			H5JsManager.traceBridgeCallback(originalLoadURL, "onKeyBack", "event", mWebView.bridgeInjectSuccess);
		}

		// While the error view is visible, back finishes the host at once, without waiting for the
		// asynchronous JS answer.
		if (mLoadingLayout.getErrorViewVisible()) {
			H5Util.wakeupHomeIfNeed(getContext());
			finishActivity();
		}
		return true;
	}

	private void finishActivity() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	private void doAutoScalePdfIfNeed() {
		// Runs only for PDFs whose original URL contained autoScale=1 (case-sensitive), and only
		// once.
		if (!TextUtils.isEmpty(realPDFUrl) && realPDFUrl.contains("autoScale=1") && !hasAutoScalePdf) {
			hasAutoScalePdf = true;
			H5PdfUtil.autoScalePdf(mWebView);
		}
	}

	@Override
	public void showLoadFailViewWithCode(int responseCode) {
		PackageLogUtil.logH5MetricsForURL(loadURL, "o_h5_show_error_view", responseCode, null);
		if (HybridConfigV2.getHybridBusinessConfig().getH5FragmentChromeClientListener() != null) {
			HybridConfigV2.getHybridBusinessConfig().getH5FragmentChromeClientListener()
					.showLoadFailViewWithCode(responseCode);
		} else { // default error view
			ResponseModel response = new ResponseModel();
			String failedText;
			if (!TextUtils.isEmpty(HybridConfigV2.getHybridViewConfig().getLoadingFailedText())) {
				failedText = HybridConfigV2.getHybridViewConfig().getLoadingFailedText();
			} else {
				failedText = "加载失败，请稍后再试";
			}
			response.setErrorInfo(failedText + "(" + PackageLogUtil.formatNetworkErrorCode(responseCode) + ")");
			mCenterTitle.setText("加载失败");
			response.setErrorCode(90002);
			if (mLoadingLayout != null) {
				mTitleView.setVisibility(View.VISIBLE);
				mLoadingLayout.showErrorInfo(response, false);
			}
		}
	}

	@Override
	public void onConfigurationChanged(@NotNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				mCenterTitle.setMaxWidth(DeviceUtil.getScreenWidth() / 2);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				mCenterTitle.setMaxWidth(DeviceUtil.getScreenWidth() / 2);
				break;
		}
	}

	public boolean isOriginalUrlisCtripUrl() {
		return originalUrlisCtripUrl;
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
		super.onNegtiveBtnClick(tag);
	}

	@Override
	public void onPositiveBtnClick(String tag) {
		super.onPositiveBtnClick(tag);
	}

	public void setPageName(String pageName) {
		// Every call also pushes this fragment into H5PageManager; onDestroy pops it, and the
		// memory monitor stops when the list empties.
		this.pageName = pageName;
		H5PageManager.pushH5PageToList(pageName, this);
	}

	/**
	 * 在右侧显示"浏览器打开"按钮，点击后用系统浏览器打开去掉isDefaultBrowserOpen=1后的链接
	 * @param url
	 */
	private void openUrlWithDefaultBrowser(String url) {
		// Shows a right-side text button that opens the URL without its browser flag in an
		// external viewer as a new task, and makes that stripped URL the page's loadURL.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final String rawUrl = deleteDefaultBrowserOpenInLoadUrl(url);
		mRightTextBtn2.setVisibility(View.VISIBLE);
		mRightTextBtn2.setText("浏览器打开");
		mRightTextBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (CheckDoubleClick.isFastDoubleClick()) {
						return;
					}
					Uri uri = Uri.parse(rawUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.setFlags(it.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				} catch (Exception e) {
					LogUtil.e(TAG, "openUrlWithDefaultBrowser exception", e);

				}
			}
		});
		loadURL = rawUrl;
	}

	/**
	 * 删除isDefaultBrowserOpen=1
	 * @param t_RequestUrl
	 * @return
	 */
	private String deleteDefaultBrowserOpenInLoadUrl(String t_RequestUrl) {
		// Examples: "page?x=1&isDefaultBrowserOpen=1" ends with the flag, loses it, and its
		// trailing "&" is trimmed to give "page?x=1". "page?isDefaultBrowserOpen=1&y=2" loses
		// "isDefaultBrowserOpen=1&" and gives "page?y=2". When only the extra bundle set the flag,
		// nothing is replaced, but a trailing "?" or "&" is still trimmed.
		if (!needUseDefaultBrowserOpenUrl(t_RequestUrl)) {
			return t_RequestUrl;
		}
		try {
			String suffixOfRequestUrl = "";
			if (t_RequestUrl.endsWith("isDefaultBrowserOpen=1")) {
				suffixOfRequestUrl = "isDefaultBrowserOpen=1";
			} else {
				suffixOfRequestUrl = "isDefaultBrowserOpen=1" + "&";
			}
			t_RequestUrl = t_RequestUrl.replace(suffixOfRequestUrl, "");
			if (t_RequestUrl.endsWith("&") || t_RequestUrl.endsWith("?")) {
				t_RequestUrl = t_RequestUrl.substring(0, t_RequestUrl.length() - 1);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "deleteDefaultBrowserOpenInLoadUrl exception", e);
		}
		return t_RequestUrl;
	}

	public void setH5FragmentWebChromeClientListener(final H5FragmentWebChromeClientListener h5FragmentWebChromeClientListener){
		this.h5FragmentWebChromeClientListener = h5FragmentWebChromeClientListener;
	}

	public H5FragmentWebChromeClientListener getH5FragmentWebChromeClientListener() {
		return h5FragmentWebChromeClientListener;
	}

	public void onPageFinishedForSubClass(WebView view, String url) {
		// A failed load shows the error view with the listener's network code (or 0), hides the
		// WebView and its container, and forces the title bar visible. A successful load reveals
		// both and applies PDF auto-scaling.
		if(mWebView.isWebPageLoadFailed){
			showLoadFailViewWithCode(implH5WebViewEventListener !=null? implH5WebViewEventListener.getNetErrorCode():0);
			view.setVisibility(View.GONE);
			mWebViewContainer.setVisibility(View.GONE);
			this.mCenterTitle.setText("加载失败");
			mTitleView.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			mWebViewContainer.setVisibility(View.VISIBLE);
			doAutoScalePdfIfNeed();
		}
	}

	public boolean disableAutoCheckRender(){
		// A UIWatchIgnore annotation on the host class, or disableAutoCheckRender=1 in the URL
		// (case-sensitive), opts out.
		if (getActivity()!=null && getActivity().getClass().isAnnotationPresent(UIWatchIgnore.class)){
			return true;
		}
		return loadURL != null && loadURL.contains("disableAutoCheckRender=1");
	}


	public boolean disableCheckRender() {
		// A UIWatchIgnore annotation on the host class, or disableRenderCheck=1 in the URL
		// (case-sensitive), opts out.
		if (getActivity()!=null && getActivity().getClass().isAnnotationPresent(UIWatchIgnore.class)){
			return true;
		}
		return loadURL != null && loadURL.contains("disableRenderCheck=1");
	}

	public void doUIWatchCheck() {
		// Runs only while UI watching is open and neither opt-out applies. It adds the text
		// blacklist and display refresh rate to the watch options, wraps the watch script in a
		// function, and injects it; the result is only logged.
		if (!CTUIWatch.getInstance().isWatchOpen() || disableAutoCheckRender() || disableCheckRender()) return;
		JSONObject H5Options = CTUIWatch.getInstance().getH5Options(getActivity());
		if (H5Options == null) H5Options = new JSONObject();
		try {
			H5Options.put("textBlackList", new JSONArray(CTUIWatch.getInstance().getTextWordBlackList().toArray()));
			H5Options.put("refreshRate", currentActivity.getWindowManager().getDefaultDisplay().getRefreshRate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String js = "javascript:(function() {console.log(\"start\");" + WebviewWatchExecutor.instance().getUiwatchJS(H5Options.toString()) + "console.log(\"end\");})()";
		mWebView.evaluateJavascript(js, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String result) {
				LogUtil.e("hybrid cqpoint 223:"+result);
			}
		});
	}
	public void refreshUIWatchCheck() {
		// Same injection as doUIWatchCheck, but it restarts the watch for the activity first and
		// does not check whether watching is open.
		if (disableAutoCheckRender() || disableCheckRender()) return;
		CTUIWatch.getInstance().startWatch(currentActivity, false, 0, 0.0F, 0.0F, null, null);
		JSONObject H5Options = CTUIWatch.getInstance().getH5Options(getActivity());
		if (H5Options == null) H5Options = new JSONObject();
		try {
			H5Options.put("textBlackList", new JSONArray(CTUIWatch.getInstance().getTextWordBlackList().toArray()));
			H5Options.put("refreshRate", currentActivity.getWindowManager().getDefaultDisplay().getRefreshRate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String js = "javascript:(function() {console.log(\"start\");" + WebviewWatchExecutor.instance().getUiwatchJS(H5Options.toString()) + "console.log(\"end\");})()";
		mWebView.evaluateJavascript(js, new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String result) {
				LogUtil.e("hybrid cqpoint 223:"+result);
			}
		});

	}

	/**
	 * Delivered on the main thread, so requestFocus runs on the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFocusEvent(FocusEvent value) {
		if (value != null && value.requestFocus) {
			if (mWebView != null) {
				mWebView.requestFocus();
			}
		}
	}

	/**
	 * No thread mode is declared, so delivery uses the bus default; the unread-message change goes
	 * to the page through H5JsInvoke.
	 */
	@Subscribe
	public void onEvent(UnreadMsgEvent event) {
		LogUtil.d(TAG, "UnreadMsgEvent");
		H5JsInvoke.messageBoxMsgChange(mWebView, event);
	}

	/**
	 * Posted on the event bus; only a true request makes a live WebView take focus.
	 */
	public static class FocusEvent {
		boolean requestFocus;

		public FocusEvent(boolean requestFocus) {
			this.requestFocus = requestFocus;
		}
	}

	/**
	 * 权限检查
	 * @param request
	 * @param permissions
	 */
	public void checkPermissions(int request, String[] permissions) {
		// Uses the fragment stored in onCreate; before initWebView, permissionListener is still
		// null.
		PermissionsDispatcher.checkPermissionsByFragment(mFragment, request, permissionListener, permissions);
	}

	public String getRealPDFUrl() {
		return realPDFUrl;
	}

	public IconFontView getmLeftBtnForLoading() {
		return mLeftBtnForLoading;
	}

	public H5TitleBarEnum getH5TitleBarEnum() {
		// The first call while no style is set stores the blue style in the field.
		if (null == mH5TitleBarEnum) {
			mH5TitleBarEnum = H5TitleBarEnum.BLUE_TITLE_BAR;
		}
		return mH5TitleBarEnum;
	}
	/**
	 * Only the white and gray styles respond; the background color is applied only for gray.
	 */
	public void setNavBarLineAndShadow(boolean hasLine, boolean hasShadow, int bgColor) {
		if (mH5TitleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR) {
			mH5TitleLine.setVisibility(hasLine ? View.VISIBLE : View.GONE);
		}
		if (mH5TitleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
			mH5TitleLine.setVisibility(hasLine ? View.VISIBLE : View.GONE);
			mH5TitleShadow.setVisibility(hasShadow ? View.VISIBLE : View.GONE);
			mLayoutShadowBg.setBackgroundColor(bgColor);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions,
										   @NotNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The dispatcher sees results first, then the optional PermissionResultListener.
		PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
		if (permissionResultListener != null) {
			permissionResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	public void setPermissionResultListener(PermissionResultListener listener) {
		this.permissionResultListener = listener;
	}

	public void setShowLoading(boolean showLoading) {
		// Setting this before onActivityCreated supplies the default for the "show_loading"
		// argument.
		this.showLoading = showLoading;
	}

	public void setHideNavBar(boolean hideNavBar) {
		// onCreate overwrites this with the config default, so only a call between onCreate and
		// onActivityCreated acts as the default for the arguments.
		isHideNavBar = hideNavBar;
	}
	public void setIsJumpToQrScanFragment(boolean isJumpToQrScanFragment) {
		// Read once by the next onKeyBack.
		this.isJumpToQrScanFragment =  isJumpToQrScanFragment;
	}

	public void setDisableInitWebview(boolean disableInitWebview) {
		// Must be set before onResume triggers loadWebview to take effect.
		this.disableInitWebview = disableInitWebview;
	}

	public void setH5WebViewClientListener(H5WebViewClientListener h5WebViewClientListener) {
		// Must be set before initWebView; once set, no ImplH5WebViewEventListener is created.
		this.h5WebViewClientListener = h5WebViewClientListener;
	}
	public void removeFullScreenSetListener(){
		CtripStatusBarUtil.removeOnFullScreenSetListener(onFullScreenSetListener);
	}
	public void removeWebView(){
		if(mWebViewContainer != null) {
			mWebViewContainer.removeAllViews();
		}
	}

	/** The host activity; plugins and subclasses read it under this name. */
	public FragmentActivity getActivity_2() {
		return getActivity();
	}
}

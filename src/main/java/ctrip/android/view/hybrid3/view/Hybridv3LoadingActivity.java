/*
 * Shows a placeholder screen for a Hybrid3 channel while its offline package is prepared. onCreate
 * reads channelName, originUrl and targetUrl from the intent extras, trims the title bar down to a
 * back button and starts the loading view. onStart attaches an H5WebView, and the first onResume
 * calls downloadPackage, which installs and downloads the channel package. Its callback then
 * either hands the three values to HybridRenderManager for rendering or shows the failure view
 * with an error code. The resumed flag, shared by onResume and onPause, limits when the download
 * runs, and onDestroy releases the WebView.
 */
package ctrip.android.view.hybrid3.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.lantalio.spider.modules.render.HybridRenderManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.ActivityUtil;
import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5.debug.PackageDebugUtil;
import ctrip.android.view.h5.view.H5TitleBarEnum;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.android.view.h5.view.LoadingViewInterface;
import ctrip.android.view.loading.CtripLoadingLayout;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载热更新包页面
 */
@UIWatchIgnore
public class Hybridv3LoadingActivity extends CtripBaseActivity implements LoadingViewInterface {
	public ImageView backButton;
	public IconFontView backArrowIcon;
	public TextView titleTextView;
	protected LinearLayout webViewContainer;
	/**
	 * Tip text shown once by the next showLoadingView call, which then clears it back to empty;
	 * while it is empty, only the debug summary may appear.
	 */
	public String pendingTips = "";

	private CtripLoadingLayout loadingLayout;
	private View bottomLine;
	private View bottomShadow;

	private H5TitleBarEnum titleBarStyle;
	private Context context;
	public H5WebView webView = null;
	/**
	 * Starts true so the first onResume downloads; onPause clears it before each later onResume,
	 * so under the usual pause/resume order later resumes skip downloadPackage and only resume the
	 * WebView.
	 */
	protected boolean resumed = true;

	private String channelName = "";
	private String originUrl = "";
	private String targetUrl = "";
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_hy3loading_layout);
		context = this;

		// All three extras default to empty strings; with an empty channelName, downloadPackage
		// skips the channel download, so no render or failure view follows from it.
		Bundle pageBundle = getIntent().getExtras();
		channelName = pageBundle.getString("channelName", "");
		originUrl = pageBundle.getString("originUrl", "");
		targetUrl = pageBundle.getString("targetUrl", "");

		webViewContainer = (LinearLayout) findViewById(R.id.h5_webview_container);

		/*初始化返回键*/
		backButton = (ImageView) findViewById(R.id.common_titleview_btn_left);
		backButton.setOnClickListener(backClickListener);
		backArrowIcon = (IconFontView) findViewById(R.id.left_btn_back_arrow);

		/*设置返回键样式*/
		titleBarStyle = H5TitleBarEnum.BLUE_TITLE_BAR;
		backArrowIcon.setTextColor(titleBarStyle.getIconColor());
		backButton.setImageResource(R.drawable.common_btn_white_back);

		/*隐藏标题文字*/
		titleTextView = (TextView) findViewById(R.id.common_titleview_text);
		titleTextView.setVisibility(View.GONE);

		/*隐藏底部分割线*/
		bottomLine = findViewById(R.id.view_comm_h5_title_bottom_line);
		bottomShadow = findViewById(R.id.view_comm_h5_title_bottom_shadow);
		bottomLine.setVisibility(View.GONE);
		bottomShadow.setVisibility(View.GONE);

		ActivityUtil.setupWindow(this);

		/* 隐藏右边两个多余的按钮*/
		View rightButton1 = findViewById(R.id.common_titleview_btn_right1);
		if (rightButton1 != null) {
			rightButton1.setVisibility(View.GONE);
		}
		View rightButton2 = findViewById(R.id.common_titleview_btn_right2);
		if (rightButton2 != null) {
			rightButton2.setVisibility(View.GONE);
		}

		loadingLayout = (CtripLoadingLayout)findViewById(R.id.promotion_loading_content);
		// Loading is shown from onCreate, before onStart attaches the WebView and onResume starts
		// the download.
		showLoadingView(); //显示默认的Loading页面

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Attaching here, before onResume, makes webView non-null when onResume checks it, so the
		// first resume can start the download.
		addWebView();
	}

	@Override
	protected void onResume() {
		if (webView != null) {
			if(resumed){
				downloadPackage();//检查并下载离线包
			}

			if (Build.VERSION.SDK_INT > 10) {

				webView.onResume();

			}
		}
		resumed = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (webView != null) {
			/*暂停WebView*/
			webView.stopLoading();
			if (Build.VERSION.SDK_INT > 10) {

				webView.onPause();

			}
		}
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; the WebView is released, detached and nulled, so a later
		// addWebView would build a new one.
		releaseWebView();
	}

	private void releaseWebView() {
		if (webView != null) {
			webView.release();
			/*从父视图中移除*/
			webViewContainer.removeAllViews();
			webView = null;
		}
		destroyed = true;
	}

	/**
	 * Routes the title-bar back button through onKeyDown with a synthesized back-key press, so the
	 * button and the hardware key share one path.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backButton) {
				/*发送一个Action Down事件*/
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
			}
		}
	};

	@Override
	public void showLoadingView() {
		if (loadingLayout != null) {
			loadingLayout.resetLoadingView();
			loadingLayout.showLoading();
			// Example: pendingTips "x" is shown and then reset, so a second call with no new tip
			// falls to the debug branch, which only writes the channel and URL summary when xlg
			// logging is enabled.
			if(StringUtil.emptyOrNull(pendingTips)){
				if(LogUtil.xlgEnabled()){
					loadingLayout.setTipsDescript("Hybrid3 测试【不是Bug】,channelName:" + channelName + ";originUrl:" + originUrl + ";targetUrl:" + targetUrl);
				}
			} else {
				loadingLayout.setTipsDescript(pendingTips);
				pendingTips = "";
			}
		}
	}

	@Override
	public void hideLoadingView() {
		if (loadingLayout != null) {
			loadingLayout.hideLoading();
		}
	}

	@Override
	public void showLoadFailViewWithCode(int errorCode) {
		// Logs a dev trace with the page code, then shows the error layout with the fixed code
		// 90002 and a message that embeds the formatted errorCode passed in.
		Map<String, Object> info = new HashMap<>();
		info.put("pageCode", getPageCode());
		UBTLogUtil.logDevTrace("dev_netErrorView_show", info);

		ResponseModel rsp = new ResponseModel();
		rsp.setErrorInfo("加载失败，请稍后再试("
				+ PackageLogUtil.formatNetworkErrorCode(errorCode) + ")");
		titleTextView.setText("加载失败");
		rsp.setErrorCode(90002);

		if (loadingLayout != null) {
			loadingLayout.showError(rsp, false);
		}
	}

	public void addWebView() {
		// An existing WebView is reused, and it is only added to an empty container, so repeated
		// onStart calls neither recreate it nor add it twice.
		if (webView == null) {
			webView = new H5WebView(context);
		}
		if (webViewContainer != null && webViewContainer.getChildCount() == 0) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			webViewContainer.addView(webView, layoutParams);
		}

	}


	protected void downloadPackage(){
		if(webView != null){
			// An empty URL is loaded into the WebView first; then the base hybrid3 package is
			// installed and the renderer prepared, before any channel download.
			webView.loadUrl("");//load空白页
		}
		PackageInstallManager.installPackageForProduct("hybrid3");
		HybridRenderManager.getInstance().prepare();
		if(!TextUtils.isEmpty(channelName)){
			PackageManager.downloadNewestPackageWithTimeoutForProduct(channelName, true, new PackageDownloadListener(){
				@Override
				public void onPackageDownloadCallback(PackageModel model,
													  ctrip.android.pkg.Error error) {
					// isInvoked guards the callback so only its first delivery is processed; the
					// model's downloadCallback is then cleared.
					if(isInvoked()) return;
					super.onPackageDownloadCallback(model, error);
					if(model != null) model.downloadCallback = null;

					// Install when no work directory exists yet or a fresh server download
					// succeeded; a failed download over an existing directory keeps the installed
					// copy.
					boolean exist = PackageUtil.isExistWorkDirForProduct(channelName);
					boolean downloadOK = model != null && model.isDownloadedFromServer && error == null;
					if(!exist || downloadOK){ 	//如果是下载成功，或者是未下载过
						PackageInstallManager.installHybridPackagesForProduct(context, channelName);
					}

					if(downloadOK){
						PackageDebugUtil.logDownloadResult(model, error);
					}

					//安装后再判断离线包是否存在
					if(PackageUtil.isExistWorkDirForProduct(channelName)){
						HybridRenderManager.getInstance().render(channelName, originUrl, targetUrl);//离线包就绪后渲染页面
					}else{
						// Example: no work directory after install and a null error give code 0,
						// which is replaced by -1002, so the failure view never shows 0.
						int errorCode = error != null ? error.code : 0;
						if(errorCode == 0){  //未知错误
							errorCode = -1002;
						}
						showLoadFailViewWithCode(errorCode);
					}
				}
			});
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

}

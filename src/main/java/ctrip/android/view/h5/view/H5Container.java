/*
 * An activity that hosts one H5Fragment for a web page named in its launching intent. onCreate
 * reads the URL, adds a watermark, may swap certain test hosts for the main host, copies the
 * intent's options into a bundle and builds the fragment from it. It then caches the fragment in
 * CtripH5ContainerHelper under this activity's hashCode, and finish removes that entry. Back
 * presses go to the fragment first. Results for request codes 16385 and 10000 are passed to the
 * fragment or to its pending upload callbacks. New intents are forwarded to the payment bus when
 * the page is an NFC callback.
 */
package ctrip.android.view.h5.view;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ctrip.apm.uiwatch.CTUIWatch;
import com.ctrip.apm.uiwatch.WatchEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.view.h5.CtripH5ContainerHelper;
import ctrip.android.view.h5.R;
import ctrip.android.watermark.Watermark;
import ctrip.foundation.pagemeta.CTPageMeta;
import ctrip.foundation.pagemeta.PageType;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class H5Container extends CtripBaseActivity{

	/**
	 * These keys name both the intent extras that onCreate reads and the entries of the bundle
	 * handed to H5Fragment, so both sides must use the same strings.
	 */
	public static final String ONLY_USE_WEBVIEW_HISTORY_BACK = "ONLY_USE_WEBVIEW_HISTORY_BACK";

	public static final String HTML_DATA_TO_LOAD = "HTML_DATA_TO_LOAD";

	public static final String STRING_DATA_TO_LOAD = "STRING_DATA_TO_LOAD";

	public static final String URL_LOAD = "load url";
	public static final String URL_TITLE = "url title";
	public static final String LOADING_TIPS = "LOADING_TIPS";

	public static final String PAGE_NAME = "page name";

	public static final String HIDE_NAVBAR_FLAG = "hide nav bar flag";
	public static final String HIDE_NAVBAR_AND_BACK_ALWAYS = "hide_navbar_and_back_always";

	public static final String SHOW_LOADING = "show_loading";
	public static final String UPDATEWEBVIEW = "update web view";

	public static ChangeQuickRedirect changeQuickRedirect;

	public H5Fragment h5Fragment;

	private String loadURL;

	/**
	 * Only -1 counts in isContainerWhiteStatusbar; any other value leaves the answer to the
	 * helper's URL check.
	 */
	private int mWhiteStatusbarTextColorStatus = 0; // 详情页是否为白色状态栏文本 -1:白色


	@Override
	public String getActivityPageUrl() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29075, new Class[0]);
		if (result.isSupported) {
			return (String) result.result;
		}
		// This is the URL after changeDevHostToPrd, because onCreate stores the rewritten value.
		return getLoadURL();
	}

	public String getLoadURL() {
		return loadURL;
	}

	@Override
	public boolean ignoreBaseWatermark() {
		// Pairs with addWatermark, which adds an H5 page watermark from onCreate.
		return true;
	}

	private void addWatermark(String url) {
		if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29079, new Class[]{String.class}).isSupported) {
			return;
		}
		// Any failure is swallowed, so a watermark problem cannot stop the page from opening.
		try {
			new Watermark().addWatermark(this, Watermark.PageType.H5PAGE, this.getClass().getName(), url);
		} catch (Throwable ignored) {
		}
	}

	@Override
	public void finish() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29078, new Class[0]).isSupported) {
			return;
		}
		super.finish();
		// Called after super.finish, so this exit transition (no enter animation, the closing page
		// slides out to the right) replaces the default one.
		overridePendingTransition(0,R.anim.common_anim_slide_out_right);
		// Removes the entry that onCreate added under the same hashCode key.
		CtripH5ContainerHelper.getInstance().removeFromCache(this.hashCode());
	}

	public void initFragment(Bundle bundle){
		if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 29073, new Class[]{Bundle.class}).isSupported) {
			return;
		}
		// onCreate caches h5Fragment right after this call, so the fragment must be built here
		// first.
		h5Fragment=new H5Fragment(bundle);
		CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), h5Fragment, H5Fragment.TAG);
	}

	/**
	 * 详情页是否为白色状态栏文本
	 * @return true 白色
	 */
	public boolean isContainerWhiteStatusbar() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29076, new Class[0]);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		return CtripH5ContainerHelper.getInstance().isH5ContainerBlackStatusBarText(loadURL) ||
				mWhiteStatusbarTextColorStatus == -1;
	}

	/**
	 * 根据线上的环境配置来判断是不是数据请求需要替换域名
	 * 注意 混合开启xlg时，不要替换域名。
	 */
	private String changeDevHostToPrd(String url){
		PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 29070,
				new Class[]{String.class});
		if (result.isSupported) {
			return (String) result.result;
		}
		if(TextUtils.isEmpty(url)){
			return url;
		}
		if(ctrip.android.basebusiness.env.Package.isMCDReleasePackage()&&!LogUtil.xlgEnabled()){
			Uri uri = Uri.parse(url);
			String host=uri.getHost();
			if(!TextUtils.isEmpty(host)&&(host.endsWith(".dev-one.example")||host.endsWith(".dev-two.example"))&&(host.contains("fat")||host.contains("uat")||host.contains("fws"))){
				Uri prdUri = uri.buildUpon().authority("m.site-main.example").build();
				return prdUri.toString();
			}
		}

		return url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 29067,
				new Class[]{Bundle.class}).isSupported) {
			return;
		}
		loadURL = getIntent().getStringExtra(URL_LOAD);
		// The watermark gets the URL as launched, before the host rewrite on the next line;
		// everything after that uses the rewritten URL.
		addWatermark(loadURL);
		loadURL = changeDevHostToPrd(loadURL);
		// Set before super.onCreate, so the new page slides in from the right while the previous
		// one slides out to the left.
		overridePendingTransition(R.anim.common_anim_slide_in_right,R.anim.common_anim_slide_out_left);
        super.onCreate(savedInstanceState);
		Bundle bundle=new Bundle();
		String data=getIntent().getStringExtra(STRING_DATA_TO_LOAD);
		bundle.putString(URL_LOAD, loadURL);
		bundle.putString(STRING_DATA_TO_LOAD,data);
		bundle.putString(HTML_DATA_TO_LOAD,getIntent().getStringExtra(HTML_DATA_TO_LOAD));
		LogUtil.d("load url "+loadURL);
		bundle.putString(PAGE_NAME,getIntent().getStringExtra(PAGE_NAME));
		bundle.putString(URL_TITLE,getIntent().getStringExtra(URL_TITLE));
		bundle.putBoolean(H5Container.HIDE_NAVBAR_FLAG,getIntent().getBooleanExtra(H5Container.HIDE_NAVBAR_FLAG, false));
		// Loading is shown unless the intent turns it off; the other flags default to false.
		bundle.putBoolean(H5Container.SHOW_LOADING,getIntent().getBooleanExtra(H5Container.SHOW_LOADING, true));
		bundle.putBoolean(H5Container.ONLY_USE_WEBVIEW_HISTORY_BACK, getIntent().getBooleanExtra(H5Container.ONLY_USE_WEBVIEW_HISTORY_BACK, false));
		bundle.putBoolean(H5Container.HIDE_NAVBAR_AND_BACK_ALWAYS,getIntent().getBooleanExtra(H5Container.HIDE_NAVBAR_AND_BACK_ALWAYS, false));
		bundle.putBundle("ext_params_bundle",getIntent().getBundleExtra("ext_params_bundle"));

		// 设置状态栏颜色
		if (CtripH5ContainerHelper.getInstance().isH5ContainerBlackStatusBarText(loadURL) ||
				CtripH5ContainerHelper.getInstance().isH5ContainerWhiteStatusBarText(loadURL)) {
			// When the helper recognises the URL, it sets the status bar itself, and
			// change_navbar_content=false is passed to the fragment in the bundle.
			CtripH5ContainerHelper.getInstance().updateH5ContainerStatusBar(loadURL, this);
			bundle.putBoolean("change_navbar_content", false);
		}

		initFragment(bundle);
		CtripH5ContainerHelper.getInstance().addToCache(this.hashCode(),h5Fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this,
				changeQuickRedirect, false, 29072, new Class[]{int.class, KeyEvent.class});
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		boolean result = false;
		// Only the first event of a back press goes to the fragment; repeats from a held key go
		// straight to the base class. A true from onKeyBack consumes the event. h5Fragment must
		// already be set by onCreate.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if(!h5Fragment.onKeyBack()){
				result = super.onKeyDown(keyCode, event);
			}else{
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 混合判断是否需要NFC数据回调
	 */
	private boolean needCallPaymentBusForNFC(Intent intent) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 29077,
				new Class[]{Intent.class});
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// Beyond this null check the intent is not examined; the result is true only when the
		// WebView's current URL contains nfc_data_callback.
		if (intent == null) return false;
		if (h5Fragment != null && h5Fragment.mWebView != null && h5Fragment.mWebView.getUrl() != null) {
			String current_h5_url = h5Fragment.mWebView.getUrl();
			LogUtil.d("needCallPaymentBusForNFC url=", current_h5_url);
			// 是nfc的回调
			return !StringUtil.isEmpty(current_h5_url) && current_h5_url.contains("nfc_data_callback");
		}
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 29074, new Class[]{Intent.class}).isSupported) {
			return;
		}
		// Bus failures are swallowed, so the base onNewIntent still runs.
		try {
			if (needCallPaymentBusForNFC(intent)) {
				Bus.callData(this, "payment/NFCData", intent);
			}
		} catch (Exception ignored) {
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this,
				changeQuickRedirect, false, 29069, new Class[]{int.class, int.class, Intent.class}).isSupported) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// 16385 is forwarded unchanged. 10000 is treated as a file-chooser result and goes to
		// whichever upload callback the fragment has pending.
		if(requestCode == 16385){
			h5Fragment.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode == 10000) {
			if (null == h5Fragment.uploadMessage && null == h5Fragment.uploadMessageAboveL) {
				return;
			}
			// Missing data or a non-OK result gives null, which the older callback receives as a
			// cancel.
			Uri result = data == null || resultCode != RESULT_OK ? null
					: data.getData();
			// The array-based callback takes priority when both are set. Each callback is cleared
			// after one delivery, so a later chooser can install a new one.
			if (h5Fragment.uploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, data);
			} else if (h5Fragment.uploadMessage != null) {
				h5Fragment.uploadMessage.onReceiveValue(result);
				h5Fragment.uploadMessage = null;
			}
		}
	}

	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this,
				changeQuickRedirect, false, 29071, new Class[]{int.class, int.class, Intent.class}).isSupported) {
			return;
		}
		if (h5Fragment == null || requestCode != 10000 || h5Fragment.uploadMessageAboveL == null)
			return;
		Uri[] results = null;
		// results stays null on cancel or when no data came back. Each clip item gives one URI,
		// but a non-null data string then replaces them all with a single URI, e.g. 3 clip items
		// plus a data string deliver 1 URI.
		if (resultCode == RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}
		h5Fragment.uploadMessageAboveL.onReceiveValue(results);
		h5Fragment.uploadMessageAboveL = null;
	}

	@Override
	public void onResume() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29068, new Class[0]).isSupported) {
			return;
		}
		super.onResume();
		WatchEntry watchEntry = CTUIWatch.getInstance().getWatchEntry(this);
		// Stays empty when there is no watch entry or the URL is an online HTTP one, and that
		// empty name is still passed to CTPageMeta.
		String productName = "";
		if (watchEntry != null) {
			watchEntry.setUrl(loadURL);
			if (!CtripURLUtil.isOnlineHTTPURL(loadURL)) {
				productName = PackageFilePath.getSandboxNameByPageURL(loadURL);
				watchEntry.setProductName(productName);
			}
		}
		CTPageMeta.getInstance().setPageProductName(productName, this.getClass().getName(), PageType.H5);
	}
}

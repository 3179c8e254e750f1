/*
 * Shows a bottom-anchored dialog that offers an APK download for an ad. The dialog has an optional
 * web page area above a progress button that starts, pauses, resumes or installs the download. The
 * constructor builds the page address from the ad's promoted id plus extra parameters and inflates
 * the layout. It then asks the download URL for a redirect. Only when that request returns, with
 * success or failure, does the button get this dialog as its click handler and a download helper
 * get created. The helper reports progress back through callbacks that repaint the button on its
 * own thread, and dragging near the top of the page resizes the page area.
 */
package ctrip.android.adlib.nativead.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import ctrip.android.adlib.R;
import ctrip.android.adlib.downservice.AdApkDownloadUtil;
import ctrip.android.adlib.downservice.AdDownloadProgressButton;
import ctrip.android.adlib.http.ADHttpClient;
import ctrip.android.adlib.http.ADHttpListener;
import ctrip.android.adlib.http.base.VolleyError;
import ctrip.android.adlib.nativead.listener.AdDownListener;
import ctrip.android.adlib.nativead.model.AdApkDownModel;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.util.ADContextHolder;
import ctrip.android.adlib.util.AdDeviceInfoUtil;
import ctrip.android.adlib.util.AdStringUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 下载弹窗
 */
public class AdDownLoadDialog extends Dialog implements View.OnClickListener {

    private FrameLayout contentLayout;
    private FrameLayout webViewLayout;
    private AdDownloadProgressButton mDownloadProgress;
    private AdH5WebView webView;
    private AdApkDownModel adApkDownModel;
    private List<String> downloadStartUrls;
    private List<String> downloadEndUrls;
    private List<String> installCompleteUrls;

    /**
     * Height of contentLayout at the down touch; on release it is compared with the dragged height
     * to choose which height to snap to.
     */
    private int downHeight;

    /**
     * Height reached by the last drag move, kept between contentHeight and maxHeight.
     */
    private int curContentHeight;
    /**
     * Base height of the page area, set in init from the window width; it is also the lower bound
     * while dragging.
     */
    private int contentHeight;
    /**
     * Y of the down touch relative to the web view; it decides whether the gesture resizes the
     * page area.
     */
    private int lastY;

    /**
     * Set to 320/750 of the window width, e.g. 336 px on a 1080 px wide window; stays 0 in
     * button-only mode, so no drag resizes anything.
     */
    private int touchHeight;//滑动区域高度

    /**
     * Upper bound of the page area: 80% of the window height minus 54 dp, e.g. 2340 px tall with
     * 54 dp = 162 px gives 1872 - 162 = 1710 px. Computed once, when the dialog is created.
     */
    private int maxHeight = (int) (AdDeviceInfoUtil.getWindowHeight() * 0.8f -
            AdDeviceInfoUtil.getPixelFromDip(54));

    private String trackingId;
    private String buType;
    private String clickId;

    private AdDownListener adDownListener;

    /**
     * Created only in initDownload, after the redirect check returns; null until then.
     */
    private AdApkDownloadUtil adApkDownloadUtil;

    /**
     * Order matters: urlExt appends to the page address that init loads, and downCheckUrl's
     * callbacks use mDownloadProgress, which init looks up. The h5Url is written into the model
     * object that was passed in.
     */
    public AdDownLoadDialog(@NonNull Context context, MaterialMetaModel materialMetaModel, String buType) {
        super(context, R.style.AdDownApkDialog);
        adApkDownModel = materialMetaModel.adApkDownModel;
        String baseUrl = ADContextHolder.isTestEnv ? "https://m.uat.example" : "https://m.example";
        // The page address ends with the promoted id, e.g. promotedId 123 gives ?pid=123; urlExt
        // then adds more parameters after it.
        adApkDownModel.h5Url = baseUrl + "/webapp/downapp/app/float.html?" + "pid=" + adApkDownModel.promotedId;
        downloadStartUrls = materialMetaModel.downloadStart;
        downloadEndUrls = materialMetaModel.downloadEnd;
        installCompleteUrls = materialMetaModel.installComplete;
        trackingId = materialMetaModel.trackingId;
        clickId = materialMetaModel.clickId;
        this.buType = buType;
        urlExt();
        init(adApkDownModel);
        downCheckUrl(adApkDownModel.downUrl);
    }

    //将扩展参数拼接到h5地址后
    private void urlExt() {
        // Each map entry is appended as &key=value without encoding, e.g. {ch: a} turns ?pid=123
        // into ?pid=123&ch=a, in the map's iteration order. An exception in the loop leaves h5Url
        // unchanged, because the append to h5Url comes last.
        if (adApkDownModel != null && adApkDownModel.hashMap != null) {
            try {
                StringBuffer data = new StringBuffer();
                for (String key : adApkDownModel.hashMap.keySet()) {
                    data.append("&" + key + "=" + adApkDownModel.hashMap.get(key));
                }
                adApkDownModel.h5Url += data;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches the download URL as JSON. A reply whose code is the string 302, in any case, with a
     * non-empty moveUrl replaces downUrl. On either outcome the button is wired to this dialog and
     * initDownload runs, so the helper sees the final URL.
     */
    private void downCheckUrl(String url) {
        ADHttpClient.getInstance().jsonObjectRequest(true, 4, url, null, new ADHttpListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                mDownloadProgress.setOnClickListener(AdDownLoadDialog.this);
                if (t != null && t.optString("code", "").equalsIgnoreCase("302")) {
                    String nowUrl = t.optString("moveUrl");
                    if (AdStringUtil.isNotEmpty(nowUrl)) {
                        adApkDownModel.downUrl = nowUrl;
                    }
                }
                initDownload();
            }

            @Override
            public void onFailed(VolleyError error) {
                mDownloadProgress.setOnClickListener(AdDownLoadDialog.this);
                initDownload();
            }
        });
    }


    private void init(AdApkDownModel adApkDownModel) {
        // Clicks on the root view reach onClick, which dismisses the dialog for the root id.
        View contentView = View.inflate(getContext(), R.layout.ad_sdk_dialog_download, null);
        contentView.setOnClickListener(this);
        contentLayout = (FrameLayout) contentView.findViewById(R.id.content_layout);
        webViewLayout = (FrameLayout) contentView.findViewById(R.id.download_webview_layout);
        mDownloadProgress = ((AdDownloadProgressButton) contentView.findViewById(R.id.ad_download_sdk_btn));
        // Placeholder listener so taps before the redirect check finishes do nothing; downCheckUrl
        // replaces it.
        mDownloadProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        contentView.findViewById(R.id.download_close).setOnClickListener(this);
        AdDeviceInfoUtil.getWindowWidth();
        // Button-only mode hides the page area and never creates the web view, leaving
        // contentHeight and touchHeight at 0.
        if (adApkDownModel != null && adApkDownModel.isOnlyButton) {
            contentLayout.setVisibility(View.GONE);
        } else {
            initWebView(adApkDownModel.h5Url);
            int windowWidth = AdDeviceInfoUtil.getWindowWidth();
            // Scales a 750-unit-wide design to the window: 600 units tall with a background image,
            // else 310; e.g. at 1080 px wide, 864 px or 446 px.
            if (adApkDownModel.haveBgImg) {
                contentHeight = (int) (600 * 1f * windowWidth / 750);
            } else {
                contentHeight = (int) (windowWidth * 310 / 750f);
            }
            touchHeight = (int) (windowWidth * 320 / 750f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(windowWidth, contentHeight);
            params.width = windowWidth;
            params.height = contentHeight;
            // Keeps the page area directly above the button row.
            params.addRule(RelativeLayout.ABOVE, R.id.download_btn_layout);
            contentLayout.setLayoutParams(params);
        }
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs once the redirect check returns. The helper gets only a listener that setAdDownListener
     * set before this point. The button is reset to state 0 (start) before checkButton looks at
     * the URL; the callbacks registered afterwards can move the button on.
     */
    private void initDownload() {
        adApkDownloadUtil = new AdApkDownloadUtil();
        if (adDownListener != null) {
            adApkDownloadUtil.setAdDownListener(adDownListener);
        }
        adApkDownloadUtil.setAdApkModel(adApkDownModel);
        adApkDownloadUtil.setStart(false);
        adApkDownloadUtil.setDownTrackUrls(downloadStartUrls, downloadEndUrls, installCompleteUrls, buType, trackingId, clickId);
        mDownloadProgress.setShowBorder(false);
        mDownloadProgress.setCurrentText(AdStringUtil.getContextString(R.string.ad_down_start));
        mDownloadProgress.setState(0);
        adApkDownloadUtil.setContext(getContext());
        adApkDownloadUtil.checkButton(adApkDownModel.downUrl, false);
        adApkDownloadUtil.setButtonStatusBack(new AdApkDownloadUtil.ButtonStatusBack() {
            @Override
            public void downloading(final float progress) {
                if (mDownloadProgress != null) {
                    mDownloadProgress.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDownloadProgress == null) {
                                return;
                            }
                            mDownloadProgress.setState(1);
                            mDownloadProgress.setProgressText(AdStringUtil.getContextString(R.string.ad_down_running), progress);
                        }
                    });
                }
            }

            @Override
            public void install() {
                if (mDownloadProgress != null) {
                    mDownloadProgress.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDownloadProgress == null) {
                                return;
                            }
                            mDownloadProgress.setState(4);
                            mDownloadProgress.setCurrentText(AdStringUtil.getContextString(R.string.ad_down_install));
                        }
                    });
                }
            }

            @Override
            public void preCheckDown() {
                try {
                    if (AdDownLoadDialog.this.isShowing() && mDownloadProgress != null && adApkDownModel != null && adApkDownModel.isAutoDown) {
                        adApkDownloadUtil.setShowNotify(false);//不进行弹窗显示
                        mDownloadProgress.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mDownloadProgress == null) {
                                    return;
                                }
                                onClick(mDownloadProgress);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A gesture that starts above touchHeight resizes contentLayout and consumes the moves; other
     * gestures reach the web view because the listener returns false.
     */
    private void initWebView(String url) {
        webView = new AdH5WebView(getContext());
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webViewLayout.addView(webView, webViewParams);

        webView.setBackgroundColor(Color.parseColor("#F8F8F8"));
        webView.loadUrl(url);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://getRawY()对应屏幕Y坐标，getY()对应相对于控件的Y坐标
                        lastY = (int) event.getY();
                        downHeight = contentLayout.getHeight();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int deltaY = (int) (event.getY() - lastY);

                        if (lastY < touchHeight) {//上拉或者下拉
                            // Moving the finger up (negative deltaY) grows the area and moving it
                            // down shrinks it; e.g. height 446 with deltaY -50 gives 496, which is
                            // then clamped to contentHeight..maxHeight.
                            curContentHeight = contentLayout.getHeight() - deltaY;
                            if (curContentHeight < contentHeight) {
                                curContentHeight = contentHeight;
                            } else if (curContentHeight > maxHeight) {
                                curContentHeight = maxHeight;
                            }

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                            layoutParams.height = curContentHeight;
                            contentLayout.setLayoutParams(layoutParams);
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (lastY < touchHeight) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                            // Any growth since the down touch expands the area fully, e.g. 446 to
                            // 460 snaps to maxHeight; otherwise it drops back to the base height.
                            if (curContentHeight - downHeight > 0) {//下拉状态
                                layoutParams.height = maxHeight;
                            } else {//上拉状态
                                layoutParams.height = contentHeight;
                            }
                            contentLayout.setLayoutParams(layoutParams);
                        }
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (webView != null) {
            webView.destroy();
            webView.removeAllViews();
            webViewLayout.removeAllViews();
            webView = null;
        }
        if (mDownloadProgress != null) {
            mDownloadProgress.setOnClickListener(null);
            mDownloadProgress = null;
        }
        if (adApkDownloadUtil != null) {
            adApkDownloadUtil.setButtonStatusBack(null);
        }
        adDownListener = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_content_layout) {
            dismiss();
        } else if (v.getId() == R.id.download_close) {
            dismiss();
        } else if (v.getId() == R.id.ad_download_sdk_btn) {
            int state = mDownloadProgress.getState();
            switch (state) {
                case 0: {
                    adApkDownloadUtil.downLoadApk(adApkDownModel.downUrl);
                }
                break;
                case 1: {
                    adApkDownloadUtil.pauseDownload(adApkDownModel.downUrl);
                    mDownloadProgress.setState(2);
                    mDownloadProgress.setCurrentText(AdStringUtil.getContextString(R.string.ad_down_pause));
                }
                break;
                case 2: {
                    adApkDownloadUtil.resumeDownload(adApkDownModel.downUrl);
                    mDownloadProgress.setState(5);
                    mDownloadProgress.setCurrentText(AdStringUtil.getContextString(R.string.ad_down_running));
                }
                break;
                case 4: {
                    adApkDownloadUtil.doInstallApkUrl(adApkDownModel.downUrl);
                }
                break;
            }
        }
    }

    /**
     * Reaches the download helper only if called before initDownload runs, that is before the
     * redirect check returns; dismiss clears it.
     */
    public void setAdDownListener(AdDownListener adDownListener) {
        this.adDownListener = adDownListener;
    }
}

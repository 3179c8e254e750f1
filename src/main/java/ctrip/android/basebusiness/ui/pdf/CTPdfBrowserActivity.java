/*
 * Full-screen PDF viewer screen. onCreate reads a serialized CTPdfBrowserConfig from the launching
 * intent under CONFIG_KEY and finishes at once if it is absent. Otherwise it derives the URL and
 * display name and hands both to the embedded CTPdfBrowserWidget, which downloads and renders the
 * pages. The title bar shows the configured title, or the derived name when there is none; the
 * back button closes the screen and the right button shares the PDF through the system share
 * helper. mConfig, mPdfUrl and mPdfName must be set before init() runs, because init() and
 * showTitle() read them.
 */
package ctrip.android.basebusiness.ui.pdf;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.basebusinessui.R;
import ctrip.business.systemshare.CTSystemShare;
import ctrip.business.systemshare.CTSystemShareParams;

/**
 * pdf浏览器 浏览pdf文件。
 */
public class CTPdfBrowserActivity extends CtripBaseActivity implements View.OnClickListener {

    public static final String CONFIG_KEY = "config";

    public static ChangeQuickRedirect changeQuickRedirect;

    private View mBackBtn;

    private TextView mTitleTv;

    private CTPdfBrowserWidget mPDFBrowserWidget;

    private CTPdfBrowserConfig mConfig;

    private String mPdfUrl;

    private String mPdfName;

    private View mRightBtn;

    private CTSystemShare mCTSystemShare;

    private void init() {
        // When PatchProxy reports the call as supported, the method returns without running its
        // body; every method in this class begins with this guard.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7577, new Class[0]).isSupported) {
            return;
        }
        // Binds the layout's views, wires both buttons to onClick, clears the title text and
        // starts the load by passing the URL and name to the widget; showTitle() runs last so its
        // text replaces the cleared one.
        mPDFBrowserWidget = findViewById(R.id.pdf_widget);
        mBackBtn = findViewById(R.id.pdf_back_btn);
        mRightBtn = findViewById(R.id.pdf_right_btn);
        mTitleTv = findViewById(R.id.pdf_title_tv);
        mBackBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mTitleTv.setText("");
        mPDFBrowserWidget.setPdfUrl(mPdfUrl, mPdfName);
        showTitle();
    }

    private void onClickShareBtn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7580, new Class[0]).isSupported) {
            return;
        }
        // The share helper is created lazily on the first share tap and reused afterwards;
        // onDestroy releases it only if it was created.
        if (mCTSystemShare == null) {
            mCTSystemShare = new CTSystemShare(this);
        }
        mCTSystemShare.doShare(new CTSystemShareParams(mPdfUrl, mPdfName), null);
    }

    private void showTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7581, new Class[0]).isSupported) {
            return;
        }
        // A non-empty configured title wins, else the derived PDF name is used; if both are empty
        // the text cleared in init() stays blank.
        String title = mConfig.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = mPdfName;
        }

        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
    }

    private String getPdfName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7582, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A non-empty configured file name wins, else the last path segment of the configured URL
        // is used, so a URL with path /docs/a.pdf and query ?x=1 gives a.pdf.
        String fileName = mConfig.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            fileName = getPdfNameFromUrl(mConfig.getPdfUrl());
        }
        return fileName;
    }

    private static String getPdfNameFromUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 7583,
                new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Any exception while parsing or slicing is swallowed, and the method then returns null.
        String name = null;
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // For the path /docs/report.pdf, last is 5 and the substring is report.pdf; a path
            // with no slash is returned whole, and one ending in a slash gives an empty string.
            int last = path.lastIndexOf("/");
            if (last >= 0) {
                name = path.substring(last + 1);
            } else {
                name = path;
            }
        } catch (Exception e) {}
        return name;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 7579, new Class[]{View.class}).isSupported) {
            return;
        }
        // Views are matched by identity against the two bound buttons; the share action is skipped
        // when CheckDoubleClick reports a rapid repeat tap.
        if (v == mBackBtn) {
            finish();
        } else if (v == mRightBtn) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                onClickShareBtn();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 7576, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_ctrip_pdf_browser_activity_layout);
        // Status bar styling is applied only where transparent status bars are supported.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setStatusBarForWhiteTitleBar(this);
        }
        mConfig = (CTPdfBrowserConfig) getIntent().getSerializableExtra(CONFIG_KEY);
        // The call is logged before the null check, so a launch without a config is still
        // reported.
        CTPdfBrowserLogUtil.logCall(mConfig);
        if (mConfig == null) {
            finish();
            return;
        }
        // getPdfName() reads mConfig, not these fields, and both fields are filled before init()
        // hands them to the widget.
        mPdfUrl = mConfig.getPdfUrl();
        mPdfName = getPdfName();
        init();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7578, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        // 配置为空时 init() 未执行，控件未初始化
        if (mPDFBrowserWidget != null) {
            mPDFBrowserWidget.onDestroy();
        }
        if (mCTSystemShare != null) {
            mCTSystemShare.onDestroy();
        }
    }
}

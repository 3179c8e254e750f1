/*
 * Shows scanned QR content in a dialog with copy and cancel buttons and, for links, a jump button.
 * Callers set the dialog type and the code before show(), because onCreateView reads both when it
 * builds the layout. For the URI type, the code is loaded into a WebView whose callbacks write the
 * page title, a loading message or a failure message into the title text. Every button click
 * dismisses the dialog, and dismissal removes the fragment by FRAGMENT_TAG, the same tag under
 * which show() adds it.
 */
package ctrip.base.ui.gallery.util;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.commoncomponent.R;
import ctrip.foundation.util.StringUtil;

import app.bridge.AppBridgeUtil;

public class QRScanDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String DIALOG_TYPE_PLAIN = "dialog_type_plain";
    public static final String DIALOG_TYPE_URI = "dialog_type_uri";
    public static final String EXTRA_QRCODE_CONTENT = "extra_qrcode_content";
    /**
     * The same tag is used to add the fragment in show() and to remove it in dismiss(), so only
     * one lookup key exists.
     */
    public static final String FRAGMENT_TAG = QRScanDialogFragment.class.getName();
    public static ChangeQuickRedirect changeQuickRedirect;
    Bundle argsBundle;
    Button cancelBtn;
    TextView contentTV;
    Button copyBtn;
    /**
     * Defaults to the URI type, so a dialog whose type was never set still tries to load qrcode as
     * a page.
     */
    String dialogType = DIALOG_TYPE_URI;
    Button jumpBtn;
    String qrcode;
    TextView titleBar;
    TextView titleTV;
    WebView webview;

    @Override // androidx.fragment.app.Fragment, androidx.fragment.app.DialogFragment
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 32886, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(bundle);
        // Frameless style with the ThemeHolo theme, applied in onCreate so it takes effect before
        // the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeHolo);
    }

    @Override // androidx.fragment.app.Fragment, androidx.fragment.app.DialogFragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 32887, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.myctrip_qrscan_jump_dialog_v2, null);
        this.webview = (WebView) view.findViewById(R.id.webview);
        this.titleBar = (TextView) view.findViewById(R.id.title_bar);
        this.titleTV = (TextView) view.findViewById(R.id.title_tv);
        this.contentTV = (TextView) view.findViewById(R.id.content_tv);
        this.jumpBtn = (Button) view.findViewById(R.id.jump_btn);
        this.copyBtn = (Button) view.findViewById(R.id.copy_btn);
        this.cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        this.jumpBtn.setOnClickListener(this);
        this.copyBtn.setOnClickListener(this);
        this.cancelBtn.setOnClickListener(this);
        this.titleBar.setText(String.format("二维码内容"));
        // A dialogType matching neither constant falls through both branches and keeps the
        // layout's default visibility and labels.
        if (DIALOG_TYPE_URI.equals(this.dialogType)) {
            this.titleTV.setVisibility(View.VISIBLE);
            this.jumpBtn.setVisibility(View.VISIBLE);
            this.copyBtn.setText("复制链接");
            // Starts the page load only after titleTV exists, because the WebView callbacks write
            // into it.
            readTitle();
        } else if (DIALOG_TYPE_PLAIN.equals(this.dialogType)) {
            this.titleTV.setVisibility(View.GONE);
            this.jumpBtn.setVisibility(View.GONE);
            this.copyBtn.setText("复制内容");
            this.contentTV.setSingleLine(false);
            // Plain content is limited to two lines ending in an ellipsis.
            this.contentTV.setMaxLines(2);
            this.contentTV.setEllipsize(TextUtils.TruncateAt.END);
        }
        // A code starting with "/" always gets the jump button, even in plain mode; for example,
        // "/abc" in plain mode still shows jump.
        if (!StringUtil.isEmpty(this.qrcode) && this.qrcode.startsWith("/")) {
            this.jumpBtn.setVisibility(View.VISIBLE);
        }
        this.contentTV.setText(this.qrcode);
        return view;
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32889, new Class[0]).isSupported) {
            return;
        }
        // Does not call the superclass dismiss; the fragment is removed from the manager by tag
        // through CtripFragmentExchangeController.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), FRAGMENT_TAG);
    }

    /**
     * Copies qrcode through the text-package ClipboardManager; getActivity() must be non-null,
     * which holds only while the fragment is attached.
     */
    private void clip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32891, new Class[0]).isSupported) {
            return;
        }
        ((ClipboardManager) getActivity().getSystemService("clipboard")).setText(this.qrcode);
    }

    public String getDialogType() {
        return this.dialogType;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 32888, new Class[]{View.class}).isSupported) {
            return;
        }
        // The cancel button matches neither branch and only dismisses.
        if (v == this.jumpBtn) {
            UriUtis.jump(getActivity(), this.qrcode);
        } else if (v == this.copyBtn) {
            clip();
        }
        // Runs after every click, so jump and copy also close the dialog.
        dismiss();
    }

    /**
     * Registers the chrome and web clients before loadUrl, so the first load's callbacks already
     * reach them.
     */
    private void readTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32892, new Class[0]).isSupported) {
            return;
        }
        this.webview.setWebChromeClient(new WebChromeClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (PatchProxy.proxy(new Object[]{view, title}, this, changeQuickRedirect, false, 32893, new Class[]{WebView.class, String.class}).isSupported) {
                    return;
                }
                // An empty page title shows a fixed placeholder text instead of a blank title.
                QRScanDialogFragment.this.titleTV.setText(TextUtils.isEmpty(title) ? "暂无内容" : title);
                TextUtils.isEmpty(title);
            }
        });
        this.webview.setWebViewClient(new WebViewClient() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.webkit.WebViewClient
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, changeQuickRedirect, false, 32894, new Class[]{WebView.class, String.class, Bitmap.class}).isSupported) {
                    return;
                }
                // Shown on each page start, including redirects, until a title or an error
                // replaces it.
                QRScanDialogFragment.this.titleTV.setText("链接内容读取中...");
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 32895, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}).isSupported) {
                    return;
                }
                QRScanDialogFragment.this.titleTV.setText("链接内容读取失败");
            }

            @Override // android.webkit.WebViewClient
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (PatchProxy.proxy(new Object[]{view, handler, error}, this, changeQuickRedirect, false, 32896, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}).isSupported) {
                    return;
                }
                QRScanDialogFragment.this.titleTV.setText("链接内容读取失败");
                // SSL errors are passed on with false, after the title has been set to the failure
                // text.
                AppBridgeUtil.handleSslError(handler, false);
            }

            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow redirects itself rather than passing
                // them to another app.
                return false;
            }
        });
        this.webview.loadUrl(this.qrcode);
    }

    public void setDialogType(String type) {
        // Must be called before the view is created; a later change does not alter a dialog that
        // is already laid out.
        this.dialogType = type;
    }

    public void setQrCode(String qrcode) {
        // Also read by readTitle as the URL to load and by clip as the text to copy.
        this.qrcode = qrcode;
    }

    public void show(FragmentManager fragmentManager) {
        if (PatchProxy.proxy(new Object[]{fragmentManager}, this, changeQuickRedirect, false, 32890, new Class[]{FragmentManager.class}).isSupported) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, FRAGMENT_TAG);
        // commitAllowingStateLoss avoids an exception when show() runs after the activity saved
        // its state, but the dialog may then be lost if the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}

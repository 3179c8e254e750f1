/*
 * Shows a native ad in a full-window dialog with a close button. The constructor inflates the
 * layout and wires up the close button; insertDialog must then be called with the AdNativeLayout.
 * It takes that layout's first banner model, hooks banner clicks, can make the backdrop close the
 * dialog, and places the close button before it centers the ad at the given size. Close and click
 * paths report to the LayoutInitCallBack and ADMonitorManager, and dismiss or destroy releases the
 * ad layout.
 */
package ctrip.android.adlib.nativead.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.R;
import ctrip.android.adlib.nativead.listener.LayoutInitCallBack;
import ctrip.android.adlib.nativead.listener.OnBannerClickListener;
import ctrip.android.adlib.nativead.model.MaterialMetaModel;
import ctrip.android.adlib.util.ADMonitorManager;

public class AdNativeInsertDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Banner model 0 of the inserted layout; it is null until insertDialog runs and again after
     * destroy is called on a dialog that is not showing.
     */
    private MaterialMetaModel adDetailModel;
    private AdNativeLayout adNativeLayout;
    /**
     * May be null; each event call checks it first.
     */
    private LayoutInitCallBack callBack;
    private ImageView closeBtn;
    private RelativeLayout layout_2;
    private String pageId;
    private RelativeLayout root;

    public AdNativeInsertDialog(Context context, LayoutInitCallBack layoutInitCallBack, String pageId) {
        super(context, R.style.SDKNativeInsertDialog);
        this.callBack = layoutInitCallBack;
        this.pageId = pageId;
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6036, new Class[0]).isSupported) {
            return;
        }
        // Inflated with no parent; setContentView below attaches it to the window.
        this.root = (RelativeLayout) View.inflate(getContext(), R.layout.ad_sdk_insert_dialog_layout, null);
        this.closeBtn = (ImageView) this.root.findViewById(R.id.sdk_dis_ad_close);
        this.layout_2 = (RelativeLayout) this.root.findViewById(R.id.sdk_insert_ad_layout);
        // The close button reports event 4 with the link and a metric log, closes the dialog, and
        // then tracks "close", which also runs when no model is set.
        this.closeBtn.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6040, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (AdNativeInsertDialog.this.callBack != null && AdNativeInsertDialog.this.adDetailModel != null && AdNativeInsertDialog.this.adDetailModel != null) {
                    AdNativeInsertDialog.this.callBack.onEvent(AdNativeInsertDialog.this.adDetailModel.linkUrl, 4, AdNativeInsertDialog.this.adDetailModel.metricLogs.get("102840"));
                }
                if (AdNativeInsertDialog.this.isShowing()) {
                    AdNativeInsertDialog.this.dismiss();
                }
                ADMonitorManager.getInstance().trackingLink(AdNativeInsertDialog.this.adDetailModel, AdNativeInsertDialog.this.pageId, "close");
            }
        });
        // The content fills the window.
        getWindow().setGravity(Gravity.CENTER);
        setContentView(this.root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * While the dialog shows, dismiss releases the ad layout but keeps adDetailModel; when it is
     * not showing, both are dropped here.
     */
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6039, new Class[0]).isSupported) {
            return;
        }
        if (isShowing()) {
            dismiss();
        } else {
            if (this.adNativeLayout != null) {
                this.adNativeLayout.onDestroy();
                this.adNativeLayout = null;
            }
            if (this.adDetailModel != null) {
                this.adDetailModel = null;
            }
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6035, new Class[0]).isSupported) {
            return;
        }
        // A failure while tearing down the ad layout is swallowed, so super.dismiss still runs.
        try {
            if (this.adNativeLayout != null) {
                this.adNativeLayout.onDestroy();
                this.adNativeLayout = null;
            }
        } catch (Exception e) {
        }
        super.dismiss();
    }

    /**
     * z chooses whether a tap on the backdrop closes the dialog, and i and i2 are the ad's layout
     * width and height. The layout and its banner model 0 must be non-null, because
     * insertRightMargin is read without a check. Returns this dialog so the caller can show it.
     */
    public Dialog insertDialog(AdNativeLayout adNativeLayout, boolean z, int i, int i2) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{adNativeLayout, new Byte(z ? (byte) 1 : 0), new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 6038, new Class[]{AdNativeLayout.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Dialog) proxyResult.result;
        }
        this.adNativeLayout = adNativeLayout;
        this.adDetailModel = adNativeLayout.getBannerModel(0);
        adNativeLayout.setOnBannerClickListener(new OnBannerClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.adlib.nativead.listener.OnBannerClickListener
            public void onBannerClick(View view, int i, Object obj, boolean z) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(i), obj, new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 6041, new Class[]{View.class, Integer.TYPE, Object.class, Boolean.TYPE}).isSupported) {
                    return;
                }
                // Every banner click closes the dialog, but only a click whose flag z is true is
                // reported, as event 2.
                if (!(AdNativeInsertDialog.this.callBack == null || AdNativeInsertDialog.this.adDetailModel == null || !z)) {
                    AdNativeInsertDialog.this.callBack.onEvent(AdNativeInsertDialog.this.adDetailModel.linkUrl, 2, AdNativeInsertDialog.this.adDetailModel.metricLogs.get("102840"));
                }
                if (AdNativeInsertDialog.this.isShowing()) {
                    AdNativeInsertDialog.this.dismiss();
                }
            }
        });
        if (z) {
            this.root.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6042, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // dismiss clears only adNativeLayout, so adDetailModel can still supply the
                    // link and logs for the event sent after it.
                    if (AdNativeInsertDialog.this.isShowing()) {
                        AdNativeInsertDialog.this.dismiss();
                    }
                    if (AdNativeInsertDialog.this.callBack != null && AdNativeInsertDialog.this.adDetailModel != null) {
                        AdNativeInsertDialog.this.callBack.onEvent(AdNativeInsertDialog.this.adDetailModel.linkUrl, 4, AdNativeInsertDialog.this.adDetailModel.metricLogs.get("102840"));
                    }
                    ADMonitorManager.getInstance().trackingLink(AdNativeInsertDialog.this.adDetailModel, AdNativeInsertDialog.this.pageId, "close");
                }
            });
        }
        // Pins the close button to the right edge, inset by the model's insertRightMargin.
        if (this.closeBtn != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.closeBtn.getLayoutParams();
            layoutParams.rightMargin = this.adDetailModel.insertRightMargin;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            this.closeBtn.setLayoutParams(layoutParams);
        }
        // The ad is centered in layout_2 at the width i and height i2 given by the caller.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(i, i2);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.layout_2.addView(adNativeLayout, layoutParams2);
        return this;
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 6037, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(bundle);
    }
}

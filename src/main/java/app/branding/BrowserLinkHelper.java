/*
 * Builds clickable link spans for agreement and policy texts. On a tap, it asks the user in a
 * two-button dialog before opening the link in an external browser. getLinkTexts and
 * getAltLinkTexts read label strings, the link colour and the target URLs from the activity's
 * resources and InitDataManager. They wrap each URL in a UCClickableSpan whose onClick calls
 * showOpenLinkDialog. The dialog's allow button fires an ACTION_VIEW intent for the URL. Every
 * method first asks Robust's PatchProxy whether a patch handles the call, and if so returns the
 * patched result instead.
 */
package app.branding;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.elvalio.atom.uc.init.InitDataManager;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.atom.uc.utils.UCClickableSpan;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.view.h5v2.util.ThirdAppJumpSchemaUtils;

import java.util.ArrayList;
import java.util.List;

public class BrowserLinkHelper {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static BrowserLinkHelper instance;

    private BrowserLinkHelper() {
    }

    /**
     * Lazily creates the single shared helper. The null check is repeated inside the class lock,
     * so two threads that both pass the first check still construct only one instance.
     */
    public static BrowserLinkHelper getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 116, new Class[0]);
        if (result.isSupported) {
            return (BrowserLinkHelper) result.result;
        }
        if (instance == null) {
            synchronized (BrowserLinkHelper.class) {
                if (instance == null) {
                    instance = new BrowserLinkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns two links in fixed order: the third-party info text pointing at
     * InitDataManager.getThirdPartyInfoUrl(), then the agreement text pointing at
     * getPrivacyPolicyUrl(). Both use the normal link colour.
     */
    public List<TextViewUtils.LinkText> getLinkTexts(final Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 117,
                new Class[]{Activity.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<TextViewUtils.LinkText> linkTexts = new ArrayList();
        final int color = activity.getResources().getColor(R.color.uc_link_text_normal);
        final String auinfo = activity.getString(R.string.uc_uc_tips_agree_and_service_aby_auth);
        // The URLs are read once here and captured by the spans, so a later change in
        // InitDataManager does not reach links already built. A null or empty URL makes the tap do
        // nothing inside showOpenLinkDialog.
        final String authUrl = InitDataManager.getThirdPartyInfoUrl();
        linkTexts.add(TextViewUtils.LinkText.createLinkText(auinfo, color, new UCClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 120, new Class[]{View.class}).isSupported) {
                    return;
                }
                BrowserLinkHelper.this.showOpenLinkDialog(activity, authUrl);
            }
        }));
        String ucxy = activity.getString(R.string.uc_uc_ctrip_tip_agree);
        final String serviceUrl = InitDataManager.getPrivacyPolicyUrl();
        linkTexts.add(TextViewUtils.LinkText.createLinkText(ucxy, color, new UCClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 121, new Class[]{View.class}).isSupported) {
                    return;
                }
                BrowserLinkHelper.this.showOpenLinkDialog(activity, serviceUrl);
            }
        }));
        return linkTexts;
    }

    /**
     * Follows the same pattern as getLinkTexts but yields a single link: the alternate agreement
     * text bound to getAltAgreementUrl().
     */
    public List<TextViewUtils.LinkText> getAltLinkTexts(final Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 118,
                new Class[]{Activity.class});
        if (result.isSupported) {
            return (List) result.result;
        }
        List<TextViewUtils.LinkText> linkTexts = new ArrayList<>();
        int color = activity.getResources().getColor(R.color.uc_link_text_normal);
        String ucxy = activity.getString(R.string.uc_uc_ctrip_jant_xy_back10);
        final String ucxyLink = InitDataManager.getAltAgreementUrl();
        linkTexts.add(TextViewUtils.LinkText.createLinkText(ucxy, color, new UCClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View widget) {
                if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 122, new Class[]{View.class}).isSupported) {
                    return;
                }
                BrowserLinkHelper.this.showOpenLinkDialog(activity, ucxyLink);
            }
        }));
        return linkTexts;
    }

    /**
     * Shows a title, text and allow/cancel dialog on the given activity. When url is null or
     * empty, that branch returns before any dialog is built and nothing is shown.
     */
    private void showOpenLinkDialog(final Activity activity, final String url) {
        if (PatchProxy.proxy(new Object[]{activity, url}, this, changeQuickRedirect, false, 119,
                new Class[]{Activity.class, String.class}).isSupported) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(url)) {
                // The body text is produced by ThirdAppJumpSchemaUtils for the target name
                // "browser" (浏览器). The title reads "tip", and the buttons read "allow" and
                // "cancel".
                String text = ThirdAppJumpSchemaUtils.getConfirmDialogText("浏览器");
                CtripUIDialogConfig config = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
                config.setTitle("提示");
                config.setText(text);
                config.setPrimaryBtnText("允许");
                config.setMinorBtn0Text("取消");
                config.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.basecupui.dialog.IBaseDialogInterface.IbuttonOnClickListener
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 123, new Class[0]).isSupported) {
                            return;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        // NEW_TASK lets the browser start in its own task rather than being pushed
                        // onto this activity's stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastMaker.showErrorToast("您未安装任何浏览器");
                        }
                    }
                });
                // The cancel listener has no work of its own.
                config.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // ctrip.android.basecupui.dialog.IBaseDialogInterface.IbuttonOnClickListener
                    public void onClick() {
                    }
                });
                new CtripUIDialog(activity, config).show();
                return;
            }
            return;
        } catch (Exception e) {
        }
        // Reached only when building or showing the dialog threw. The same "no browser installed"
        // toast is shown as for a failed launch.
        ToastMaker.showErrorToast("您未安装任何浏览器");
    }

}

/*
 * Shows a privacy-agreement update built from the synced user info and handles its buttons.
 * onCreateView logs a show event and inflates the layout, and then onActivityCreated calls
 * initView. initView closes the host activity if no valid privacy info was synced; otherwise it
 * fills the title, text and linked protocol names and wires four buttons to onClick through one
 * CFClickListener. Cancel swaps the tip dialog for an exit dialog and back again, agree sends the
 * agreement request and closes, and exit goes home and quits the app after a delay.
 */
package com.elvalio.atom.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.atom.home.HomeContext;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.manager.userinfo.SyncInfoManager;
import com.elvalio.atom.uc.manager.userinfo.SyncUserInfoResponse;
import com.elvalio.atom.uc.utils.SysUtils;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.elvalio.atom.uc.utils.UCClickableSpan;
import com.elvalio.atom.uc.utils.UCThreadUtil;
import com.elvalio.base.util.CFClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.crouter.CTRouter;

import java.util.ArrayList;
import java.util.List;

import privacy.PrivacyAgreementClient;

public class PrivacyUpdateFragment extends UCBaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These views are assigned in initView and compared in onClick, so they stay null if initView
     * closed the page early.
     */
    private FrameLayout mPrivacyLayout;
    private LinearLayout mPrivacyTipDialog;
    private ActButton mPrivacyBtnAgree;
    private TextView mPrivacyBtnCancel;
    private LinearLayout mPrivacyExitDialog;
    private TextView mPrivacyExitDialogCancel;
    private TextView mPrivacyExitDialogExit;

    @Override
    public boolean isAutoImmersiveStatusBar() {
        return false;
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect,
                false, 696, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (patchProxyResult.isSupported) {
            return (View) patchProxyResult.result;
        }
        LogEngine.getInstance().logCustom("Privacy_Update_Show", null, "finapp_home");
        // The inflated layout must contain every id that initView looks up.
        return super.onCreateViewWithTitleBar(inflater, R.layout.spider_privacy_dialog_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 697, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // Called before initView so that getView(), created in onCreateView, is available for the
        // lookups.
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 698, new Class[0]).isSupported) {
            return;
        }
        SyncUserInfoResponse info = SyncInfoManager.getInstance().getSyncUserInfoResult();
        // A null response or invalid privacy info closes the page without showing anything.
        if (info == null || !info.privacyInfoValid()) {
            closePage();
            return;
        }
        SyncUserInfoResponse.PrivacyInfo privacyInfo = info.data.signProtocolTip;
        mPrivacyLayout = getView().findViewById(R.id.splash_privacy_layout);
        mPrivacyTipDialog = getView().findViewById(R.id.splash_privacy_tip_dialog);
        TextView mPrivacyTitle = getView().findViewById(R.id.splash_privacy_title);
        TextView mPrivacyText = getView().findViewById(R.id.splash_privacy_text);
        TextView mPrivacyLinkTips = getView().findViewById(R.id.splash_privacy_link_tips);
        // Each text is replaced only when the server value is non-empty, and otherwise the
        // layout's default text stays.
        if (!TextUtils.isEmpty(privacyInfo.title)) {
            mPrivacyTitle.setText(privacyInfo.title);
        }
        if (!TextUtils.isEmpty(privacyInfo.content)) {
            mPrivacyText.setText(privacyInfo.content);
        }
        if (!TextUtils.isEmpty(privacyInfo.subContent)) {
            mPrivacyLinkTips.setText(privacyInfo.subContent);
        }
        // Reads the text back so links apply to whatever is displayed, whether that is server text
        // or the layout default.
        String tips = mPrivacyLinkTips.getText().toString();
        TextViewUtils.initMultiLinkText(mPrivacyLinkTips, tips, getProtocolList(privacyInfo));
        // One listener is shared by all four buttons; it is built with this fragment, and onClick
        // tells the buttons apart by view equality.
        CFClickListener clickListener = new CFClickListener(this);
        mPrivacyBtnAgree = getView().findViewById(R.id.splash_privacy_btn_agree);
        mPrivacyBtnAgree.setOnClickListener(clickListener);
        mPrivacyBtnCancel = getView().findViewById(R.id.splash_privacy_btn_cancel);
        mPrivacyBtnCancel.setOnClickListener(clickListener);
        mPrivacyExitDialog = getView().findViewById(R.id.splash_privacy_exit_dialog);
        mPrivacyExitDialogCancel = getView().findViewById(R.id.splash_privacy_exit_dialog_cancel);
        mPrivacyExitDialogCancel.setOnClickListener(clickListener);
        mPrivacyExitDialogExit = getView().findViewById(R.id.splash_privacy_exit_dialog_exit);
        mPrivacyExitDialogExit.setOnClickListener(clickListener);
    }

    public List<TextViewUtils.LinkText> getProtocolList(SyncUserInfoResponse.PrivacyInfo infoTemp) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{infoTemp}, this, changeQuickRedirect, false, 699, new Class[]{SyncUserInfoResponse.PrivacyInfo.class});
        if (patchProxyResult.isSupported) {
            return (List<TextViewUtils.LinkText>) patchProxyResult.result;
        }

        // Produces one link per protocol, in list order, all using the same colour resolved once.
        List<TextViewUtils.LinkText> linkTextList = new ArrayList<>();
        int linkColor = getContext().getResources().getColor(R.color.atom_uc_common_blue);
        final List<InitInfoResponse.ProtocolInfo> protocols = infoTemp.protocols;
        for (int i = 0; i < protocols.size(); i++) {
            final InitInfoResponse.ProtocolInfo protocol = protocols.get(i);
            // Each span captures its own final protocol, so clicking a name opens that protocol's
            // URL through CTRouter.
            UCClickableSpan clickableSpan = new UCClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 702, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    CTRouter.openUri(getContext(), protocol.protocolUrl);
                }
            };
            linkTextList.add(TextViewUtils.LinkText.createLinkText(protocol.protocolName, linkColor, clickableSpan));
        }
        return linkTextList;
    }

    private void closePage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 701, new Class[0]).isSupported) {
            return;
        }
        getActivity().finish();
        // Passing 0, 0 immediately after finish() suppresses the close animation.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 700, new Class[]{View.class}).isSupported) {
            return;
        }
        if (view.equals(mPrivacyBtnAgree)) {
            new PrivacyAgreementClient().requestPrivacyAgreement();
            LogEngine.getInstance().logAction("Privacy_Update_Agree", "finapp_home");
            // Agreeing hides the dialog before finishing, so it is not visible during the close.
            mPrivacyLayout.setVisibility(View.GONE);
            closePage();
        } else if (view.equals(mPrivacyBtnCancel)) {
            LogEngine.getInstance().logAction("Privacy_Retain_Show", "finapp_home");
            // Cancel does not close the page and instead replaces the tip dialog with the exit
            // confirmation.
            mPrivacyTipDialog.setVisibility(View.GONE);
            mPrivacyExitDialog.setVisibility(View.VISIBLE);
        } else if (view.equals(mPrivacyExitDialogCancel)) {
            LogEngine.getInstance().logAction("Privacy_Retain_Agree", "finapp_home");
            // Backing out of the exit confirmation restores the original tip dialog.
            mPrivacyExitDialog.setVisibility(View.GONE);
            mPrivacyTipDialog.setVisibility(View.VISIBLE);
        } else if (view.equals(mPrivacyExitDialogExit)) {
            LogEngine.getInstance().logAction("Privacy_Update_ExitApp", "finapp_home");

            setNoAnimation(true);
            qBackToHome();

            // 延迟退出应用
            UCThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 703, new Class[0]).isSupported) {
                        return;
                    }
                    SysUtils.quitApp(HomeContext.getInstance().getUcMainActivity());
                }
            }, 100);
        }
    }

}

/*
 * Shows the privacy policy consent page. The content text gets a tappable policy link, and the
 * title depends on whether a privacy policy version is already cached. Both buttons are handled in
 * onClick. Agreeing, either directly or from the dialog that disagreeing opens, goes to
 * AgreementManager.agreePrivacyPolicy. Page entry and each tap are logged through LogEngine, and
 * the back key is swallowed.
 */
package com.elvalio.atom.uc.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UCApplication;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.PrivacyPolicyAlertDialog;
import com.elvalio.atom.uc.common.views.keyboard.TextSource;
import com.elvalio.atom.uc.logic.AgreementManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.utils.LinkClickListener;
import com.elvalio.atom.uc.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPolicyActivity extends UCBaseActivity{

    private Button agreeButton;
    private Button notAgreeButton;
    private TextView titleText;
    private TextView contentText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_privacy_policy);
        agreeButton = (Button) findViewById(R.id.atom_uc_privacy_agree);
        notAgreeButton = (Button) findViewById(R.id.atom_uc_privacy_not_agree);
        titleText = (TextView) findViewById(R.id.privacy_policy_title_text);
        contentText = (TextView) findViewById(R.id.privacy_policy_text);
        // Both buttons use this activity as their listener, so the base class must be a
        // View.OnClickListener; onClick below tells them apart by view id.
        agreeButton.setOnClickListener(this);
        notAgreeButton.setOnClickListener(this);
        // When tapped, the link span logs a read event and opens the policy page through
        // AgreementManager.openUrl, with this activity as context.
        TextViewUtils.LinkText linkText2 = TextViewUtils.LinkText.createLinkText(getString(R.string.atom_uc_privacy_policy_linktext), getResources().getColor(R.color.atom_uc_4A83EE_blue), new LinkClickListener() {
            @Override
            public void onClick(View widget) {
                LogEngine.getInstance().log("Page_ReadPrivacy");
                AgreementManager.openUrl(PrivacyPolicyActivity.this, "hy?url=https://finance.example/m/finweb/newAPPPrivacyPolicy?prev=Protocol&source=NONAME&type=navibar-none");
            }
        });
        TextView textView = contentText;
        String policyText = getString(R.string.atom_uc_privacy_policy_text2);
        // The span is applied only when the policy string is non-empty and both the link and the
        // view exist; otherwise the layout's own text stays as it is.
        if (!TextUtils.isEmpty(policyText) && linkText2 != null && textView != null) {
            textView.setText(TextViewUtils.buildLinkText(new TextSource(policyText), policyText, linkText2.linktext, linkText2.linkColor, linkText2.clickableSpan));
            // A transparent highlight stops the tapped span from being painted with the default
            // selection colour.
            textView.setHighlightColor(UCApplication.getContext().getResources().getColor(android.R.color.transparent));
            // LinkMovementMethod routes touches to the ClickableSpan; without it the link text
            // would show but not respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // An empty or null cached version picks the first-version title and entry event; any
        // stored version picks the update title and event.
        if (TextUtils.isEmpty(UCDataCache.getPrivacyPolicyVersion())){
            LogEngine.getInstance().log("Enter_Page_Privacy");
            titleText.setText(getString(R.string.atom_uc_privacy_policy_first_version_title));
        }else {
            LogEngine.getInstance().log("Enter_Page_Privacy_Update");
            titleText.setText(getString(R.string.atom_uc_privacy_policy_later_version_title));
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.atom_uc_privacy_agree) {
            LogEngine.getInstance().log("Page_AgreePrivacy");
            AgreementManager.agreePrivacyPolicy(this);

        } else if (i == R.id.atom_uc_privacy_not_agree) {
            // Disagreeing does not leave the page: it logs, then shows a dialog whose link opens
            // the same policy page and whose confirm button performs the same agreement as the
            // agree button.
            LogEngine.getInstance().log("Page_DisagreePrivacy");
            List<TextViewUtils.LinkText> linkTextList = new ArrayList<>();
            linkTextList.add(TextViewUtils.LinkText.createLinkText(getString(R.string.atom_uc_privacy_policy_link_context), getResources().getColor(R.color.atom_uc_4A83EE_blue), new LinkClickListener() {
                @Override
                public void onClick(View widget) {
                    LogEngine.getInstance().log("Dialog_ReadPrivacy");
                    AgreementManager.openUrl(PrivacyPolicyActivity.this, "hy?url=https://finance.example/m/finweb/newAPPPrivacyPolicy?prev=Protocol&source=NONAME&type=navibar-none");
                }
            }));
            new PrivacyPolicyAlertDialog.Builder().setTitle(getString(R.string.atom_uc_privacy_policy_dialog_title))
                    .setContent(getString(R.string.atom_uc_privacy_policy_dialog_sub_context))
                    .setLinks(linkTextList)
                    .setConfirm(getString(R.string.atom_uc_privacy_policy_dialog_button_context), new PrivacyPolicyAlertDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            LogEngine.getInstance().log("Dialog_AgreePrivacy");
                            AgreementManager.agreePrivacyPolicy(PrivacyPolicyActivity.this);
                        }
                    })
                    .show(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The empty body consumes the back key, so this page cannot be dismissed with it.
     */
    @Override
    public void onBackPressed() {
    }
}

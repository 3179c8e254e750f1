/*
 * Shows a risk-account notice from a fragment that has no presenter. Once its activity exists, it
 * logs a show event and opens an alert built from the title and content arguments. The alert's
 * only button sends the user home.
 */
package com.elvalio.atom.uc.page.login;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.base.widget.UCAlertDialog;

/**
 * 风险账号提示弹窗
 */
public class LoginRiskDialogFragment extends UCBaseFragment {

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // No presenter is used; all of the fragment's work happens in onActivityCreated.
        return null;
    }

    @Override
    public boolean isAutoImmersiveStatusBar() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Title and content are read from the arguments first, then from saved state, then from an
        // empty Bundle, so the getString calls below never run on null.
        if (getArguments() != null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        LogEngine.getInstance().logCustom("LoginRiskDialog_Show", null, "finapp_login");
        // Missing keys give null strings, which go to the builder unchanged.
        String riskTitle = savedInstanceState.getString("title");
        String riskBody = savedInstanceState.getString("content");
        new UCAlertDialog.Builder()
                .setTitle(riskTitle)
                .setContent(riskBody)
                .setConfirmListener("确定", new UCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        qBackToHome();
                    }
                })
                .setCancelable(false)
                .show(getContext());
    }
}

/*
 * Screen where a new password is typed on a custom numeric keyboard bound to a PasswordView, while
 * UpdateSpwdPresenter does the checking and navigation. Each input change goes through
 * handleInputPwd into the presenter's UpdateSpwdDao, and the keyboard's confirm key calls
 * submitUpdatePwd. The window is marked secure and the entry is wiped on every resume. A
 * successful reply from the next screen is passed back to the caller, and a back press reports a
 * cancelled result.
 */
package com.elvalio.atom.uc.page.spwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.common.views.keyboard.OnSinglePwdInputListener;
import com.elvalio.atom.uc.common.views.keyboard.PasswordView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

@UIWatchIgnore
public class UpdateSpwdActivity extends UCBaseActivity<UpdateSpwdPresenter> {
    public static ChangeQuickRedirect changeQuickRedirect;

    protected PasswordView pvPwd;

    private NumKeyboardView numKeyboardView;

    @Override
    public UpdateSpwdPresenter createPresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2623, new Class[0]);
        if (result.isSupported) {
            return (UpdateSpwdPresenter) result.result;
        }
        return new UpdateSpwdPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2622,
                new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_update_spwd);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview,
        // keeping the typed password out of captures.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Both views must be found before handleView runs, because it binds the keyboard to them.
        // Calling it earlier would hand null views to bindPwdView.
        pvPwd = findViewById(R.id.atom_uc_pv_pwd);
        numKeyboardView = findViewById(R.id.atom_uc_num_keyboard);
        setTitleBarBackStyle();
        handleView();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2628, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        // Clearing on each resume means that coming back from EnsurePasswordActivity, or from the
        // background, starts with an empty entry.
        pvPwd.clear();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2624, new Class[0]).isSupported) {
            return;
        }
        // Backing out returns RESULT_CANCELED with the presenter's status bundle built for 1, so
        // the caller learns the flow was abandoned rather than completed.
        setResult(RESULT_CANCELED,
                new Intent().putExtras(mPresenter.buildStatusBundle(1)));
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 2625,
                new Class[]{int.class, int.class, Intent.class}).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that carries extras is forwarded to this page's caller through
        // qBackForResult. Cancelled or empty replies leave this page open for another attempt.
        if (resultCode == RESULT_OK) {
            if(data != null && data.getExtras()!=null) {
                qBackForResult(resultCode, data.getExtras());
            }
        }
    }

    //处理用户输入密码
    private void handleInputPwd(String pwd) {
        if (PatchProxy.proxy(new Object[]{pwd}, this, changeQuickRedirect, false, 2627,
                new Class[]{String.class}).isSupported) {
            return;
        }
        // Six or more characters count as complete. With five digits, the confirm key is disabled
        // and an empty string is stored. At the sixth digit, the key is enabled and the full value
        // is stored, so the holder never keeps a partial password.
        boolean pwdFullInput = pwd.length() >= 6;
        numKeyboardView.setSureEnable(pwdFullInput);
        if (pwdFullInput) {
            mPresenter.getDataHolder().setOrigPwd(pwd);
        } else {
            mPresenter.getDataHolder().setOrigPwd("");
        }
    }

    private void handleView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2626, new Class[0]).isSupported) {
            return;
        }
        // The first listener receives the current input text as it changes. The second fires when
        // the confirm key is pressed, which can only happen once handleInputPwd has enabled it.
        numKeyboardView.bindPwdView(pvPwd, new OnSinglePwdInputListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void singlePwdInput(String inPwd) {
                if (PatchProxy.proxy(new Object[]{inPwd}, this, changeQuickRedirect, false, 2630,
                        new Class[]{String.class}).isSupported) {
                    return;
                }
                handleInputPwd(inPwd);
            }
        }, new NumKeyboardView.OnKeySureListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onKeySure(NumKeyboardView keyboardView, KeyCode key) {
                if (PatchProxy.proxy(new Object[]{keyboardView, key}, this, changeQuickRedirect, false, 2631,
                        new Class[]{NumKeyboardView.class, KeyCode.class}).isSupported) {
                    return;
                }
                mPresenter.submitUpdatePwd();
            }
        });
    }
}

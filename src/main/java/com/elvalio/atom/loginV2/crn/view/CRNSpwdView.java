/*
 * Numeric password entry view: it inflates a layout with a keyboard, a password display, a next
 * button and a tips line, and binds the keyboard to the display. Each keystroke reaches
 * validatePwd, which enables or disables the next button and the keyboard's sure key together and
 * clears input that fails EncryptionUtils.checkPwd. A passing password of 6 or more characters is
 * encoded with EncodeUtil.Encode, then Base64 with NO_WRAP, and only that string goes to the
 * OnInputCompleteListener. Both the next button and the sure key call the same OnKeySureListener.
 * Listeners are null until set, and every call to them is guarded.
 */
package com.elvalio.atom.loginV2.crn.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.common.views.keyboard.OnSinglePwdInputListener;
import com.elvalio.atom.uc.common.views.keyboard.PasswordView;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.utils.EncryptionUtils;
import com.elvalio.base.util.CFClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.EncodeUtil;

import java.nio.charset.StandardCharsets;

/**
 * CRN数字键盘
 */
public class CRNSpwdView extends LinearLayout {
    /**
     * Robust patch hook; a method covered by a patch returns early from its PatchProxy check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private NumKeyboardView numKeyboard;
    protected PasswordView pvPwd;
    private ActButton nextButton;
    /**
     * Null until setOnInputCompleteListener; until then passing passwords still enable the
     * controls but are not reported.
     */
    private OnInputCompleteListener inputCompleteListener;
    /**
     * Shared by the next button and the keyboard sure key; null means confirming does nothing.
     */
    private OnKeySureListener keySureListener;
    private TextView tvPwdTips;


    public CRNSpwdView(Context context) {
        // Passes null attrs so both constructors go through initView.
        this(context, null);
    }

    public CRNSpwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs during construction, so later methods use the child views without null checks,
        // provided the layout has all four ids.
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 888, new Class[]{Context.class}).isSupported) {
            return;
        }
        // Inflating with this as the root attaches the children directly, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.atom_uc_login_spwd_keyboard_layout, this);
        setOrientation(LinearLayout.VERTICAL);

        numKeyboard = findViewById(R.id.atom_uc_num_keyboard);
        pvPwd = findViewById(R.id.atom_uc_pv_pwd);
        nextButton = findViewById(R.id.atom_uc_btn_next);
        tvPwdTips = findViewById(R.id.atom_uc_tv_pwd_tips);
        nextButton.setEnabled(pvPwd.getPassword().length() >= 6);//当密码长度大于等于6时,下一步按钮才会高亮
        // Same effect as the keyboard's sure key below, so a listener cannot tell which control
        // was used.
        nextButton.setOnClickListener(new CFClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 893, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (keySureListener != null)
                    keySureListener.onKeySure();
            }
        }));
        // Three bindings: the display the keys write into, a per-input listener that validates,
        // and the sure-key listener.
        numKeyboard.bindPwdView(pvPwd, new OnSinglePwdInputListener() {
            @Override
            public void singlePwdInput(String pwd) {
                if (PatchProxy.proxy(new Object[]{pwd}, this, changeQuickRedirect, false, 894, new Class[]{String.class}).isSupported) {
                    return;
                }
                validatePwd(pwd);
            }
        }, new NumKeyboardView.OnKeySureListener() {
            @Override
            public void onKeySure(NumKeyboardView keyboardView, KeyCode keyCode) {
                if (PatchProxy.proxy(new Object[]{keyboardView, keyCode}, this, changeQuickRedirect, false, 895, new Class[]{NumKeyboardView.class, KeyCode.class}).isSupported) {
                    return;
                }
                if (keySureListener != null)
                    keySureListener.onKeySure();
            }
        });
    }

    /**
     * Called for each digit entered. Below 6 characters both confirm controls are disabled. At 6 or more, a password
     * that fails checkPwd is cleared; one that passes enables both confirm controls and is
     * reported.
     */
    private void validatePwd(String pwd) {
        if (PatchProxy.proxy(new Object[]{pwd}, this, changeQuickRedirect, false, 892, new Class[]{String.class}).isSupported) {
            return;
        }
        // Threshold example: "12345" has length 5 and disables both controls; "123456" goes on to
        // checkPwd.
        if (pwd.length() >= 6) {
            boolean pwdFormat = EncryptionUtils.checkPwd(pwd);
            if (pwdFormat) {
                nextButton.setEnabled(true);
                numKeyboard.setSureEnable(true);
                // Reporting happens on every passing input of 6 or more, so a longer entry reports
                // again with the longer value.
                if (null != inputCompleteListener) {
                    byte[] encoded = EncodeUtil.Encode(pwd.getBytes(StandardCharsets.UTF_8));
                    // NO_WRAP keeps the Base64 text on one line; Base64 output is ASCII, so the
                    // default charset in new String does not change it.
                    String password = new String(Base64.encode(encoded, Base64.NO_WRAP));
                    inputCompleteListener.onInputComplete(password);
                }

            } else {
                // A failing password is erased at once and both confirm controls are disabled.
                clearPwd();
            }
        } else {
            nextButton.setEnabled(false);
            numKeyboard.setSureEnable(false);
        }

    }

    /**
     * Public so the view manager's clearPwd command can reset the input from JavaScript.
     */
    public void clearPwd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 891, new Class[0]).isSupported) {
            return;
        }
        pvPwd.clear();
        nextButton.setEnabled(false);
        numKeyboard.setSureEnable(false);
    }

    public void setOnInputCompleteListener(OnInputCompleteListener inputCompleteListener) {
        // Stored without a check; passing null stops reporting.
        this.inputCompleteListener = inputCompleteListener;
    }

    public void setOnKeySureListener(OnKeySureListener keySureListener) {
        this.keySureListener = keySureListener;
    }

    public void setShowActionBtn(boolean showActionBtn) {
        if (PatchProxy.proxy(new Object[]{showActionBtn ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 890, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        // GONE also removes the button's space; the keyboard's sure key still reaches
        // keySureListener.
        nextButton.setVisibility(showActionBtn ? VISIBLE : GONE);
    }

    public void setTvPwdTips(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 889, new Class[]{String.class}).isSupported) {
            return;
        }
        // Null or empty text hides the tips line completely instead of leaving an empty gap.
        if (TextUtils.isEmpty(msg)) {
            tvPwdTips.setVisibility(GONE);
        } else {
            tvPwdTips.setText(msg);
            tvPwdTips.setVisibility(VISIBLE);
        }
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String password);
    }

    public interface OnKeySureListener {
        void onKeySure();
    }
}

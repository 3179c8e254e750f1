/*
 * Turns the masked password string from the pad into callbacks for subclasses, passing each
 * distinct value once. When the string reaches six characters, it passes the real digits held in
 * SafePwdUtils instead of the masked ones.
 */
package com.elvalio.atom.uc.common.views.keyboard;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 密码回调
 */
public abstract class OnSinglePwdInputListener implements OnPwdInputListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String oldPassword = null;

    @Override
    public void onPwdInput(String thisPassword) {
        if (PatchProxy.proxy(new Object[]{thisPassword}, this, changeQuickRedirect, false, 1869, new Class[]{String.class}).isSupported) {
            return;
        }
        // 返回对应密码位数(不做具体的一些变化, 真实密码在SafePwdUtils中)
        if (!thisPassword.equals(oldPassword)) {
            oldPassword = thisPassword;
            if (!TextUtils.isEmpty(thisPassword) && thisPassword.length() == 6) {
                // 取出真实密码
                singlePwdInput(SafePwdUtils.getInstance().getDecryptContent());
            } else {
                singlePwdInput(thisPassword);
            }
        }
    }

    public abstract void singlePwdInput(String singlePassword);
}

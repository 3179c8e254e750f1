/*
 * Decides whether an old-style password user should be guided to a six-digit password, and shows
 * the dialogs for setting or recovering a pay password. Each dialog method falls back to a default
 * message when given an empty one and shows nothing without a local fragment. Both use
 * PwdSetDialog, with click type 2 for setting and 1 for recovery.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.PwdType;
import com.lantalio.pay.inner.view.customview.PwdSetDialog;

/**
 * 六位支付密码引导
 *
 */
public class SixPwdGuideLogic extends BaseLogic {

    public boolean checkNeedOldPwdToSixPwd() {
        // A null or unknown type gives false, since only the old-password code matches.
        String pwdType = getDataSource().getPayInfo().payThrough.pwdActiveType;
        // 只有老密码需要
        return PwdType.PWD_OLD.getCode().equals(pwdType);
    }

    /**
     * 引导设置支付六位密码dialog
     *
     * @param msg 提示文案
     */
    public void doSixPwdGuideLogic(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "使用该方式需验证密码，快去设置支付密码~";
        }
        // Without a local fragment the call does nothing, with no fallback.
        if (getLocalFragment() != null) {
            new PwdSetDialog.Builder(getContext())
                    .setFragment(getLocalFragment())
                    .setTvContent(msg)
                    .setClickType(2)
                    .setBtnOk("去设置")
                    .create()
                    .show();
        }
    }

    /**
     * 找回密码dialog
     *
     * @param msg 提示文案
     */
    public void doSixPwdFindLogic(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "您输入密码错误，请检查";
        }
        // Same fragment requirement as the setting dialog, but with click type 1 and the recovery
        // button text.
        if (getLocalFragment() != null) {
            new PwdSetDialog.Builder(getContext())
                    .setFragment(getLocalFragment())
                    .setTvContent(msg)
                    .setClickType(1)
                    .setBtnOk("找回密码")
                    .create()
                    .show();
        }
    }

    @Override
    public void onCashierCreate() {
        //do nothing
    }

}

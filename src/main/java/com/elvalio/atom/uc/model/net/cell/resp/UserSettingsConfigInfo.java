/*
 * Carries the user's settings configuration, chiefly the fingerprint (touchID) state, and decides
 * whether to show a fingerprint limit prompt or an invitation to turn fingerprint on. Both
 * decisions first go through isValidate, which proves that touchID is present with a non-empty
 * switchStatus. They then require the switch to be off and the matching server flag to be set.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * 当前设置的配置信息
 */
public class UserSettingsConfigInfo implements Serializable {
  public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1L;

    /**
     * 绑定手机号url
     */
    public String bindPhoneUrl;
    /**
     * 指纹信息
     */
    public BiologyVerifySettingData touchID;//指纹

    /**
     * Unlike the other methods, this one has no patch check, and it returns null when touchID is
     * missing.
     */
    public String getTouchIDAlertLimitMsg(){
        return null != touchID ? touchID.alertLimitMsg : null;
    }

    public boolean isValidate(){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2331, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        return null != touchID && touchID.isValidate();
    }

    /**
     * 是否需要弹出指纹限制提醒
     */
    public boolean needTouchIDAlertLimit(){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2330, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // isValidate must come first because it rules out a null touchID before isOpened and
        // needAlertLimit are read. An open fingerprint switch never triggers the prompt, whatever
        // needAlertLimit says.
        return isValidate() && !touchID.isOpened() && touchID.needAlertLimit;
    }

    /**
     * 是否需要弹出指纹开通，引导开启
     */
    public boolean needTouchIDAlertOpen(){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2329, new Class[0]);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // Same guard as needTouchIDAlertLimit but keyed on needAlertOpen, so both can be true at
        // once.
        return isValidate() && !touchID.isOpened() && touchID.needAlertOpen;
    }

    public static class BiologyVerifySettingData implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final long serialVersionUID = 1L;

        /**
         * 开通状态，"OPEN" 表示已开通
         */
        public String switchStatus;//开关状态

        public String alertLimitMsg;//弹窗提示语
        public boolean needAlertLimit;//是否需要限制提醒弹窗
        public boolean needAlertOpen;//是否需要开通提醒弹窗

        public boolean isOpened() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2332, new Class[0]);
            if (patchProxyResult.isSupported) {
                return (Boolean) patchProxyResult.result;
            }
            // The match ignores case, so "open" counts; any other value, including null, means not
            // opened.
            return "OPEN".equalsIgnoreCase(switchStatus);
        }

        public boolean isValidate() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2333, new Class[0]);
            if (patchProxyResult.isSupported) {
                return (Boolean) patchProxyResult.result;
            }
            // Any non-empty status counts as valid, even one that isOpened reads as closed.
            return !TextUtils.isEmpty(switchStatus);
        }
    }
}

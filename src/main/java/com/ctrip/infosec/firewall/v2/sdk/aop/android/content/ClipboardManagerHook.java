/*
 * Gates reads of the system clipboard: every call to ClipboardManager.getPrimaryClip is routed
 * through the privacy check, and only a listen decision lets the real clipboard content through,
 * while any other decision yields null.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.content;

import android.content.ClipData;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

/**
 * 代理类
 *
 * 目标类要被代理的类
 *
 * Lancet会在编译期间将ClipboardManagerHook的代码和 android.content.ClipboardManager 的代码合并
 *
 */
@Weaver
public class ClipboardManagerHook {
    private static final String className = "android.content.ClipboardManager";

    private static final String getPrimaryClip = "getPrimaryClip";

    @Proxy(getPrimaryClip)
    @TargetClass(value = className)
    public ClipData getPrimaryClip() {
        // The decision is looked up by target class name plus method name, so all getPrimaryClip
        // calls share one policy.
        ActionType actionType = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), className, getPrimaryClip);
        if(ActionType.listen.equals(actionType)) {
            return (ClipData) Origin.call();
        } else {
            return null;
        }
    }
}

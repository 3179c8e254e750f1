/*
 * Static helper, annotated as a proxy for ContentResolver.registerContentObserver, that passes the
 * registration on only when the privacy manager's check returns the listen action for that class
 * and method. Any other result leaves the observer unregistered and raises no error. A patch
 * redirect can take over the call first.
 */
package com.elvalio.base.activity;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import firewall2.FirewallHelper;

public class CtripActivityShadowHook {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Private, since the class has only static members.
     */
    private CtripActivityShadowHook() {
    }

    // Registers the observer only when the privacy firewall allows listening.
    @Proxy("registerContentObserver")
    @TargetClass("android.content.ContentResolver")
    static void registerContentObserverProxy(ContentResolver cr, Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        // The boolean argument goes into the array boxed as a Byte of 1 or 0, while the declared
        // parameter type stays boolean.
        if (PatchProxy.proxy(new Object[]{cr, uri, Byte.valueOf(notifyForDescendants ? (byte) 1 : (byte) 0), observer}, null, changeQuickRedirect, true, 3575, new Class[]{ContentResolver.class, Uri.class, boolean.class, ContentObserver.class}).isSupported) {
            return;
        }
        ActionType type = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(), "android.content.ContentResolver", "registerContentObserver");
        if (ActionType.listen.equals(type)) {
            cr.registerContentObserver(uri, notifyForDescendants, observer);
        }

    }
}

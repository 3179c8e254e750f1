/*
 * Lancet replaces SipAudioCall.startAudio with this proxy. It forwards to the real method only
 * when PrivacyManager returns listen; for every other action, inject included, the call does
 * nothing, because there is no cached value to serve for a void method.
 */
package com.ctrip.infosec.firewall.v2.sdk.aop.android.net.sip;

import firewall.PrivacyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.Origin;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.Weaver;

import firewall2.FirewallHelper;

@Weaver
public class SipAudioCallHook {

    private static final String startAudio = "startAudio";

    private static final String className = "android.net.sip.SipAudioCall";

    private static final String TAG = "SipAudioCallHook";


    @Proxy("startAudio")
    @TargetClass("android.net.sip.SipAudioCall")
    public void startAudio() {
        ActionType action = PrivacyManager.getInstance().checkPrivacy(FirewallHelper.getAppContext(),className, startAudio);
        if (ActionType.listen.equals(action)) {
            Origin.callVoid();
        }
    }

}

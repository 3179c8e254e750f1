package com.elvalio.atom.uc.manager.protocol;

/**
 * Answers of the carrier one-tap login lookups made through QuickLoginManager: the masked phone
 * number, the login token, or a failure message.
 */
public interface QuickLoginCallback {

    void onQuickLoginPhone(String maskPhone);

    void onQuickLoginToken(String token);

    void onQuickLoginFailed(String errorMsg);
}

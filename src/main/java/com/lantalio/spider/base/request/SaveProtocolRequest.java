package com.lantalio.spider.base.request;

import privacy.PrivacyAgreementClient;

/**
 * Saves on the server that the user agreed to the app's protocols (the "agree" operation), as
 * done after a login. Sent through PrivacyAgreementClient, which posts PrivacyAgreementRequest.
 */
public class SaveProtocolRequest {

    /** Sends the request; the reply is not needed. */
    public void request() {
        new PrivacyAgreementClient().requestPrivacyAgreement();
    }
}

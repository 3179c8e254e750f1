package ctrip.android.pay.verifycomponent.verify;

import ctrip.android.pay.verifycomponent.http.model.PwdAuthRequestType;

/**
 * Lets each verify method (password, fingerprint, face, bank card...) fill its own fields into
 * the password-auth request before it is sent.
 */
public interface DataSetter {

    void delegateDataSet(PwdAuthRequestType request);
}

package ctrip.android.pay.paybase.utils.password;

import android.content.Context;

/**
 * The pay password / fingerprint functions the host registers in CtripPayInit: open the
 * set-password flow, keep the fingerprint-pay token, and check or reopen the system fingerprint.
 */
public interface IPayPassword {

    void setPassword(Context context, String infoJson, IPayPasswordCallback passwordCallback);

    String getFingerToken();

    void removeFpToken();

    void saveFingerToken(String token);

    boolean isSystemFingerprintChanged();

    void reopenSystemFingerprint();
}

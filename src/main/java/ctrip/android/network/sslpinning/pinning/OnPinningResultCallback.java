package ctrip.android.network.sslpinning.pinning;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Told the outcome of each pinning check made by a {@link PinningTrustManager}.
 */
public interface OnPinningResultCallback {

    void onPinningFailed(String serverHostname, List<X509Certificate> receivedChain, List<X509Certificate> validatedChain,
                         PinningTrustManager.PinningValidationResult result);

    void onPinningSuccess(String serverHostname, List<X509Certificate> receivedChain, List<X509Certificate> validatedChain);
}

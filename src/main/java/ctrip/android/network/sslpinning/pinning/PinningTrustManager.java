/*
 * Checks server certificate chains for one host in two stages: the platform trust manager must
 * first accept the chain for that hostname, then pinned hosts must have a certificate whose
 * public-key hash is among the configured pins. The callback, if any, hears each failure and each
 * pin match. Unpinned or blacklisted hosts pass after the first stage alone, with no callback.
 */
package ctrip.android.network.sslpinning.pinning;

import android.util.Base64;

import androidx.annotation.NonNull;

import ctrip.android.network.sslpinning.configuration.PublicKeyPin;
import ctrip.android.network.sslpinning.utils.TrustKitLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

import android.net.http.X509TrustManagerExtensions;

/**
 * Trust manager for one host: the chain must first pass the baseline (system CA) check; then, if
 * the host is pinned (see {@link OkHttp3Helper#needCertificateCheck}) and not exempt, one
 * certificate of the chain must match a configured public key pin.
 */
public class PinningTrustManager implements X509TrustManager {

    /** Outcome of a pinning check. */
    public enum PinningValidationResult {
        SUCCESS,
        /**
         * Reported when the baseline check throws, before any pin is looked at.
         */
        FAILED_CERTIFICATE_CHAIN_NOT_TRUSTED,
        /**
         * Reported when the chain passes the baseline but no certificate on it matches a pin.
         */
        FAILED
    }

    /**
     * Used for the hostname-aware baseline check, for the pin lookups and in every callback.
     */
    private final String serverHostname;
    private final X509TrustManager baselineTrustManager;
    private final OnPinningResultCallback callback;

    /**
     * The callback may be null; each notification checks for it first.
     */
    public PinningTrustManager(@NonNull String serverHostname, @NonNull X509TrustManager baselineTrustManager,
                               OnPinningResultCallback callback) {
        this.serverHostname = serverHostname;
        this.baselineTrustManager = baselineTrustManager;
        this.callback = callback;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Every client chain is refused; this manager only verifies servers.
        throw new CertificateException("Client certificates not supported!");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The chain as the peer sent it, kept for the callbacks.
        List<X509Certificate> received = Arrays.asList(chain);
        List<X509Certificate> validated;
        try {
            // Passing the hostname applies the platform's per-host security settings, and the
            // result is the chain as built up to a trusted root, which may differ from the
            // received one.
            validated = new X509TrustManagerExtensions(baselineTrustManager)
                    .checkServerTrusted(chain, authType, serverHostname);
        } catch (CertificateException e) {
            notifyFailed(received, PinningValidationResult.FAILED_CERTIFICATE_CHAIN_NOT_TRUSTED);
            // Rethrown so the handshake fails.
            throw e;
        }
        // These hosts are accepted on the baseline check alone, with no callback.
        if (!OkHttp3Helper.needCertificateCheck(serverHostname) || OkHttp3Helper.isInBlackList(serverHostname)) {
            return;
        }
        Set<PublicKeyPin> pins = OkHttp3Helper.getDefaultPublicKeyPins();
        // The validated chain is searched, so a pin on an intermediate or the root still matches
        // after the leaf certificate changes.
        for (X509Certificate certificate : validated) {
            // The hash is always 32 bytes, so this constructor never throws here; equality is by
            // text, so configured pins must be the same padded base64 form.
            if (pins.contains(new PublicKeyPin(spkiHash(certificate)))) {
                if (callback != null) {
                    callback.onPinningSuccess(serverHostname, received, validated);
                }
                return;
            }
        }
        notifyFailed(received, PinningValidationResult.FAILED);
        TrustKitLog.w("Pin verification failed for " + serverHostname);
        // Throwing makes the TLS handshake fail.
        throw new CertificateException("Pin verification failed for " + serverHostname);
    }

    /**
     * Shared by both failure paths; does nothing when no callback was given.
     */
    private void notifyFailed(List<X509Certificate> received, PinningValidationResult result) {
        if (callback != null) {
            callback.onPinningFailed(serverHostname, received, received, result);
        }
    }

    private static String spkiHash(X509Certificate certificate) throws CertificateException {
        try {
            // The public key's encoded form is its SubjectPublicKeyInfo, so a reissued certificate
            // with the same key keeps the same hash.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
            // NO_WRAP keeps out line breaks: 44 characters for 32 bytes.
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so the failure fits checkServerTrusted's throws clause.
            throw new CertificateException("SHA-256 not available", e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The accepted issuers are the baseline's CAs.
        return baselineTrustManager.getAcceptedIssuers();
    }
}

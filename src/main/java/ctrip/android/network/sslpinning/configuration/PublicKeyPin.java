package ctrip.android.network.sslpinning.configuration;

import android.util.Base64;

import androidx.annotation.NonNull;

/**
 * A pin: the base64 SHA-256 hash of a certificate's SubjectPublicKeyInfo.
 */
public final class PublicKeyPin {
    @NonNull
    private final String pin;

    /** Throws IllegalArgumentException if the text is not the base64 of a 32-byte hash. */
    public PublicKeyPin(@NonNull String spkiPin) {
        byte[] decoded = Base64.decode(spkiPin, Base64.DEFAULT);
        if (decoded.length != 32) {
            throw new IllegalArgumentException("Invalid pin: length is not 32 bytes");
        }
        pin = spkiPin.trim();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PublicKeyPin && pin.equals(((PublicKeyPin) other).pin);
    }

    @Override
    public int hashCode() {
        return pin.hashCode();
    }

    @Override
    public String toString() {
        return pin;
    }
}

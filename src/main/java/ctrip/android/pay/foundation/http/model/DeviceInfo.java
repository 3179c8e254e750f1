/*
 * Holds the device data of a pay gateway request as public string fields, compared by value:
 * equals checks all twelve fields null-safely through Objects.equals, hashCode hashes the same
 * twelve, and toString lists each one by name. Adding a field means adding it to all three
 * methods, or equal objects could hash differently or print incompletely.
 */
package ctrip.android.pay.foundation.http.model;

import java.io.Serializable;
import java.util.Objects;

import ctrip.android.pay.foundation.util.MoreObjects;

/**
 * Device data sent in the head of every pay gateway request (see PayHttpServerHelper.deviceInfo).
 */
public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userAgent;
    public String accept;
    public String clientId;
    public String sourceId;
    public String rmsToken;
    public String userIp;
    public String screenSize;
    public String keyGuid;
    public String foldableScreen;
    public String deviceId;
    public String deviceType;
    /** "0" when the device supports fingerprint pay. */
    public String fingerPrintType;

    /**
     * The no-argument constructor leaves every field null, and callers set the public fields
     * directly.
     */
    public DeviceInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain DeviceInfo with the same values, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DeviceInfo other = (DeviceInfo) obj;
        return Objects.equals(userAgent, other.userAgent) && Objects.equals(accept, other.accept)
                && Objects.equals(clientId, other.clientId) && Objects.equals(sourceId, other.sourceId)
                && Objects.equals(rmsToken, other.rmsToken) && Objects.equals(userIp, other.userIp)
                && Objects.equals(screenSize, other.screenSize) && Objects.equals(keyGuid, other.keyGuid)
                && Objects.equals(foldableScreen, other.foldableScreen) && Objects.equals(deviceId, other.deviceId)
                && Objects.equals(deviceType, other.deviceType) && Objects.equals(fingerPrintType, other.fingerPrintType);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal instances give equal hashes as
     * HashMap and HashSet require, and null fields hash without error.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userAgent, accept, clientId, sourceId, rmsToken, userIp, screenSize, keyGuid,
                foldableScreen, deviceId, deviceType, fingerPrintType);
    }

    /**
     * Builds the text through MoreObjects.toStringHelper, adding each of the twelve fields under
     * its own name.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("userAgent", userAgent).add("accept", accept)
                .add("clientId", clientId).add("sourceId", sourceId).add("rmsToken", rmsToken)
                .add("userIp", userIp).add("screenSize", screenSize).add("keyGuid", keyGuid)
                .add("foldableScreen", foldableScreen).add("deviceId", deviceId)
                .add("deviceType", deviceType).add("fingerPrintType", fingerPrintType).toString();
    }
}

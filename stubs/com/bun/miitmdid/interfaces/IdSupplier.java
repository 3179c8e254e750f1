/* Stand-in for the MSA OAID SDK (com.bun.miitmdid), not served by a registry: called members only. */
package com.bun.miitmdid.interfaces;

/** The device ids the SDK reports. */
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}

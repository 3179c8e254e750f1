/* Stand-in for the MSA OAID SDK (com.bun.miitmdid), not served by a registry: called members only. */
package com.bun.miitmdid.interfaces;

/** Receives the ids once the SDK has them. */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}

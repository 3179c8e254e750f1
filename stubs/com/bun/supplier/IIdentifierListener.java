/* Stand-in for the MSA OAID SDK, old package com.bun.supplier (1.0.x), not served by a registry: called members only. */
package com.bun.supplier;

/** Receives whether the device supports the ids, and the ids. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

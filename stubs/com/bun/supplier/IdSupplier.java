/* Stand-in for the MSA OAID SDK, old package com.bun.supplier (1.0.x), not served by a registry: called members only. */
package com.bun.supplier;

/** The device ids the SDK reports. */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}

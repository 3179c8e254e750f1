/* Stand-in for the Megvii license manager SDK (com.megvii.licensemanager), not served by a registry: called members only. */
package com.megvii.licensemanager;

/** A Megvii SDK whose license can be queried and set. */
public interface ILicenseManager {
    /** Installs a license text; returns its expiry (ms since epoch), 0 when rejected. */
    long setLicense(String licence);

    /** The expiry (ms since epoch) of the cached license, 0 when there is none or it expired. */
    long checkCachedLicense();

    /** The authorisation context sent to the license server for this device uuid. */
    String getContext(String uuid);

    String getVersion();
}

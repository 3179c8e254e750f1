/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.pool;

/** Pool of reusable byte arrays handed to the image header parsers. */
public interface ArrayPool {
}

/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. It serves no ads: every load fails with "JD ad SDK not available". */
package com.jd.ad.sdk.core.an;

import java.util.List;

public interface JadMaterialData {

    List<String> getAdImages();
}

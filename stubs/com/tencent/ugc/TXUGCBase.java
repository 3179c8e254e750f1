/* Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc), which no registry serves: called members only. It keeps the licence it is given; there is no SDK to check it. */
package com.tencent.ugc;

import android.content.Context;

public class TXUGCBase {
    private static final TXUGCBase INSTANCE = new TXUGCBase();

    private String licenceUrl;
    private String licenceKey;

    public static TXUGCBase getInstance() {
        return INSTANCE;
    }

    /** Sets the licence (its download URL and key) the SDK's features check. */
    public void setLicence(Context context, String url, String key) {
        this.licenceUrl = url;
        this.licenceKey = key;
    }

    public String getLicenceInfo(Context context) {
        return licenceUrl;
    }
}

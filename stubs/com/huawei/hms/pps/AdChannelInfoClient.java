/* Stand-in for Huawei HMS Ads (com.huawei.hms.pps), served only by Huawei's repository: called members only. */
package com.huawei.hms.pps;

import android.content.Context;

/** Reads the install channel that HMS recorded for the app; without HMS there is none (null). */
public class AdChannelInfoClient {

    public static Info getAdChannelInfo(Context context, boolean debug) {
        return null;
    }

    /** The install channel and the install time. */
    public static class Info {
        private final String channelInfo;
        private final long installTimestamp;

        public Info(String channelInfo, long installTimestamp) {
            this.channelInfo = channelInfo;
            this.installTimestamp = installTimestamp;
        }

        public String getChannelInfo() {
            return channelInfo;
        }

        public long getInstallTimestamp() {
            return installTimestamp;
        }
    }
}

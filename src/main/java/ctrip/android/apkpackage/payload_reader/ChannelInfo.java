package ctrip.android.apkpackage.payload_reader;

import java.util.Map;

/**
 * The channel written into the apk's signing block at packaging, and the other key/values written
 * with it.
 */
public class ChannelInfo {

    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}

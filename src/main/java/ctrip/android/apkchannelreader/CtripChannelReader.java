package ctrip.android.apkchannelreader;

import android.content.Context;

import ctrip.android.apkpackage.payload_reader.ChannelInfo;
import ctrip.android.apkpackage.payload_reader.PayloadReader;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the install channel from the running apk: a JSON object ({"channel": ..., other extras})
 * written at packaging into the APK Signing Block under the channel block id (0x71777777, the id of
 * the walle packaging tool that this payload_reader layout follows). Null when the apk carries none.
 */
public class CtripChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String CHANNEL_KEY = "channel";

    public static ChannelInfo getChannelInfo(Context context) {
        if (context == null) {
            return null;
        }
        String json = PayloadReader.getString(new File(context.getApplicationInfo().sourceDir), CHANNEL_BLOCK_ID);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> extras = new HashMap<>();
            String channel = null;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (CHANNEL_KEY.equals(key)) {
                    channel = object.optString(key);
                } else {
                    extras.put(key, object.optString(key));
                }
            }
            return new ChannelInfo(channel, extras);
        } catch (Exception e) {
            return null;
        }
    }
}

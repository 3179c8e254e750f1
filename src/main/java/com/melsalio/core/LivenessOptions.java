package com.melsalio.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK options of a liveness session read from the stored liveness config
 * ("face_liveness_config"): grant page, request-data encoding, extra collection, file attribute
 * collection and API version, plus the page options LivenessUtils.toLivenessParams copies.
 */
public class LivenessOptions {
    public boolean needGrant;
    public String grantText;
    public boolean plainRequestData;
    public boolean collectExtra;
    public String fileAttributeConfig;
    public int apiVersion;
    /** Version of the delta format the server asks for; 0 when it sets none. */
    public int deltaVersion;

    public int firstOption;
    public int secondOption;
    public int thirdOption;
    public int fourthOption;
    public int fifthOption;
    public int sixthOption;
    public int seventhOption;
    public int eighthOption;
    public int ninthOption;
    public int tenthOption;
    public int primaryCount;
    public int secondaryCount;
    public int tertiaryCount = -1;
    public boolean recordVideo;
    public boolean debug;
    public boolean showGuide;
    public int tryTimes;
    public int yavColor;
    public boolean audioGuide;
    public DetectMode detectMode;
    public ConfigFieldFlags flags = new ConfigFieldFlags();

    public boolean isRecordVideo() {
        return recordVideo;
    }

    /** Reads the options from the stored liveness config; defaults when none is stored. */
    public static LivenessOptions read(Context context) {
        LivenessOptions options = new LivenessOptions();
        if (context == null) {
            return options;
        }
        String stored = (String) PrefsUtils.get(context, "face_liveness_config", "");
        if (TextUtils.isEmpty(stored)) {
            return options;
        }
        try {
            JSONObject json = new JSONObject(stored);
            options.needGrant = json.optInt("need_grant", 0) == 1;
            options.grantText = json.optString("grant_text", "");
            options.plainRequestData = json.optInt("plain_request_data", 0) == 1;
            options.collectExtra = json.optInt("collect_extra", 0) == 1;
            options.fileAttributeConfig = json.optString("file_attribute_config", "");
            options.apiVersion = json.optInt("api_version", 0);
            options.deltaVersion = json.optInt("delta_version", 0);
            options.recordVideo = LivenessUtils.shouldRecordVideo(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return options;
    }
}

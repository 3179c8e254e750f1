package com.melsalio.core;

public class BaseConfig {
    public boolean debug;
    public String appId;
    public String apiUrl;
    public String bizToken;
    public String modelPath;
    public int verticalDetection;
    public int suggestVolume;
    public String licence;
    public boolean enableSound = false;
    public int timeout = 50;
    public int retryCount = 3;
    public int mode = 0;
    public boolean primaryFlag = false;
    public boolean secondaryFlag = false;
    public boolean tertiaryFlag = false;
    public ConfigFieldFlags flags = new ConfigFieldFlags();

    /** Switches and scene values sent with the upload request (DeltaInfoAssembler). */
    public MegLiveOptions options = new MegLiveOptions();
    public String extraInfo = "";
    public int level;
    public int scene;
    public boolean verticalEnabled;
    public boolean recordScreen;
    public boolean keepFace;
    public boolean useBottomPoint;
    /** Report settings and extra data handed to the result page (ReportParams). */
    public String reportSetting;
    public String reportExtra;
}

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
}

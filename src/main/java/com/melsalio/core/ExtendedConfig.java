package com.melsalio.core;

import java.util.List;

public class ExtendedConfig extends BaseConfig {
    public String packageName;
    public int maxAttempts = 2;
    public int maxFrames = 10;
    public int frameTimeout = 30;
    public int startIndex = 0;
    public String tag;
    public String signature;
    public String region;
    public int minFaces = 5;
    public List<String> allowedList;

    public ExtendedConfig() {
    }
}

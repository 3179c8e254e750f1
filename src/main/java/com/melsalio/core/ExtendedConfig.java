package com.melsalio.core;

import java.util.List;

public class ExtendedConfig extends BaseConfig {
    public String packageName;
    public int retryLimit = 2;
    public int requestTimeout = 10;
    public int configTimeout = 30;
    public int startIndex = 0;
    public String tag;
    public String signature;
    public String region;
    public int minFaces = 5;
    public List<String> allowedList;
    /** Launch parameters copied from RawLivenessParams by LivenessUtils.toLivenessParams. */
    public String host;
    public List<String> backupHosts;
    public String configData;
    /** Paths of the two native libraries to load (the one containing "csgface" loads first). */
    public String libPath;
    public String extraLibPath;
    /** Retries of the report upload; a negative value means the default (5). */
    public int retryTimes = -1;

    /** Page options copied from LivenessOptions by LivenessUtils.toLivenessParams. */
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
    public boolean recordVideo;
    public int primaryCount;
    public int secondaryCount;
    public int tertiaryCount;
    public int frameRate;
    public boolean showGuide;
    public int tryTimes;
    public int yavColor;
    public boolean audioGuide;

    public ExtendedConfig() {
    }
}

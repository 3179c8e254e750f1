/*
 * An abstract base that gives detection managers fixed version and build-info strings and three
 * vertical-detection option values, which subclasses such as MegLivePrivateManager override or
 * reuse.
 */
package com.megvii.lv5.sdk.manager;

import com.melsalio.core.BuildInfo;
import com.melsalio.core.DetectManager;

/**
 * 统一接口
 */
public abstract class MegLiveUnifyManager {

    public static final int DETECT_VERITICAL_DISABLE = 3;

    public static final int DETECT_VERITICAL_FRONT = 2;

    public static final int DETECT_VERITICAL_KEEP = 1;

    /**
     * 获取版本信息
     */
    public String getVersion() {
        BuildInfo config = DetectManager.buildInfo;
        return "MegLiveStill 5.8.10A";
    }

    /**
     * 获取构建信息
     */
    public String getBuildInfo() {
        BuildInfo config = DetectManager.buildInfo;
        return "579cb29a788d559ae9a52f13d17d043cabce3b87,329,20250923203515";
    }
}

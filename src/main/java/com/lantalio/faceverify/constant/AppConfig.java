package com.lantalio.faceverify.constant;

/**
 * App全局配置
 *
 */
public final class AppConfig {

    /**
     * 单例
     */
    public static AppConfig instance;

    /**
     * The second null check inside the lock stops two racing first calls from each constructing an
     * instance.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public String baseUrl = "https://api.example";

    public boolean flag = false;

    /** The verify host is a test (beta/qa) host; picks the test signing salt. */
    public boolean isTest = false;
}

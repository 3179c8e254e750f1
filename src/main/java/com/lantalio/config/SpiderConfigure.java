/*
 * Holds one process-wide QSpiderConfigure that callers can replace, and that is otherwise created
 * lazily as a DefaultConfigure.
 */
package com.lantalio.config;

public class SpiderConfigure {

    private static SpiderConfigure instance = new SpiderConfigure();

    public static SpiderConfigure getInstance() {
        return instance;
    }

    private QSpiderConfigure configure;

    private SpiderConfigure() {

    }

    public void setConfigure(QSpiderConfigure configure) {
        this.configure = configure;
    }

    public QSpiderConfigure getConfigure() {

        // Until setConfigure is called, the first read installs a DefaultConfigure, and later
        // reads return it. Setting null makes the next read create a fresh default.
        if (configure == null) {
            configure = new DefaultConfigure();
        }

        return configure;
    }
}

package com.lantalio.spider.common.channel;

import app2.AppFlavor;

/**
 * Which channel (flavor) of the app is running.
 */
public class ChannelUtils {

    private ChannelUtils() {
    }

    /** True in the loan app (the JD package). */
    public static boolean isJdChannel() {
        return AppFlavor.isJdApp();
    }
}

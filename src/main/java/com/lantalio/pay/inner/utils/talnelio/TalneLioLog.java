/*
 * Public entry point for event logs. Each overload fills the missing fields with null and ends in
 * a single builder call that sets aid "3" and hands the entry to the LogManager singleton.
 */
package com.lantalio.pay.inner.utils.talnelio;

/**
 * 事件日志
 *
 */
public class TalneLioLog {

    /**
     * 记录事件日志 aid=3
     *
     * @param action 扩展信息的键
     * @param desc 描述
     */
    public static void log(String action, String desc) {
        log(action, desc, null);
    }

    public static void log(String action, String desc, String otherMsg) {
        // otherMsg takes the orgChannel slot, so it ends up as ext.
        log(action, desc, otherMsg, null, null, null);
    }

    public static void log(String action, String desc, String orgChannel, String pgid) {
        log(action, desc, orgChannel, null, null, pgid);
    }

    public static void log(String action, String desc, String orgChannel, String uid, String channel, String pgid) {
        // Fields are mapped by position, not by name: desc becomes action, orgChannel becomes ext,
        // channel becomes orgChannel and pgid becomes page. The action argument travels separately
        // as the key that wraps ext.
        LogData logData = new LogData.Builder()
                .setAid("3")
                .setAction(desc)
                .setExt(orgChannel)
                .setUid(uid)
                .setOrgChannel(channel)
                .setPage(pgid)
                .create();

        log(action, logData);
    }

    private static void log(String action, LogData logData) {
        LogManager.getInstance().add(action, logData);
    }

}

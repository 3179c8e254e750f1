/*
 * Lifecycle states of the H5 memory monitor, plus one process-wide current state that starts at
 * NONEED; H5MemoryMonitor moves it to NEED, RUNNING and STOPED.
 */
package ctrip.android.view.h5v2.performance;

import com.meituan.robust.ChangeQuickRedirect;

public enum H5MemMonitorState {
    /**
     * 不需要启动监控
     */
    NONEED,
    /**
     * 需要启动监控
     */
    NEED,
    /**
     * 正在运行中
     */
    RUNNING,
    /**
     * 已经停掉啦
     */
    STOPED;

    public static ChangeQuickRedirect changeQuickRedirect;
    private static H5MemMonitorState memMonitorState = H5MemMonitorState.NONEED;

    public static H5MemMonitorState getState() {
        return memMonitorState;
    }

    public static void setState(H5MemMonitorState memMonitorState) {
        H5MemMonitorState.memMonitorState = memMonitorState;
    }
}

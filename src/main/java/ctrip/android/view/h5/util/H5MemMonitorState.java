package ctrip.android.view.h5.util;

/**
 * 
 * H5全局内存检测状态控制
 * 
 * @Title H5MemMonitorState.java
 * @package ctrip.android.view.h5.util
 */
public enum H5MemMonitorState {
    NONEED/** 不需要内存检测 */
    , NEED/** 需要内存检测但是未启动 */
    , RUNNING/** 内存检测进行中 */
    , STOPED;/** 内存检测结束 */
    /**
     * One process-wide value with no synchronization. It starts as NONEED until initH5Monitor
     * finds a listed model.
     */
    private static H5MemMonitorState memMonitorState = H5MemMonitorState.NONEED;

    /**
     * 
     * 设置内存检测状态
     * 
     * @param state 要修改的状态
     */
    public static void setState(H5MemMonitorState state) {
        memMonitorState = state;
    }

    /**
     * 
     * 获得内存检测状态
     * 
     * @return 当前内存检测状态
     */
    public static H5MemMonitorState getState() {
        return memMonitorState;
    }
}

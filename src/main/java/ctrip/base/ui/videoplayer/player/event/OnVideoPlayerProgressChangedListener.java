package ctrip.base.ui.videoplayer.player.event;

/**
 * 播放进度改变监听
 */
public interface OnVideoPlayerProgressChangedListener {
    /**
     * 返回 播放当前进度、播放总进度、视频当前缓冲时间的 进度
     *
     * @param currentTime
     * @param totalTime
     * @param bufferedTimeMs 返回缓冲进度的具体时间戳，若需要计算缓冲条的百分比需要通过单独拿这个时间戳除播放总时间得到
     */
    void onProgressChanged(long currentTime, long totalTime, long bufferedTimeMs);
}

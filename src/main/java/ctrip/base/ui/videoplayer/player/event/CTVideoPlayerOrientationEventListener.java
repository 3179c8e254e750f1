package ctrip.base.ui.videoplayer.player.event;

/**
 * 竖屏视频播放，直播播放，或者横竖屏切换逻辑控制需要业务改造，播放器组件提供回调
 */
public interface CTVideoPlayerOrientationEventListener {
    /**
     * 点击按钮，竖屏切换到横屏播放(播放，暂停，直播Live播放态，直播回放态)
     */
    void onClickToHorizontalScreen();

    /**
     * 竖屏视频回放，点击按钮，横屏切换到竖屏的逻辑。（播放，暂停，回放态）
     */
    void onClickToVerticalScreen();

    /**
     * 嵌入窗口的播放器View返回键逻辑
     */
    void onEmbedWindowBackBtnClick();
}

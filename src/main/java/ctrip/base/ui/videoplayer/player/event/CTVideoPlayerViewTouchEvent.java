package ctrip.base.ui.videoplayer.player.event;

/**
 * 播放器使用LongPress的时候需要回调该事件。
 */
public interface CTVideoPlayerViewTouchEvent {
    // 进度条按下，底部BottomView按下。
    void onBottomActionViewTouchDown();

    //见停必达，进度条松手，按钮和横屏按钮，横屏按钮回调，等同于这个。
    void onBottomActiontViewTouchUp();
}

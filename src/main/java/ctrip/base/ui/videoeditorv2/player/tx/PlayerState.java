package ctrip.base.ui.videoeditorv2.player.tx;

/**
 * Playback states of the editor preview, with each constant's meaning given beside it.
 */
public enum PlayerState {
    IDLE, //闲置状态
    PLAYING, //播放状态
    PAUSED, //暂停状态
    COMPLETED, //播放完成
    ERROR; //错误状态
}

package ctrip.base.ui.videoeditor.interfaces;

/**
 * 处理裁剪播放时进度的更新
 */
public interface OnProgressVideoListener {

    /**
     * @param time    当前播放位置
     * @param max     最大值
     * @param percent current play percent between seek bars //当前播放进度与seek bar间的百分比
     */
    void updateProgress(int time, int max, float percent);
}

package ctrip.base.ui.videoeditorv2.model;

import android.graphics.Bitmap;

public class FrameItem {

    public Bitmap bitmap;
    public long videoTime; //时间: 单位 毫秒
    /**
     * Span covered by this frame, in milliseconds.
     */
    public double timeRange; //时间: 单位 毫秒
    /**
     * Identifies which merged video this frame belongs to.
     */
    public String videoId;

    /**
     * 使用场景：
     *     1、内容缺省占位: 展开合并的视频，当前页无内容 blank
     *     2、不属于内容占位: 合并场景下，拖拽变宽区域不做渲染 only a placeholder passable click
     */
    public boolean isBlank;

    /**
     * type 标识当前FrameItem首层展示场景:
     * 1) clip
     * 2) music
     * 3）ar
     */
    public int showType;
}

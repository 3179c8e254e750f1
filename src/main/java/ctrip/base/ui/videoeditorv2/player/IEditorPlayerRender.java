/*
 * Contract for a render surface used by the editor player: it takes the video's size, rotation and
 * screen scale, registers itself with an EditorPlayerCore, can capture a Bitmap screenshot, and is
 * released when no longer needed.
 */
package ctrip.base.ui.videoeditorv2.player;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface IEditorPlayerRender {

    void updateTextureViewLayer();

    void setVideoSize(int width, int height, int rotation);

    void setScreenScaleRatio(float scaleRatio);

    Bitmap doScreenShot();

    /**
     * 向播放器注册Render的Surface对象
     * @param player
     */
    void attachToPlayer(@NonNull EditorPlayerCore player);

    void release();

}

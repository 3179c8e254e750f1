/*
 * Holds a video's length and its first frame as a bitmap.
 */
package ctrip.base.ui.videoeditor.model;

import android.graphics.Bitmap;

public class VideoEditVideoInfo {
    public long videoLength;
    public Bitmap firstFrameBitmap;
}

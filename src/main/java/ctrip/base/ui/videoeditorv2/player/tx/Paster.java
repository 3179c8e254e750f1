/*
 * Serializable record of a bitmap sticker with a start and end time, an x and y position, and a
 * width.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Paster implements Serializable {
    public long startTime;
    public long endTime;
    public float x;
    public float y;
    public float width;
    public Bitmap pasterBitmap;
}

/*
 * Works out the width and height a video view should take inside its measure specs. The result
 * matches either the video's own aspect or a fixed ratio set through setScreenScaleRatio.
 * setVideoSize must supply non-zero dimensions before any fitting happens, and a 90 or 270 degree
 * rotation makes doMeasure swap the specs first.
 */
package ctrip.base.ui.videoeditorv2.player;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class EditorPlayerMeasureHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * A value of 0 or less means follow the video's own aspect. A positive value is a fixed
     * width-to-height ratio.
     */
    private float mCurrentScreenScaleRatio;
    private int mVideoRotationDegree;

    public int[] doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 35428,
                new Class[]{int.class, int.class});
        if (result.isSupported) {
            return (int[]) result.result;
        }
        // For 90 and 270 degrees the specs are swapped, so the returned width and height are in
        // the video's unrotated frame.
        if (mVideoRotationDegree == 90 || mVideoRotationDegree == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Until a video size is known, the full available size is returned unchanged.
        if (mVideoHeight == 0 || mVideoWidth == 0) return new int[] {width, height};
        if (mCurrentScreenScaleRatio <= 0) {//以视频尺寸为准
            // Cross-multiplication compares the two aspect ratios without floats. Example: a
            // 1920x1080 video in 1000x1000 gives 1920000 > 1080000, so height becomes
            // 1000*1080/1920 = 562, truncated.
            if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            } else if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            }
        } else {//以规定比例为准
            // Example: ratio 0.5625 with width 900 and height 2000 gives 900/0.5625 = 1600. Since
            // 2000 > 1600, height becomes 1600. Otherwise width shrinks to height times the ratio.
            if (height > width / mCurrentScreenScaleRatio) {
                height = (int) (width / mCurrentScreenScaleRatio);
            } else {
                width = (int) (height * mCurrentScreenScaleRatio);
            }
        }
        return new int[] {width, height};
    }

    public void setVideoSize(int width, int height, int videoRotationDegree) {
        mVideoWidth = width;
        mVideoHeight = height;
        // Only the values 90 and 270 change how doMeasure behaves.
        mVideoRotationDegree = videoRotationDegree;
    }

    public void setScreenScaleRatio(float ratio) {
        mCurrentScreenScaleRatio = ratio;
    }
}

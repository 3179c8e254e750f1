/*
 * Sizes a TextureView to the aspect ratio of the video it shows. adaptVideoSize stores the video's
 * pixel size and setRotation stores a new angle, and each asks for a new layout only when its
 * value changes. onMeasure then fits the stored size into the parent's measure specs, swapping the
 * specs first when the view is turned by 90 or 270 degrees. Until both video sides are positive,
 * plain getDefaultSize sizing is used. Each method first offers the call to PatchProxy and skips
 * its own body when the proxy reports it as supported.
 */
package ctrip.base.ui.videoeditor.player;

import android.content.Context;
import android.view.TextureView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class VideoEditorPlayerTextureView extends TextureView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int videoHeight;
    private int videoWidth;

    public VideoEditorPlayerTextureView(Context context) {
        super(context);
    }

    public void adaptVideoSize(int width, int height) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(width), Integer.valueOf(height)}, this, redirect, false, 34388, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // Equal sizes are skipped, so repeated size callbacks with the same values cause no extra
        // layout pass.
        if (videoWidth != width || videoHeight != height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    /**
     * The result is stored only through setMeasuredDimension at the end; super.onMeasure is not
     * called.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Object[] args = new Object[]{Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(args, this, redirect, false, 34390, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }

        // 判断是否竖屏，如果是，将width和height交换
        float rotation = getRotation();
        // getRotation is compared exactly, so only angles of exactly 90 or 270 swap the specs; 180
        // or 45 keep them as given.
        if (rotation == 90 || rotation == 270) {
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }

        // These values stand while the video size is unknown: getDefaultSize returns the spec size
        // for AT_MOST and EXACTLY, and the video side, which is 0 here, for UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            // With both sides fixed, the video is fitted inside and one side shrinks. For example,
            // 1920x1080 video in a 1080x1080 box gives height 1080*1080/1920 = 607 after integer
            // division.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = heightSpecSize;
                // The ratios are compared by cross-multiplying, so no floats are needed: a smaller
                // left side means the video is narrower than the box, so the width shrinks; equal
                // ratios keep both spec sizes.
                if (videoWidth * heightSpecSize < widthSpecSize * videoHeight) {
                    width = videoWidth * heightSpecSize / videoHeight;
                } else if (videoWidth * heightSpecSize > widthSpecSize * videoHeight) {
                    height = videoHeight * widthSpecSize / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // Only the width is fixed, so the height follows the video ratio, e.g. 1280x720
                // video at width 1080 gives 720*1080/1280 = 607.
                width = widthSpecSize;
                height = videoHeight * widthSpecSize / videoWidth;
                // The derived side may not pass its limit, so both sides are rescaled from that
                // limit.
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = videoWidth * heightSpecSize / videoHeight;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // Mirror of the case above: the fixed height sets the width, which is then held to
                // an AT_MOST width limit.
                width = videoWidth * heightSpecSize / videoHeight;
                height = heightSpecSize;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = videoHeight * widthSpecSize / videoWidth;
                }
            } else {
                // Neither side is fixed, so the video's own size is the start, and it is shrunk to
                // any AT_MOST limit, height first.
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > heightSpecSize) {
                    height = heightSpecSize;
                    width = videoWidth * heightSpecSize / videoHeight;
                }

                // This test uses the width that the height step may already have reduced, so both
                // limits end up met. For example, 2000x1000 video with AT_MOST 800x600 gives
                // 1200x600 after the height step, then 800x400.
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = videoHeight * widthSpecSize / videoWidth;
                }
            }
        }

        this.setMeasuredDimension(width, height);
    }

    /**
     * A changed angle also triggers a new layout, because onMeasure reads the rotation to decide
     * whether to swap the specs.
     */
    public void setRotation(float rotation) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{Float.valueOf(rotation)}, this, redirect, false, 34389, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }

    }
}

/*
 * Stacks a video render layer and a VideoEditView overlay in one FrameLayout, both filling the
 * container and centred, with the overlay added second so it draws on top. setVideoSize stores the
 * source size and passes it to both children. updateTextureViewSizeCenter then uses that stored
 * size to fit the video into the container without distortion, so it does nothing until a valid
 * size has been set. getBitmap snapshots the current frame from the TextureView expected as the
 * render layer's first child.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.base.ui.videoeditorv2.player.VideoEditView;

public class TXEditorPlayerContainer extends FrameLayout {
    private int mVideoWidth;
    private int mVideoHeight;
    private TXEditorPlayerRenderView mVideoPlayerRenderView;
    private VideoEditView mVideoEditView;

    public TXEditorPlayerContainer(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Assumes child 0 of the render layer is a TextureView. If it is missing or of another type,
     * the cast or the later call throws, and both callers catch that.
     */
    private TextureView getTextureView() {
        return (TextureView) getVideoPlayerRenderView().getChildAt(0);
    }

    private void init() {
        // Clears any children first, so every constructor ends with exactly these two layers in
        // this order.
        removeAllViews();
        mVideoPlayerRenderView = new TXEditorPlayerRenderView(getContext());
        addView(mVideoPlayerRenderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        mVideoEditView = new VideoEditView(getContext());
        addView(mVideoEditView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    public TXEditorPlayerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TXEditorPlayerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns null instead of throwing when there is no frame, the bitmap is recycled, or the view
     * lookup fails.
     */
    public Bitmap getBitmap() {
        try {
            Bitmap bitmap = getTextureView().getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public VideoEditView getVideoEditView() {
        return mVideoEditView;
    }

    public FrameLayout getVideoPlayerRenderView() {
        return mVideoPlayerRenderView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setVideoSize(int width, int height, int scaleMode) {
        // Ignoring non-positive sizes keeps the stored size usable as a divisor in
        // updateTextureViewSizeCenter.
        if (width <= 0 || height <= 0) {
            return;
        }
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoEditView.setVideoSize(width, height, scaleMode);
        mVideoPlayerRenderView.setVideoSize(width, height, scaleMode);
    }

    public void updateTextureViewSizeCenter(int containerWidth, int containerHeight) {
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            return;
        }
        float sx = (float) containerWidth / (float) mVideoWidth;
        float sy = (float) containerHeight / (float) mVideoHeight;

        // The TextureView fills the container, so its content is first scaled back to video size,
        // then centred, then scaled uniformly by the smaller of sx and sy. Example: container
        // 1000x1000 and video 500x250 give sx 2 and sy 4, and the corners map to (0,250) and
        // (1000,750), a centred 1000x500 image.
        Matrix matrix = new Matrix();
        matrix.preTranslate((containerWidth - mVideoWidth) / 2, (containerHeight - mVideoHeight) / 2);
        matrix.preScale((float) mVideoWidth / (float) containerWidth, (float) mVideoHeight / (float) containerHeight);

        if (sx >= sy) {
            matrix.postScale(sy, sy, containerWidth / 2, containerHeight / 2);
        } else {
            matrix.postScale(sx, sx, containerWidth / 2, containerHeight / 2);
        }
        try {
            TextureView textureView = getTextureView();
            textureView.setTransform(matrix);
            textureView.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Shows player video in a TextureView that takes its size from a measure helper fed with the video
 * size, rotation and screen scale, and keeps a Surface in step with the SurfaceTexture lifecycle.
 * attachToPlayer must run before the texture becomes available, because onSurfaceTextureAvailable
 * only creates a Surface and hands it to the player when a player is already attached.
 */
package ctrip.base.ui.videoeditorv2.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.foundation.util.LogUtil;

public class EditorPlayerTextureView extends TextureView implements TextureView.SurfaceTextureListener, IEditorPlayerRender {
    @Nullable
    private EditorPlayerCore mPlayerCore;
    private EditorPlayerMeasureHelper mMeasureHelper = new EditorPlayerMeasureHelper();
    @Nullable
    private Surface mSurface;

    public EditorPlayerTextureView(Context context) {
        super(context);
        this.setSurfaceTextureListener(this);
    }

    @Override
    public void attachToPlayer(@NonNull EditorPlayerCore player) {
        mPlayerCore = player;
    }

    @Override
    public void updateTextureViewLayer() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setScreenScaleRatio(float scale) {
        mMeasureHelper.setScreenScaleRatio(scale);
        requestLayout();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight, int videoRotation) {
      
        // Zero or negative sizes are ignored, leaving the previous size, rotation and layout as
        // they were.
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight, videoRotation);
            // The whole view is rotated by the video rotation in degrees, around its pivot.
            setRotation(videoRotation);
            requestLayout();
        }
    }

    @Override
    public Bitmap doScreenShot(){
        // getBitmap gives null when the texture is not yet available, and the log then prints
        // true.
        Bitmap bitmap = getBitmap();
        LogUtil.d("doScreenShot :"+(bitmap==null));
        return bitmap;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      
        // Size comes only from the helper's width and height pair; the default TextureView
        // measurement is skipped.
        int[] measuredDimension = mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredDimension[0], measuredDimension[1]);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        if (mPlayerCore != null) {
            // A Surface left from an earlier texture is released first so two surfaces are never
            // held at once.
            if (mSurface != null) {
                mSurface.release();
            }
            Surface surface = new Surface(surfaceTexture);
            mSurface = surface;
            mPlayerCore.setSurface(surface);
            // Seeking to the position the player already reports keeps playback where it was after
            // the output surface changes.
            mPlayerCore.seekTo(mPlayerCore.getCurrentPosition());
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mSurface != null) {
            // The player is detached first so it stops drawing to the Surface before that Surface
            // is released.
            if (mPlayerCore != null) {
                mPlayerCore.setSurface(null);
            }
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}

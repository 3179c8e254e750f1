package com.evvemex.csg.lv5.sdk.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.melsalio.core.CameraRenderer;
import com.melsalio.core.RecorderCallback;

/**
 * GL view of the distance liveness page. The page gives it a CameraRenderer and the listeners the
 * renderer reports to; the view tells the prepare listener when the renderer's surface is ready
 * and shifts the preview by the configured offset.
 */
public class CameraGLSurfaceViewNew extends GLSurfaceView {
    /** Told when the renderer is ready to draw. */
    public CameraRenderer.FrameCallback prepareListener;
    /** Receives the frames the renderer captures. */
    public RecorderCallback outputListener;
    /** Renderer set by the page before setRenderer. */
    public CameraRenderer renderer;
    /** Given to the renderer; runs on the UI thread once the renderer's surface exists. */
    public final Runnable rendererCallback = new Runnable() {
        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (prepareListener != null) {
                        prepareListener.onPrepared();
                    }
                }
            });
        }
    };

    public CameraGLSurfaceViewNew(Context context) {
        super(context);
    }

    public CameraGLSurfaceViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the preview by the given offset in px from its laid-out position. */
    public void setOffset(float offsetX, float offsetY) {
        setTranslationX(offsetX);
        setTranslationY(offsetY);
    }
}

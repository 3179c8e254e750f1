/*
 * Draws the camera preview for the distance liveness page with OpenGL ES 2.0. onSurfaceCreated
 * makes an external OES texture and binds surfaceTexture to it, creating one if none was given. It
 * then builds the shader program and runs callback. onFrameAvailable only flags new frames; the
 * next onDrawFrame latches the frame and draws it as a full-screen quad using the texture's
 * transform matrix. Separately, copyFrame keeps NV21 frames in captureBuffer, and a pending
 * captureRequested is cleared on the first draw after a copy. The static finished flag, reset by
 * each constructor, stops drawing for all renderers.
 */
package com.melsalio.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL renderer of the distance liveness page: draws the camera preview, which arrives on an
 * external (OES) texture through surfaceTexture, over the whole view. The page can ask for the
 * current YUV frame to be kept (copyFrame / captureBuffer). Drawing stops once finished is set.
 */
public class CameraRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /** Told when the renderer's surface is ready. */
    public interface FrameCallback {
        void onPrepared();
    }

    /** Set when the detection has finished; shared by every renderer. */
    public static volatile boolean finished;

    /**
     * Positions pass straight through, while texture coordinates go through uTexMatrix so the
     * SurfaceTexture's orientation and crop are applied.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";
    /**
     * Camera frames come as an external image, so sampling needs samplerExternalOES and this
     * extension rather than a plain sampler2D.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                    + "}\n";
    /**
     * Four clip-space corners (-1,-1), (1,-1), (-1,1), (1,1) in triangle-strip order; two
     * triangles cover the whole viewport.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Matching texture corners in the range 0..1, in the same order as VERTICES, before uTexMatrix
     * transforms them.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public final Context context;
    public SurfaceTexture surfaceTexture;
    public final FrameCallback frameCallback;
    public final RecorderCallback recorderCallback;
    /** Run once the surface and its texture exist. */
    public Runnable callback;
    public final AtomicBoolean captureRequested = new AtomicBoolean(false);
    /**
     * Set by copyFrame only while a capture is pending; onDrawFrame consumes it to clear
     * captureRequested.
     */
    private final AtomicBoolean captureCopied = new AtomicBoolean(false);
    public volatile byte[] captureBuffer;
    public int captureWidth;
    public int captureHeight;
    /** Number of frames copied with copyFrame. */
    public int frameCount;

    private int textureId;
    private int program;
    private final float[] texMatrix = new float[16];
    /**
     * Direct buffers in native byte order, since GL reads the vertex data from native memory.
     */
    private final FloatBuffer vertexBuffer = floatBuffer(VERTICES);
    private final FloatBuffer texBuffer = floatBuffer(TEX_COORDS);
    /**
     * Written by the frame-available callback and read on the GL thread, hence volatile.
     */
    private volatile boolean frameAvailable;

    /**
     * @param context          page context, may be null
     * @param surfaceTexture   texture to draw, or null to create one on the GL thread
     * @param frameCallback    told when the surface is ready
     * @param recorderCallback receives recording output of the page
     */
    public CameraRenderer(Context context, SurfaceTexture surfaceTexture, FrameCallback frameCallback,
                          RecorderCallback recorderCallback) {
        this.context = context;
        this.surfaceTexture = surfaceTexture;
        this.frameCallback = frameCallback;
        this.recorderCallback = recorderCallback;
        // Creating a renderer clears the shared finished flag, so a new page draws again after an
        // earlier detection finished.
        finished = false;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float; the eight coordinates of VERTICES take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Keeps a copy of a YUV (NV21) frame of width x height in captureBuffer. */
    public synchronized void copyFrame(byte[] data, int width, int height, Runnable onCopied) {
        if (data == null) {
            return;
        }
        // NV21 is width*height luma plus half as much interleaved chroma: 640x480 gives 307200*3/2
        // = 460800 bytes. Shorter data copies only what is there.
        int length = Math.min(data.length, width * height * 3 / 2);
        // The buffer is only ever grown, so it can be longer than the current frame; captureWidth
        // and captureHeight give the meaningful size.
        if (captureBuffer == null || captureBuffer.length < length) {
            captureBuffer = new byte[length];
        }
        System.arraycopy(data, 0, captureBuffer, 0, length);
        captureWidth = width;
        captureHeight = height;
        frameCount++;
        if (captureRequested.get()) {
            captureCopied.set(true);
        }
        if (onCopied != null) {
            onCopied.run();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // A given SurfaceTexture is attached to this context's new texture; a null one is created
        // here, on the GL thread.
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(textureId);
        } else {
            surfaceTexture.attachToGLContext(textureId);
        }
        surfaceTexture.setOnFrameAvailableListener(this);
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        Runnable ready = callback;
        if (ready != null) {
            ready.run();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport follows the surface size so the quad fills the view.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The clear runs before this check, so a finished renderer shows a black view.
        if (finished || surfaceTexture == null) {
            return;
        }
        // The image is latched only when a new frame was signalled; otherwise the last latched
        // image is drawn again.
        if (frameAvailable) {
            frameAvailable = false;
            surfaceTexture.updateTexImage();
        }
        // The transform is read every frame because it belongs to the currently latched image.
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glEnableVertexAttribArray(position);
        // Stride 8 bytes = two floats per vertex; aTexCoord uses the same layout.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // A capture asked for by the page is done once the frame it copied has been drawn.
        if (captureCopied.compareAndSet(true, false)) {
            captureRequested.compareAndSet(true, false);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // updateTexImage must run on the GL thread, so latching is left to onDrawFrame.
        frameAvailable = true;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}

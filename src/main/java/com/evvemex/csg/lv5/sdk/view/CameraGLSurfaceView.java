/*
 * Renders on the view's GL thread with OpenGL ES 2.0, and draws only when something requests a
 * redraw. onSurfaceCreated builds two shader programs and two textures, wraps the external texture
 * in a SurfaceTexture, and posts it to the UI thread for the page's callback. Each camera frame
 * then triggers onDrawFrame, which latches the newest image and draws it. drawFrame runs on the
 * caller's thread, so the copied luminance bytes are guarded by the view's monitor.
 */
package com.evvemex.csg.lv5.sdk.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.melsalio.core.DetectViewCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL view of the flash liveness page. It owns the SurfaceTexture the camera previews into and
 * hands it to the page once the GL surface exists; each new camera frame is drawn full-view. When
 * a detail scale is set, the last frame passed to drawFrame (its Y plane, grey) is drawn in the
 * top-left corner at that fraction of the view size.
 */
public class CameraGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {
    private static final String VERTEX = "attribute vec4 aPos;attribute vec2 aTex;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=aTex;}";
    private static final String FRAG_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vTex;uniform samplerExternalOES uTex;"
            + "void main(){gl_FragColor=texture2D(uTex,vTex);}";
    private static final String FRAG_Y = "precision mediump float;varying vec2 vTex;uniform sampler2D uTex;"
            + "void main(){float y=texture2D(uTex,vTex).r;gl_FragColor=vec4(y,y,y,1.0);}";
    /**
     * Four vertices, each given as x,y position followed by u,v texture coordinate, in
     * triangle-strip order. v is flipped relative to y, so the first vertex (-1,-1) samples (0,1)
     * and image row 0 lands at the top.
     */
    private static final float[] QUAD = {-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    private DetectViewCallback callback;
    private SurfaceTexture surfaceTexture;
    private final FloatBuffer quad;
    private int oesProgram, yProgram, oesTexture, yTexture;
    private float detailScaleX, detailScaleY;
    private byte[] frame;
    private int frameWidth, frameHeight;
    private int viewWidth, viewHeight;

    public CameraGLSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // glVertexAttribPointer needs a direct buffer in native byte order: 16 floats at 4 bytes
        // each, 64 bytes in all.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    /** Sets up GL rendering; the callback gets the camera SurfaceTexture once it exists. */
    public void init(Context context, DetectViewCallback callback) {
        this.callback = callback;
        setEGLContextClientVersion(2);
        // Keeping the context across pause keeps the textures and the SurfaceTexture where the
        // device allows it. If the context is lost, onSurfaceCreated runs again and builds new
        // ones.
        setPreserveEGLContextOnPause(true);
        setRenderer(this);
        // In this mode nothing is drawn until requestRender is called, which is why
        // onFrameAvailable, drawFrame and setDetailScale each request a redraw.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Size of the detail picture as a fraction of the view; 0,0 hides it. */
    public void setDetailScale(float scaleX, float scaleY) {
        detailScaleX = scaleX;
        detailScaleY = scaleY;
        requestRender();
    }

    /** Keeps a copy of an NV21 frame for the detail picture and redraws. */
    public void drawFrame(byte[] data, int width, int height) {
        // Only the Y plane, width*height bytes, is copied, and the NV21 chroma after it is
        // ignored. For a 640x480 frame, 307200 of 460800 bytes are copied.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return;
        }
        synchronized (this) {
            // The buffer is reused while the frame size stays the same, and reallocated only when
            // it changes.
            if (frame == null || frame.length != width * height) {
                frame = new byte[width * height];
            }
            System.arraycopy(data, 0, frame, 0, width * height);
            frameWidth = width;
            frameHeight = height;
        }
        requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        oesProgram = buildProgram(FRAG_OES);
        yProgram = buildProgram(FRAG_Y);
        int[] tex = new int[2];
        GLES20.glGenTextures(2, tex, 0);
        oesTexture = tex[0];
        yTexture = tex[1];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Must be created on the GL thread while the context is current, bound to the external
        // texture the camera writes into.
        surfaceTexture = new SurfaceTexture(oesTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        final SurfaceTexture texture = surfaceTexture;
        // Posting moves the callback onto the UI thread. callback is read when the Runnable runs,
        // not when it is posted.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSurfaceAvailable(texture);
                }
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (surfaceTexture != null) {
            // Latches the newest camera image into oesTexture. It has to run on the thread that
            // owns the GL context.
            surfaceTexture.updateTexImage();
            drawQuad(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        }
        if (detailScaleX > 0 && detailScaleY > 0) {
            synchronized (this) {
                if (frame == null) {
                    // Returning here skips only the corner picture, because the camera image has
                    // already been drawn.
                    return;
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexture);
                // Luminance rows of odd width are not 4-byte aligned. With the default alignment
                // of 4, a width such as 641 would make rows read skewed.
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, frameWidth, frameHeight, 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame));
            }
            // Example: a 1080x1920 view with scale 0.25,0.25 gives a 270x480 viewport at y=1440.
            // GL's origin is bottom-left, so viewHeight-h places the picture at the top.
            int w = (int) (viewWidth * detailScaleX);
            int h = (int) (viewHeight * detailScaleY);
            GLES20.glViewport(0, viewHeight - h, w, h);
            drawQuad(yProgram, GLES20.GL_TEXTURE_2D, yTexture);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    private void drawQuad(int program, int target, int texture) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        // The sampler reads texture unit 0, which was made active and bound just above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // The stride is 16 bytes, one whole vertex. Positions start at float 0 and texture
        // coordinates at float 2 of the same buffer.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Each program compiles its own copy of the shared vertex shader together with the given
     * fragment shader.
     */
    private static int buildProgram(String fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}

package ctrip.business.pic.album.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * The filter camera's GL drawing: turns the camera's external (OES) texture into a plain RGBA
 * texture of the image size (rotated upright and mirrored for the front camera), draws a texture
 * onto the screen surface centre-cropped, and reads a texture's pixels back for saving.
 */
public class STGLRender {
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n"
                    + "attribute vec4 inputTextureCoordinate;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "void main() {\n"
                    + "  gl_Position = position;\n"
                    + "  textureCoordinate = inputTextureCoordinate.xy;\n"
                    + "}\n";
    private static final String OES_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform samplerExternalOES inputImageTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "}\n";

    private int mOesProgram;
    private int mDrawProgram;
    private int mWidth;
    private int mHeight;
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    private int[] mSaveFrameBuffer;

    private final FloatBuffer mCubeBuffer = GlUtil.createFloatBuffer(TextureRotationUtil.CUBE);
    private FloatBuffer mOesTextureBuffer = GlUtil.createFloatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
    private final FloatBuffer mDrawTextureBuffer = GlUtil.createFloatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
    private FloatBuffer mDrawVertexBuffer = GlUtil.createFloatBuffer(TextureRotationUtil.CUBE);

    /** Prepares the programs and the image-size frame buffer; call on the GL thread. */
    public void init(int width, int height) {
        if (mWidth != width || mHeight != height) {
            destroyFrameBuffers();
        }
        mWidth = width;
        mHeight = height;
        initDrawPoints();
        if (mFrameBuffers == null) {
            mFrameBuffers = new int[1];
            mFrameBufferTextures = new int[1];
            GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
            GlUtil.initEffectTexture(width, height, mFrameBufferTextures, GLES20.GL_TEXTURE_2D);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0], 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /** Compiles the two shader programs if not done yet. */
    public void initDrawPoints() {
        if (mOesProgram == 0) {
            mOesProgram = GlUtil.createProgram(VERTEX_SHADER, OES_FRAGMENT_SHADER);
        }
        if (mDrawProgram == 0) {
            mDrawProgram = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
    }

    /** Sets how the camera image turns (degrees) and whether it is mirrored, for preProcess. */
    public void adjustTextureBuffer(int orientation, boolean flipHorizontal) {
        mOesTextureBuffer = GlUtil.createFloatBuffer(TextureRotationUtil.getRotation(orientation, flipHorizontal, false));
    }

    /**
     * Draws the OES camera texture into the image-size texture and returns that texture; when
     * buffer is given the pixels are also read into it.
     */
    public int preProcess(int oesTextureId, ByteBuffer buffer) {
        if (mFrameBuffers == null || mOesProgram == 0) {
            return GlUtil.NO_TEXTURE;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        draw(mOesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId, mCubeBuffer, mOesTextureBuffer);
        if (buffer != null) {
            GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mFrameBufferTextures[0];
    }

    /**
     * Sets the screen quad so an image of imageWidth x imageHeight fills a surface of
     * surfaceWidth x surfaceHeight keeping its shape (the overflow is cropped).
     */
    public void calculateVertexBuffer(int surfaceWidth, int surfaceHeight, int imageWidth, int imageHeight) {
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        float ratio = Math.max((float) surfaceWidth / imageWidth, (float) surfaceHeight / imageHeight);
        float x = imageWidth * ratio / surfaceWidth;
        float y = imageHeight * ratio / surfaceHeight;
        mDrawVertexBuffer = GlUtil.createFloatBuffer(new float[]{-x, -y, x, -y, -x, y, x, y});
    }

    /** Draws the texture onto the current (screen) surface. */
    public void onDrawFrame(int textureId) {
        if (mDrawProgram == 0 || textureId == GlUtil.NO_TEXTURE) {
            return;
        }
        draw(mDrawProgram, GLES20.GL_TEXTURE_2D, textureId, mDrawVertexBuffer, mDrawTextureBuffer);
    }

    /** Reads the texture's pixels (image size, RGBA) into buffer. */
    public void saveTextureToFrameBuffer(int textureId, ByteBuffer buffer) {
        if (mSaveFrameBuffer == null) {
            mSaveFrameBuffer = new int[1];
            GLES20.glGenFramebuffers(1, mSaveFrameBuffer, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mSaveFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Frees the frame buffers and their textures. */
    public void destroyFrameBuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(1, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
        if (mSaveFrameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, mSaveFrameBuffer, 0);
            mSaveFrameBuffer = null;
        }
    }

    private static void draw(int program, int target, int textureId, FloatBuffer vertex, FloatBuffer texture) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        int sampler = GLES20.glGetUniformLocation(program, "inputImageTexture");
        vertex.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertex);
        GLES20.glEnableVertexAttribArray(position);
        texture.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(sampler, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(target, 0);
    }
}

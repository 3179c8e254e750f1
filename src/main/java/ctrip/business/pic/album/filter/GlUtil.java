/*
 * Helper routines for OpenGL ES 2.0 setup: compiling and linking shader programs, creating and
 * configuring textures, packing vertex data into buffers and checking GL errors.
 * createProgram(Context, ...) reads shader text with readTextFromRawResource, then
 * createProgram(String, String) compiles each stage through loadShader and links them. The shorter
 * createTexture overloads funnel into the six-argument form with linear filtering and edge
 * clamping. GL calls act on the EGL context current on the calling thread, so these methods must
 * run on the thread that owns it.
 */
package ctrip.business.pic.album.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {
    public static final int NO_TEXTURE = -1;
    /**
     * Bytes per float, used to size direct buffers in createFloatBuffer.
     */
    private static final int SIZEOF_FLOAT = 4;

    private static final String TAG = "GlUtil";
    public static ChangeQuickRedirect changeQuickRedirect;

    private GlUtil() {
    }

    /**
     * Throws instead of returning a code, so a pending GL error aborts the caller; for example
     * GL_INVALID_ENUM yields the message "op: glError 0x500".
     */
    public static void checkGlError(String op) {
        if (PatchProxy.proxy(new Object[]{op}, null, changeQuickRedirect, true, 39607, new Class[]{String.class}).isSupported) {
            return;
        }
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            throw new RuntimeException(msg);
        }
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{coords}, null, changeQuickRedirect, true, 39608, new Class[]{float[].class});
        if (result.isSupported) {
            return (FloatBuffer) result.result;
        }
        // Direct, native-order storage is what GL reads vertex data from; for example 8
        // coordinates need 8 × 4 = 32 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        // Rewinds after put, which left the position at the end; without it GL would start reading
        // past the data.
        fb.position(0);
        return fb;
    }

    /**
     * Generates one texture into textureId[0], leaves it bound to textureTarget and returns its
     * id; unlike createTexture it runs no checkGlError.
     */
    public static int initEffectTexture(int width, int height, int[] textureId, int textureTarget) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height), textureId, new Integer(textureTarget)}, null, changeQuickRedirect, true, 39606, new Class[]{Integer.TYPE, Integer.TYPE, int[].class, Integer.TYPE});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int texId;
        GLES20.glGenTextures(1, textureId, 0);
        texId = textureId[0];
        GLES20.glBindTexture(textureTarget, texId);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Null pixel data reserves storage without uploading anything; for example 1080 × 1920
        // reserves 1080 × 1920 × 4 = 8,294,400 bytes of RGBA.
        GLES20.glTexImage2D(textureTarget, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return texId;
    }

    /**
     * Returns 0 if either shader fails to compile or the link fails, so callers must treat 0 as
     * failure; errors from creating or attaching throw through checkGlError instead.
     */
    public static int createProgram(String vertexSoiuce, String fragmentSource) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{vertexSoiuce, fragmentSource}, null, changeQuickRedirect, true, 39601, new Class[]{String.class, String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSoiuce);
        if (vertexShader == 0) {
            return 0;
        }
        int pixerShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixerShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixerShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed link deletes the program object so its handle is not handed back to the caller.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        new StringBuilder().append("linkStatus:").append(linkStatus[0]);
        return program;
    }

    public static int createProgram(Context context, @RawRes int vertexId, @RawRes int fragmentId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(vertexId), new Integer(fragmentId)}, null, changeQuickRedirect, true, 39600, new Class[]{Context.class, Integer.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The vertex resource is read before the fragment resource, and both are read before
        // anything is compiled.
        return createProgram(readTextFromRawResource(context, vertexId),
                readTextFromRawResource(context, fragmentId));
    }

    public static int createTexture(int textureTarget) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(textureTarget)}, null, changeQuickRedirect, true, 39604, new Class[]{Integer.TYPE});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Creates a texture with no image data, linear filtering and edge clamping.
        return createTexture(textureTarget, null, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    }

    public static int createTexture(int target, Bitmap bitmap) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(target), bitmap}, null, changeQuickRedirect, true, 39605, new Class[]{Integer.TYPE, android.graphics.Bitmap.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return createTexture(target, bitmap, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Filters are set with glTexParameterf and wrap modes with glTexParameteri; a null bitmap
     * leaves the texture without image data.
     */
    public static int createTexture(int target,
                                    @Nullable Bitmap bitmap,
                                    int minFilter,
                                    int magFilter,
                                    int wrapS,
                                    int wrapT) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(target), bitmap, new Integer(minFilter), new Integer(magFilter), new Integer(wrapS), new Integer(wrapT)}, null, changeQuickRedirect, true, 39603, new Class[]{Integer.TYPE, android.graphics.Bitmap.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");

        GLES20.glBindTexture(target, textures[0]);
        checkGlError("glBindTexture " + textures[0]);

        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);

        if (bitmap != null) {
            // GLUtils picks the internal format and type from the bitmap itself and uploads it as
            // mip level 0 with border 0.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }

        // A single check after all parameter and upload calls, so an error from any of them
        // surfaces here under the label glTexParameter.
        checkGlError("glTexParameter");
        return textures[0];
    }

    /**
     * Returns the shader handle, or 0 after deleting the shader when compilation fails; the
     * compile log is not read, so the reason is lost.
     */
    public static int loadShader(int shaderType, String source) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(shaderType), source}, null, changeQuickRedirect, true, 39602, new Class[]{Integer.TYPE, String.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    public static String readTextFromRawResource(Context context, @RawRes int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(resourceId)}, null, changeQuickRedirect, true, 39609, new Class[]{Context.class, Integer.TYPE});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Bytes are decoded with the platform default charset, and each line gets '\n' appended,
        // so lines "a" and "b" become "a\nb\n" even if the resource had no final newline.
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String nextLine;
        StringBuilder body = new StringBuilder();
        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            // A read failure yields null instead of partial text.
            return null;
        }
        return body.toString();
    }
}

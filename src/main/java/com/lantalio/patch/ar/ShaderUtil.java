/*
 * Turns shader sources into a linked OpenGL ES 2 program. loadFromAssetsFile reads a source, and
 * createProgram compiles both stages with loadShader and links them. Failures are logged and
 * collapse to null or 0, and a null source passes through as a failed shader, so a caller only has
 * to check for program 0. GL calls act on the context current on the calling thread.
 */
package com.lantalio.patch.ar;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads shader source from assets and links an OpenGL ES 2 program; failures are logged and give
 * program 0.
 */
public class ShaderUtil {
    private static final String TAG = "ShaderUtil";

    public static String loadFromAssetsFile(String fileName, Resources resources) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 only after the whole file is read, so a multi-byte
            // character split across two 1024-byte reads stays intact. CRLF line ends become LF.
            return out.toString("UTF-8").replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + fileName, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // If either stage fails (null source or compile error), 0 is returned before any program
        // is created.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            // On a link error the program is deleted and 0 is returned, the same value as a failed
            // glCreateProgram.
            if (status[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // 0 is GL_FALSE; the info log is read before the shader is deleted.
            if (compiled[0] == 0) {
                Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}

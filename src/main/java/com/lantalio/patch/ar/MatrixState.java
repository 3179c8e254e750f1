package com.lantalio.patch.ar;

import android.opengl.Matrix;

/**
 * Matrices of the AR scene for OpenGL ES 2: projection (setProjectFrustum), camera (setCamera)
 * and a model matrix with a push/pop stack; getFinalMartrix gives projection x camera x model.
 */
public class MatrixState {
    private static final int STACK_DEPTH = 10;

    private static final float[] projectMatrix = new float[16];
    private static final float[] viewMatrix = new float[16];
    private static float[] currMatrix = new float[16];
    private static final float[][] stack = new float[STACK_DEPTH][16];
    private static int stackTop = -1;

    /** Resets the model matrix to identity and empties the stack. */
    public static void setInitStack() {
        currMatrix = new float[16];
        Matrix.setIdentityM(currMatrix, 0);
        stackTop = -1;
    }

    public static void pushMatrix() {
        stackTop++;
        System.arraycopy(currMatrix, 0, stack[stackTop], 0, 16);
    }

    public static void popMatrix() {
        System.arraycopy(stack[stackTop], 0, currMatrix, 0, 16);
        stackTop--;
    }

    public static void translate(float x, float y, float z) {
        Matrix.translateM(currMatrix, 0, x, y, z);
    }

    public static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(currMatrix, 0, angle, x, y, z);
    }

    public static void setCamera(float cx, float cy, float cz, float tx, float ty, float tz,
                                 float upx, float upy, float upz) {
        Matrix.setLookAtM(viewMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
    }

    public static void setProjectFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projectMatrix, 0, left, right, bottom, top, near, far);
    }

    /** projection x camera x current model matrix. */
    public static float[] getFinalMartrix() {
        return getFinalMartrix(currMatrix);
    }

    /** projection x camera x the given model matrix. */
    public static float[] getFinalMartrix(float[] modelMatrix) {
        float[] mv = new float[16];
        Matrix.multiplyMM(mv, 0, viewMatrix, 0, modelMatrix, 0);
        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, projectMatrix, 0, mv, 0);
        return mvp;
    }
}

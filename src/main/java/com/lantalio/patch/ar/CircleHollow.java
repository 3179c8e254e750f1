/*
 * Draws a circle outline of a given radius in the z = 0 plane as an OpenGL ES 2.0 line strip. The
 * constructor fills the vertex and color buffers and then builds the shader program and looks up
 * its handles. These GL calls need a current GL context when the object is created. drawSelf then
 * binds the buffers with a caller-supplied matrix and line width each frame.
 */
package com.lantalio.patch.ar;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CircleHollow {

    FloatBuffer mVertexBuffer;
    FloatBuffer mColorBuffer;

    int vCount = 0;

    int mProgram;
    int muMVPMatrixHandle;
    int maPositionHandle;
    int maColorHandle;
    String mVertexShader;
    String mFragmentShader;

    /**
     * Static, so it is shared by all instances. drawSelf resets it to identity before use, which
     * makes its product with the caller's matrix equal to that matrix.
     */
    static float[] mMMatrix = new float[16];

    private float radius;

    public CircleHollow(GLSurfaceView mv, float radius) {
        this.radius = radius;
        setVertexData();
        initShader(mv);
    }

    public void setVertexData() {
        // Vertices lie 3 degrees apart from 0 through 360 inclusive, giving 121 points; the last
        // repeats the first so the strip closes the ring.
        int nDegreeSpan = 3;
        float step = (float) 360 / (120);// 每段圆弧的角度
        vCount = 40 * nDegreeSpan + 1;

        float vertices[] = new float[vCount * 3];
        int i = 0;
        // Adding 3.0f stays exact for these whole numbers, so the loop fills exactly vCount
        // vertices, starting at (0, radius) and running clockwise because x uses sine.
        for (float degree = 0; Math.ceil(degree) <= 360; degree += step) {
            vertices[i++] = (float) (radius * Math.sin(Math.toRadians(degree)));
            vertices[i++] = (float) (radius * Math.cos(Math.toRadians(degree)));
            vertices[i++] = 0;
        }

        //创建顶点坐标数据缓冲
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();//转换为Float型缓冲
        mVertexBuffer.put(vertices);//向缓冲区中放入顶点坐标数据
        mVertexBuffer.position(0);//设置缓冲区起始位置

        //创建顶点颜色数据缓冲
        float[] colors = new float[vCount * 4];

        // Each pass writes four floats, three through i++ and the fourth via the loop's own
        // increment, so every vertex gets the same opaque color.
        for (i = 0; i < colors.length; i++) {
            float x, y, z, a;
            x = 1.0f;
            y = 0.859f;
            z = 0.482f;
            a = 1.0f;
            colors[i++] = x;
            colors[i++] = y;
            colors[i++] = z;
            colors[i] = a;
        }
        // Direct buffers in native byte order are needed because glVertexAttribPointer reads
        // client-side data straight from them.
        ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
        cbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mColorBuffer = cbb.asFloatBuffer();//转换为Float型缓冲
        mColorBuffer.put(colors);
        mColorBuffer.position(0);
    }

    private void initShader(GLSurfaceView mv) {
        //加载顶点着色器的脚本内容
        mVertexShader = ShaderUtil.loadFromAssetsFile("vertex.sh", mv.getResources());
        //加载片元着色器的脚本内容
        mFragmentShader = ShaderUtil.loadFromAssetsFile("frag.sh", mv.getResources());

        //基于顶点着色器与片元着色器创建程序
        mProgram = ShaderUtil.createProgram(mVertexShader, mFragmentShader);

        //获取程序中顶点位置属性引用
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        //获取程序中顶点颜色属性引用
        maColorHandle = GLES20.glGetAttribLocation(mProgram, "aColor");
        //获取程序中总变换矩阵引用
        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
    }

    /**
     * The strides are 3 * 4 and 4 * 4 bytes because each vertex has three and each color four
     * 4-byte floats.
     */
    public void drawSelf(float[] matrix, float mlineWidth) {
        Matrix.setIdentityM(mMMatrix, 0);
        float[] cameraM = new float[16];
        Matrix.multiplyMM(cameraM, 0, mMMatrix, 0, matrix, 0);
        //制定使用某套着色器程序
        GLES20.glUseProgram(mProgram);
        //将最终变换矩阵传入渲染管线
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixState.getFinalMartrix(cameraM), 0);
        //为画笔指定顶点位置数据
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuffer);
        //顶点颜色值数据传送进渲染管线
        GLES20.glVertexAttribPointer(maColorHandle, 4, GLES20.GL_FLOAT, false, 4 * 4, mColorBuffer);
        //启用顶点位置、颜色数据
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maColorHandle);

        //绘制圆环
        GLES20.glLineWidth(mlineWidth);
        // Draws all 121 points as connected segments at the given line width.
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, vCount);


    }


}

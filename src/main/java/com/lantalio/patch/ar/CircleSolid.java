/*
 * Builds the disc's vertex and color buffers, then the shader program and its handles, so creating
 * it needs a current GL context. drawSelf takes no matrix of its own and sends the one from
 * MatrixState's no-argument getFinalMartrix, then draws the buffers as a triangle fan.
 */
package com.lantalio.patch.ar;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 圆实心绘制类，圆心为（0，0）半径为1，颜色为半透明（alpha 0.2f）
 */
public class CircleSolid {
    FloatBuffer mVertexBuffer;
    FloatBuffer mColorBuffer;

    int vCount;

    int mProgram;
    int muMVPMatrixHandle;
    int maPositionHandle;
    int maColorHandle;
    String mVertexShader;
    String mFragmentShader;


    public CircleSolid(GLSurfaceView mv) {
        initVertexData();
        initShader(mv);
    }

    private void initVertexData() {
        float circle_OutsideRadius = 1.0f;
        int nDegreeSpan = 3;
        float step = (float) 360 / (120);

        // One centre vertex plus 121 rim points every 3 degrees from 0 through 360; the last rim
        // point repeats the first so the fan closes.
        vCount = 40 * nDegreeSpan + 2;

        float vertices[] = new float[vCount * 3];
        // The centre must come first because a triangle fan shares its first vertex among all
        // triangles.
        vertices[0] = 0;
        vertices[1] = 0;
        vertices[2] = 0;
        int i = 3;
        for (float degree = 0; Math.ceil(degree) <= 360; degree += step) {

            // Here x uses minus sine, so the rim runs counterclockwise from (0, 1); i starts at 3
            // to leave the centre untouched.
            vertices[i++] = (float) (-1 * circle_OutsideRadius * Math.sin(Math.toRadians(degree)));
            vertices[i++] = (float) (1 * circle_OutsideRadius * Math.cos(Math.toRadians(degree)));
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
        // Each pass writes four floats, the fourth via the loop increment, so all 122 vertices get
        // the same color.
        for (i = 0; i < colors.length; i++) {
            float x, y, z, a;

            x = 0.0f;
            y = 0.0f;
            z = 0.0f;
            a = 0.2f;

            colors[i++] = x;
            colors[i++] = y;
            colors[i++] = z;
            colors[i] = a;

        }
        // The colors use a direct, native-order buffer, like the vertex buffer, because GL reads
        // it from client memory.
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
     * With 122 vertices and the centre first, the fan produces 120 triangles between neighbouring
     * rim points, covering the whole disc.
     */
    public void drawSelf() {
        //制定使用某套着色器程序
        GLES20.glUseProgram(mProgram);
        //将最终变换矩阵传入渲染管线
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixState.getFinalMartrix(), 0);
        //为画笔指定顶点位置数据
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, mVertexBuffer);
        //顶点颜色值数据传送进渲染管线
        GLES20.glVertexAttribPointer(maColorHandle, 4, GLES20.GL_FLOAT, false, 4 * 4, mColorBuffer);
        //启用顶点位置、颜色数据
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maColorHandle);

        //绘制实心圆
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, vCount);


    }
}

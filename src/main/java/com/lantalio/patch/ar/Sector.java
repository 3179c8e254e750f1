/*
 * Draws a 90-degree filled fan in the z = 0 plane, in one flat colour. The fan is built once from
 * a centre vertex and 46 arc vertices of radius 1. The constructor fills the vertex and colour
 * buffers, then compiles the shader program and looks up its handles. drawSelf rotates the current
 * MatrixState matrix by zAngle minus 45 and draws the fan, so each frame picks up the latest
 * zAngle set from outside.
 */
package com.lantalio.patch.ar;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 90度扇形
 */
public class Sector {
	//自定义渲染管线着色器程序id
    int mProgram;     
    int vCount=0;
    String mVertexShader;    
    String mFragmentShader;
    
    FloatBuffer  mVertexBuffer;  
    FloatBuffer  mColorBuffer; 
    
    int maPositionHandle; //顶点位置属性引用     
    int maColorHandle; //顶点颜色属性引用  
    int muMVPMatrixHandle; //总变换矩阵引用
    
    public Sector(GLSurfaceView mv)
    {        
        //初始化顶点数据
        initVertexData();
        //初始化着色器
        initShader(mv);
    }
    
    float yAngle=0;//当前角度
    float xAngle=0;//当前角度
    /**
     * Written by PointerSurfaceView.setZAngle and read once per frame in drawSelf.
     */
    float zAngle=0;//当前绕z轴的角度

    /**
     * 初始化顶点数据的方法
     */
    public void initVertexData()		
    {
    	// One centre vertex plus one arc vertex for each 2° step from 0 to 90 inclusive: 46 + 1 =
    	// 47, which matches what the loop below writes.
    	vCount = 47;
    	// 90 split into 45 parts gives a 2° step; a float adds 2.0 exactly at these sizes, so the
    	// loop ends right after 90 without drift.
    	float angle=90f/45f;//每份的角度
		//顶点坐标数据的初始化================begin============================

		float [] vertices=new float[vCount*3];
	  	int j = 0;
    	// The first vertex is the fan's centre at the origin; GL_TRIANGLE_FAN joins each later
    	// pair of arc vertices to it, giving 45 triangles.
    	vertices[j++] = 0.0f;
    	vertices[j++] = 0.0f;
    	vertices[j++] = 0.0f;
	  	for(float jiaodu=0;Math.ceil(jiaodu)<=90;jiaodu+=angle){//90度分割成45份
	    	// With x = -sin and y = cos, 0° sits on +y and 90° on -x, so the arc sweeps
	    	// counter-clockwise from straight up to straight left.
	    	vertices[j] = (float) (-1.0f * Math.sin(Math.toRadians(jiaodu)));//x
	    	j++;
	    	vertices[j] = (float) (1.0f * Math.cos(Math.toRadians(jiaodu)));//y
	    	j++;
	    	vertices[j] = 0.0f;//z
	    	j++; 
	  	}
     	
		//顶点坐标数据的初始化================end============================
        
        //创建顶点坐标数据缓冲
        //vertices.length*4是因为一个float占四个字节
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
        vbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();//转换为float型缓冲
        mVertexBuffer.put(vertices);//向缓冲区中放入顶点坐标数据
        ((Buffer) mVertexBuffer).position(0);//设置缓冲区起始位置
        
        //顶点颜色值数组，每个顶点4个色彩值RGBA
  		//顶点颜色值数据的初始化================begin============================
      float color[]=new float[vCount*4];
  		// The centre and the arc vertices share the same colour, so the fan is filled flat. The
  		// centre is set here, and the loop fills the rest starting at index 4.
  		color[0]=	1;//red   
  		color[1]=0.945f;//green
  		color[2]=0.7608f;//blue
  		color[3]=	1;//alpha
	  	int k=4;
	  	for (int i=4; i<color.length; i+=4)
	  	{
	  		//弧上各点
	  		color[k++]=	1;//red   
	  		color[k++]=0.945f;//green
	  		color[k++]=0.7608f;//blue
	  		color[k++]=	1;//alpha
	  	}
  		//顶点颜色值数据的初始化================end============================
                               
        ByteBuffer cbb = ByteBuffer.allocateDirect(color.length*4);
        cbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mColorBuffer = cbb.asFloatBuffer();//转换为Float型缓冲
        mColorBuffer.put(color);//向缓冲区中放入顶点着色数据
        ((Buffer) mColorBuffer).position(0);//设置缓冲区起始位置
    }
    
    /**
     * 初始化着色器
     */
    public void initShader(GLSurfaceView mv)
    {        
        //加载顶点着色器的脚本内容
        mVertexShader=ShaderUtil.loadFromAssetsFile("vertex.sh", mv.getResources());
        //加载片元着色器的脚本内容
        mFragmentShader=ShaderUtil.loadFromAssetsFile("frag.sh", mv.getResources());  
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
     * 绘制函数：绘制每一帧时都调用此绘制方法
     */
    public void drawSelf()
    {  
    	// The rotation goes onto the shared current matrix without a push, so the caller must wrap
    	// this call in push and pop. Subtracting 45 turns the fan by half its 90° width; if
    	// positive angles turn counter-clockwise, a zAngle of 0 centres the fan on the +y axis.
    	MatrixState.rotate(zAngle-45, 0, 0, 1);      	
         
         //指定使用某套着色器程序
         GLES20.glUseProgram(mProgram);
         
         //将最终变换矩阵传入着色器程序
         GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixState.getFinalMartrix(), 0);        
         
         //将顶点位置数据送入渲染管线
         GLES20.glVertexAttribPointer  
         (
        		maPositionHandle,    
                3, 
                GLES20.GL_FLOAT, 
                false,
                3*4, 
                mVertexBuffer   
         );
         //将顶点颜色数据送入渲染管线
         GLES20.glVertexAttribPointer  
         (
            	maColorHandle, 
            	4,GLES20.GL_FLOAT, 
            	false,
            	4*4, 
            	mColorBuffer
         );        
         
         //启用顶点位置数据数组
         GLES20.glEnableVertexAttribArray(maPositionHandle);  
         //启用顶点颜色数据数组
         GLES20.glEnableVertexAttribArray(maColorHandle); 
         
         //绘制三角扇顶点数据
         GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, vCount);  	
    }
}

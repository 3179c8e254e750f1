/*
 * Turns a list of locations into coloured vertices placed around an origin, then draws them as
 * points or lines depending on a global draw mode. The constructor compiles the shader program and
 * looks up its attribute and uniform handles. setVertexData fills the position and colour buffers,
 * and drawSelf binds both buffers with the current MatrixState matrix. setVertexData must run
 * before drawSelf draws anything; until then vCount is 0 and drawSelf returns early.
 */
package com.lantalio.patch.ar;

import android.location.Location;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class PointsOrLines {
	//自定义渲染管线着色器程序id
    int mProgram;     
    //总顶点数量
    int vCount=0;
    //顶点着色代码脚本
    String mVertexShader;    
    //片元着色器代码脚本
    String mFragmentShader;
    //顶点数据缓冲 
    FloatBuffer  mVertexBuffer;  
    //顶点颜色数据缓冲
    FloatBuffer  mColorBuffer;
    
    int maPositionHandle; //顶点位置属性引用     
    int maColorHandle; //顶点颜色属性引用  
    int muMVPMatrixHandle; //总变换矩阵引用
    
    /**
     * Divides distances into scene units: a location 500 units away, with scale 1000, lands 0.5
     * from the origin. Because the field is static, changing it affects every later setVertexData
     * call, but not buffers that were already built.
     */
    public static int scale=1000;//缩放比例，可以修改，越大圈里的点越聚集
    
    public PointsOrLines(GLSurfaceView mv)
    {
    	this.initShader(mv);
    }
    
    /**
     * 生成点，或线的顶点数据
     * @param originPoint 原始点
     * @param locs 外部节点
     */
    public void setVertexData(Location originPoint, List<Location> locs){
    	// The buffers are sized from the list as given; an empty list leaves vCount at 0 and both
    	// buffers empty.
    	vCount=locs.size();
    	float vertices[]=new float[vCount*3];
    	int i=0;
    	for(Location loc:locs){
    		float dis=Utils.getDistance(originPoint.getLatitude(), 
    				originPoint.getLongitude(), loc.getLatitude(), loc.getLongitude());
    		double angle=Utils.getAngle(originPoint.getLatitude(), 
    				originPoint.getLongitude(), loc.getLatitude(), loc.getLongitude());
    		// Sine and cosine of the bearing are taken as magnitudes here, and the quadrant test
    		// below restores their signs. This treats 0° as +y, with angles growing clockwise
    		// toward +x at 90°.
    		float x=(float) Math.abs((dis/scale *Math.sin(Math.toRadians(angle))));
    		float y=(float) Math.abs((dis/scale *Math.cos(Math.toRadians(angle))));

    		// Example: distance 500, angle 135 and scale 1000 give x = y ≈ 0.354, and the 90–180
    		// branch stores (0.354, -0.354), below and to the right of the origin.
    		if(angle>=0&&angle<=90){//右上角
        		vertices[i++]=x;
        		vertices[i++]=y;
    		}
    		else if(angle>90&&angle<=180){//右下角
        		vertices[i++]=x;
        		vertices[i++]=-y;
    		}
    		else if(angle>180&&angle<=270){//左下角
        		vertices[i++]=-x;
        		vertices[i++]=-y;
    		}
    		else if(angle>270&&angle<=360){//左上角
        		vertices[i++]=-x;
        		vertices[i++]=y;
    		}
    		// Every vertex lies in the z = 0 plane, the same plane as the sector's vertices.
    		vertices[i++]=0;
    	}

        //创建顶点坐标数据缓冲
        //vertices.length*4是因为一个float占四个字节
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
        vbb.order(ByteOrder.nativeOrder());//设置字节顺序
        mVertexBuffer = vbb.asFloatBuffer();//转换为float型缓冲
        mVertexBuffer.put(vertices);//向缓冲区中放入顶点坐标数据
        ((Buffer) mVertexBuffer).position(0);//设置缓冲区起始位置
        
        float color[]=new float[vCount*4];
    	i=0;
		// Every vertex gets the same opaque colour; i indexes the array, while k only counts steps
		// of four.
		for (int k = 0; k < color.length; k+=4) {
			//当前颜色，RGBA格式
			color[i++]=	0.91f;//red
			color[i++]=0.2667f;//green
			color[i++]=0.1180f;//blue
			color[i++]=	1f;//alpha
		}
                               
        // Direct buffers in native byte order are what glVertexAttribPointer reads from client
        // memory.
        ByteBuffer cbb = ByteBuffer.allocateDirect(color.length*4);
        cbb.order(ByteOrder.nativeOrder());
        mColorBuffer = cbb.asFloatBuffer();
        mColorBuffer.put(color);    
        ((Buffer) mColorBuffer).position(0);
    }
    
    /**
     * 初始化着色器插槽和着色器代码 
     */
    private void initShader(GLSurfaceView mv)
    {        
        //加载定点着色器的脚本内容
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
     * 绘制过程
     */
    public void drawSelf()
    {        
    	// Returning here avoids binding empty buffers when no locations were given.
    	if(vCount==0){
    		return;
    	}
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

         // Line width matters only for the line modes below; it has no effect when drawing points.
         GLES20.glLineWidth(0.1f);
         //按当前绘制模式绘制，未知模式不绘制
         switch(Constant.CURR_DRAW_MODE){
         case 0:
             // GL_LINES joins vertices in pairs, so with an odd count the last location is not
             // drawn. GL_LINE_STRIP and GL_LINE_LOOP join them in list order, and the loop also
             // closes back to the first vertex.
             GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vCount); 
        	 break;
         case 1:
             GLES20.glDrawArrays(GLES20.GL_LINES, 0, vCount); 
        	 break;
         case 2:
             GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, vCount); 
        	 break;
         case 3:
             GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, vCount); 
        	 break;
         }
    }
}

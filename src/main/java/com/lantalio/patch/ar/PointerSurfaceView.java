/*
 * Draws a transparent OpenGL ES 2.0 overlay that looks like a radar pointer: a ring, a heading
 * sector, three hollow circles and one point for each nearby location, placed relative to an
 * origin location. The constructor hands the origin and the location list to the renderer. The
 * renderer builds every shape object on the GL thread when the surface is created, sets the
 * projection and camera whenever the size changes, and redraws each frame. After construction,
 * setZAngle is the only input; it writes the sector's rotation, which the next frame reads.
 */
package com.lantalio.patch.ar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.location.Location;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PointerSurfaceView extends GLSurfaceView
{       
	/**
	 * Created by the renderer in onSurfaceCreated, so it stays null until the GL surface exists;
	 * setZAngle writes to it and the draw loop reads it.
	 */
	Sector sector;
	PointerRenderer mRenderer;
    
    public PointerSurfaceView(Context context,Location originPoint,List<Location> locs) 
    {
        super(context);
        this.setEGLContextClientVersion(2); //opengl es版本信息
        this.setZOrderOnTop(true);    //设置画布背景透明     
        this.setEGLConfigChooser(new MyConfigChooser());    //设置背景透明
 
        // A transparent pixel format, together with setZOrderOnTop and a clear colour whose alpha
        // is 0, lets whatever lies behind the view show through the cleared areas.
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mRenderer = new PointerRenderer(originPoint,locs);   //初始化渲染器       
        setRenderer(mRenderer);       //设置渲染器            
        // Redrawing continuously means each change to zAngle shows up on the next frame without a
        // requestRender call.
        this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }
    
	public void setZAngle(float zAngle) {
		// Calls made before the surface is created find sector null, so the angle is dropped
		// rather than kept for later.
		if(this.sector!=null){
			this.sector.zAngle=zAngle;
		}
	}
	
    class PointerRenderer implements GLSurfaceView.Renderer 
    {   
    	CircleSolid circle;//环
    	CircleHollow circlePoint;//渲染半径的圆，圆心在人的位置上
    	PointsOrLines pointsOrLines;//渲染点或线
    	float []arrayOfFloat1=new float[16];//图形矩阵
    	List<Location> locs=new ArrayList<Location>();//周边景点的位置
    	Location originPoint;//原始点(人的位置)

    	public PointerRenderer(Location originPoint,List<Location> locs){
    		this.originPoint=originPoint;
    		this.locs=locs;
    	}
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	          GLES20.glClearColor(0.0f,0.0f,0.0f, 0.0f);
	          // The shape constructors compile shaders, so they are built here on the GL thread,
	          // where a context is current, rather than in the view constructor.
	          circle=new CircleSolid(PointerSurfaceView.this);
	          pointsOrLines=new PointsOrLines(PointerSurfaceView.this);
	          // Point positions are computed once, from the origin and list passed at
	          // construction, so a later move of either is not reflected.
	          pointsOrLines.setVertexData(originPoint, locs);
	          sector=new Sector(PointerSurfaceView.this);
	          circlePoint=new CircleHollow(PointerSurfaceView.this,1.0f);
		}

		/**
		 * Recomputes the aspect ratio, viewport, projection and camera on each size change. The
		 * frustum keeps depth between 5 and 200, and the camera sits at (0, 8, 30) looking at the
		 * origin.
		 */
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
	          //计算GLSurfaceView的宽高比
	          Constant.ratio = (float) width / height;
	          int startX = width / 2;
	          int startY = height / 2;
	          // For a 1080x1920 surface, the viewport starts at (540, 960) and keeps the full
	          // 1080x1920 size.
	          GLES20.glViewport(startX, startY, width, height);
	          //调用此方法计算产生透视投影矩阵
	          MatrixState.setProjectFrustum(-Constant.ratio, Constant.ratio, -1, 1, 5, 200);
	          //调用此方法产生摄像机9参数位置矩阵
	          MatrixState.setCamera(0, 8, 30, 0f, 0f, 0f, 0f, 1f, 0.0f);
	          //初始化变换矩阵
	          MatrixState.setInitStack();
		}

		@Override
		public void onDrawFrame(GL10 gl) {
	         //清除深度缓冲与颜色缓冲
	         GLES20.glClear( GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
	         
	         //**************平移模拟**************
	         //绘制环
	         MatrixState.pushMatrix();
	         // Every shape is moved by the same (-1.1, -1.1), so their centres coincide; push and
	         // pop keep each translation from carrying into the next shape.
	         MatrixState.translate(-1.1f, -1.1f, 0);
	         circle.drawSelf();
	         MatrixState.popMatrix();
	        
	         //绘制扇形
	         MatrixState.pushMatrix();
	         MatrixState.translate(-1.1f, -1.1f, 0);
	         // Sector.drawSelf adds its own rotation to the current matrix, so this push and pop
	         // keep that rotation out of the shapes drawn later.
	         sector.drawSelf();
	         MatrixState.popMatrix();
	         
	         //绘制半径圆
	         MatrixState.pushMatrix();
	         // The hollow circles take their own matrix rather than the MatrixState stack, so
	         // arrayOfFloat1 is reset before each one is built.
	         Matrix.setIdentityM(arrayOfFloat1, 0);
	         Matrix.translateM(arrayOfFloat1, 0, -1.1f, -1.1f, 0);
	         // The three circles differ only in this scale (0.2, 0.6, then none) and in the last
	         // argument passed to drawSelf.
	         Matrix.scaleM(arrayOfFloat1, 0, 0.2f, 0.2f, 0.6f);  //缩放
	         circlePoint.drawSelf(arrayOfFloat1,1.0f);	     
	         MatrixState.popMatrix();
	         
	         //绘制半径圆
	         MatrixState.pushMatrix();
	         Matrix.setIdentityM(arrayOfFloat1, 0);
	         Matrix.translateM(arrayOfFloat1, 0, -1.1f, -1.1f, 0);
	         Matrix.scaleM(arrayOfFloat1, 0, 0.6f, 0.6f, 0.6f);  //缩放
	         circlePoint.drawSelf(arrayOfFloat1,1.0f);	         
	         MatrixState.popMatrix();
	         
	         //绘制半径圆
	         MatrixState.pushMatrix();
	         Matrix.setIdentityM(arrayOfFloat1, 0);
	         Matrix.translateM(arrayOfFloat1, 0, -1.1f, -1.1f, 0);
	         circlePoint.drawSelf(arrayOfFloat1,5.0f);	         
	         MatrixState.popMatrix();
	         //绘制点，代表附近景点的位置
	         MatrixState.pushMatrix();
	         MatrixState.translate(-1.1f, -1.1f, 0);
	         // Points are drawn last, at the same translated centre as the ring and sector.
	         pointsOrLines.drawSelf();
	         MatrixState.popMatrix();

		}    	
    }
}

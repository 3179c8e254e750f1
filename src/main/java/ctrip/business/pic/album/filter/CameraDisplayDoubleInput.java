/*
 * Shows the camera preview through OpenGL ES 2.0 as a GLSurfaceView renderer, can run each frame
 * through a native stream filter, and can save a frame as pixels or as a JPEG file. onResume opens
 * the camera, onSurfaceCreated waits for it and starts the preview into an OES texture, and each
 * preview callback requests a render. onDrawFrame latches the frame, converts it to a 2D texture,
 * optionally filters it, draws it, and posts saved pixels to mHandler. The UI thread and the GL
 * thread share the flags mCameraChanging and mIsPaused. Work that touches GL objects is queued
 * with queueEvent so it runs on the GL thread.
 */
package ctrip.business.pic.album.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sensetime.stmobile.STMobileStreamFilterNative;

import ctrip.business.pic.album.camera.CameraPhotoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraDisplayDoubleInput implements GLSurfaceView.Renderer{
    /**
     * 本地日志打印
     */
    private String TAG = "CameraDisplayDoubleInput";
    /**
     * Only read in changePreviewSize, where it decides whether extra debug draw points are
     * initialised.
     */
    private boolean DEBUG = false;

	private static final int MESSAGE_ADD_SUB_MODEL = 1001;//添加道具
	private static final int MESSAGE_REMOVE_SUB_MODEL = 1002;//移除道具

	private Context mContext;//上下文
    /**
     * When true, the filter also writes its result into a byte array, and a pending save posts
     * that array as well.
     */
    private boolean mNeedFilterOutputBuffer = false;
    private TreeMap<Integer, String> mCurrentStickerMaps = new TreeMap<>();

    private SensorEvent mSensorEvent;

	private GLSurfaceView mGlSurfaceView;
	private STGLRender mGLRender;
	/**
	 * -1 means no OES preview texture exists; setUpCamera creates one only in that state and
	 * deleteCameraPreviewTexture puts it back.
	 */
	protected int mTextureId = -1;
    private SurfaceTexture mSurfaceTexture;
    /**
     * The three work textures are created lazily in onDrawFrame at image size;
     * deleteInternalTextures nulls them so the next frame recreates them at the current size.
     */
    private int[] mTextureOutId;//输出纹理
    private int[] mBeautifyTextureId;//美化后的纹理
    private int[] mFilterTextureOutId;//滤镜输出纹理
	//滤镜
	private STMobileStreamFilterNative mSTMobileStreamFilterNative;
	/**
	 * Requested style and strength are set from any thread; onDrawFrame passes them to the native
	 * filter only when they differ from the mCurrent values last applied.
	 */
	private String mFilterStyle;
	private String mCurrentFilterStyle;
	private float mCurrentFilterStrength=0.65f;
	private float mFilterStrength=0.65f;
	//摄像头
	private int mCameraID = 0;
	public CameraProxy mCameraProxy;

	/**
	 * While true, onDrawFrame and the preview callback do nothing; it is set by switchCamera and
	 * changePreviewSize and cleared at the end of their queued GL tasks.
	 */
	private boolean mCameraChanging = false;
	private Map<String, Camera.Size> mSupportedPreviewSizes;
	private String mCurrentPreview=null;
	private boolean mSetPreViewSizeSucceed=false;
	private boolean mIsChangingPreviewSize = false;
	//预览尺寸变化回调
	private ChangePreviewSizeListener mListener;
	private boolean mShowOriginal = false;//展示原图
	private boolean mNeedFilter = false;
	private boolean mNeedSave = false;
	/**
	 * Receives MSG_SAVING_IMG with RGBA pixels and MSG_SAVED_ORIGINAL_IMG with a file path.
	 */
	private Handler mHandler;
	//surface大小
	private int mSurfaceHeight;
	private int mSurfaceWidth;
	//纹理坐标
	private FloatBuffer mTextureBuffer;
	private boolean mIsPaused = false;
	/**
	 * Width*height*4 bytes, for example 720x1280 gives 3,686,400; it is nulled on stop and on a
	 * size change so the next frame reallocates it at the new size.
	 */
	private ByteBuffer mRGBABuffer;//输出图片
	private byte[] mImageData;//图像数据
    /**
     * Image width and height are the camera preview size swapped, so a 1920x1080 camera size gives
     * a 1080x1920 image.
     */
    private int mImageWidth;
    private int mImageHeight;
    private Object mImageDataLock = new Object();
	//debug
    private long mStartTime;
    private long mRotateCost = 0;//旋转时间
	private long mObjectCost = 0;
	private long mFaceAttributeCost = 0;//人脸
	private float mFps;
	private int mFrameCount = 0;
    /**
     * mCount, mCurrentTime and mIsFirstCount drive the once-per-second fps measurement in
     * onDrawFrame.
     */
    private int mCount = 0;
    private long mCurrentTime = 0;
    private boolean mIsFirstCount = true;
	private int mFrameCost = 0;
    private int mCustomEvent = 0;

    public void changeCustomEvent(){
        mCustomEvent = 3;
    }

    private String originalImagePath;
    private boolean isReturnOriginImage;
    /**
     * The 2D texture from preProcess before filtering, used when the unfiltered image must be
     * saved too.
     */
    private int originalTextureId;

    public static final int MSG_SAVING_IMG = 10001;
    public static final int MSG_SAVED_ORIGINAL_IMG = 10002;

	/**
	 * Builds the camera proxy without opening a camera; onResume does that, so it must run before
	 * the GL surface is created.
	 */
	public CameraDisplayDoubleInput(Context context,ChangePreviewSizeListener listener, GLSurfaceView glSurfaceView,String previewSize,boolean isReturnOriginImage) {
		mCameraProxy = new CameraProxy(context);

        this.mGlSurfaceView = glSurfaceView;
        this.mListener = listener;
        this.mContext = context;
        this.mCurrentPreview = previewSize;

        this.isReturnOriginImage = isReturnOriginImage;

        //设置必须的opengl 版本、Renderer、Render 模式
        mGlSurfaceView.setEGLContextClientVersion(2);
        // GLSurfaceView requires the client version before setRenderer and allows setRenderMode
        // only after it; render-when-dirty means frames are drawn only on requestRender.
        mGlSurfaceView.setRenderer(this);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        //生成纹理坐标Buffer
        float[] textureCords = TextureRotationUtil.TEXTURE_NO_ROTATION;
        // Four bytes per float, in a direct buffer with native byte order as GL attribute data
        // needs.
        mTextureBuffer = ByteBuffer.allocateDirect(textureCords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTextureBuffer.put(textureCords).position(0);

        //创建渲染器
        mGLRender = new STGLRender();
	
		//创建滤镜
        try {
            // Catching Throwable lets a native load failure leave the field null; each later call
            // through it sits in its own try block.
            mSTMobileStreamFilterNative = new STMobileStreamFilterNative();
        } catch (Throwable e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		LogUtil.i("tianshuguang", "onSurfaceCreated");
		// Skipped while paused; the surface is set up again after onResume.
		if (mIsPaused) {
            return;
        }
        //开启颜色抖动
        //glClearColor就是清空颜色缓冲区时用的颜色值，它会填满颜色缓冲区中的每一个像素值。
		GLES20.glEnable(GLES20.GL_DITHER);
		GLES20.glClearColor(0, 0, 0, 0);
		//开启深度测试
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		//等待相机初始化
        while (!mCameraProxy.isCameraOpen()) {
            if (mCameraProxy.cameraOpenFailed()) {
                return;
            }
            try {
                Thread.sleep(10, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
		//打开摄像头，相机准备完成才能开始预览
		if (mCameraProxy.getCamera() != null) {
            setUpCamera();
        }
        // Runs after setUpCamera so the listener receives the image size that setUpCamera chose.
        initFilter();
		if(mListener!=null){
			mListener.onChangePreviewSize(mCurrentPreview, mImageWidth, mImageHeight);
		}

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		LogUtil.i(TAG, "onSurfaceChanged");
        if (mIsPaused) {
            return;
        }
        adjustViewPort(width, height);
        // Allocates the renderer's frame buffers at image size, which setUpCamera set in
        // onSurfaceCreated.
        mGLRender.init(mImageWidth, mImageHeight);//初始化渲染
        //计时器
		mStartTime = System.currentTimeMillis();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (mCameraChanging) {
            return;
        }
        if (mCameraProxy.getCamera() == null) {
            return;
        }
        LogUtil.i(TAG, "onDrawFrame");
        // These allocations happen before the paused and surface-texture checks, so they use the
        // current image size.
        if (mRGBABuffer == null) {
            mRGBABuffer = ByteBuffer.allocate(mImageHeight * mImageWidth * 4);
        }
		//初始化预览数据
        if (mBeautifyTextureId == null) {
            mBeautifyTextureId = new int[1];
            GlUtil.initEffectTexture(mImageWidth, mImageHeight, mBeautifyTextureId, GLES20.GL_TEXTURE_2D);
        }
        if (mTextureOutId == null) {
            mTextureOutId = new int[1];
            GlUtil.initEffectTexture(mImageWidth, mImageHeight, mTextureOutId, GLES20.GL_TEXTURE_2D);
        }

        if(mSurfaceTexture==null||mIsPaused) {
            return;
        }
		//更新相机预览纹理
        try {
            // Latches the newest camera frame into the OES texture; it must run on the GL thread
            // that owns the texture.
            mSurfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
		mStartTime = System.currentTimeMillis();

		//将画布清空为黑色 GL_COLOR_BUFFER_BIT清除颜色缓冲区
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		//////////////////////////////////
        //预处理，将OES纹理转为普通纹理
        mRGBABuffer.rewind();

		long time = System.currentTimeMillis();
		// Converts the OES texture to a plain 2D texture; this result is drawn unless filtering
		// replaces it.
		int textureId = mGLRender.preProcess(mTextureId, null);
        originalTextureId = textureId;
        LogUtil.i(TAG, "preprocess cost time: %d"+(System.currentTimeMillis() - time));

		////////////滤镜处理
		if (!mShowOriginal) {
            // Checked again because a camera switch can start on the UI thread during a frame.
            if (mCameraChanging) {
                return;
            }
			
			try {
				if (mCurrentFilterStyle !=mFilterStyle){
                    mCurrentFilterStyle =mFilterStyle;
					mSTMobileStreamFilterNative.setStyle(mFilterStyle);
				}
				if (mCurrentFilterStrength != mFilterStrength) {
					mCurrentFilterStrength=mFilterStrength;
					mSTMobileStreamFilterNative.setParam(0,mFilterStrength);
				}

                if (mFilterTextureOutId == null) {
                    mFilterTextureOutId = new int[1];
                    GlUtil.initEffectTexture(mImageWidth, mImageHeight, mFilterTextureOutId, GLES20.GL_TEXTURE_2D);
                }

				// If the native call returns nonzero, textureId stays at the preProcess output, so
				// the unfiltered frame is still shown and saved.
				if (mNeedFilter) {
                    int result;
                    time = System.currentTimeMillis();
                    if (!mNeedFilterOutputBuffer) {
                        result = mSTMobileStreamFilterNative.processTexture(textureId, mImageWidth,mImageHeight,mFilterTextureOutId[0]);
                    } else {
                        // A fresh width*height*4 array is allocated for every filtered frame in
                        // this mode.
                        byte[] imageOut = new byte[mImageHeight * mImageWidth * 4];
                        result = mSTMobileStreamFilterNative.processTextureAndOutputBuffer(textureId, mImageWidth, mImageHeight, mFilterTextureOutId[0], imageOut, 6);
                        if (mNeedSave && result == 0) {
                            saveImageBuffer2Picture(imageOut);
                        }
                    }
                    LogUtil.i(TAG, "filter cost time: %d"+(System.currentTimeMillis() - time));
                    if (result == 0) {
                        textureId = mFilterTextureOutId[0];
                    }
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
        }
		////////////////////
		if (mNeedSave) {
            LogUtil.i(TAG, "preprocess cost time: %d"+System.currentTimeMillis());
            if (isReturnOriginImage) {
                onPictureSaved(originalTextureId);
            }
            savePicture(textureId);
			mNeedSave = false;
		}

		//////////////////////////////////////////////
		mFrameCost = (int)(System.currentTimeMillis() - mStartTime + mRotateCost + mObjectCost + mFaceAttributeCost / 20);
        long currentTime = System.currentTimeMillis();
        // Counts frames and, once at least 1000 ms have passed, sets mFps; for example 45 frames
        // in 1500 ms gives 30.0.
        mCount++;
        if (mIsFirstCount) {
            mCurrentTime = currentTime;
            mIsFirstCount = false;
        } else {
            int elapsed = (int) (currentTime - mCurrentTime);
            if (elapsed >= 1000) {
                mCurrentTime = currentTime;
                mFps = mCount * 1000.0f / elapsed;
                mCount = 0;
            }
        }
        LogUtil.i(TAG, "render fps: %f" + mFps);
		///////////显示到屏幕
		GLES20.glViewport(0,0,mSurfaceWidth,mSurfaceHeight);
		mGLRender.onDrawFrame(textureId);
	}
	//设置视口并计算绘制时的顶点坐标
	private void adjustViewPort(int width, int height) {
        mSurfaceHeight = height;
        mSurfaceWidth = width;
        GLES20.glViewport(0, 0, width, height);

        mGLRender.calculateVertexBuffer(mSurfaceWidth, mSurfaceHeight, mImageWidth, mImageHeight);
	}

    public boolean isChangingPreviewSize(){
	    return mIsChangingPreviewSize;
    }

    /**
     * Runs on the GL thread. It picks the preview size in three steps: the named size, then the
     * PREVIEW_FULL entry, then a 720x1280 default. It sets the texture orientation and starts the
     * preview.
     */
    private void setUpCamera() {

        if (mTextureId == -1) {
            mTextureId = OpenGLUtils.getExternalOESTextureID();
            mSurfaceTexture = new SurfaceTexture(mTextureId);
        }

		//设置预览尺寸
        Camera.Size previewSize = null;
		// Without a map from onResume, the lookup is skipped and the default size applies.
		if(mCurrentPreview!=null&&mSupportedPreviewSizes!=null){
		    previewSize = mSupportedPreviewSizes.get(mCurrentPreview);
            if (previewSize == null) {
                previewSize = mSupportedPreviewSizes.get("PREVIEW_FULL");
                HashMap<String, Object> ublog = new HashMap<>();
                UBTLogUtil.logDevTrace("e_supported_p_sizes_empty", ublog);
            }
            if (previewSize != null) {
                mImageHeight = previewSize.width;
                mImageWidth = previewSize.height;
            }
		}
		if (previewSize == null) {
		    //没有可用的预览尺寸时使用默认尺寸
    		mImageHeight = 1280;
    		mImageWidth = 720;
    		HashMap<String,Object> map = new HashMap<>();
    		map.put("erro",2);
    		UBTLogUtil.logDevTrace("e_supported_p_sizes_empty", map);
		}

        // Checked between steps so a concurrent onStop stops setup before the preview starts.
        if (mIsPaused) {
            return;
        }

		boolean isFrontCamera = mCameraProxy.isFlipHorizontal();
        //设置纹理旋转角度及水平翻转
        mGLRender.adjustTextureBuffer(mCameraProxy.getOrientation(), isFrontCamera);

        if (mIsPaused) {
            return;
        }
        //设置预览
        if (previewSize != null) {
            // The camera takes its own unswapped width and height; only the image size is swapped.
            mCameraProxy.setPreviewSize(previewSize.width, previewSize.height);
        }
        //设置预览回调
        mCameraProxy.startPreview(mSurfaceTexture, mPreviewCallback);
    }

	public void setFilterStyle(String mFilterStyle) {
        this.mFilterStyle = mFilterStyle;
    }

    public void setFilterStrength(float mFilterStrength) {
        this.mFilterStrength = mFilterStrength;
    }

	//调用相机对焦
    public void onFocus(Point point, Camera.AutoFocusCallback callback) {
        mCameraProxy.onFocus(point, callback);
    }


	//切换摄像头
	public void switchCamera(CameraProxy.SwitchCameraCallback callback) {
        //只有一个摄像头或相机正在切换
        if (Camera.getNumberOfCameras() == 1 || mCameraChanging) {
            return;
        }
        // Camera IDs toggle between 0 and 1.
        final int cameraID = 1-mCameraID;
        mCameraChanging = true;
        // The camera opens on the calling thread; the GL resources are rebuilt in the queued task,
        // and mCameraID changes only after that finishes.
        mCameraProxy.openCamera(cameraID, mCurrentPreview, callback);
        if (mCameraProxy.cameraOpenFailed()) {
            mCameraChanging = false;
            return;
        }
        mSetPreViewSizeSucceed = false;
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Deleting the preview texture sets mTextureId to -1, so setUpCamera makes a new
                // OES texture and the next frame reallocates the work textures.
                deleteTextures();
                if (mCameraProxy.getCamera() != null) {
                    setUpCamera();
                }
                mCameraChanging = false;
                mCameraID = cameraID;
            }
        });
	}

	//开启滤镜
	public void enableFilter(boolean needFilter) {
        mNeedFilter = needFilter;
    }

	//打开相机并恢复GLSurfaceView
	public void onResume() {
		LogUtil.i(TAG, "onResume");
        //打开相机
        if (mCameraProxy.getCamera() == null) {
            if (mCameraProxy.getNumberOfCameras() == 1) {//只有一个摄像头
                mCameraID = 0;
            }
            mCameraProxy.openCamera(mCameraID,mCurrentPreview, null);
            mSupportedPreviewSizes = mCameraProxy.getUserAbleSize();
        }
        mIsPaused = false;
        mSetPreViewSizeSucceed = false;
		//重新初始化显示相关
		mGLRender = new STGLRender();
        
		mGlSurfaceView.onResume();
        mGlSurfaceView.forceLayout();
	}

    /**
     * Sets the paused flag first so GL callbacks stop early, stops the camera, and queues the
     * release of native filter, textures, surface texture and frame buffers on the GL thread.
     */
    public void onStop() {
        LogUtil.i(TAG, "onStop");
        mSetPreViewSizeSucceed = false;
        mIsPaused = true;
        mImageData = null;
        mCameraProxy.onStop();
        LogUtil.d(TAG, "Release camera");
        mGlSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                //销毁滤镜实例
				try {
                    // initFilter creates the native instance again on the next onSurfaceCreated.
                    mSTMobileStreamFilterNative.destroyInstance();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                mRGBABuffer = null;

                deleteTextures();

                if (mSurfaceTexture != null) {
                    // The released surface texture is not nulled, but mTextureId is now -1, so
                    // setUpCamera replaces it.
                    mSurfaceTexture.release();
                }

                 mGLRender.destroyFrameBuffers();//销毁帧缓冲
            }
        });
		mGlSurfaceView.onPause();
	}

    /**
     * Releases the camera entirely; onStop only stops it.
     */
    public void onDestroy() {
        if (mCurrentStickerMaps != null) {
            mCurrentStickerMaps.clear();
            mCurrentStickerMaps = null;
        }
        mCameraProxy.releaseCamera();
    }

	public int getCameraID() {
        return mCameraID;
    }

    public float getFpsInfo() {
        // Rounds to one decimal place, for example 29.87 becomes 298.7, then 299, then 29.9.
        return (float)Math.round(mFps*10)/10;
    }

    public int getFrameCost() {
        return mFrameCost;
    }

    /**
     * Reads the texture through the renderer into RGBA bytes and copies them into an ARGB_8888
     * bitmap, whose in-memory byte order is RGBA, then writes it as a JPEG.
     */
    private void onPictureSaved(int textureId) {
        LogUtil.i(TAG, "onPictureSaved time: %d"+System.currentTimeMillis());

        ByteBuffer buffer = ByteBuffer.allocate(mImageHeight *mImageWidth*4);
        mGLRender.saveTextureToFrameBuffer(textureId, buffer);
        buffer.rewind();
        if (mImageWidth > 0 && mImageHeight > 0) {
            Bitmap bitmap = Bitmap.createBitmap(mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
            buffer.position(0);
            bitmap.copyPixelsFromBuffer(buffer);
            saveToLocal(bitmap);
            bitmap.recycle();
        }
    }

    /**
     * Writes at JPEG quality 100 only when createNewFile creates the file. The path message is
     * sent whenever a handler is set.
     */
    private void saveToLocal(Bitmap bitmap) {
        String localPath = CameraPhotoUtil.createNewPrivateImagePath();
        File imageFile = new File(localPath);
        String destPath = imageFile.getAbsolutePath();
        if (bitmap != null) {
            try {
                if (imageFile.createNewFile()) {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                    try {
                        // A failed compress becomes an IOException that the outer catch handles
                        // after finally has closed the stream.
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                            throw new IOException();
                        }
                    } finally {
                        try {
                            bitmap.recycle();
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (mHandler != null) {
            originalImagePath = destPath;
            Message msg = Message.obtain(mHandler);
            msg.what = MSG_SAVED_ORIGINAL_IMG;
            Bundle bundle = new Bundle();
            bundle.putString("originalImagePath", originalImagePath);
            msg.setData(bundle);
            msg.sendToTarget();
        }

    }

    //删除所有纹理
    public void deleteTextures() {
        LogUtil.i(TAG, "delete textures");
        deleteCameraPreviewTexture();
        deleteInternalTextures();
    }

    //删除相机预览纹理
    private void deleteCameraPreviewTexture() {
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        }
        mTextureId = -1;
    }

    private void deleteInternalTextures() {
        if (mBeautifyTextureId != null) {
            GLES20.glDeleteTextures(1,mBeautifyTextureId,0);
            mBeautifyTextureId = null;
        }
        if (mTextureOutId != null) {
            GLES20.glDeleteTextures(1,mTextureOutId,0);
            mTextureOutId = null;
        }

        if (mFilterTextureOutId != null) {
            GLES20.glDeleteTextures(1,mFilterTextureOutId,0);
            mFilterTextureOutId = null;
        }

    }
	//切换预览大小
	public void changePreviewSize(final String current_preview) {

	    if(mCameraProxy.getCamera()==null||mCameraChanging||mIsPaused){
	        return;
	    }
		this.mCurrentPreview = current_preview;
		mSetPreViewSizeSucceed = false;
		mIsChangingPreviewSize = true;
		mCameraChanging = true;
		mCameraProxy.stopPreview();
		mGlSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (mRGBABuffer != null) {
					mRGBABuffer.clear();
				}
				mRGBABuffer = null;
				deleteTextures();
				if(mCameraProxy.getCamera()!=null){
					setUpCamera();
				}
				// setUpCamera may have changed the image size, so the frame buffers and vertex
				// coordinates are recomputed with the stored surface size.
				mGLRender.init(mImageWidth, mImageHeight);
				if(DEBUG) {
					mGLRender.initDrawPoints();
				}
				//计算绘制时顶点坐标
				mGLRender.calculateVertexBuffer(mSurfaceWidth, mSurfaceHeight, mImageWidth, mImageHeight);
				if(mListener!=null) {
					mListener.onChangePreviewSize(current_preview,mImageWidth, mImageHeight);
				}
				mCameraChanging = false;
				mIsChangingPreviewSize = false;
				LogUtil.d(TAG, "exit  change Preview size queue event");
			}
		});
	}

	/**
	 * Applies the last applied style, null before any frame, and resyncs the strength so
	 * onDrawFrame sees no change until a setter runs.
	 */
	private void initFilter(){
		try {
			mSTMobileStreamFilterNative.createInstance();
			mSTMobileStreamFilterNative.setStyle(mCurrentFilterStyle);
            mCurrentFilterStrength = mFilterStrength;
			mSTMobileStreamFilterNative.setParam(0,mFilterStrength);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	public  void  setShowOriginal(boolean isShowOriginal){
		mShowOriginal =isShowOriginal;
	}
	public  int getPreviewWidth(){
		return mImageWidth;
	}
	public int getPreviewHeight(){
		return mImageHeight;
	}

    /**
     * Edits a column-major 4x4 texture matrix. Horizontal flip negates entries 0, 4 and 8, the x
     * row, and toggles the x translation at index 12 between 0 and 1, mapping x to 1-x. Vertical
     * flip overwrites four entries with fixed values.
     */
    private void processStMatrix(float[] matrix, boolean flipHorizontal, boolean flipVertical) {

        if (flipHorizontal) {

            if  ((matrix != null) && (matrix.length == 16)) {

                for (int i = 0; i < 3; i++) {
                    matrix[4 * i] = - matrix[4 * i];
                }

                if (matrix[12] == 0.f) {
                    matrix[12] = 1.f;
                } else if (matrix[12] == 1.f) {
                    matrix[12] = 0.f;
                }
            }
        }

        if (flipVertical) {

            if ((matrix != null) && (matrix.length == 16)) {
                matrix[0] = 1.f;
                matrix[5] = -1.f;
                matrix[12] = 0.f;
                matrix[13] = 1.f;
            }
        }
    }
	
	public void setSensorEvent(SensorEvent event) {
        this.mSensorEvent = event;
    }

    /**
     * Runs on the camera's callback thread; the frame bytes are ignored and only a render is
     * requested, skipped during a camera switch.
     */
    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

                if(mCameraChanging){
                    return;
                }
                if(mCameraProxy.getCamera()!=null){
                    mGlSurfaceView.requestRender();
                }
        }
    };

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

	public void setSaveImage() {
        mNeedSave = true;
    }

	/**
	 * Copies the filter's output bytes into a new buffer and posts it with the image size for the
	 * handler to decode.
	 */
	private void saveImageBuffer2Picture(byte[] imageBuffer) {
        ByteBuffer imageOut = ByteBuffer.allocate(mImageHeight * mImageWidth * 4);
        imageOut.put(imageBuffer);

        Message msg = Message.obtain(mHandler);
        msg.what = MSG_SAVING_IMG;
        msg.obj = imageOut;
        Bundle bundle = new Bundle();
        bundle.putInt("imageWidth", mImageWidth);
        bundle.putInt("imageHeight", mImageHeight);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Reads the texture through a frame buffer into width*height*4 RGBA bytes, rewinds, and posts
     * them as MSG_SAVING_IMG with the image size.
     */
    private  void savePicture(int textureId){
        ByteBuffer buffer = ByteBuffer.allocate(mImageHeight *mImageWidth*4);
        mGLRender.saveTextureToFrameBuffer(textureId, buffer);
        buffer.position(0);
        Message msg = Message.obtain(mHandler);
        msg.what = MSG_SAVING_IMG;
        msg.obj = buffer;
        Bundle bundle = new Bundle();
        bundle.putInt("imageWidth", mImageWidth);
        bundle.putInt("imageHeight", mImageHeight);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public CameraProxy.FlashMode getFlashMode() {
        if (mCameraProxy.getCamera() != null) {
            return mCameraProxy.getFlashMode();
        }
        // AUTO is reported when no camera is open.
        return CameraProxy.FlashMode.AUTO;
    }

    public void setFlashMode(CameraProxy.FlashMode flashMode) {
        LogUtil.e("tianshuguang1", "flashMode=="+flashMode);
        if (mCameraProxy.getCamera() != null) {
            mCameraProxy.setFlashMode(flashMode);
        }
    }

	/**
	 * Subtracts one from the direction and, when the result is negative, uses dir XOR 3 instead; a
	 * direction of 0 gives 3 and 2 gives 1.
	 */
	private int getCurrentOrientation() {
        int dir = Accelerometer.getDirection();
        int orientation = dir - 1;
        if (orientation < 0) {
            orientation = dir ^ 3;
        }
        return orientation;
    }

    /**
     * For the back camera (ID not 1), directions 0 and 2 are swapped. The result is XORed with 2
     * when the camera orientation is 270 and the result is odd, or 90 and the result is even. For
     * example, back camera, direction 0, orientation 90 gives 2, then 0.
     */
    private int getHumanActionOrientation() {
        int sensorOrientation = Accelerometer.getDirection();
        int isFrontCam = mCameraID == 1 ? 1 : 0;
        int result = sensorOrientation;
        if (isFrontCam == 0 && sensorOrientation == 0) {
            result = 2;
        } else if (isFrontCam == 0 && sensorOrientation == 2) {
            result = 0;
        }
        // 根据orientation大小判断设备是否正向
        if ((mCameraProxy.getOrientation() == 270 && (result & 1) == 1) || (mCameraProxy.getOrientation() == 90 && (result & 1) == 0)) {
            result = result ^ 2;
        }
        return result;
    }

	/**
	 * Called on the GL thread after setup with the preview key and the swapped image size.
	 */
	public interface ChangePreviewSizeListener{
		void onChangePreviewSize(String previewSize, int imageWidth, int imageHeight);
	}
}

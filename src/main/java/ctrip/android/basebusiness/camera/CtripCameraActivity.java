/*
 * Runs a camera screen that shows a 4:3 preview on a TextureView, can overlay a portrait image
 * loaded from a URL in the intent, and hands the saved JPEG path back to the caller. onCreate
 * binds views and creates the photo folder, onResume sizes the layout once and starts the portrait
 * load, and onSurfaceTextureAvailable opens the camera picked by the checkbox through the shared
 * CameraManager. A shutter click takes a picture; onPictureTaken rotates, writes and announces the
 * file, then finishes with the path as the result. safeToTakePicture keeps the shutter off until a
 * preview is running.
 */
package ctrip.android.basebusiness.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.BaseImageLoaderProxy;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CtripCameraActivity extends Activity implements View.OnClickListener, Camera.PictureCallback, TextureView.SurfaceTextureListener {

    private FrameLayout mContent;
    private TextureView mSurfaceView;
    private SVGImageView mBack;
    private CheckBox mCheckBox;
    private RelativeLayout mTopContainer;
    private RelativeLayout mBottomContainer;
    private SVGImageView mShutter;
    private ImageView mPortrait;

    private CameraManager mCameraInterface;
    private boolean mFront = false;//是否前置
    /**
     * Width-to-height ratio passed to doStartPreview; set to 4/3 in onCreate to match the view
     * sized in initView.
     */
    private float mPreviwRate;
    /**
     * Display rotation in degrees from getCameraDisplayOrientation for the camera last opened,
     * passed to doStartPreview.
     */
    private int mCameraOrientation;
    private String mPortraitUrl = "";//头像地址
    /**
     * Folder for captured photos, created in onCreate if absent; each file in it is named by the
     * capture time in milliseconds.
     */
    private String mPath = FileUtil.MEDIA_FOLDER + "photo/";
    /**
     * Gates the shutter: true once prepareCamera has started a preview, cleared on a shutter click
     * so repeated taps are ignored while a capture is pending.
     */
    private boolean safeToTakePicture = false;
    /**
     * Set on the first onResume so initView and showPortrait run once per instance; a second
     * initView would add another overlay view.
     */
    private boolean init = false;
    /**
     * Intent extra keys: the caller passes the overlay URL under PORTRAIT_URL and receives the
     * saved file path under IMAGE_PATH.
     */
    public static final String PORTRAIT_URL = "portrait_url";
    public static final String IMAGE_PATH = "image-path";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Returns the clockwise degrees to turn the preview of camera paramInt so it looks upright on
     * the current display. Rotation 0–3 maps to 0/90/180/270; a front camera (facing 1) adds it to
     * its orientation and negates the sum modulo 360, a back camera subtracts it. Example: front
     * camera with orientation 270 at rotation 0 gives 270, then (360-270)%360 = 90.
     */
    public static int getCameraDisplayOrientation(Activity paramActivity, int paramInt) {
        int i = 0;
        int j = 0;
        // PatchProxy gets first chance at the call; when it reports isSupported its result is
        // returned and the code below is skipped. The same guard opens every method here.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramActivity, Integer.valueOf(paramInt)}, null, changeQuickRedirect, true, 6642, new Class[] { Activity.class, Integer.TYPE });
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        Camera.CameraInfo localCameraInfo = new Camera.CameraInfo();


        CtripCameraActivity$_boostWeave.getCameraInfo(paramInt, localCameraInfo);
        switch (paramActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            default:
                break;
            case 0:
                j = 0;
                break;
            case 1:
                j = 90;
                break;
            case 2:
                j = 180;
                break;
            case 3:
                j = 270;
                break;
        }
        if (localCameraInfo.facing == 1) {
            paramInt = (localCameraInfo.orientation + j) % 360;
            i = (360 - paramInt) % 360;
        } else {
            paramInt = (localCameraInfo.orientation - j + 360) % 360;
            i = paramInt;
        }
        return i;
    }

    /**
     * Sizes the preview to a 4:3 box as wide as the screen and centers it vertically, giving the
     * top and bottom bars the leftover height. Example: a 1080x1920 screen gives viewHeight
     * 1080*4/3 = 1440 and margin (1920-1440)/2 = 240 above and below.
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6631, new Class[0]).isSupported) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        Point previewPoint = new Point(width,height);

        int viewHeight = previewPoint.x * 4/3;
        int margin = ((previewPoint.y - viewHeight)/2);//上下遮盖高度

        //设置TextureView高度:保证4:3比例
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        params.height = (int) viewHeight;
        params.topMargin = margin;
        params.bottomMargin = margin;
        mSurfaceView.requestLayout();

        //设置顶部container高度:与底部保持一致
        params = (FrameLayout.LayoutParams) mTopContainer.getLayoutParams();
        params.height = margin;
        params.gravity = Gravity.TOP;
        mTopContainer.requestLayout();

        //设置底部container高度:与顶部保持一致
        params = (FrameLayout.LayoutParams) mBottomContainer.getLayoutParams();
        params.height = margin;
        params.gravity = Gravity.BOTTOM;
        mBottomContainer.requestLayout();

        //瞄点底图
        mPortrait = new ImageView(this);
        mPortrait.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(previewPoint.x,ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.topMargin = margin;
        frameLayout.bottomMargin = margin;
        mPortrait.setLayoutParams(frameLayout);
        mContent.addView(mPortrait);
    }

    /**
     * Picks the first camera whose facing matches mFront, opens it, computes its display
     * orientation and starts the preview on the given texture; only then is the shutter enabled.
     */
    private void prepareCamera(SurfaceTexture surface) {
        if(PatchProxy.proxy(new Object[]{surface},this,changeQuickRedirect,false,6635,new Class[]{SurfaceTexture.class}).isSupported){
            return;
        }
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // falls back to camera 0 when no camera faces the wanted way
        int cameraId = 0;
        int index;
        if (mFront) {
            for (index = 0; index < cameraCount; index++) {
                CtripCameraActivity$_boostWeave.getCameraInfo(index, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = index;
                    break;
                }
            }
        } else {
            for (index = 0; index < cameraCount; index++) {
                CtripCameraActivity$_boostWeave.getCameraInfo(index,cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = index;
                    break;
                }
            }
        }
        mCameraInterface.doOpenCamera(cameraId);
        mCameraOrientation = getCameraDisplayOrientation(this, cameraId);
        mCameraInterface.doStartPreview(surface, mPreviwRate, mCameraOrientation);
        safeToTakePicture = true;
    }

    /**
     * Loads the overlay image from mPortraitUrl; it does nothing when the URL is null or empty,
     * and keeps the overlay hidden until a bitmap arrives, so a failed load leaves it hidden.
     */
    private void showPortrait() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6632, new Class[0]).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(mPortraitUrl))
            return;
        mPortrait.setVisibility(View.GONE);
        BaseImageLoaderProxy.getInstance().loadBitmap(mPortraitUrl, new BaseImageLoaderProxy.ImageLoadListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onLoadingStarted(String uri, ImageView imageView) {


            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason){

            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                if(PatchProxy.proxy(new Object[]{imageUri,view,loadedImage}, this, changeQuickRedirect, false, 6645, new Class[]{String.class,ImageView.class,Bitmap.class}).isSupported){
                    return;
                }
                mPortrait.setVisibility(View.VISIBLE);
                mPortrait.setImageDrawable(new BitmapDrawable(loadedImage));
                LogUtil.d("BaseUIImageLoaderProxy", "BaseUIImageLoaderProxy onLoadingComplete!");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6637, new Class[]{View.class}).isSupported) {
            return;
        }
        if (v == null)
            return;
        else if (v.getId() == R.id.shutter) {
            // The flag is cleared before doTakePicture so a second tap before the capture returns
            // does nothing; this activity is passed as the callback that receives the picture.
            if(safeToTakePicture == true) {
                safeToTakePicture = false;
                mCameraInterface.doTakePicture(this);
            }
        }
        else if(v.getId() == R.id.camera_back){
            // Finishes without setting a result, so the caller gets RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6630, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_camera);
        mCameraInterface = CameraManager.getInstance();
        mContent = (FrameLayout) findViewById(R.id.content);
        mBack = (SVGImageView) findViewById(R.id.camera_back);
        mCheckBox = (CheckBox) findViewById(R.id.check);
        mTopContainer = (RelativeLayout) findViewById(R.id.top_container);
        mSurfaceView = (TextureView) findViewById(R.id.surface);
        mSurfaceView.setSurfaceTextureListener(this);
        mBottomContainer = (RelativeLayout) findViewById(R.id.bottom_container);
        // The first camera choice follows the checkbox's initial state from the layout.
        mFront = mCheckBox.isChecked();
        mShutter = (SVGImageView) findViewById(R.id.shutter);
        mBack.setOnClickListener(this);
        mShutter.setOnClickListener(this);
        mPreviwRate = 4 / 3f;
        File localFile = new File(mPath);
        if (!(localFile.exists()) || !(localFile.isDirectory()))
            localFile.mkdirs();
        // mPortraitUrl becomes null when the extra is absent; showPortrait treats that like an
        // empty URL.
        if(getIntent()!=null){
            mPortraitUrl = getIntent().getStringExtra(PORTRAIT_URL);
        }
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(PatchProxy.proxy(new Object[]{buttonView,new Byte(isChecked?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 6644, new Class[]{CompoundButton.class,boolean.class}).isSupported){
                    return;
                }
                // Switching cameras stops the current preview and camera, then reruns
                // prepareCamera on the existing texture, which picks the camera for the new
                // mFront.
                mFront = isChecked;
                mCameraInterface.doStopPreview();
                mCameraInterface.doStopCamera();
                prepareCamera(mSurfaceView.getSurfaceTexture());
            }
        });
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6634, new Class[0]).isSupported) {
            return;
        }
        super.onPause();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        if(PatchProxy.proxy(new Object[]{data,camera}, this, changeQuickRedirect, false, 6638, new Class[]{byte[].class,Camera.class}).isSupported){
            return;
        }
        mCameraInterface.doStopPreview();
        Bitmap bitmap = null;
        if (null != data) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// data是字节数据，将其解析成位图
        }
        File localFile = new File(mPath + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream outputStream = new FileOutputStream(localFile);
            if (bitmap != null) {
                // Back camera: a 90-degree rotation. Front: setScale replaces the whole matrix, so
                // the result is a horizontal mirror shifted back by the bitmap width, then a
                // 90-degree rotation.
                Matrix matrix = new Matrix();
                if (mFront) {
                    matrix.preRotate(270);
                    matrix.setScale(-1, 1);
                    matrix.postTranslate(bitmap.getWidth(), 0);
                    matrix.postRotate(90);
                }else{
                    matrix.postRotate(90);
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // createBitmap applies the matrix and shifts the result back to the origin, so a
                // 1920x1080 frame comes out 1080x1920.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                String path = "file://" + localFile.getAbsolutePath();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
                Toast.makeText(CtripCameraActivity.this, "saved in " + localFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The path is returned with RESULT_OK even when data was null or decoding failed; if the
        // file could not be opened, RESULT_CANCELED is returned instead.
        Intent intent = new Intent();
        intent.putExtra(IMAGE_PATH,localFile.getAbsolutePath());
        setResult(RESULT_OK,intent);//返回给业务调起方
        finish();
        safeToTakePicture = true;

    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6633, new Class[0]).isSupported) {
            return;
        }
        super.onResume();
        if (!init) {
            init = true;
            initView();
            showPortrait();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (PatchProxy.proxy(new Object[]{surface,new Integer(width),new Integer(height)}, this, changeQuickRedirect, false, 6639, new Class[]{SurfaceTexture.class,Integer.TYPE,Integer.TYPE}).isSupported) {
            return;
        }
        LogUtil.d("WW", "onSurfaceTextureAvailable  width = " + width + " height = " + height);
        prepareCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (PatchProxy.proxy(new Object[]{surface,new Integer(width),new Integer(height)}, this, changeQuickRedirect, false, 6640, new Class[]{SurfaceTexture.class,Integer.TYPE,Integer.TYPE}).isSupported) {
            return;
        }
        LogUtil.d("WW", "onSurfaceTextureSizeChanged  width = " + width + " height = " + height);

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PatchProxyResult proxyResult=PatchProxy.proxy(new Object[]{surface},this,changeQuickRedirect,false,6641,new Class[]{SurfaceTexture.class});
        if(proxyResult.isSupported){
            return ((Boolean)proxyResult.result).booleanValue();
        }
        mCameraInterface.doStopPreview();
        mCameraInterface.doStopCamera();
        LogUtil.d("WW", "onSurfaceTextureDestroyed  ");
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}

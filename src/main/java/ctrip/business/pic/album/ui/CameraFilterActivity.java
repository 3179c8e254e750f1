/*
 * Runs a camera capture screen with optional live filters. onCreate reads an AlbumFilterConfig and
 * an intent id from the Intent, builds the views and hands a GLSurfaceView to
 * CameraDisplayDoubleInput, which draws the preview and reports preview-size changes back through
 * a listener. The shutter asks the display to save an image. mHandler receives the pixels as
 * message 10001, onPictureTaken and saveToLocal write a JPEG, and MSG_SAVED_IMG builds a
 * TakePhotoResultInfo. That result goes either to a preview page or to the callback registered
 * under the intent id, and then the activity finishes. The chosen filter and its strength persist
 * in SharedPreferences, and accelerometer readings rotate the header icons.
 */
package ctrip.business.pic.album.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.commoncomponent.R;
import ctrip.base.commoncomponent.util.CTComponentPermissionsUtil;
import ctrip.base.ui.imageeditor.filter.FilterModel;
import ctrip.base.ui.imageeditor.filter.FilterModelUtils;
import ctrip.base.ui.imageeditor.filter.STLicenseUtils;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.business.pic.album.CameraStartManager;
import ctrip.business.pic.album.camera.CameraPhotoUtil;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.filter.Accelerometer;
import ctrip.business.pic.album.filter.CameraDisplayDoubleInput;
import ctrip.business.pic.album.filter.CameraProxy;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.ui.adapter.FilterItemAdapter;
import ctrip.business.pic.album.utils.AIbumImageUtils;
import ctrip.business.pic.album.utils.CameraAnimaUtil;
import ctrip.business.pic.album.utils.PicCompPermissionsUtil;
import ctrip.business.pic.album.utils.SavePhotoToSystemAlbum;
import ctrip.business.pic.album.utils.SpaceItemDecoration;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.text.TextResolver;
import app.text.TextResources;

import app.bridge.AppBridgeUtil;

/**
 * <p>
 * 相机拍照页面
 *
 */
@UIWatchIgnore
public class CameraFilterActivity extends CtripBaseActivity implements View.OnClickListener,
        SensorEventListener {

    /**
     * Redirect hook consulted by every PatchProxy.proxy call in this class; each overridden or
     * private method asks the proxy first and, when isSupported is true, uses its result and skips
     * the body below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * What-code that mHandler treats as "the JPEG is on disk"; saveToLocal sends it only after a
     * successful write.
     */
    public static final int MSG_SAVED_IMG = 2;

    /**
     * Extra key for the TakePhotoResultInfo placed in the result Intent when no preview page is
     * used.
     */
    public static final String TAKE_PHOTO_RESULT_INFO_KEY = "TakePhotoResultInfo_key";

    private static final String TAG = "CameraFilterActivity";

    /**
     * Key used to look up and remove the caller's CameraFilterCallback in CameraStartManager; it
     * is also forwarded to the preview page.
     */
    private String intentId;
    // Set when the photo goes to the preview page, which then uses and removes the callback.
    private boolean callbackPassedToPreview;
    /**
     * Launch configuration read from the Intent and possibly null; in that case filters stay off,
     * no ratio button is shown and no mask image is loaded.
     */
    private AlbumFilterConfig mFlterConfig;
    /**
     * True only when the config asks for filters, the filter license check passes and the app
     * bridge reports the filter feature; it gates showFilter(), closeFilter(), swipe changes and
     * the filter fields in the result.
     */
    private boolean showFilter;
    /**
     * Passed to CameraDisplayDoubleInput when it is constructed in initCameraDisplay.
     */
    private boolean isOriginImage;
    // header
    private View camera_filter_header;
    private IconFontView camera_filter_back;
    private IconFontView camera_filter_flash;
    private IconFontView camera_filter_close;
    private IconFontView camera_filter_change;
    // footermenu
    private LinearLayout camera_filter_show;
    private ImageView camera_filter_ratio;
    private View camera_filter_camera;
    private ImageView cameraIconIv;
    // 滤镜滑块
    private LinearLayout camera_filter_footer;
    private LinearLayout camera_filter_strength;
    private TextView camera_filter_strength_text;
    private SeekBar camera_filter_strength_sb;
    // 点击对焦
    private TextView camera_filter_toast_name;
    private CameraFocusImageView camera_filter_focus_view;
    // 滤镜列表
    private RecyclerView mFilterRecycleView;
    /**
     * Started in onResume and stopped in onStop.
     */
    private Accelerometer mAccelerometer = null;
    // 滤镜列表适配器
    private FilterItemAdapter mFilterAdapter = null;
    // 滤镜列表
    private List<FilterModel> mFilterList = null;
    // 当前滤镜索引
    private int mCurrentFilterIndex = -1;
    private boolean isFilterShow = false;
    /**
     * Last list position tapped or restored; tapping the same position again toggles the strength
     * slider instead of only reselecting.
     */
    private int itemLastPosition = -1;
    /**
     * Parity counter for the slider toggle: on a repeat tap it is incremented, and an even value
     * shows the strength bar while an odd value hides it. Example: after restoring filter 3 the
     * count is 1, so tapping 3 makes it 2 and shows the slider, and tapping 3 again makes it 3 and
     * hides it.
     */
    private int itemClickCount = 1;
    /**
     * SeekBar progress for filter strength; the display receives it as progress/100f, e.g. 75
     * becomes 0.75f. It is replaced by the saved value in initView, which defaults to 100.
     */
    private int strengthProcess = 100;
    /**
     * Set to this in onCreate; MSG_SAVED_IMG sets the activity result through it.
     */
    private Activity mContext;
    private CameraDisplayDoubleInput mCameraDisplay;

    /**
     * ext, source and biztype are copied from the config and attached to every tracking event by
     * getLogBaseMap; they stay null without a config.
     */
    private String ext;
    private String source;
    private String biztype;
    private HandlerThread handlerThread;
    private Handler workHanler;

    /**
     * GL view handed to the display for drawing the preview.
     */
    private GLSurfaceView glSurfaceView;
    /**
     * Transparent overlay stacked above the GL view; its touch listener feeds the gesture detector
     * for swipe filter changes.
     */
    private SurfaceView surfaceView;
    /**
     * Container whose height and top margin changePreviewLayoutSize adjusts for the chosen aspect
     * ratio.
     */
    private FrameLayout camera_preview_layout;

    private static final int ST_LICENSE_SUCCESS = 3;
    private static final int ST_LICENSE_FAIL = 4;
    private SensorManager mSensorManager;
    /**
     * Holds the TYPE_ACCELEROMETER sensor obtained in registerSensorListener; it stays null when
     * the privacy check refuses or the device has none.
     */
    private Sensor mRotation;
    /**
     * Overlay image loaded from the config's mask URL; it stays at alpha 0 until its pixel size is
     * known.
     */
    private MaskResizableImageView maskImaegView;
    /**
     * Null means no ratio was configured, which gives a full-screen preview; the ratio button
     * switches between RATIO_3_4 and RATIO_16_9.
     */
    private AlbumFilterConfig.RATIO_STATE currentFilterRatio = null;    //比例

    /**
     * Absolute path of the JPEG written by saveToLocal; it is set just before MSG_SAVED_IMG is
     * sent, so the handler reads the path of the photo just saved.
     */
    private String cameraImagePath;
    /**
     * Handler built with the no-argument constructor, so it uses the looper of the thread that
     * creates the activity; it receives the display's messages and the save-complete message.
     */
    private Handler mHandler = new Handler() { // handle android message;
        public void handleMessage(android.os.Message msg) {
            if(PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 39763, new Class[]{Message.class}).isSupported) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // picture pixels are ready to be saved
                case 10001:
                    // The pixel buffer arrives in msg.obj with its size under imageWidth and
                    // imageHeight; a missing key reads as 0, which onPictureTaken rejects.
                    ByteBuffer buffer = (ByteBuffer) msg.obj;
                    Bundle bundle = msg.getData();
                    int width = bundle.getInt("imageWidth");
                    int height = bundle.getInt("imageHeight");
                    onPictureTaken(buffer, width, height);
                    break;
                case MSG_SAVED_IMG:
                    Intent intent = new Intent();
                    // One timestamp is used for both the creation and modification date.
                    long currentTimeMill = System.currentTimeMillis();
                    TakePhotoResultInfo takePhotoResultInfo = new TakePhotoResultInfo();
                    takePhotoResultInfo.setCameraImagePath(cameraImagePath);
                    // Falls back to the filtered JPEG when no 10002 message supplied an unfiltered
                    // original path.
                    takePhotoResultInfo.setOriginalImagePath(TextUtils.isEmpty(originalImagePath) ? cameraImagePath : originalImagePath);
                    takePhotoResultInfo.setCreationDate(currentTimeMill);
                    takePhotoResultInfo.setModificationDate(currentTimeMill);
                    takePhotoResultInfo.setCoordinate(AIbumImageUtils.getCurrentLocationCoordinateInfo());
                    takePhotoResultInfo.setOriginalFileName(AIbumImageUtils.getOriginalFileNameFromPath(takePhotoResultInfo.getOriginalImagePath()));
                    // Filter fields are filled only when an unfiltered original was reported,
                    // filters are enabled and the current index lies inside mFilterList; index 0,
                    // the unfiltered entry, still qualifies.
                    if (!TextUtils.isEmpty(originalImagePath) && showFilter && mFilterList != null && mCurrentFilterIndex >= 0 && mFilterList.size() > mCurrentFilterIndex) {
                        takePhotoResultInfo.setFilterName(mFilterList.get(mCurrentFilterIndex).senseName);
                        takePhotoResultInfo.setFilterCategory(mFilterList.get(mCurrentFilterIndex).category);
                        takePhotoResultInfo.setFilterModelName(mFilterList.get(mCurrentFilterIndex).getModelName());
                        takePhotoResultInfo.setFilterStrength(strengthProcess);
                    }
                    // With a pre-take preview config, the result goes to the preview page, and
                    // callbackPassedToPreview stops onDestroy from removing the callback that page
                    // uses. Otherwise the callback and the activity result are delivered here.
                    if (mFlterConfig != null && mFlterConfig.getImageTakePreConfig() != null) {
                        callbackPassedToPreview = true;
                        TakePhotoPreviewManager.toTakePhotoPreviewWithCameraIntentId(CameraFilterActivity.this, intentId, mFlterConfig, takePhotoResultInfo);
                    } else {
                        CameraFilterCallback cameraCallbackByIntentId = CameraStartManager.getCallbackByIntentId(intentId);
                        if (cameraCallbackByIntentId != null) {
                            cameraCallbackByIntentId.onResult(takePhotoResultInfo);
                        }
                        if (mContext != null) {
                            intent.putExtra(TAKE_PHOTO_RESULT_INFO_KEY, takePhotoResultInfo);
                            mContext.setResult(Activity.RESULT_OK, intent);
                        }
                    }
                    // Both branches reach finish, so each successfully saved photo closes this
                    // screen.
                    finish();
                    break;
                // path of the unfiltered original image
                case 10002:
                    Bundle pathBundle = msg.getData();
                    // Read only when MSG_SAVED_IMG is handled, so this message must be processed
                    // before that one for the path to appear in the result.
                    originalImagePath = pathBundle.getString("originalImagePath");
                    break;
                default:
                    break;
            }
        };
    };
    private String originalImagePath;

    private final static String KEY_FILTER_SAVE = "KEY_FILTER_SAVE";
    private final static String KEY_FILTER_LAST_POSITION = "KEY_FILTER_LAST_POSITION";
    private final static String KEY_FILTER_LAST_PROCESS = "KEY_FILTER_LAST_PROCESS";
    private int currentPreviewWidth;
    private int currentPreviewHeight;
    private String currentPreview;

    private Paint mPaint = new Paint();

    private GestureDetector gestureDetector;

    /**
     * Receives the result of a tap-to-focus started in onTouchEvent and switches the focus ring to
     * its success or failure state.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (!PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), camera}, this, changeQuickRedirect, false, 39768, new Class[]{Boolean.TYPE, Camera.class}).isSupported) {
                if (success) {
                    camera_filter_focus_view.onFocusSuccess();
                } else {
                    camera_filter_focus_view.onFocusFailed();
                }
            }
        }
    };

    /**
     * Hides the filter-name label; initFilterView and each showFilterByPosition post it with a 2 s
     * delay.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39769, new Class[0]).isSupported) {
                try {
                    camera_filter_toast_name.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Top margin that places the 3:4 preview below the header; computed in initTopMenuHeight.
     */
    private int showMenuTopheight;

    /**
     * Set false in onResume and true in onStop.
     */
    private boolean mIsPaused = false;
    /**
     * The layout change is reposted with runOnUiThread, because view layout params must be changed
     * on the UI thread whatever thread the display calls from.
     */
    private CameraDisplayDoubleInput.ChangePreviewSizeListener mDoubleInputChangePreviewSizeListener = new CameraDisplayDoubleInput.ChangePreviewSizeListener() {
        public void onChangePreviewSize(String previewStateText, int previewWidth, int previewHeight) {
            if (!PatchProxy.proxy(new Object[]{previewStateText, new Integer(previewWidth), new Integer(previewHeight)}, this, changeQuickRedirect, false, 39771, new Class[]{String.class, Integer.TYPE, Integer.TYPE}).isSupported) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39772, new Class[0]).isSupported) {
                            changePreviewLayoutSize(previewStateText, previewWidth, previewHeight);
                        }
                    }
                });
            }
        }
    };

    /**
     * X of the last ACTION_DOWN seen by onTouchEvent; an ACTION_UP more than 50 px away from it
     * counts as a swipe (isMove) rather than a focus tap.
     */
    private float startX = 0;
    private boolean isMove = false;

    /**
     * Turns horizontal flings into filter changes; it is fed both by the overlay's touch listener
     * and by onTouchEvent for swipes.
     */
    public class GestureListenter extends GestureDetector.SimpleOnGestureListener {

        GestureListenter() {
        }

        /**
         * A drop in X of more than 50 px from start to end selects the next filter, and a rise of
         * more than 50 px selects the previous one; at either end only a toast is shown. Example:
         * e1.x=400 and e2.x=300 give 100 > 50, so index 2 becomes 3 if the list has at least 4
         * entries.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{e1, e2, new Float(velocityX), new Float(velocityY)}, this, changeQuickRedirect, false, 39778, new Class[]{MotionEvent.class, MotionEvent.class, Float.TYPE, Float.TYPE});
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            // Without a list, or with filters disabled, flings fall through to the default
            // handling.
            if (mFilterList == null || !showFilter) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            if (e1.getX() - e2.getX() > 50) {
                if (mCurrentFilterIndex < mFilterList.size() - 1) {
                    mCurrentFilterIndex += 1;
                    showFilterByPosition(mCurrentFilterIndex, 1);
                } else if (mCurrentFilterIndex == mFilterList.size() - 1) {
                    CommonUtil.showToast("从左往右滑动,当前是最后一项");
                }
            } else if (e2.getX() - e1.getX() > 50) {
                if (mCurrentFilterIndex > 0) {
                    mCurrentFilterIndex -= 1;
                    showFilterByPosition(mCurrentFilterIndex, 1);
                } else if (mCurrentFilterIndex == 0) {
                    CommonUtil.showToast("从右往左滑动,当前是第一项");
                }
            }
            // Returns the superclass value, which for SimpleOnGestureListener is false, so the
            // fling is not reported as consumed.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Resizes the preview container to the ratio named by previewStateText and stores the
     * arguments so onConfigurationChanged can reapply them. Full mode fills the parent and centers
     * the preview; 3:4 and 9:16 keep the screen width and derive the height. Any other text leaves
     * height and margin unchanged.
     */
    private void changePreviewLayoutSize(String previewStateText, int previewWidth, int previewHeight) {
        if(PatchProxy.proxy(new Object[]{previewStateText, new Integer(previewWidth), new Integer(previewHeight)}, this, changeQuickRedirect, false, 39741, new Class[]{String.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        this.currentPreview = previewStateText;
        currentPreviewWidth = previewWidth;
        currentPreviewHeight = previewHeight;
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) camera_preview_layout.getLayoutParams();
        // The width always fills the parent.
        para.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        if (previewStateText == "PREVIEW_FULL") {
            para.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            para.topMargin = 0;
            para.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (previewStateText == "PREVIEW_3_4") {
            // Integer math with the multiplication first: screen width 1080, previewWidth 1080 and
            // previewHeight 1440 give 1080*1440/1080 = 1440 px; 3:4 sits below the header through
            // showMenuTopheight.
            para.height = DeviceUtil.getScreenWidth() * previewHeight / previewWidth;
            para.topMargin = showMenuTopheight;
            para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (previewStateText == "PREVIEW_9_16") {
            para.height = DeviceUtil.getScreenWidth() * previewHeight / previewWidth;
            para.topMargin = 0;
            para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        camera_preview_layout.setLayoutParams(para);
        Map<String, Object> map = getLogBaseMap();
        // Logs 9:16 for any ratio other than 3:4, including the null full-screen case.
        map.put("size", currentFilterRatio == AlbumFilterConfig.RATIO_STATE.RATIO_3_4 ? "3:4" : "9:16");
        UBTLogUtil.logTrace("c_camera_picture_size_show", map);
    }

    @Override
    public String getPageCode() {
        return "widget_img_take";
    }

    @Override
    public Map<String, Object> getPageCodeData() {
        Map<String, Object> pdata = null;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39722, new Class[0]);
        if (proxyResult.isSupported) {
            pdata = (Map<String, Object>) proxyResult.result;
        } else {
            pdata = getLogBaseMap();
        }
        return pdata;
    }

    /**
     * Builds a new mutable map on each call, so callers can add their own keys (size, filtername,
     * way) without affecting other events.
     */
    public Map<String, Object> getLogBaseMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39723, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, Object>) proxyResult.result;
        }
        HashMap<String, Object> baseInfo = new HashMap<String, Object>();
        baseInfo.put("biztype", biztype);
        baseInfo.put("source", source);
        baseInfo.put("ext", ext);
        return baseInfo;
    }

    @Override
    public void onDestroy() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39735, new Class[0]).isSupported) {
            return;
        }
        super.onDestroy();
        mCameraDisplay.onDestroy();
        unregisterSensorListener();
        if (!callbackPassedToPreview) {
            CameraStartManager.removeCallbackByIntentId(intentId);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 39748, new Class[]{View.class}).isSupported) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.camera_filter_back) {
            UBTLogUtil.logAction("c_camera_back", getLogBaseMap());
            this.finish();
        } else if (viewId == R.id.camera_filter_flash) {
            if (mCameraDisplay != null) {
                // Flash cycles OFF to ON to AUTO to OFF, starting from the mode read from the
                // display; each branch sets the same glyph that refeshFlashModeView uses for the
                // new mode.
                mFlashMode = mCameraDisplay.getFlashMode();
                LogUtil.e("xiaoming1", "mFlashMode==" + mFlashMode);
                if (mFlashMode == CameraProxy.FlashMode.OFF) {
                    mCameraDisplay.setFlashMode(CameraProxy.FlashMode.ON);
                    CommonUtil.showToast(TextResolver.resolve(TextResources.getFlashOpenToast()));
                    camera_filter_flash.setText("\ued9f");
                } else if (mFlashMode == CameraProxy.FlashMode.ON) {
                    mCameraDisplay.setFlashMode(CameraProxy.FlashMode.AUTO);
                    CommonUtil.showToast(TextResolver.resolve(TextResources.getFlashAutoToast()));
                    camera_filter_flash.setText("\ued9d");
                } else if (mFlashMode == CameraProxy.FlashMode.AUTO) {
                    mCameraDisplay.setFlashMode(CameraProxy.FlashMode.OFF);
                    CommonUtil.showToast(TextResolver.resolve(TextResources.getFlashCloseToast()));
                    camera_filter_flash.setText("\ued9e");
                }
            }
        } else if (viewId == R.id.camera_filter_change) {
            if (mCameraDisplay != null) {
                // After the switch, the callback's flag decides whether the flash button stays
                // visible, and the icon is refreshed from the display's current mode.
                mCameraDisplay.switchCamera(new CameraProxy.SwitchCameraCallback() {
                    @Override
                    public void callback(boolean flashmode) {
                        if(PatchProxy.proxy(new Object[]{new Byte(flashmode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39764, new Class[]{Boolean.TYPE}).isSupported) {
                            return;
                        }
                        camera_filter_flash.setVisibility(flashmode ? View.VISIBLE : View.GONE);
                        refeshFlashModeView();
                    }
                });
            }
        } else if (viewId == R.id.camera_filter_ratio) {
            // Switches between 3:4 and 9:16; any state other than 3:4, including null, switches to
            // 3:4.
            if (currentFilterRatio == AlbumFilterConfig.RATIO_STATE.RATIO_3_4) {
                currentFilterRatio = AlbumFilterConfig.RATIO_STATE.RATIO_16_9;
                mCameraDisplay.changePreviewSize("PREVIEW_9_16");
                camera_filter_ratio.setImageResource(R.drawable.common_filter_ratio_3);
            } else {
                currentFilterRatio = AlbumFilterConfig.RATIO_STATE.RATIO_3_4;
                mCameraDisplay.changePreviewSize("PREVIEW_3_4");
                camera_filter_ratio.setImageResource(R.drawable.common_filter_ratio_2);
            }
            Map<String, Object> map = getLogBaseMap();
            map.put("size", currentFilterRatio == AlbumFilterConfig.RATIO_STATE.RATIO_3_4 ? "3:4" : "9:16");
            UBTLogUtil.logAction("c_camera_picture_size_click", map);
        } else if (view == cameraIconIv) {
            // Shutter: logs the take with ratio and filter name, reattaches mHandler to the
            // display and requests a save; the pixel message 10001 handled by mHandler then starts
            // the save path.
            Map<String, Object> map = getLogBaseMap();
            map.put("size", currentFilterRatio == AlbumFilterConfig.RATIO_STATE.RATIO_3_4 ? "3:4" : "9:16");
            map.put("filtername", getFilterName());
            UBTLogUtil.logAction("c_camera_take", map);
            if (mCameraDisplay != null) {
                mCameraDisplay.setHandler(mHandler);
                mCameraDisplay.setSaveImage();
            }
        } else if (viewId == R.id.camera_filter_show) {
            showFilter();
            UBTLogUtil.logAction("c_camera_filter_click", getLogBaseMap());
        } else if (viewId == R.id.camera_filter_close) {
            closeFilter();
        }
    }

    /**
     * Returns the selected filter's senseName, or an empty string when there is no list, the list
     * is empty or nothing is selected (-1).
     */
    private String getFilterName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39750, new Class[0]);
        if (!proxyResult.isSupported) {
            return (mFilterList == null || mFilterList.size() <= 0 || mCurrentFilterIndex < 0) ? "" : mFilterList.get(mCurrentFilterIndex).senseName;
        }
        return (String) proxyResult.result;
    }

    /**
     * Restores the collapsed footer: it hides the list and the slider, shows the filter button,
     * closes the close icon and returns the shutter to full size. Does nothing when filters are
     * disabled.
     */
    private void closeFilter() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39753, new Class[0]).isSupported) {
            if (!showFilter) {
                return;
            }
            isFilterShow = false;
            camera_filter_strength.setVisibility(View.GONE);
            mFilterRecycleView.setVisibility(View.GONE);
            camera_filter_show.setVisibility(View.VISIBLE);
            camera_filter_close.setVisibility(View.GONE);
            camera_filter_camera.setScaleX(1f);
            camera_filter_camera.setScaleY(1f);
            camera_filter_footer.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Expands the filter list as a one-row horizontal StaggeredGridLayoutManager, replacing the
     * LinearLayoutManager set in initView, and shrinks the shutter to 70% over a translucent
     * footer.
     */
    private void showFilter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39752, new Class[0]).isSupported) {
            return;
        }
        if (!showFilter) {
            return;
        }
        isFilterShow = true;
        mFilterRecycleView.setVisibility(View.VISIBLE);
        mFilterRecycleView.scrollToPosition(mCurrentFilterIndex);
        camera_filter_show.setVisibility(View.GONE);
        camera_filter_close.setVisibility(View.VISIBLE);
        mFilterRecycleView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mFilterRecycleView.setAdapter(mFilterAdapter);
        // Scrolls again once the new layout manager and adapter are in place, since the first
        // scroll was issued to the previous manager.
        mFilterRecycleView.scrollToPosition(mCurrentFilterIndex);
        camera_filter_camera.setScaleX(0.7f);
        camera_filter_camera.setScaleY(0.7f);
        camera_filter_footer.setBackgroundColor(mContext.getResources().getColor(R.color.cc_black_a30));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 39742, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39770, new Class[0]).isSupported) {
                    return;
                }
                changePreviewLayoutSize(currentPreview, currentPreviewWidth, currentPreviewHeight);
            }
        }, 100);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if(PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 39724, new Class[]{Bundle.class}).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        isSlideSwitch = false;
        handlerThread = new HandlerThread("ST_LICENSE");
        handlerThread.start();
        workHanler = new Handler(handlerThread.getLooper());
        workHanler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        mContext = this;
        // Draws under a transparent status bar where supported; initTopMenuHeight later offsets
        // the header by the status bar height.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setTransparentForWindow(this);
        }
        setContentView(R.layout.common_pic_select_camera);
        initIntentData();
        initView();
        initEvents();
        registerSensorListener();
        // A non-null saved state means the activity was recreated, because onSaveInstanceState
        // puts a flag into the bundle.
        if (savedInstanceState != null || !PicCompPermissionsUtil.checkHasPermissions(CTComponentPermissionsUtil.getCameraPermissions())) {
            finish();
        }
    }

    /**
     * Reads the config and the intent id; without a config the tracking fields stay null and
     * showFilter and isOriginImage stay false.
     */
    private void initIntentData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39725, new Class[0]).isSupported) {
            return;
        }
        mFlterConfig = (AlbumFilterConfig) getIntent().getSerializableExtra("mFlterConfig");
        intentId = getIntent().getStringExtra("intent_id_key");
        if (mFlterConfig != null) {
            biztype = mFlterConfig.getBizType();
            source = mFlterConfig.getSource();
            ext = mFlterConfig.getExt();
            // Filters need all three conditions; with && the license and feature checks are not
            // evaluated once an earlier one is false.
            this.showFilter = mFlterConfig.isShowFilter() && STLicenseUtils.checkLicense(this) && AppBridgeUtil.hasFilterFeature();
            isOriginImage = mFlterConfig.isReturnOriginImage();
        }
    }

    /**
     * Order matters. loadFilterStrength runs before initCameraDisplay so the display starts with
     * the saved strength. initFilterRatioBtnView sets currentFilterRatio before initCameraDisplay
     * picks the preview mode from it. initFilterView runs after the display exists because it
     * applies the saved filter to it.
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39736, new Class[0]).isSupported) {
            return;
        }
        camera_filter_footer = (LinearLayout) findViewById(R.id.camera_filter_footer);
        // 滤镜滑块
        camera_filter_strength = (LinearLayout) findViewById(R.id.camera_filter_strength);
        camera_filter_strength_text = (TextView) findViewById(R.id.camera_filter_strength_text);
        camera_filter_strength_sb = (SeekBar) findViewById(R.id.camera_filter_strength_sb);
        // Restores the saved strength (default 100) to the slider and the label; the label is
        // shown only while the slider is dragged.
        strengthProcess = loadFilterStrength();
        camera_filter_strength_sb.setProgress(strengthProcess);
        camera_filter_strength_text.setText(strengthProcess + "");
        camera_filter_strength_text.setVisibility(View.INVISIBLE);
        camera_filter_focus_view = (CameraFocusImageView) findViewById(R.id.camera_filter_focus_view);
        camera_filter_toast_name = (TextView) findViewById(R.id.camera_filter_toast_name);

        // header
        camera_filter_back = (IconFontView) findViewById(R.id.camera_filter_back);
        camera_filter_flash = (IconFontView) findViewById(R.id.camera_filter_flash);
        camera_filter_change = (IconFontView) findViewById(R.id.camera_filter_change);
        camera_filter_ratio = (ImageView) findViewById(R.id.camera_filter_ratio);
        // footmenu
        camera_filter_camera = findViewById(R.id.camera_filter_camera);
        camera_filter_close = (IconFontView) findViewById(R.id.camera_filter_close);
        camera_filter_show = (LinearLayout) findViewById(R.id.camera_filter_show);
        cameraIconIv = (ImageView) findViewById(R.id.camera_filter_camera_icon);
        camera_filter_back.setOnClickListener(this);
        camera_filter_flash.setOnClickListener(this);
        camera_filter_change.setOnClickListener(this);
        camera_filter_close.setOnClickListener(this);
        camera_filter_show.setOnClickListener(this);

        cameraIconIv.setOnClickListener(this);
        mAccelerometer = new Accelerometer(getApplicationContext());
        glSurfaceView = (GLSurfaceView) findViewById(R.id.camera_gl_sv);
        surfaceView = (SurfaceView) findViewById(R.id.camera_sv);
        camera_preview_layout = (FrameLayout) findViewById(R.id.camera_preview_layout);
        mFilterRecycleView = (RecyclerView) findViewById(R.id.camera_filter_icons);
        //header
        camera_filter_header = (View) findViewById(R.id.camera_filter_header);
        maskImaegView = findViewById(R.id.camera_mask_iv);
        List<String> localFilters = mFlterConfig == null ? null : mFlterConfig.getFilters();
        // Copies the configured filter names into a new list before passing them to
        // FilterModelUtils; null is passed when no list is configured.
        mFilterList = FilterModelUtils.getFilterData(this, localFilters == null ? null : new ArrayList<>(localFilters));
        mFilterAdapter = new FilterItemAdapter(this, mFilterList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecycleView.setLayoutManager(mLayoutManager);
        mFilterRecycleView.addItemDecoration(new SpaceItemDecoration(CameraFilterActivity.this, 0));
        mFilterRecycleView.setAdapter(mFilterAdapter);
        initTopMenuHeight();
        initFilterRatioBtnView();
        initCameraDisplay();
        new CameraAnimaUtil(cameraIconIv);
        initFilterView();
        initMaskView();
        // Hides the flash button when CameraProxy reports no flash hardware.
        camera_filter_flash.setVisibility(CameraProxy.hasCameraFlash() ? View.VISIBLE : View.GONE);
    }

    /**
     * Wires the slider, the overlay surface, filter-list taps and gestures; it must run after
     * initView, which creates these views, mFilterAdapter and mCameraDisplay.
     */
    private void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39744, new Class[0]).isSupported) {
            return;
        }

        camera_filter_strength_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change updates the display strength, the label and
                // strengthProcess; saving waits until the drag ends.
                if (!PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 39773, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}).isSupported) {
                    mCameraDisplay.setFilterStrength(progress / 100f);
                    camera_filter_strength_text.setText(progress + "");
                    strengthProcess = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 39774, new Class[]{SeekBar.class}).isSupported) {
                    camera_filter_strength_text.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 39775, new Class[]{SeekBar.class}).isSupported) {
                    camera_filter_strength_text.setVisibility(View.INVISIBLE);
                    // Persists only on release, so one drag writes the preferences once.
                    saveFilterStrength(strengthProcess);
                }
            }
        });
        // Places the overlay surface above the GL preview with a translucent pixel format, so
        // touches land on it while the preview stays visible beneath.
        surfaceView.setZOrderOnTop(true);
        SurfaceHolder sfhTrackHolder = surfaceView.getHolder();
        surfaceView.setZOrderMediaOverlay(true);
        sfhTrackHolder.setFormat(PixelFormat.TRANSLUCENT);
        mPaint = new Paint();
        mPaint.setColor(Color.rgb(240, 100, 100));
        mPaint.setStrokeWidth(10);
        mPaint.setStyle(Paint.Style.STROKE);
        mFilterAdapter.setClickFilterListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 39776, new Class[]{View.class}).isSupported) {
                    // The adapter's tag holds the item position. Position 0 is the unfiltered
                    // entry; tapping it hides the slider and zeroes the click counter.
                    int position = Integer.parseInt(view.getTag().toString());
                    if (position == 0) {
                        itemClickCount = 0;
                        camera_filter_strength.setVisibility(View.GONE);
                        showFilterByPosition(position, 2);
                    } else {
                        // The counter is incremented before the position check. Example: with
                        // count 1, tapping a new item 4 gives 2, which is reset to 1; tapping 4
                        // again gives 2 and shows the slider. From count 2, a new item gives 3,
                        // which is reset to 0, so the next repeat tap gives 1 and hides the
                        // slider.
                        itemClickCount = itemClickCount + 1;
                        if (itemLastPosition == position) {
                            LogUtil.e(TAG, "第二次==" + position);
                            LogUtil.e(TAG, "第二次==" + itemClickCount);
                            if (itemClickCount % 2 == 0) {
                                camera_filter_strength.setVisibility(View.VISIBLE);
                            } else {
                                camera_filter_strength.setVisibility(View.GONE);
                            }
                        } else {
                            LogUtil.e(TAG, "第一次==" + position);
                            LogUtil.e(TAG, "第一次==" + itemClickCount);
                            itemLastPosition = position;
                            if (itemClickCount % 2 == 0) {
                                itemClickCount = 1;

                            } else {
                                itemClickCount = 0;

                            }
                        }
                        showFilterByPosition(position, 3);
                    }
                }
            }
        });
        // One detector serves both the overlay's touch listener and onTouchEvent.
        gestureDetector = new GestureDetector(new GestureListenter());
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                PatchProxyResult proxyResult =PatchProxy.proxy(new Object[]{view, event}, this, changeQuickRedirect, false, 39777, new Class[]{View.class, MotionEvent.class});
                if (proxyResult.isSupported){
                    return ((Boolean)proxyResult.result).booleanValue();
                }
                // Returning false leaves the event unconsumed, so it can continue to the
                // activity's onTouchEvent.
                gestureDetector.onTouchEvent(event);
                return false;

            }
        });
    }

    /**
     * The first configured ratio becomes the initial one. The toggle button appears only when at
     * least two ratios are configured and the first two differ; for example, [RATIO_3_4,
     * RATIO_3_4] keeps it hidden.
     */
    private void initFilterRatioBtnView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39739, new Class[0]).isSupported) {
            return;
        }
        ArrayList<AlbumFilterConfig.RATIO_STATE> ratioList = mFlterConfig == null ? null : mFlterConfig.getRatioStates();
        camera_filter_ratio.setVisibility(View.GONE);
        if (ratioList != null && ratioList.size() > 0) {
            currentFilterRatio = ratioList.get(0);
            if (ratioList.size() >= 2 && ratioList.get(0) != ratioList.get(1)) {
                camera_filter_ratio.setVisibility(View.VISIBLE);
                camera_filter_ratio.setImageResource(currentFilterRatio == AlbumFilterConfig.RATIO_STATE.RATIO_3_4 ? R.drawable.common_filter_ratio_2 : R.drawable.common_filter_ratio_3);
                camera_filter_ratio.setOnClickListener(this);
            }
        }
    }

    /**
     * Restores the saved filter index (default 0) and applies it as a way-2 selection; an index
     * past the list end falls back to 0, e.g. a saved 7 with 5 filters becomes 0. With filters
     * disabled, only the filter button is hidden.
     */
    private void initFilterView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39737, new Class[0]).isSupported) {
            return;
        }
        if (showFilter) {
            camera_filter_show.setVisibility(View.VISIBLE);
            // Hides the filter-name label 2 s later.
            mHandler.postDelayed(runnable, 2000);
            if (mFilterList != null && mFilterList.size() > 0) {
                mCurrentFilterIndex = loadFilterPosition();
                if (mCurrentFilterIndex >= mFilterList.size()) {
                    mCurrentFilterIndex = 0;
                }
                if (mCurrentFilterIndex >= 0) {
                    itemLastPosition = mCurrentFilterIndex;
                    showFilterByPosition(mCurrentFilterIndex, 2);
                }
            }
            UBTLogUtil.logTrace("c_camera_filter_show", getLogBaseMap());
        } else {
            camera_filter_show.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the mask when the config has a URL, asking for at most twice the screen height on each
     * side. Empty-URI, failure and loading states all show transparent, and the view stays at
     * alpha 0 until a load reports a positive size.
     */
    private void initMaskView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39757, new Class[0]).isSupported) {
            return;
        }
        if (mFlterConfig == null || TextUtils.isEmpty(mFlterConfig.getCameraMaskImageUrl())) {
            maskImaegView.setVisibility(View.GONE);
            return;
        }
        maskImaegView.setVisibility(View.VISIBLE);
        maskImaegView.setImageAlpha(0);
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageForEmptyUri(new ColorDrawable(Color.TRANSPARENT));
        displayOptionsBuilder.showImageOnFail(new ColorDrawable(Color.TRANSPARENT));
        displayOptionsBuilder.showImageOnLoading(new ColorDrawable(Color.TRANSPARENT));
        displayOptionsBuilder.setTapToRetryEnabled(false);
        displayOptionsBuilder.setFadeDuration(0);
        int doubleHeight = DeviceUtil.getScreenHeight() * 2;
        displayOptionsBuilder.setImageResizeOptions(new ImageResizeOptions(doubleHeight, doubleHeight));
        CtripImageLoader.getInstance().displayImage(mFlterConfig.getCameraMaskImageUrl(), maskImaegView, displayOptionsBuilder.build(), new DrawableInfoListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView view, Throwable failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage) {
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage, CtripImageInfo ctripImageInfo) {
                // Only the four-argument completion with positive dimensions reveals the mask: the
                // size is passed to the view first, and alpha becomes 255 in a task posted to the
                // view after that.
                if (!PatchProxy.proxy(new Object[]{imageUri, view, loadedImage, ctripImageInfo}, this, changeQuickRedirect, false, 39766, new Class[]{String.class, ImageView.class, Drawable.class, CtripImageInfo.class}).isSupported && ctripImageInfo != null && ctripImageInfo.getWidth() > 0 && ctripImageInfo.getHeight() > 0) {
                    maskImaegView.setPicWidthHeight(ctripImageInfo.getWidth(), ctripImageInfo.getHeight());
                    maskImaegView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39767, new Class[0]).isSupported) {
                                maskImaegView.setImageAlpha(255);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Places the header between equal top and bottom margins. Example: status 60, show height 200
     * and rel height 40 give dis = 200-40-120 = 40, margin = 60+20 = 80 and showMenuTopheight =
     * 40+160 = 200. When dis is 0 or less, the margin is just the status bar height.
     */
    private void initTopMenuHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39740, new Class[0]).isSupported) {
            return;
        }
        int statusHeight = DeviceUtil.getStatusBarHeight(this);
        int topShowMenuHeight = (int) camera_filter_header.getResources().getDimensionPixelOffset(R.dimen.camera_menu_top_height_show);
        int topRelMenuHeight = (int) camera_filter_header.getResources().getDimensionPixelOffset(R.dimen.camera_menu_top_height_rel);
        int disMenuHeight = topShowMenuHeight - topRelMenuHeight - 2 * statusHeight;
        int topMargin = statusHeight;
        if (disMenuHeight > 0) {
            topMargin = statusHeight + disMenuHeight / 2;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) camera_filter_header.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = topMargin;
        camera_filter_header.setLayoutParams(layoutParams);
        showMenuTopheight = topRelMenuHeight + 2 * topMargin;
    }

    /**
     * Maps currentFilterRatio to the display's preview-state text, with null or any other ratio
     * giving PREVIEW_FULL, and starts the display with the current strength as a 0 to 1 fraction.
     */
    private void initCameraDisplay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39738, new Class[0]).isSupported) {
            return;
        }
        String previewStateText = "PREVIEW_FULL";
        if (currentFilterRatio != null) {
            if (currentFilterRatio == AlbumFilterConfig.RATIO_STATE.RATIO_16_9) {
                previewStateText = "PREVIEW_9_16";
            } else if (currentFilterRatio == AlbumFilterConfig.RATIO_STATE.RATIO_3_4) {
                previewStateText = "PREVIEW_3_4";
            }
        }
        mCameraDisplay = new CameraDisplayDoubleInput(getApplicationContext(), mDoubleInputChangePreviewSizeListener, glSurfaceView, previewStateText, isOriginImage);
        mCameraDisplay.setHandler(mHandler);
        mCameraDisplay.setFilterStrength(strengthProcess / 100f);
    }

    /**
     * Looks up the accelerometer once and registers at normal rate, both through the privacy
     * wrapper; a refused lookup leaves mRotation null and skips registration.
     */
    private void registerSensorListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39730, new Class[0]).isSupported) {
            return;
        }
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        }
        if (mSensorManager != null && mRotation == null) {
            mRotation = CameraFilterActivity$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_getDefaultSensor(mSensorManager,
                    Sensor.TYPE_ACCELEROMETER);
        }
        if (mRotation != null) {
            CameraFilterActivity$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_registerListener(mSensorManager,
                    this, mRotation, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * SensorManager.unregisterListener(listener) removes this listener from every sensor it was
     * registered on.
     */
    private void unregisterSensorListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39731, new Class[0]).isSupported) {
            return;
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * Activity onResume event;
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39733, new Class[0]).isSupported) {
            return;
        }
        // Registers again at game rate through the privacy wrapper, pairing with the unregister in
        // onStop; mCameraDisplay must already exist, so initView must have run in onCreate.
        super.onResume();
        mAccelerometer.start();
        if (mSensorManager != null) {
            CameraFilterActivity$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_registerListener(mSensorManager,
                    this, mRotation, SensorManager.SENSOR_DELAY_GAME);
        }
        mCameraDisplay.onResume();
        mCameraDisplay.setShowOriginal(false);
        // Refreshes the flash icon from the display's current mode after resuming.
        refeshFlashModeView();
        mIsPaused = false;
    }

    /**
     * Activity onStop event;
     */
    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39734, new Class[0]).isSupported) {
            return;
        }
        // Unregisters the sensor listener and stops the accelerometer and the display, mirroring
        // onResume.
        super.onStop();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mIsPaused = true;
        mAccelerometer.stop();
        mCameraDisplay.onStop();
    }

    /**
     * 滤镜切换
     *
     * @param index position index
     * @param way   1:滑动手势;2:初始化恢复或点击原图项;3:点击滤镜项
     */
    private void showFilterByPosition(int index, int way) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), new Integer(way)}, this, changeQuickRedirect, false, 39743, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (mFilterList == null) {
            return;
        }
        // index must be a valid position in mFilterList, because mFilterList.get(index) below is
        // unchecked; the selection is persisted on every change, so the next launch restores it
        // through loadFilterPosition.
        mFilterAdapter.setSelectedPosition(index);
        mCurrentFilterIndex = index;
        saveFilterPosition(index);
        // Index 0 turns filtering off; any other index loads that model's path first and then
        // enables filtering.
        if (index == 0) {
            mCameraDisplay.enableFilter(false);
        } else {
            mCameraDisplay.setFilterStyle(mFilterList.get(index).path);
            mCameraDisplay.enableFilter(true);
            mCurrentFilterIndex = index;
        }
        camera_filter_toast_name.setVisibility(View.VISIBLE);
        // Shows the chosen filter's display name and schedules runnable to hide it 2 s later.
        camera_filter_toast_name.setText("" + mFilterList.get(index).ctripName);
        mHandler.postDelayed(runnable, 2000);
        mFilterAdapter.notifyDataSetChanged();
        Map<String, Object> map = getLogBaseMap();
        map.put("filtername", getFilterName());
        // way records how the change was made (see the parameter doc) in the tracking event.
        map.put("way", way);
        UBTLogUtil.logAction("c_camera_filter_choose", map);

    }

    /**
     * commit writes synchronously before returning; position and strength share the
     * KEY_FILTER_SAVE preferences file.
     */
    private void saveFilterPosition(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 39727, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        LogUtil.d("xiaoming,保存");
        SharedPreferences mPreferences = getSharedPreferences(KEY_FILTER_SAVE, MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_FILTER_LAST_POSITION, position);
        editor.commit();
    }

    /**
     * Defaults to 0, the unfiltered entry, when nothing has been saved.
     */
    private int loadFilterPosition() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39726, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        LogUtil.d("xiaoming,读取");
        SharedPreferences mPreferences = getSharedPreferences(KEY_FILTER_SAVE, MODE_PRIVATE);
        return mPreferences.getInt(KEY_FILTER_LAST_POSITION, 0);
    }

    private void saveFilterStrength(int strength) {
        if (PatchProxy.proxy(new Object[]{new Integer(strength)}, this, changeQuickRedirect, false, 39729, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        LogUtil.d("xiaoming,保存滤镜进度");
        SharedPreferences mPreferences = getSharedPreferences(KEY_FILTER_SAVE, MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_FILTER_LAST_PROCESS, strength);
        editor.commit();
    }

    /**
     * Defaults to 100, full strength, when nothing has been saved.
     */
    private int loadFilterStrength() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39728, new Class[0]);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        LogUtil.d("xiaoming,读取");
        SharedPreferences mPreferences = getSharedPreferences(KEY_FILTER_SAVE, MODE_PRIVATE);
        return mPreferences.getInt(KEY_FILTER_LAST_PROCESS, 100);
    }

    private CameraProxy.FlashMode mFlashMode;

    /**
     * Sets the flash glyph from the display's current mode; a null or other mode leaves the icon
     * unchanged.
     */
    private void refeshFlashModeView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39749, new Class[0]).isSupported) {
            return;
        }
        if (mCameraDisplay != null) {
            mFlashMode = mCameraDisplay.getFlashMode();
            if (mFlashMode == CameraProxy.FlashMode.OFF) {
                camera_filter_flash.setText("\ued9e");
            } else if (mFlashMode == CameraProxy.FlashMode.ON) {
                camera_filter_flash.setText("\ued9f");
            } else if (mFlashMode == CameraProxy.FlashMode.AUTO) {
                camera_filter_flash.setText("\ued9d");
            }
        }
    }

    // save the pixel buffer as a bitmap;
    private void onPictureTaken(ByteBuffer byteBuffer, int width, int height) {
        if(PatchProxy.proxy(new Object[]{byteBuffer, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 39746, new Class[]{ByteBuffer.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }

        // Non-positive sizes are dropped without a message, so no MSG_SAVED_IMG is sent and the
        // screen stays open.
        if (width <= 0 || height <= 0) {
            return;
        }
        // ARGB_8888 takes 4 bytes per pixel, so the buffer needs width*height*4 bytes, e.g.
        // 1080x1440 gives 6,220,800. The position is rewound because copyPixelsFromBuffer reads
        // from the current position.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        byteBuffer.position(0);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        saveToLocal(bitmap);
        // The bitmap can be recycled here because saveToLocal compresses it before returning.
        bitmap.recycle();
    }

    // save a bitmap to a private image file and copy it to the system album;
    private void saveToLocal(Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 39747, new Class[]{Bitmap.class}).isSupported) {
            return;
        }
        // mediaFile becomes null on any failure (compress returns false, an exception, or an error
        // on close), which skips the album copy and MSG_SAVED_IMG.
        OutputStream os = null;
        File mediaFile = null;
        try {
            mediaFile = new File(CameraPhotoUtil.createNewPrivateImagePath());
            os = new BufferedOutputStream(new FileOutputStream(mediaFile));
            // JPEG at quality 100.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                mediaFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaFile = null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    mediaFile = null;
                }
            }
        }
        if (mHandler != null) {
            if (mediaFile != null) {
                // The path is stored before MSG_SAVED_IMG is sent, because the handler reads
                // cameraImagePath when it builds the result.
                cameraImagePath = mediaFile.getAbsolutePath();
                SavePhotoToSystemAlbum.saveCurrentLocationToExif(cameraImagePath);
                SavePhotoToSystemAlbum.insertToSystemAlbumBackgroundThread(cameraImagePath, CameraPhotoUtil.getPhotoSystemAlbumDirPath(), CameraPhotoUtil.createNewSystemAlbumPhotoName());
                mHandler.sendEmptyMessage(MSG_SAVED_IMG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 39732, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // Puts a flag so the bundle passed to onCreate on recreation is non-null, which makes
        // onCreate finish.
        outState.putBoolean("process_killed", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39751, new Class[0]).isSupported) {
            return;
        }
        // After the base finish, hides the header and the label on the UI thread; exceptions there
        // are swallowed.
        super.finish();
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39765, new Class[0]).isSupported) {
                    try {
                        camera_filter_header.setVisibility(View.INVISIBLE);
                        camera_filter_toast_name.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    // 旋转角度
    int finalOrientation = 0;
    /**
     * Last orientation applied by rotationImage; each change to 90 or 270 logs one landscape
     * event.
     */
    int orientation = 0;

    /**
     * Rotates the view about its center to finalOrientation.
     */
    private void rotationImage(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 39756, new Class[]{View.class}).isSupported) {
            return;
        }
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        view.setRotation(finalOrientation);
        if (orientation != finalOrientation) {
            if (finalOrientation == 90 || finalOrientation == 270) {
                Map<String, Object> map = getLogBaseMap();
                map.put("biztype", biztype);
                UBTLogUtil.logAction("c_camera_landscape", map);
            }
            orientation = finalOrientation;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 39755, new Class[]{SensorEvent.class}).isSupported) {
            return;
        }
        // Forwards the event to the display, then turns the negated x and y into a screen angle in
        // degrees. Example: the phone on its left side reads x=+9.8 and y=0, so x=-9.8 and
        // atan2(0,-9.8) = 180°. The angle is then 90-180 = -90, normalised to 270, and
        // finalOrientation becomes 90.
        mCameraDisplay.setSensorEvent(event);
        float x = -event.values[SensorManager.DATA_X];
        float y = -event.values[SensorManager.DATA_Y];
        float z = -event.values[SensorManager.DATA_Z];
        // magnitude is the squared tilt in the screen plane; the angle is computed only when
        // 4·magnitude ≥ z², i.e. the in-plane component is at least half of |z|.
        float magnitude = x * x + y * y;
        int angle = 1;
        // Don't trust the angle if the magnitude is small compared to the y
        // value
        if (magnitude * 4 >= z * z) {
            // Converts radians to degrees.
            float oneEightyOverPi = 57.29578f;
            angle = 90 - Math.round((float) Math.atan2(-y, x) * oneEightyOverPi);
            // normalize to 0 - 359 range
            while (angle >= 360) {
                angle -= 360;
            }
            while (angle < 0) {
                angle += 360;
            }
        }
        // Exclusive bands 70-110, 160-200, 250-290, and 350-360 or 0-20 map to 270, 180, 90 and 0.
        // Angles in the gaps, including exactly 0, keep the previous finalOrientation. A flat
        // phone keeps angle 1, which falls in the 0-20 band and gives 0.
        if (angle > 70 && angle < 110) {
            finalOrientation = 270; // 横屏
            LogUtil.d("xiaoming", "onSensorChanged: 横屏finalOrientation==" + finalOrientation);
        } else if (angle > 160 && angle < 200) {
            finalOrientation = 180; // 竖屏
            LogUtil.d("xiaoming", "onSensorChanged: 竖屏finalOrientation==" + finalOrientation);

        } else if (angle > 250 && angle < 290) {
            finalOrientation = 90; // 横屏
            LogUtil.d("xiaoming", "onSensorChanged: 横屏finalOrientation==" + finalOrientation);

        } else if ((angle > 350 && angle < 360) || (angle > 0 && angle < 20)) {
            finalOrientation = 0; // 竖屏
            LogUtil.d("xiaoming", "onSensorChanged: 竖屏finalOrientation==" + finalOrientation);

        }
        // Rotates the header icons and the filter button; the shutter and the preview are not
        // rotated.
        rotationImage(camera_filter_back);
        rotationImage(camera_filter_flash);
        rotationImage(camera_filter_change);
        rotationImage(camera_filter_ratio);
        rotationImage(camera_filter_show);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 39745, new Class[]{MotionEvent.class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // An ACTION_UP within 50 px of the press is a tap: it focuses at that point, starts the
        // focus ring and collapses the filter list. A farther release marks a swipe.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;
            // 手指离开屏幕
            case MotionEvent.ACTION_UP:
                if (event.getX() - startX > 50 || startX - event.getX() > 50) {
                    isMove = true;
                } else {
                    float x = event.getX();
                    float y = event.getY();
                    Point focusPoint = new Point((int) x, (int) y);
                    mCameraDisplay.onFocus(focusPoint, autoFocusCallback);
                    camera_filter_focus_view.startFocus(focusPoint);
                    isMove = false;
                    closeFilter();
                }
                break;
            default:
                break;
        }
        // isMove keeps its value until the next ACTION_UP, so after a swipe the following
        // ACTION_DOWN is also passed to the detector; after a tap, events return false.
        if (isMove) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return false;
        }
    }

    /**
     * Converts dp to pixels with rounding: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public int dip2px(float dpValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(dpValue)}, this, changeQuickRedirect, false, 39754, new Class[]{Float.TYPE});
        if (!proxyResult.isSupported) {
            float scale = getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
        return ((Integer) proxyResult.result).intValue();
    }
}

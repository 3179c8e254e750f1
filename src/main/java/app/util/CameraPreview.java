/*
 * Wraps one legacy android.hardware.Camera for a preview screen. openCamera reads the display
 * size, opens camera 0 through CameraProxy2, picks a preview size and orientation, and keeps the
 * camera in a field that the other methods use. Callers then attach a callback and a texture,
 * which starts the preview, and finish with stopPreview or release. The smallPreview flag, fixed
 * at construction, decides the preferred preview size, whether the screen sides are swapped, and
 * how layout heights are computed. Each method first asks PatchProxy and returns its result when
 * it reports the call as supported.
 */
package app.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.widget.RelativeLayout.LayoutParams;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机预览 类
 */

public class CameraPreview {
    /**
     * Passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by openCamera from the chosen preview size. Both stay 0 until then, and the layout
     * methods divide by previewHeight.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Set by openCamera. Unless smallPreview is set, the sides are swapped so that screenWidth
     * holds the longer one.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Null until openCamera succeeds and again after release. The other camera methods check it
     * before use.
     */
    public Camera camera;
    /**
     * Never reassigned in this class, so openCamera and getDisplayOrientation both use camera id
     * 0.
     */
    private int cameraId = 0;
    private boolean smallPreview;

    public CameraPreview(boolean smallPreview) {
        this.smallPreview = smallPreview;
    }

    public void startAutoFocus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1040, new Class[0]).isSupported) {
            return;
        }
        // Camera errors are printed and swallowed, so a failed focus request is not reported to
        // the caller.
        try {
            if (this.camera != null) {
                Parameters parameters = this.camera.getParameters();
                // Focus is changed only when the device lists "auto"; otherwise the method does
                // nothing.
                if (parameters.getSupportedFocusModes().contains("auto")) {
                    parameters.setFocusMode("auto");
                    this.camera.cancelAutoFocus();
                    parameters.setFocusMode("auto");
                    this.camera.setParameters(parameters);
                    // A null callback means the focus result is not reported back.
                    this.camera.autoFocus(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1046, new Class[0]).isSupported) {
            return;
        }
        try {
            if (this.camera != null) {
                // Stops the preview before clearing the callback and releasing, then nulls the
                // field so later calls do nothing.
                CameraProxy2.proxyStopPreview(this.camera);
                this.camera.setPreviewCallback(null);
                this.camera.release();
                this.camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDisplayOrientation(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1052, new Class[]{Activity.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // If the privacy check in CameraProxy2 refuses getCameraInfo, info is left unfilled.
        CameraInfo info = new CameraInfo();
        CameraProxy2.proxyGetCameraInfo(this.cameraId, info);
        int degrees = 0;
        // Maps display rotation values 0 to 3 to degrees in steps of 90.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
        }
        // Facing 1 is the front camera, whose result is inverted. For example, orientation 270 at
        // rotation 0 gives (360 - 270) % 360 = 90.
        if (info.facing == 1) {
            return (360 - ((degrees + info.orientation) % 360)) % 360;
        }
        // For the back camera, orientation 90 at rotation 1 (90 degrees) gives (90 - 90 + 360) %
        // 360 = 0. Adding 360 keeps the value non-negative.
        return ((info.orientation - degrees) + 360) % 360;
    }

    public LayoutParams getPreviewLayoutParams(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1041, new Class[]{Activity.class});
        if (proxyResult.isSupported) {
            return (LayoutParams) proxyResult.result;
        }
        LayoutParams layoutParams;
        // Ratio is preview width over height; for example, 1280x960 gives 1.333. Before openCamera
        // both sizes are 0, the ratio is NaN, and the int cast gives a height of 0.
        float ratio = (((float) this.previewWidth) * 1.0f) / ((float) this.previewHeight);
        int layout_width = this.screenWidth;
        // With screenWidth 1080 and ratio 1.333, the height is 1440.
        int layout_height = (int) ((((float) layout_width) * 1.0f) * ratio);
        Log.w("layoutParam:", "screenWidth = " + this.screenWidth);
        Log.w("layoutParam:", "layout_width = " + layout_width);
        Log.w("layoutParam:", "layout_height = " + layout_height);
        // The small preview keeps width times ratio, while the full preview divides instead. For
        // example, width 1920 with a 1920x1080 preview gives a height of 1080.
        if (this.smallPreview) {
            layoutParams = new LayoutParams(layout_width, layout_height);
        } else {
            layout_width = this.screenWidth;
            layout_height = (int) ((((float) layout_width) * 1.0f) / ratio);
            Log.w("layoutParam:", "layout_height = " + layout_height);
            Log.w("layoutParam:", "layout_width = " + layout_width);
            layoutParams = new LayoutParams(layout_width, layout_height);
        }
        return layoutParams;
    }

    public LayoutParams getFullLayoutParams(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1042, new Class[]{Activity.class});
        if (proxyResult.isSupported) {
            return (LayoutParams) proxyResult.result;
        }
        // Uses the same sizing as the small-preview branch of getPreviewLayoutParams, whatever
        // smallPreview is.
        float ratio = (((float) this.previewWidth) * 1.0f) / ((float) this.previewHeight);
        int layout_width = this.screenWidth;
        LayoutParams layoutParams = new LayoutParams(layout_width, (int) ((((float) layout_width) * 1.0f) * ratio));
        return layoutParams;
    }

    public Size chooseBestPreviewSize(Parameters parameters, final int w, final int h) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parameters, new Integer(w), new Integer(h)}, this, changeQuickRedirect, false, 1048, new Class[]{Parameters.class, Integer.TYPE, Integer.TYPE});
        if (proxyResult.isSupported) {
            return (Size) proxyResult.result;
        }
        // This list comes from the camera parameters and is sorted in place below.
        List<Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // An exact 1280x960 size (small) or 1920x1080 size (full) is returned at once, before any
        // sorting.
        if (this.smallPreview) {
            for (Size size : supportedPreviewSizes) {
                if (size.width == 1280 && size.height == 960) {
                    return size;
                }
            }
        } else {
            for (Size size2 : supportedPreviewSizes) {
                if (size2.width == 1920 && size2.height == 1080) {
                    return size2;
                }
            }
        }
        // Closest aspect ratio to w:h first, larger width breaks ties
        Collections.sort(supportedPreviewSizes, new Comparator() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public int compare2(Size size1, Size size2) {
                PatchProxyResult compareResult = PatchProxy.proxy(new Object[]{size1, size2}, this, changeQuickRedirect, false, 1055, new Class[]{Size.class, Size.class});
                if (compareResult.isSupported) {
                    return (Integer) compareResult.result;
                }
                // The sort key is the aspect difference times 1000, shifted into the high bits,
                // minus the width. For a 1920:1080 target, 1280x720 has difference 0 and key
                // -1280. 1440x1080 has difference 0.444 and key (444 << 16) - 1440, so 1280x720
                // sorts first.
                return (((int) (Math.abs(((((float) size1.width) * 1.0f) / ((float) size1.height)) - ((((float) w) * 1.0f) / ((float) h))) * 1000.0f)) << 16) - size1.width - ((((int) (Math.abs(((((float) size2.width) * 1.0f) / ((float) size2.height)) - ((((float) w) * 1.0f) / ((float) h))) * 1000.0f)) << 16) - size2.width);
            }

            @Override
            public int compare(Object first, Object second) {
                PatchProxyResult compareResult = PatchProxy.proxy(new Object[]{first, second}, this, changeQuickRedirect, false, 1056, new Class[]{Object.class, Object.class});
                if (compareResult.isSupported) {
                    return (Integer) compareResult.result;
                }
                // The raw Comparator leaves type checking to this cast to Size.
                return compare2((Size) first, (Size) second);
            }
        });
        // Throws if the device lists no preview sizes; openCamera catches that and returns null.
        return (Size) supportedPreviewSizes.get(0);
    }

    public Camera openCamera(Activity activity) {
        boolean currApiVersion = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1037, new Class[]{Activity.class});
        if (proxyResult.isSupported) {
            return (Camera) proxyResult.result;
        }
        try {
            this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            this.screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            // Unless smallPreview is set, a portrait display has its sides swapped so that
            // screenWidth is the longer one. For example, 1080x2340 becomes 2340x1080.
            if (!(this.smallPreview || this.screenWidth >= this.screenHeight)) {
                int temp = this.screenWidth;
                this.screenWidth = this.screenHeight;
                this.screenHeight = temp;
            }
            // proxyOpen gives null when the privacy check refuses. The getParameters call below
            // then throws, and the catch returns null.
            this.camera = CameraProxy2.proxyOpen(this.cameraId);
            CameraInfo info = new CameraInfo();
            CameraProxy2.proxyGetCameraInfo(this.cameraId, info);
            Parameters parameters = this.camera.getParameters();
            // The size is picked from a second getParameters result. The changes below go to the
            // first copy, which is written back at the end.
            Size bestSize = chooseBestPreviewSize(this.camera.getParameters(), 1920, 1080);
            this.previewWidth = bestSize.width;
            this.previewHeight = bestSize.height;
            parameters.setPreviewSize(this.previewWidth, this.previewHeight);
            // Continuous video focus is set only when supported; otherwise the current focus mode
            // stays.
            if (parameters.getSupportedFocusModes().contains("continuous-video")) {
                parameters.setFocusMode("continuous-video");
            }
            getDisplayOrientation(activity);
            // The computed orientation is applied on the matched device, with a small preview, or
            // for a camera other than 0. In every other case the orientation is forced to 0.
            if (DisplayUtils.isTargetScreen(activity) || DisplayUtils.isSpecialDevice(activity)) {
                currApiVersion = true;
            }
            if (currApiVersion) {
                this.camera.setDisplayOrientation(getDisplayOrientation(activity));
            } else if (this.smallPreview || this.cameraId != 0) {
                this.camera.setDisplayOrientation(getDisplayOrientation(activity));
            } else {
                this.camera.setDisplayOrientation(0);
            }
            this.camera.setParameters(parameters);
            return this.camera;
        } catch (Exception e) {
            return null;
        }
    }

    public void setPreviewCallback(PreviewCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 1043, new Class[]{PreviewCallback.class}).isSupported) {
            return;
        }
        try {
            if (this.camera != null) {
                // Does nothing until openCamera has succeeded.
                this.camera.setPreviewCallback(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindPreviewTexture(SurfaceTexture st) {
        if (PatchProxy.proxy(new Object[]{st}, this, changeQuickRedirect, false, 1044, new Class[]{SurfaceTexture.class}).isSupported) {
            return;
        }
        try {
            if (this.camera != null) {
                try {
                    // The texture is bound before the preview starts. Errors from either step are
                    // printed and swallowed.
                    this.camera.setPreviewTexture(st);
                    CameraProxy2.proxyStartPreview(this.camera);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void stopPreview() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1045, new Class[0]).isSupported) {
            return;
        }
        try {
            if (this.camera != null) {
                try {
                    // Stops frames but keeps the camera open, unlike release, so
                    // bindPreviewTexture can start the preview again.
                    CameraProxy2.proxyStopPreview(this.camera);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}

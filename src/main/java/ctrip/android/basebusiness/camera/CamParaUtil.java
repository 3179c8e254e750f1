package ctrip.android.basebusiness.camera;

import android.hardware.Camera;
import android.hardware.Camera.Size;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks camera picture and preview sizes for a wanted aspect ratio, and logs what a camera
 * supports.
 */
@SuppressWarnings("deprecation")
public class CamParaUtil {
    private static final String TAG = "CamParaUtil";
    /** Two aspect ratios this close count as equal. */
    private static final float RATE_TOLERANCE = 0.03f;

    private static CamParaUtil sInstance;

    private final Comparator<Size> mWidthAscending = new Comparator<Size>() {
        @Override
        public int compare(Size lhs, Size rhs) {
            return lhs.width == rhs.width ? lhs.height - rhs.height : lhs.width - rhs.width;
        }
    };

    private CamParaUtil() {
    }

    public static synchronized CamParaUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CamParaUtil();
        }
        return sInstance;
    }

    /** The smallest preview size at least minWidth wide with the aspect ratio rate (width / height). */
    public Size getPropPreviewSize(List<Size> sizes, float rate, int minWidth) {
        return pickSize(sizes, rate, minWidth);
    }

    /** The smallest picture size at least minWidth wide with the aspect ratio rate (width / height). */
    public Size getPropPictureSize(List<Size> sizes, float rate, int minWidth) {
        return pickSize(sizes, rate, minWidth);
    }

    /**
     * Without an exact ratio match the size whose ratio is nearest wins, preferring one at least
     * minWidth wide.
     */
    private Size pickSize(List<Size> sizes, float rate, int minWidth) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        List<Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, mWidthAscending);
        for (Size s : sorted) {
            if (s.width >= minWidth && equalRate(s, rate)) {
                return s;
            }
        }
        Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Size s : sorted) {
            float diff = Math.abs((float) s.width / s.height - rate);
            boolean wideEnough = s.width >= minWidth;
            boolean bestWideEnough = best != null && best.width >= minWidth;
            if (best == null || (wideEnough && !bestWideEnough)
                    || (wideEnough == bestWideEnough && diff < bestDiff)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    private boolean equalRate(Size s, float rate) {
        return Math.abs((float) s.width / s.height - rate) <= RATE_TOLERANCE;
    }

    public void printSupportPreviewSize(Camera.Parameters params) {
        for (Size s : params.getSupportedPreviewSizes()) {
            LogUtil.d(TAG, "previewSize: width = " + s.width + " height = " + s.height);
        }
    }

    public void printSupportPictureSize(Camera.Parameters params) {
        for (Size s : params.getSupportedPictureSizes()) {
            LogUtil.d(TAG, "pictureSize: width = " + s.width + " height = " + s.height);
        }
    }

    public void printSupportFocusMode(Camera.Parameters params) {
        for (String mode : params.getSupportedFocusModes()) {
            LogUtil.d(TAG, "focusMode: " + mode);
        }
    }
}

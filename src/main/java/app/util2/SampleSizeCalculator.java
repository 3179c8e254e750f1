package app.util2;

import android.graphics.BitmapFactory;

/**
 * Image decode sizing for frames of the face capture flow.
 */
public class SampleSizeCalculator {

    /**
     * The largest power-of-two sample size that keeps the decoded image at least reqWidth x
     * reqHeight, from bounds read into options.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}

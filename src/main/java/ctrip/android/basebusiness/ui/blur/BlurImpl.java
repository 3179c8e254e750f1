package ctrip.android.basebusiness.ui.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A blur engine: init once, prepare for a buffer and radius, blur input into output, release.
 */
public interface BlurImpl {
    boolean init(Context context);

    boolean prepare(Context context, Bitmap buffer, float radius);

    void blur(Bitmap input, Bitmap output);

    void release();
}

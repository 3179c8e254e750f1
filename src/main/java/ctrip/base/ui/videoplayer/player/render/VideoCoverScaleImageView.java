/*
 * Shows a video cover image measured by the same rules as the video surface. setImagePlayer
 * creates the ScaleHelper and setBitmapRes supplies the image. On each onMeasure the content size
 * is taken from that bitmap or, failing that, from the current drawable, passed to the helper, and
 * the returned size is used. If no player has been set or no positive content size is found, the
 * usual ImageView measurement applies.
 */
package ctrip.base.ui.videoplayer.player.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.base.ui.videoplayer.player.CTVideoPlayer;

public class VideoCoverScaleImageView extends AppCompatImageView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ScaleHelper scaleHelper;
    /**
     * Kept only so onMeasure can read the cover's pixel size.
     */
    private Bitmap mBitmap;

    public VideoCoverScaleImageView(Context context) {
        super(context);
    }

    public VideoCoverScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCoverScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 36548, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        int videoWidth = 0, videoHeight = 0;
        if (mBitmap != null) {
            videoWidth = mBitmap.getWidth();
            videoHeight = mBitmap.getHeight();
        }
        // A drawable set by other means, or a bitmap with no size, falls back to the drawable's
        // intrinsic size, which is -1 for drawables that have none and then fails the check below.
        if (videoWidth <= 0 || videoHeight <= 0) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                videoWidth = drawable.getIntrinsicWidth();
                videoHeight = drawable.getIntrinsicHeight();
            }
        }

        int[] expectSize = null;
        if (scaleHelper != null && videoWidth > 0 && videoHeight > 0) {
            // The helper's content size is reset on every pass so it matches the image shown at
            // that moment.
            scaleHelper.setVideoSize(videoWidth, videoHeight);
            expectSize = scaleHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        if (expectSize != null) {
            setMeasuredDimension(expectSize[0], expectSize[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setImagePlayer(CTVideoPlayer videoPlayer) {
        if (PatchProxy.proxy(new Object[]{videoPlayer}, this, changeQuickRedirect, false, 36546, new Class[]{CTVideoPlayer.class}).isSupported) {
            return;
        }
        // Replaces any earlier helper; the new player's scaling mode decides the next measurement.
        scaleHelper = new ScaleHelper(videoPlayer);
    }

    public void setBitmapRes(Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 36547, new Class[]{Bitmap.class}).isSupported) {
            return;
        }
        mBitmap = bitmap;
        // A null bitmap clears both the bitmap image and any drawable, so the next measurement
        // finds no content size.
        if (bitmap == null) {
            setImageBitmap(null);
            setImageDrawable(null);
        } else {
            setImageBitmap(bitmap);
        }
    }
}

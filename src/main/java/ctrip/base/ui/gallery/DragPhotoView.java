package ctrip.base.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ctrip.base.ui.gallery.uk.co.senab.photoview.PhotoView;

/**
 * The large-image page's zoomable image that can also be dragged vertically to close: while not
 * zoomed, a one-finger vertical drag moves the image and reports the distance; on release it
 * either asks the page to close (dragged further than GalleryDetailActivity.slideDistance) or
 * springs back.
 */
public class DragPhotoView extends PhotoView {
    private SlideDownListener mListener;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public DragPhotoView(Context context) {
        super(context);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDownListener(SlideDownListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mListener == null || getScale() > 1.01f || event.getPointerCount() > 1) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (!mDragging && Math.abs(dy) > 20 && Math.abs(dy) > Math.abs(dx) * 2) {
                    mDragging = true;
                }
                if (mDragging) {
                    setTranslationY(dy);
                    mListener.onSlideDown((int) Math.abs(dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float distance = Math.abs(event.getRawY() - mDownY);
                    if (distance > GalleryDetailActivity.slideDistance) {
                        mListener.onSlideUp(true, true);
                    } else {
                        animate().translationY(0).setDuration(200).start();
                        mListener.onSlideUp(true, false);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** Hears the vertical drag of the image. */
    public interface SlideDownListener {

        /** The image is dragged distance pixels away from its place. */
        void onSlideDown(int distance);

        /** The drag ended: isSlideup means far enough to close; needSnap that the page should settle. */
        void onSlideUp(boolean needSnap, boolean isSlideup);
    }
}

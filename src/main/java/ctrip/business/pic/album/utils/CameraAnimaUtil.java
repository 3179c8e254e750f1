/*
 * Gives a camera icon a press effect. Touching it shrinks the icon to 90% around its center, and
 * releasing grows it back. A click is performed only when the grow-back animation ends. The
 * constructor builds both animations and installs a touch listener that takes over every touch
 * event of the icon. bIsButtonDown carries the press state from the touch listener to the
 * animation listener.
 */
package ctrip.business.pic.album.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CameraAnimaUtil {
    private static final int SCALE_ANIM_DURATION = 100;
    private static final float SCALE_FACTOR = 0.9f;
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean bIsButtonDown;
    private ImageView cameraIconIv;
    private ScaleAnimation mScaleInAnim;
    private ScaleAnimation mScaleOutAnim;

    public CameraAnimaUtil(ImageView cameraIconIv) {
        this.cameraIconIv = cameraIconIv;
        initAnimal();
    }

    private void initAnimal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40189, new Class[0]).isSupported) {
            return;
        }
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5f places the pivot at the view's
        // center. setFillAfter keeps the shrunken size after the 100 ms run, so the icon stays
        // small while it is held.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, (float) SCALE_FACTOR, 1.0f, (float) SCALE_FACTOR, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(100);
        this.mScaleInAnim = scaleAnimation;
        // Reverse animation from 0.9 back to full size. Its end listener decides whether a click
        // happens.
        ScaleAnimation scaleAnimation2 = new ScaleAnimation((float) SCALE_FACTOR, 1.0f, (float) SCALE_FACTOR, 1.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation2.setFillAfter(true);
        scaleAnimation2.setDuration(100);
        this.mScaleOutAnim = scaleAnimation2;
        this.mScaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 40194, new Class[]{Animation.class}).isSupported) {
                    return;
                }
                // a press that lasted until the release animation ended counts as a click
                if (CameraAnimaUtil.this.bIsButtonDown) {
                    CameraAnimaUtil.this.cameraIconIv.performClick();
                }
                // The flag is reset after every grow-back, so a later animation end cannot fire a
                // second click.
                CameraAnimaUtil.this.bIsButtonDown = false;
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.cameraIconIv.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 40195, new Class[]{View.class, MotionEvent.class});
                if (result.isSupported) {
                    return ((Boolean) result.result).booleanValue();
                }
                // The action codes are 0 down, 1 up, 3 cancel and 4 outside. On up the flag is
                // kept, so the click fires once the grow-back finishes. On cancel or outside the
                // flag is cleared first, so the icon only springs back. Other actions, such as
                // move, are ignored.
                switch (event.getAction()) {
                    case 0:
                        CameraAnimaUtil.this.bIsButtonDown = true;
                        CameraAnimaUtil.this.showScaleInAnim();
                        break;
                    case 1:
                        CameraAnimaUtil.this.showScaleOutAnim();
                        break;
                    case 3:
                    case 4:
                        CameraAnimaUtil.this.bIsButtonDown = false;
                        CameraAnimaUtil.this.showScaleOutAnim();
                        break;
                }
                // Returning true consumes every event, so the view's own click handling never sees
                // the release. Clicks come only from performClick in onAnimationEnd.
                return true;
            }
        });
    }

    private void showScaleInAnim() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40190, new Class[0]).isSupported) {
            return;
        }
        this.cameraIconIv.startAnimation(this.mScaleInAnim);
    }

    private void showScaleOutAnim() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40191, new Class[0]).isSupported) {
            return;
        }
        this.cameraIconIv.startAnimation(this.mScaleOutAnim);
    }
}

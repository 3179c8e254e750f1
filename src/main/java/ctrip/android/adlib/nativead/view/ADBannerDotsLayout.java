/*
 * Builds and updates a row of page-indicator dots for a banner. setDots builds a new horizontal
 * LinearLayout of ImageViews, marks the first as current through its enabled flag, and adds the
 * row to this layout. changeDotsPosition then moves that mark between children as pages change,
 * reading the fields setDots stored, so setDots must run first; before that it does nothing. In
 * the default mode the current dot also swaps to wider params, while with isSetDots every dot
 * keeps one size.
 */
package ctrip.android.adlib.nativead.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ADBannerDotsLayout extends RelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One LayoutParams object shared by every non-current dot, so a margin change on it applies to
     * all of them at once.
     */
    private LinearLayout.LayoutParams normalParam;
    private LinearLayout.LayoutParams selectorParam;
    private boolean isTwoDots = false;
    private boolean isThreeDots = false;
    private boolean isSetDots = false;
    private LinearLayout linearLayout = null;

    public interface DotsInterface {
        int dotsWidth();

        int dotsHeight();

        int dotsSpaceMargin();

        int dotSelectorWidth();

        Drawable dotsSelector();

        int dotsCount();

        int dotsLeftMargin();

        int dotsRightMargin();

        int dotsSite();
    }

    public ADBannerDotsLayout(Context context) {
        super(context);
    }

    public ADBannerDotsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADBannerDotsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDots(DotsInterface dotsInterface, boolean isTwoDots, boolean isThreeDots, boolean isSetDots) {
        if (PatchProxy.proxy(new Object[]{dotsInterface, new Byte(isTwoDots ? (byte) 1 : (byte) 0), new Byte(isThreeDots ? (byte) 1 : (byte) 0), new Byte(isSetDots ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5988, new Class[]{DotsInterface.class, boolean.class, boolean.class, boolean.class}).isSupported) {
            return;
        }
        this.isSetDots = isSetDots;
        this.isTwoDots = isTwoDots;
        this.isThreeDots = isThreeDots;
        // The old row and every child of this layout are dropped, so repeated calls rebuild rather
        // than stack rows.
        if (this.linearLayout != null) {
            this.linearLayout.removeAllViews();
            removeAllViews();
            this.linearLayout = null;
        }
        this.linearLayout = new LinearLayout(getContext());
        this.linearLayout.removeAllViews();
        int count = dotsInterface.dotsCount();
        // The fixed modes override dotsCount, and two dots wins when both flags are true; for
        // example, dotsCount 5 with isThreeDots gives 3 dots.
        if (isTwoDots) {
            count = 2;
        } else if (isThreeDots) {
            count = 3;
        }
        this.selectorParam = new LinearLayout.LayoutParams(dotsInterface.dotSelectorWidth(), dotsInterface.dotsHeight());
        this.normalParam = new LinearLayout.LayoutParams(dotsInterface.dotsWidth(), dotsInterface.dotsHeight());
        for (int o = 0; o < count; o++) {
            ImageView dotsView = new ImageView(getContext());
            dotsView.setImageDrawable(dotsInterface.dotsSelector());
            if (o == 0) {
                if (!isSetDots && this.selectorParam != null) {
                    dotsView.setLayoutParams(this.selectorParam);
                }
                dotsView.setEnabled(true);
            } else {
                dotsView.setEnabled(false);
                if (this.normalParam != null) {
                    if (!isSetDots) {
                        this.normalParam.leftMargin = dotsInterface.dotsSpaceMargin();
                        dotsView.setLayoutParams(this.normalParam);
                    } else {
                        this.normalParam.leftMargin = dotsInterface.dotsSpaceMargin();
                    }
                }
            }
            // With isSetDots every dot, the first included, uses normalParam, so only the enabled
            // flag marks the current dot.
            if (isSetDots && this.normalParam != null) {
                dotsView.setLayoutParams(this.normalParam);
            }
            this.linearLayout.addView(dotsView);
        }
        // The selector params get the spacing too, because changeDotsPosition hands them to dots
        // other than the first; the first dot therefore carries the same left margin as the rest.
        if (!isSetDots && this.selectorParam != null) {
            this.selectorParam.leftMargin = dotsInterface.dotsSpaceMargin();
        }
        // -2 is WRAP_CONTENT for both sides and 17 is Gravity.CENTER.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        addView(this.linearLayout, layoutParams);
    }

    public void changeDotsPosition(int oldPosition, int newPosition) {
        if (PatchProxy.proxy(new Object[]{new Integer(oldPosition), new Integer(newPosition)}, this, changeQuickRedirect, false, 5989, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        if (this.linearLayout != null) {
            // Outside the fixed modes, positions are used as is, so one past the child count makes
            // getChildAt return null; the exception is caught and ignored, and steps already done
            // stay applied.
            try {
                int newPositon = newPosition;
                int oldPositon = oldPosition;
                // Banner positions wrap onto the few dots: position 5 maps to 1 in two-dot mode
                // and to 2 in three-dot mode.
                if (this.isTwoDots) {
                    newPositon = newPosition % 2;
                    oldPositon = oldPosition % 2;
                } else if (this.isThreeDots) {
                    newPositon = newPosition % 3;
                    oldPositon = oldPosition % 3;
                }
                // The old dot gets normal params before the new one takes selectorParam; if both
                // positions are equal, the later enable and selector steps still leave that dot
                // marked.
                if (!(this.normalParam == null || this.isSetDots)) {
                    this.linearLayout.getChildAt(oldPositon).setLayoutParams(this.normalParam);
                }
                this.linearLayout.getChildAt(oldPositon).setEnabled(false);
                this.linearLayout.getChildAt(newPositon).setEnabled(true);
                if (this.selectorParam != null && !this.isSetDots) {
                    this.linearLayout.getChildAt(newPositon).setLayoutParams(this.selectorParam);
                }
            } catch (Exception e) {
            }
        }
    }
}

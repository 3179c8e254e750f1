/*
 * ImageView whose color filter follows press state: it switches to the fixed selectedColor while
 * pressed and back to a stored normal color on release, unless selected state is on, in which case
 * the filter set by setSelectedState is left alone. Only attribute-taking constructors exist, so
 * the view is created through layout inflation or with explicit attributes.
 */
package ctrip.business.messagecenter.messageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Message view image
 * 1,Colour change after being selected
 */
public class CtripMessagePressImageView extends ImageView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Color restored when a press ends; starts as white and changes only through setTinkColor with
     * a nonzero value.
     */
    private int mNormalIconColor = Color.WHITE;
    private String selectedColor = "#FF7C7C7C";
    private boolean mSelectedState = false;

    public CtripMessagePressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CtripMessagePressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Sets the normal icon color; 0 is ignored
    public void setTinkColor(int color) {
        if (PatchProxy.proxy(new Object[]{color}, this, changeQuickRedirect, false, 39101, new Class[]{int.class}).isSupported) {
            return;
        }
        if (color == 0) {
            return;
        }
        mNormalIconColor = color;
        this.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void dispatchSetPressed(boolean pressed) {
        if (PatchProxy.proxy(new Object[]{pressed}, this, changeQuickRedirect, false, 39102, new Class[]{boolean.class}).isSupported) {
            return;
        }
        // The press tint is applied only when not in selected state
        if (mSelectedState) {
            super.dispatchSetPressed(pressed);
            return;
        }
        // Example: after setTinkColor(Color.RED), pressing sets the filter to #FF7C7C7C and
        // releasing sets it back to red; SRC_ATOP keeps the image's alpha and replaces its color.
        if (pressed) {
            this.setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP);
        } else {
            this.setColorFilter(mNormalIconColor, PorterDuff.Mode.SRC_ATOP);
        }
        super.dispatchSetPressed(pressed);
    }

    public boolean isSelectedState() {
        return mSelectedState;
    }

    public void setSelectedState(boolean selectedState,String selectedColor) {
        if (PatchProxy.proxy(new Object[]{selectedState,selectedColor}, this, changeQuickRedirect, false, 39103, new Class[]{boolean.class,String.class}).isSupported) {
            return;
        }
        mSelectedState = selectedState;
        // The parameter shadows the field, so the press color stays #FF7C7C7C; the given color is
        // applied even when selectedState is false, and Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        this.setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP);
    }
}

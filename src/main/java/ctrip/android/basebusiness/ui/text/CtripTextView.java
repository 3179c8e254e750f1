package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the base UI with one compound drawable set by side and size:
 * setCompoundDrawable(drawable, direction, width, height), direction 0 left, 1 top, 2 right,
 * 3 bottom; a width or height of 0 keeps the drawable's own size.
 */
public class CtripTextView extends AppCompatTextView {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_TOP = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_BOTTOM = 3;

    public CtripTextView(Context context) {
        super(context);
    }

    public CtripTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Removes the compound drawables when drawable is null, else puts it on the left. */
    public void setCompoundDrawable(Drawable drawable) {
        setCompoundDrawable(drawable, DIRECTION_LEFT, 0, 0);
    }

    public void setCompoundDrawable(Drawable drawable, int direction, int width, int height) {
        if (drawable == null) {
            setCompoundDrawables(null, null, null, null);
            return;
        }
        int w = width > 0 ? width : drawable.getIntrinsicWidth();
        int h = height > 0 ? height : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
        switch (direction) {
            case DIRECTION_TOP:
                setCompoundDrawables(null, drawable, null, null);
                break;
            case DIRECTION_RIGHT:
                setCompoundDrawables(null, null, drawable, null);
                break;
            case DIRECTION_BOTTOM:
                setCompoundDrawables(null, null, null, drawable);
                break;
            case DIRECTION_LEFT:
            default:
                setCompoundDrawables(drawable, null, null, null);
                break;
        }
    }
}

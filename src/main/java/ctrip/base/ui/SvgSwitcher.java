/*
 * Turns an SVG image view into a two-state toggle. Each click flips the checked state, and every
 * real change redraws the image with the color and resource stored by setStyles, then notifies a
 * listener.
 */
package ctrip.base.ui;

import android.content.Context;
import androidx.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import ctrip.android.pay.base.ui.svg.SVGImageView;

public class SvgSwitcher extends SVGImageView implements View.OnClickListener, Checkable {
    private boolean checked;
    private int checkedColor, uncheckedColor, checkedResId, uncheckedResId;
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * Set while the listener runs, so a setChecked called from inside the callback changes state
     * and image but sends no nested notification.
     */
    private boolean notifying;

    public SvgSwitcher(Context context) {
        this(context, null);
    }

    public SvgSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    private void refreshStyle() {
        // The color is applied before loadSvg because the drawable is built with whatever paint
        // color is current.
        int color = checked ? checkedColor : uncheckedColor;
        int resId = checked ? checkedResId : uncheckedResId;
        setSvgPaintColor(color);
        loadSvg(resId, getContext());
    }

    public void setStyles(@ColorInt int checkedColor, int checkedResId, @ColorInt int uncheckedColor, int uncheckedResId) {
        this.checkedColor = checkedColor;
        this.uncheckedColor = uncheckedColor;
        this.checkedResId = checkedResId;
        this.uncheckedResId = uncheckedResId;
        refreshStyle();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: there is no redraw and no callback.
        if (this.checked != checked) {
            this.checked = checked;
            refreshStyle();
            // Example: if the listener answers a true event with setChecked(false), the view ends
            // unchecked and redrawn, and no second callback is sent.
            if (notifying) return;
            notifying = true;
            if (checkedChangeListener != null)
                checkedChangeListener.onCheckedChanged(this, this.checked);
            notifying = false;
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SvgSwitcher svgSwitcher, boolean checked);
    }
}

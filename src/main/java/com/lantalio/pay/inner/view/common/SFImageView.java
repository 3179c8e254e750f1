/*
 * Image view that tints its drawable with one of up to three color filters, chosen at draw time:
 * the disabled filter wins over the pressed one, which wins over the normal one.
 * drawableStateChanged records whether the view is pressed and asks for a redraw, and onDraw then
 * applies the matching filter. When inflated with a halo radius factor, init wraps the drawable so
 * that an enabled, pressed view also shows a radial gradient layer on top. onLayout sizes that
 * gradient from the view's measured size.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantalio.pay.R;
import com.lantalio.tools.log.QLog;

public class SFImageView extends ImageView {

    /**
     * Halo radius factor, where -1 means no halo. onLayout multiplies it by the measured width and
     * height and keeps the smaller product.
     */
    private float mRadius = -1;
    /**
     * Written only by drawableStateChanged and read by onDraw to pick the pressed filter.
     */
    private boolean mIsPressed;
    /**
     * Each filter uses SRC_ATOP, so its color covers only the drawable's non-transparent pixels. A
     * null filter means that state is drawn untinted.
     */
    private PorterDuffColorFilter mNormalColorFilter;
    private PorterDuffColorFilter mPressedColorFilter;
    private PorterDuffColorFilter mDisabledColorFilter;

    public SFImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = null;
        try {
            // If reading the attributes fails, the error is logged and a stays null. init then
            // runs with mRadius still -1, so no halo is built.
            a = context.obtainStyledAttributes(attrs, R.styleable.pub_pay_SFImageView);
        } catch (Exception e) {
            QLog.e(e);
        }
        if (a != null) {
            // -1 is both the "not set" default and the int value of opaque white, so a white
            // attribute also leaves its filter null.
            final int color = -1;
            mRadius = a.getFloat(R.styleable.pub_pay_SFImageView_pub_pay_haloRadius, -1);
            int polors = a.getColor(R.styleable.pub_pay_SFImageView_pub_pay_normalColor, -1);
            if (polors != color) {
                mNormalColorFilter = new PorterDuffColorFilter(polors, PorterDuff.Mode.SRC_ATOP);
            }
            polors = a.getColor(R.styleable.pub_pay_SFImageView_pub_pay_pressedColor, -1);
            if (polors != color) {
                mPressedColorFilter = new PorterDuffColorFilter(polors, PorterDuff.Mode.SRC_ATOP);
            }
            polors = a.getColor(R.styleable.pub_pay_SFImageView_pub_pay_disabledColor, -1);
            if (polors != color) {
                mDisabledColorFilter = new PorterDuffColorFilter(polors, PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Must run after mRadius is read because init depends on it. The XML drawable has already
        // been set by the ImageView constructor.
        init();
        if (a != null) {
            // The TypedArray is recycled only after every attribute has been read.
            a.recycle();
        }
    }

    /**
     * Constructor for building the view in code, where a null color leaves that state untinted.
     * init is never called, so this view has no halo.
     */
    public SFImageView(Context context, Integer normalColor,Integer pressColor,Integer disableColor) {
        super(context);

        if (normalColor!=null){
            mNormalColorFilter = new PorterDuffColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
        }

        if (pressColor!=null){
            mPressedColorFilter = new PorterDuffColorFilter(pressColor, PorterDuff.Mode.SRC_ATOP);
        }

        if (disableColor!=null){
            mDisabledColorFilter = new PorterDuffColorFilter(disableColor, PorterDuff.Mode.SRC_ATOP);
        }

    }

    private void init() {

        // Without a drawable there is nothing to wrap. A drawable set later is not wrapped either.
        if (getDrawable() == null) {
            return;
        }
        if (mRadius != -1) {

            mGradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{0xCCFFFFFF, 0x66FFFFFF, 0x00ffffff});
            mGradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

            // 设置渐变中心（0.0--1.0）
            mGradientDrawable.setGradientCenter(0.5f, 0.5f);

            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable[] layers = new Drawable[]{getDrawable(), mGradientDrawable};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0, 0, 0, 0);
            layerDrawable.setLayerInset(1, 0, 0, 0, 0);
            // StateListDrawable uses the first entry that matches, so the pressed entry must come
            // before the enabled-only entry, which would also match pressed views. The final empty
            // state set matches any state, including disabled.
            stateListDrawable.addState(
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                    layerDrawable);// 第一个参数状态，第二个参数drawable对象.
            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, getDrawable());

            stateListDrawable.addState(new int[]{}, getDrawable());
            setImageDrawable(stateListDrawable);
        }
    }

    private GradientDrawable mGradientDrawable;

    @Override
    protected void onLayout(final boolean changed, final int left, final int top,
                            final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: width 100, height 80 and factor 0.5 give 50 and 40, so the radius is 40. With
        // no halo mGradientDrawable is null and the value is unused.
        float radius = getMeasuredWidth() * mRadius;
        float other = getMeasuredHeight() * mRadius;
        radius = radius < other ? radius : other;
        if (mGradientDrawable != null) {
            mGradientDrawable.setGradientRadius(radius);// 设置渐变半径
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] states = getDrawableState();
        // Stops at the first pressed state found; if none is present, the flag is cleared.
        for (final int i : states) {
            if (i == android.R.attr.state_pressed) {
                mIsPressed = true;
                invalidate();
                return;
            }
        }
        mIsPressed = false;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // A null normal filter clears any earlier tint, so releasing a press removes the pressed
        // color.
        if (!isEnabled() && mDisabledColorFilter != null) {
            getDrawable().setColorFilter(mDisabledColorFilter);
        } else if (mIsPressed && mPressedColorFilter != null) {
            getDrawable().setColorFilter(mPressedColorFilter);
        } else {
            getDrawable().setColorFilter(mNormalColorFilter);
        }
        super.onDraw(canvas);
    }

}

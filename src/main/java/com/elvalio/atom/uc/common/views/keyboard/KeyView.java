/*
 * Draws one keypad key, either as a bitmap from a resource id or as centred text, for a KeyCode
 * given at construction. The constructor picks the text size and colour from the code. setLabel
 * stores the caption or image in an inner KeyLabel and requests a redraw. onMeasure keeps the
 * width the parent offers and derives the height from the screen's height-to-width ratio, a
 * per-style scale and, for right-style keys, an extra padding. A resource id above zero takes
 * precedence over any text label.
 */
package com.elvalio.atom.uc.common.views.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.business.pic.album.utils.DensityUtils;

public class KeyView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int STYLE_LEFT = 1;
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_RIGHT = 2;
    /**
     * Reference height-to-width screen ratio; onMeasure divides the actual ratio by it, so a
     * screen at exactly 1.78 gives mScreenRatio 1.
     */
    private static final float DEFAULT_RATIO = 1.78F;
    private float mScreenRatio = 1;
    /**
     * Height-to-width scale passed in; zero means onMeasure uses the style's default.
     */
    private float mScale;
    private RectF mBounds;
    private KeyLabel mKeyLabel;
    private KeyCode mKeyCode;
    private TextPaint mTextPaint;
    private android.graphics.Bitmap mBitmap;

    /**
     * Extra pixels added to the measured height, applied only for STYLE_RIGHT.
     */
    private int mManualPadding;
    private int mStyle;

    public void setLabel(String label) {
        if (PatchProxy.proxy(new Object[]{label}, this, changeQuickRedirect, false, 1834, new Class[]{String.class}).isSupported) {
            return;
        }
        this.mKeyLabel.setLabel(label);
        invalidate();
    }

    public void setLabel(int resId) {
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 1835, new Class[]{int.class}).isSupported) {
            return;
        }
        this.mKeyLabel.setLabel(resId);
        // The bitmap is decoded once here, and onDraw draws it whenever the stored resource id is
        // above zero.
        mBitmap = BitmapFactory.decodeResource(getResources(), mKeyLabel.getLabelResId());
        invalidate();
    }

    public KeyView(Context context, KeyCode keyCode, int styleType, int manualPadding, float scale) {
        super(context);
        mKeyLabel = new KeyLabel();
        this.mKeyCode = keyCode;
        this.mStyle = styleType;
        this.mManualPadding = manualPadding;
        this.mScale = scale;
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // Back and clear use 20dp text and all other keys 28dp; sure is then overridden to 22dp
        // white.
        if (this.mKeyCode.getCode() == KeyCode.CODE_BACK || mKeyCode.getCode() == KeyCode.CODE_CLEAR) {
            mTextPaint.setTextSize(DensityUtils.dp2px(context, 20));
        } else {
            mTextPaint.setTextSize(DensityUtils.dp2px(context, 28));
        }
        if (mKeyCode.getCode() == KeyCode.CODE_SURE) {
            mTextPaint.setTextSize(DensityUtils.dp2px(context, 22));
            mTextPaint.setColor(Color.WHITE);
        }
        // onDraw sets right and bottom to the current size before each use, so the size taken here
        // is not relied on.
        mBounds = new RectF(0, 0, getWidth(), getHeight());

    }

    public KeyCode getKeyCode() {
        return mKeyCode;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1836, new Class[]{Canvas.class}).isSupported) {
            return;
        }

        super.onDraw(canvas);

        if (mKeyLabel.getLabelResId() > 0) {
            // Centres the bitmap using integer division, so an odd leftover pixel falls to the
            // right and bottom.
            canvas.drawBitmap(mBitmap, getWidth() / 2 - mBitmap.getWidth() / 2, getHeight() / 2 - mBitmap.getHeight() / 2, null);
        } else if (!TextUtils.isEmpty(mKeyLabel.getLabel())) {
            // Offset from the vertical centre to the baseline: half the text height minus the
            // descent. E.g. ascent -30 and descent 8 give 38/2 - 8 = 11, so the glyphs sit
            // vertically centred.
            float textSize = (mTextPaint.descent() - mTextPaint.ascent()) / 2 - mTextPaint.descent();
            mBounds.right = getWidth();
            mBounds.bottom = getHeight();

            // The sure key dims its text to about 30% opaque white when disabled; other keys keep
            // the constructor's colour.
            if (mKeyCode.getCode() == KeyCode.CODE_SURE) {
                if (isEnabled()) {
                    mTextPaint.setColor(Color.WHITE);
                } else {
                    mTextPaint.setColor(0x4DFFFFFF);
                }
            }
            canvas.drawText(mKeyLabel.getLabel(), mBounds.centerX(), mBounds.centerY() + textSize, mTextPaint);
        }

    }


    /**
     * Changes the padding added to a right-style key's height; it takes effect at the next
     * measure.
     */
    public void setmPadding(int mManualPadding) {
        this.mManualPadding = mManualPadding;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 1837, new Class[]{int.class, int.class}).isSupported) {
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A local copy, so the style default or the doubling below never alters the stored scale
        // across repeated measures.
        float mScale = this.mScale;

        int y = 0;
        // E.g. a 2340x1080 screen gives 2340/1080/1.78 ≈ 1.217.
        mScreenRatio = (float) getContext().getResources().getDisplayMetrics().heightPixels
                / getContext().getResources().getDisplayMetrics().widthPixels / DEFAULT_RATIO;
        // Default scales when none is given are 0.5 for normal, 0.55 for left and 1.1 for right; a
        // given right scale is doubled and the manual padding is added.
        if (mStyle == STYLE_NORMAL) {
            if (mScale ==0) {
                mScale = 0.5f;
            }
        } else if (mStyle == STYLE_LEFT) {
            if (mScale == 0) {
                mScale = 0.55f;
            }
        } else if (mStyle == STYLE_RIGHT) {
            if (mScale == 0) {
                mScale = 1.1f;
            } else {
                mScale *= 2f;
            }
            y = mManualPadding;
        }
        float ratio = mScreenRatio *mScale;
        // E.g. width 360 with mScreenRatio 1.217 gives 219 for a default normal key, and
        // (int)481.9 + 10 = 491 for a default right key with padding 10.
        setMeasuredDimension(getMeasuredWidth(), (int) (ratio * getMeasuredWidth()) + y);
    }

    /**
     * Holds a key's caption and image resource id; a resource id of zero means no image is drawn.
     */
    public static class KeyLabel {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String label;
        private int labelResId;

        KeyLabel() {
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setLabel(int labelResId) {
            this.labelResId = labelResId;
        }

        public String getLabel() {
            return label;
        }


        public int getLabelResId() {
            return labelResId;
        }
    }
}

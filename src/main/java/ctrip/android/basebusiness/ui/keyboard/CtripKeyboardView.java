/*
 * Draws a keypad-style keyboard on top of the standard KeyboardView rendering, with styling
 * colours read once from XML attributes at construction. Each onDraw lets the base class paint
 * every key first, then takes one of two paths. While no delete key is known, it overlays custom
 * text and solid backgrounds on every key. Once initDeleteKey has found a delete key, it repaints
 * only that key with its own background and a centred icon. Callers choose the second path by
 * calling initDeleteKey after a keyboard has been set.
 */
package ctrip.android.basebusiness.ui.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import ctrip.android.basebusinessui.R;
import ctrip.foundation.FoundationContextHolder;

/**
 * 自定义键盘，扩展{@link KeyboardView}但并未完全实现定制
 */

public class CtripKeyboardView extends KeyboardView {

    /**
     * Each method first passes its arguments to PatchProxy with this field. When the result
     * reports isSupported, the method returns at once, with the proxied result where it has one,
     * and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    /**
     * Text colour of the done key while it is not pressed; blue when the attribute is absent.
     */
    private int mKeyDownTextColor;
    private int mDisableKeyBackground;
    /**
     * Stays null until initDeleteKey finds a delete key, and its value decides which drawing path
     * onDraw takes.
     */
    private Key mDeleteKey;
    /**
     * Both this and mDrawablePadding are created on first use in redrawDeleteKey and reused on
     * later draws.
     */
    private Drawable mBackgroundDrawable;
    private Rect mDrawablePadding;

    public CtripKeyboardView(Context context) {
        this(context, null);
        mContext = context;
    }

    public CtripKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * Both shorter constructors funnel here, so the attributes are read once per instance.
     */
    public CtripKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, 7566, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}).isSupported) {
            return;
        }
        // Missing attributes fall back to blue and gray below. recycle returns the TypedArray to
        // the framework and must come after the reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripKeyboardView);
        mKeyDownTextColor = a.getColor(R.styleable.CtripKeyboardView_keyDownTextColor, Color.BLUE);
        mDisableKeyBackground = a.getColor(R.styleable.CtripKeyboardView_disableKeyBackground, Color.GRAY);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7567, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // Base rendering runs first so the custom drawing below lands on top of it.
        super.onDraw(canvas);
        if (mDeleteKey == null) {
            keyboardV2Draw(canvas);
        } else {
            redrawDeleteKey(canvas);
        }
    }

    private void keyboardV2Draw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7568, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // 键盘所有按键
        List<Key> keys = getKeyboard().getKeys();
        // 遍历所有按键，为禁用键绘制背景，其余按键绘制文字
        for (Key key : keys) {
            // Only codes[0] decides the branch, so any further codes on a key are ignored.
            if (key.codes[0] == -99) {
                // 禁用键，绘制纯色背景
                drawDisbaleKeyBackground(key, canvas);
            } else {
                // 颜色、字体大小动态设置
                drawKeyText(canvas, key);
            }
        }
    }

    /**
     * Fills the key plus its gap to the right and below with the solid disabled colour, and a key
     * of zero height draws nothing. A new ColorDrawable is built on every call.
     */
    private void drawDisbaleKeyBackground(Key key, Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{key, canvas}, this, changeQuickRedirect, false, 7571, new Class[]{Key.class, Canvas.class}).isSupported) {
            return;
        }
        if (key.height == 0) {
            return;
        }
        ColorDrawable drawable = new ColorDrawable(mDisableKeyBackground);
        drawable.setBounds(key.x, key.y, key.x + key.width + key.gap, key.y + key.height + key.gap);
        drawable.setState(key.getCurrentDrawableState());
        drawable.draw(canvas);
    }

    /**
     * Draws a drawable resource over the key, grown by drawablePadding on the right and bottom
     * edges, and passes the key's current state so state-list drawables pick the matching image.
     */
    private void drawKeyBackground(Key key, Canvas canvas, int id, int drawablePadding) {
        if (PatchProxy.proxy(new Object[]{key, canvas, new Integer(id), new Integer(drawablePadding)}, this, changeQuickRedirect, false, 7572, new Class[]{Key.class, Canvas.class, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        if (key.height == 0) {
            return;
        }
        int[] currentDrawableState = key.getCurrentDrawableState();
        Drawable deleteDrawable = getResources().getDrawable(id);
        deleteDrawable.setState(currentDrawableState);
        deleteDrawable.setBounds(key.x, key.y, key.x + key.width + drawablePadding, key.y + key.height + drawablePadding);
        deleteDrawable.draw(canvas);
    }

    /**
     * 绘制key文字
     */
    private void drawKeyText(Canvas canvas, Key key) {
        if (PatchProxy.proxy(new Object[]{canvas, key}, this, changeQuickRedirect, false, 7573, new Class[]{Canvas.class, Key.class}).isSupported) {
            return;
        }
        // Keys without a label are left as the base class drew them.
        if (key.label == null || key.label.length() < 1) {
            return;
        }
        Rect textBounds = new Rect();
        // 按键码决定字体大小与颜色
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        // Key code 46 gets 30 sp black text, the done key gets 16 sp bold text, and every other
        // key gets 24 sp black text.
        if (key.codes[0] == 46) {
            paint.setTextSize(getpxFromsp(30));
            paint.setColor(Color.BLACK);
        } else if (key.codes[0] == Keyboard.KEYCODE_DONE) {
            paint.setTextSize(getpxFromsp(16));
            paint.setFakeBoldText(true);
            // The done key shows white while pressed and mKeyDownTextColor otherwise.
            if (key.pressed) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(mKeyDownTextColor);
            }
        } else {
            paint.setTextSize(getpxFromsp(24));
            paint.setColor(Color.BLACK);
        }
        paint.setAntiAlias(true);
        // The measured bounds give the text height that is used to centre the label vertically.
        paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), textBounds);
        // x is the key centre because the paint aligns text to the centre. The baseline sits half
        // the text height below the key centre: y 100, height 80 and text height 30 give 100 + 40
        // + 15 = 155.
        canvas.drawText(key.label.toString(), key.x + key.width / 2,
                key.y + key.height / 2 + textBounds.height() / 2, paint);
    }

    private int getpxFromsp(float sp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(sp)}, this, changeQuickRedirect, false, 7574, new Class[]{Float.TYPE});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Converts using the display metrics of the context held by FoundationContextHolder, not
        // this view's context. The int cast truncates, so 24 sp at a scale of 2.75 gives 66 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, FoundationContextHolder.context.getResources().getDisplayMetrics());
        return px;
    }

    private void redrawDeleteKey(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7569, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        if (mDeleteKey == null) {
            return;
        }
        if (mBackgroundDrawable == null) {
            // Loaded once and cached, so later draws only update its state and bounds.
            mBackgroundDrawable = getResources().getDrawable(R.drawable.common_delete_keyboard_key);
        }
        int[] currentDrawableState = mDeleteKey.getCurrentDrawableState();
        mBackgroundDrawable.setState(currentDrawableState);
        Rect bounds = mBackgroundDrawable.getBounds();
        // Bounds are always set from 0,0 here, so right and bottom equal the last width and
        // height. They are reset only when the key size changes.
        if (mDeleteKey.width != bounds.right || mDeleteKey.height != bounds.bottom) {
            mBackgroundDrawable.setBounds(0, 0, mDeleteKey.width, mDeleteKey.height);
        }
        // Moves the origin to the key's top-left corner, view padding included, so the background
        // and icon can be drawn in local coordinates.
        canvas.translate(mDeleteKey.x + getPaddingLeft(), mDeleteKey.y + getPaddingTop());
        mBackgroundDrawable.draw(canvas);
        if (mDrawablePadding == null) {
            // 1. 初始化
            mDrawablePadding = new Rect(0, 0, 0, 0);
            // The drawable's padding is read only on the first draw and reused afterwards.
            mBackgroundDrawable.getPadding(mDrawablePadding);
        }
        // 2. 居中绘制icon
        int paddingLeft = mDeleteKey.width - mDrawablePadding.left - mDrawablePadding.right - mDeleteKey.icon.getIntrinsicWidth();
        paddingLeft /= 2;

        paddingLeft += mDrawablePadding.left;
        int paddingTop = mDeleteKey.height - mDrawablePadding.top - mDrawablePadding.bottom - mDeleteKey.icon.getIntrinsicHeight();
        paddingTop /= 2;

        paddingTop += mDrawablePadding.top;

        canvas.translate(paddingLeft, paddingTop);
        Drawable drawableDelete = mDeleteKey.icon;
        drawableDelete.setBounds(0, 0, drawableDelete.getIntrinsicWidth(), drawableDelete.getIntrinsicHeight());
        mDeleteKey.icon.draw(canvas);
        // Both translations are undone in reverse order, so the canvas has its original origin
        // again for any drawing after this method.
        canvas.translate(-paddingLeft, -paddingTop);
        // 3.remove translate
        canvas.translate(-mDeleteKey.x - getPaddingLeft(), -mDeleteKey.y - getPaddingTop());
    }

    /**
     * Must run after a keyboard has been set, because it reads getKeyboard(). It keeps the first
     * key whose first code is KEYCODE_DELETE. If none matches, mDeleteKey keeps its previous
     * value, and onDraw stays on the overlay path while that value is null.
     */
    public void initDeleteKey() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7570, new Class[0]).isSupported) {
            return;
        }
        List<Key> keys = getKeyboard().getKeys();
        for (Key key : keys) {
            if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                mDeleteKey = key;
                break;
            }
        }
    }
}

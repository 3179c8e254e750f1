/*
 * A fixed-height Android button that paints its own rounded, colored background and can replace
 * its label with an animated spinner while busy. Construction runs init (palette, color lookup
 * maps, defaults), then XML attributes, then height, then text color and background. Later setters
 * and setEnabled reuse the same height and background steps. The background is a GradientDrawable
 * built from the shared bgColor, borderColor and mCornerRadius fields. onMeasure forces the height
 * and adjusts one compound icon and the side padding, while loading(), restore() and
 * onDetachedFromWindow toggle the loading flag that onDraw reads.
 */
package ctrip.android.basecupui.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.android.basecupui.R;
import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method with a PatchProxy check returns at once, skipping its body, when the proxy reports
 * the call as supported; hasBG then returns the proxy's result instead. Each body is bracketed by
 * AppMethodBeat.i and o calls with the same id.
 */
public class CtripUIButton extends Button {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Heights in dp for the three size codes; setHeight turns the chosen one into pixels in
     * mHeight.
     */
    private int smallSizeDp = 30;
    private int middleSizeDp = 36;
    private int largeSizeDp = 44;
    private int textSmall = 13;
    private int textMiddle = 15;
    private int textLarge = 17;
    /**
     * Dp value used both as side padding and as the square size of the compound icon: padding_lg
     * for the large size, padding_mid for the others.
     */
    private int padding_lg = 20;
    private int padding_mid = 16;
    /**
     * Resolved ARGB colors filled by init from resources; none is the transparent color that marks
     * an outline-only background.
     */
    private int none;
    private int blue;
    private int gray;
    private int orange_start;
    private int orange_end;
    private int white;
    /**
     * Current colors as ARGB ints, not map keys; init starts them as blue fill and transparent
     * border.
     */
    private int bgColor;
    private int borderColor;
    private int loadingColor;
    private int buttonSize;
    private int buttonTextSize;
    /**
     * Spinner box side and dot radius in dp; the SM values apply only to the small size code 0.
     */
    private int LOADING_SIZE_LG = 24;
    private int LOADING_SIZE_SM = 20;
    private int LOADING_CIRCLE_RADIUS_LG = 2;
    private int LOADING_CIRCLE_RADIUS_SM = 2;
    /**
     * Map the XML attributes' integer enum values, turned into strings, to resolved colors; the
     * keys are the BGCOLOR_ and BORDERCOLOR_ strings below.
     */
    private Map<String, Integer> bgColorMap = new HashMap();
    private Map<String, Integer> borderColorMap = new HashMap();
    /**
     * Pixel height forced in onMeasure; it stays 0 until setHeight runs.
     */
    private int mHeight = 0;
    private String BGCOLOR_TRANSPARENT = "0";
    private String BGCOLOR_BLUE = "1";
    private String BGCOLOR_ORANGE = "2";
    private String BORDERCOLOR_NONE = "0";
    private String BORDERCOLOR_BLUE = "1";
    private String BORDERCOLOR_GRAY = "2";
    private String BORDERCOLOR_ORANGE = "3";
    private String BORDERCOLOR_WHITE = "4";
    /**
     * Corner radius and stroke width in dp; parseButtonSize sets the radius to 6 for the large
     * size and 4 otherwise.
     */
    private int mCornerRadius = 4;
    private int mStrokeWidth = 1;
    /**
     * The background is wrapped in a RippleDrawable only when this is true and the API level is 21
     * or higher.
     */
    private boolean supportRippleDrawable = false;
    private CircularAnimatedDrawable circularAnimatedDrawable;
    private boolean loading = false;
    /**
     * Size code: 0 small, 1 large, 2 middle; it selects padding, spinner size and corner radius.
     */
    private int currentSize = 2;

    public CtripUIButton(Context context) {
        this(context, null);
    }

    public CtripUIButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: init must fill the color maps before initFromAttributes looks values up in
     * them, and setHeight needs the buttonSize the attributes choose. Without attrs, buttonSize
     * stays middleSizeDp from init.
     */
    public CtripUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(597);
        this.context = context;
        init(context);
        initFromAttributes(context, attrs);
        setHeight();
        initText();
        AppMethodBeat.o(597);
    }

    /**
     * Takes a resolved color, not a map key: the transparent color selects outline mode in setBG,
     * and a value equal to orange_end selects the gradient. Text color is not recomputed here.
     */
    public void setBGColor(int bgColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(bgColor)}, this, changeQuickRedirect, false, 8938, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(674);
        this.bgColor = bgColor;
        setHeight();
        setBG();
        AppMethodBeat.o(674);
    }

    /**
     * setBG applies the stroke only when the background is transparent, so a new border color
     * shows only in that mode.
     */
    public void setBorderColor(int borderColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(borderColor)}, this, changeQuickRedirect, false, 8939, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(685);
        this.borderColor = borderColor;
        setHeight();
        setBG();
        AppMethodBeat.o(685);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 8940, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Field initializers run only after the superclass constructor returns, so if that
        // constructor calls this override, bgColorMap is still null and the call is just
        // forwarded.
        if (this.bgColorMap == null) {
            super.setEnabled(enabled);
            return;
        }
        AppMethodBeat.i(687);
        // After the state change, initText recolors the label and swaps between the active
        // background and the gray disabled one.
        setHeight();
        super.setEnabled(enabled);
        initText();
        AppMethodBeat.o(687);
    }

    private boolean hasBG() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8941, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        AppMethodBeat.i(694);
        // True for any color other than the transparent one; unboxing relies on the "0" key that
        // init always puts in the map.
        boolean z = this.bgColor != this.bgColorMap.get(this.BGCOLOR_TRANSPARENT).intValue();
        AppMethodBeat.o(694);
        return z;
    }

    private void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8933, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(613);
        // Each resource color is resolved once here and cached in a field.
        this.none = ContextCompat.getColor(context, R.color.transparent);
        this.blue = ContextCompat.getColor(context, R.color.main_blue);
        this.gray = ContextCompat.getColor(context, R.color.color_999999);
        this.orange_start = ContextCompat.getColor(context, R.color.color_orange_start);
        this.orange_end = ContextCompat.getColor(context, R.color.color_orange_end);
        this.white = ContextCompat.getColor(context, R.color.white);
        // Orange maps to orange_end, the solid end color; setBG recognizes that value and paints
        // the orange_start to orange_end gradient instead.
        this.bgColorMap.put(this.BGCOLOR_TRANSPARENT, Integer.valueOf(this.none));
        this.bgColorMap.put(this.BGCOLOR_BLUE, Integer.valueOf(this.blue));
        this.bgColorMap.put(this.BGCOLOR_ORANGE, Integer.valueOf(this.orange_end));
        this.borderColorMap.put(this.BORDERCOLOR_NONE, Integer.valueOf(this.none));
        this.borderColorMap.put(this.BORDERCOLOR_BLUE, Integer.valueOf(this.blue));
        this.borderColorMap.put(this.BORDERCOLOR_GRAY, Integer.valueOf(this.gray));
        this.borderColorMap.put(this.BORDERCOLOR_ORANGE, Integer.valueOf(this.orange_end));
        this.borderColorMap.put(this.BORDERCOLOR_WHITE, Integer.valueOf(this.white));
        this.bgColor = this.blue;
        this.borderColor = this.none;
        this.buttonSize = this.middleSizeDp;
        // -1 is 0xFFFFFFFF, opaque white, used for the spinner unless the XML sets a loading
        // color.
        this.loadingColor = -1;
        AppMethodBeat.o(613);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 8934, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(624);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtripUIButton);
            if (typedArray != null) {
                // The attribute's int becomes a string key, so 2 becomes "2" and yields
                // orange_end; a value that is not a key gives null and the unboxing throws a
                // NullPointerException. The defaults are 1 (blue fill) and 0 (no border).
                this.bgColor = this.bgColorMap.get(String.valueOf(typedArray.getInt(R.styleable.CtripUIButton_ctripUIButtonBgColor, 1))).intValue();
                this.borderColor = this.borderColorMap.get(String.valueOf(typedArray.getInt(R.styleable.CtripUIButton_ctripUIButtonBorderColor, 0))).intValue();
                // Size code defaults to 2, the middle size.
                parseButtonSize(typedArray.getInt(R.styleable.CtripUIButton_ctripUIButtonSize, 2));
                this.loadingColor = typedArray.getColor(R.styleable.CtripUIButton_ctripUIButtonLoadingColor, -1);
            }
            typedArray.recycle();
        }
        AppMethodBeat.o(624);
    }

    /**
     * Codes 0 and 1 select small and large; any other value, including the default 2, falls back
     * to middle.
     */
    private void parseButtonSize(int buttonSizeType) {
        if (buttonSizeType == 0) {
            this.buttonSize = this.smallSizeDp;
            this.buttonTextSize = this.textSmall;
            this.mCornerRadius = 4;
            this.currentSize = 0;
        } else if (1 == buttonSizeType) {
            this.buttonSize = this.largeSizeDp;
            this.buttonTextSize = this.textLarge;
            this.mCornerRadius = 6;
            this.currentSize = 1;
        } else {
            this.buttonSize = this.middleSizeDp;
            this.buttonTextSize = this.textMiddle;
            this.mCornerRadius = 4;
            this.currentSize = 2;
        }
    }

    /**
     * When enabled, a filled background gives white text (-1), while a transparent background
     * takes the border color, so an outline button whose border is "none" gets transparent text. A
     * disabled button always uses gray 999999.
     */
    private void initText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8936, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(655);
        boolean z = true;
        if (isEnabled()) {
            if (!hasBG()) {
                z = false;
            }
            setTextColor(z ? -1 : this.borderColor);
        } else {
            setTextColor(ContextCompat.getColor(this.context, R.color.color_999999));
        }
        initSetBackground();
        AppMethodBeat.o(655);
    }

    /**
     * When disabled, the current background is cast and recolored, so it must already be a
     * GradientDrawable, as setBG leaves it when the ripple is off.
     */
    private void initSetBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8937, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(670);
        if (isEnabled()) {
            setBG();
        } else {
            int gray_eeeeee = ContextCompat.getColor(this.context, R.color.gray_eeeeee);
            GradientDrawable bg = (GradientDrawable) getBackground();
            bg.setCornerRadius((float) DeviceUtil.getPixelFromDip((float) this.mCornerRadius));
            bg.setColor(gray_eeeeee);
            // Shape 0 is GradientDrawable.RECTANGLE, rounded by the corner radius set above.
            bg.setShape(0);
            setBackground(bg);
        }
        AppMethodBeat.o(670);
    }

    /**
     * Only converts buttonSize to pixels, so middle 36dp at density 2 gives 72px; no layout pass
     * is requested, so the new height applies at the next measure.
     */
    private void setHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8935, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(646);
        this.mHeight = DeviceUtil.getPixelFromDip((float) this.buttonSize);
        AppMethodBeat.o(646);
    }

    private void setBG() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8942, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(706);
        // Reuses the current GradientDrawable when one is set, so settings from earlier calls that
        // are not overwritten here stay in place; a background of another type would fail the
        // cast.
        GradientDrawable bg = getBackground() == null ? new GradientDrawable() : (GradientDrawable) getBackground();
        bg.setCornerRadius((float) DeviceUtil.getPixelFromDip((float) this.mCornerRadius));
        bg.setShape(0);
        // These tests use borderColorMap, whose "0" and "3" entries hold the same colors as the
        // transparent and orange background entries. A transparent background gets a clear fill
        // plus a 1dp stroke in borderColor.
        if (this.bgColor == this.borderColorMap.get(this.BGCOLOR_TRANSPARENT).intValue()) {
            bg.setColor(this.bgColor);
            bg.setStroke(DeviceUtil.getPixelFromDip((float) this.mStrokeWidth), this.borderColor);
        } else if (this.bgColor == this.borderColorMap.get(this.BORDERCOLOR_ORANGE).intValue()) {
            // Type 0 is LINEAR, and the gradient runs from the bottom-left to the top-right
            // corner.
            bg.setGradientType(0);
            bg.setOrientation(GradientDrawable.Orientation.BL_TR);
            bg.setColors(new int[]{this.orange_start, this.orange_end});
        } else {
            // Any other color, such as blue, gives a plain solid fill with no gradient.
            bg.setColor(this.bgColor);
        }
        setBackgroundSupport(bg);
        AppMethodBeat.o(706);
    }

    private void setBackgroundSupport(GradientDrawable gradientDrawable) {
        if (PatchProxy.proxy(new Object[]{gradientDrawable}, this, changeQuickRedirect, false, 8943, new Class[]{GradientDrawable.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(720);
        // RippleDrawable exists only from API 21, hence the version test. The ripple uses the
        // black_alp_20 color over the gradient, and the opaque ColorDrawable mask limits it to the
        // view's bounds.
        if (Build.VERSION.SDK_INT < 21 || !this.supportRippleDrawable) {
            setBackground(gradientDrawable);
        } else {
            ColorDrawable rippleContent = new ColorDrawable(ContextCompat.getColor(this.context, R.color.white));
            setBackground(new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.black_alp_20)), gradientDrawable, rippleContent));
        }
        AppMethodBeat.o(720);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8945, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(774);
        // While loading, super.onDraw is skipped, so the label is not drawn and only the spinner
        // shows.
        if (!this.loading || canvas == null) {
            super.onDraw(canvas);
            AppMethodBeat.o(774);
            return;
        }
        drawCircleProgress(canvas);
        AppMethodBeat.o(774);
    }

    private void drawCircleProgress(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 8946, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(786);
        // On the first loading frame, or once the old spinner is no longer running, a new drawable
        // is built and started and nothing is drawn in that pass. Making this view its
        // Drawable.Callback routes the drawable's invalidate requests here. Size code 0 uses a
        // 20dp box, the others 24dp.
        if (this.circularAnimatedDrawable == null || !this.circularAnimatedDrawable.isRunning()) {
            int circleRadius = this.currentSize == 0 ? this.LOADING_CIRCLE_RADIUS_SM : this.LOADING_CIRCLE_RADIUS_LG;
            int size = this.currentSize == 0 ? this.LOADING_SIZE_SM : this.LOADING_SIZE_LG;
            this.circularAnimatedDrawable = new CircularAnimatedDrawable(this, (float) DeviceUtil.getPixelFromDip((float) circleRadius), this.loadingColor);
            this.circularAnimatedDrawable.setBounds(0, 0, DeviceUtil.getPixelFromDip((float) size), DeviceUtil.getPixelFromDip((float) size));
            this.circularAnimatedDrawable.setCallback(this);
            this.circularAnimatedDrawable.start();
        } else {
            canvas.save();
            // Centers the spinner in the clip bounds: at density 3 a 24dp spinner is 72px wide, so
            // with a clip center x of 300 the shift is 300 - 36 = 264px.
            canvas.translate(((float) canvas.getClipBounds().centerX()) - (((float) this.circularAnimatedDrawable.getBounds().width()) / 2.0f), ((float) canvas.getClipBounds().centerY()) - (((float) this.circularAnimatedDrawable.getBounds().height()) / 2.0f));
            this.circularAnimatedDrawable.setProgress(-1);
            this.circularAnimatedDrawable.draw(canvas);
            canvas.restore();
        }
        AppMethodBeat.o(786);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 8944, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(767);
        // Height is always forced to EXACTLY mHeight, so layout_height from XML is ignored.
        // Example: large size gives 44dp, which at density 3 is 132px.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.mHeight, View.MeasureSpec.EXACTLY));
        // During loading only the forced height is applied; icons and padding keep their earlier
        // values.
        if (this.loading) {
            AppMethodBeat.o(767);
            return;
        }
        // The same dp value sizes the icon square and the wrap_content side padding: 20dp for the
        // large size, 16dp otherwise.
        int padding = DeviceUtil.getPixelFromDip((float) (this.currentSize == 1 ? this.padding_lg : this.padding_mid));
        Drawable left = getCompoundDrawables()[0];
        Drawable right = getCompoundDrawables()[2];
        // Only one compound drawable survives: the left icon wins and the right, top and bottom
        // ones are dropped, so a later measure sees at most one.
        if (left != null) {
            left.setBounds(0, 0, padding, padding);
            setCompoundDrawables(left, null, null, null);
        } else if (right != null) {
            right.setBounds(0, 0, padding, padding);
            setCompoundDrawables(null, null, right, null);
        }
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
        if (getLayoutParams().width == -2) {
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        } else {
            // Fixed width: pad both sides equally so that text and drawables are centered
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            float textWidth = getPaint().measureText(getText().toString());
            // With both icons, each side gets half of what remains after both intrinsic widths,
            // two drawable paddings and the text width. These formulas use intrinsic widths, not
            // the padding-sized bounds set above.
            if (!(left == null || right == null)) {
                setPadding((int) ((((((float) width) - ((float) left.getIntrinsicWidth())) - ((float) (getCompoundDrawablePadding() * 2))) - ((float) right.getIntrinsicWidth()) - textWidth) / 2.0f), getPaddingTop(), (int) ((((((float) width) - ((float) left.getIntrinsicWidth())) - ((float) (getCompoundDrawablePadding() * 2))) - ((float) right.getIntrinsicWidth()) - textWidth) / 2.0f), getPaddingBottom());
            }
            if (left != null && right == null) {
                // Example: width 600, icon 48, drawable padding 12 and text 200 give (600 - 12 -
                // 48 - 200) / 2 = 170px on each side.
                setPadding((int) (((((float) width) - ((float) getCompoundDrawablePadding())) - ((float) left.getIntrinsicWidth()) - textWidth) / 2.0f), getPaddingTop(), (int) (((((float) width) - ((float) getCompoundDrawablePadding())) - ((float) left.getIntrinsicWidth()) - textWidth) / 2.0f), getPaddingBottom());
            }
            if (left == null && right != null) {
                // Gives the same value as the left-icon case, written as a difference of halves.
                setPadding((int) ((((float) width) / 2.0f) - (((float) getCompoundDrawablePadding()) / 2.0f) - (((float) right.getIntrinsicWidth()) / 2.0f) - (textWidth / 2.0f)), getPaddingTop(), (int) ((((float) width) / 2.0f) - (((float) getCompoundDrawablePadding()) / 2.0f) - (((float) right.getIntrinsicWidth()) / 2.0f) - (textWidth / 2.0f)), getPaddingBottom());
            }
            // With no icon, this falls back to the fixed side padding.
            if (left == null && right == null) {
                setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
            }
        }
        AppMethodBeat.o(767);
    }

    /**
     * The flag change and invalidate happen only once per loading state, but clicks are turned off
     * on every call.
     */
    public void loading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8947, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(795);
        if (!this.loading) {
            this.loading = true;
            invalidate();
        }
        setClickable(false);
        AppMethodBeat.o(795);
    }

    /**
     * The stopped drawable is kept; if it then reports not running, drawCircleProgress builds a
     * fresh one at the next loading.
     */
    public void restore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8948, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppMethodBeat.i(806);
        setClickable(true);
        this.loading = false;
        if (this.circularAnimatedDrawable != null) {
            this.circularAnimatedDrawable.stop();
        }
        // Always invalidates so the label is drawn again.
        invalidate();
        AppMethodBeat.o(806);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8949, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Resets the loading state as restore does, but without invalidating, since the view is
        // leaving the window; any spinner started earlier is stopped.
        AppMethodBeat.i(814);
        super.onDetachedFromWindow();
        setClickable(true);
        this.loading = false;
        if (this.circularAnimatedDrawable != null) {
            this.circularAnimatedDrawable.stop();
        }
        AppMethodBeat.o(814);
    }
}

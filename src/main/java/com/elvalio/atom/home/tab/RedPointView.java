/*
 * Draws a small badge that is either a plain dot or a bubble with up to three characters of text.
 * Style, text size and colors come from XML attributes or defaults, and the constructor builds the
 * inner label before choosing the background. setRedPointText is the main runtime entry point: it
 * formats the text, picks the style, and requests a new layout, after which onMeasure sizes the
 * badge and onLayout sets label visibility, padding and background for that style. Any style with
 * empty text falls back to a dot.
 */
package com.elvalio.atom.home.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.base.util.ViewHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RedPointView extends FrameLayout {
    /**
     * Style values accepted by setRedPointText and the dotStyle attribute.
     */
    public static final int DOT = 0;
    public static final int TEXT_BUBBLE = 1;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read by onMeasure and onLayout on every pass, so changing it needs a new layout to take
     * effect.
     */
    private int style = DOT;
    private int textSize;
    private int textColor;
    private int dotColor;
    private String text;
    private TextView label;

    public RedPointView(Context context) {
        this(context, null);
    }

    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.cf_CustomRedPointView, 0, 0);
        try {
            style = a.getInteger(R.styleable.cf_CustomRedPointView_dotStyle, DOT);
            // Text size defaults to 10dp when the attribute is absent, kept in pixels.
            textSize = a.getDimensionPixelSize(R.styleable.cf_CustomRedPointView_dotTextSize, ViewHelper.dip2px(getContext(), 10));
            textColor = a.getColor(R.styleable.cf_CustomRedPointView_dotTextColor, Color.WHITE);
            dotColor = a.getColor(R.styleable.cf_CustomRedPointView_dotColor, Color.parseColor("#FF4D4F"));
            text = a.getString(R.styleable.cf_CustomRedPointView_dotText);

        } finally {
            // The TypedArray is recycled in finally so it is returned even if reading an attribute
            // throws.
            a.recycle();
        }
        // initLabel runs first because it can switch an empty-text bubble to DOT, and applyStyle
        // chooses the background from the resulting style.
        initLabel();
        applyStyle();
    }


    private void applyStyle() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 779,
                new Class[]{}).isSupported) {
            return;
        }
        switch (style) {
            case DOT:
                setBackgroundResource(R.drawable.atom_uc_home_tab_red_shape);
                break;
            case TEXT_BUBBLE:
                setBackgroundResource(R.drawable.atom_uc_home_tab_red_shape_big);
                break;
        }
        // SRC_IN tints the drawable's shape with dotColor, keeping its outline but replacing its
        // color.
        getBackground().setColorFilter(dotColor, PorterDuff.Mode.SRC_IN);
    }


    private void initLabel() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 782,
                new Class[]{}).isSupported) {
            return;
        }
        // A bubble with no text would be empty, so it is shown as a dot instead.
        if (TextUtils.isEmpty(text) && style == TEXT_BUBBLE) {
            style = DOT;
        }
        label = new TextView(getContext());
        label.setText(formatContent(text));
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setTextColor(textColor);
        label.setGravity(Gravity.CENTER);
        addView(label, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public String formatContent(String text) {
        // Returns the patched result when a patch handles this call.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 786,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Short text is kept as is: null, empty, or at most three characters, e.g. "12" or "abc".
        if (TextUtils.isEmpty(text) || text.length() <= 3) {
            return text;
        }
        // All-digit text longer than three characters is capped, e.g. "1234" becomes "99+", while
        // "123" passed through above.
        if (text.matches("[0-9]+")) {
            return "99+";
        }
        // Other long text is cut to its first three characters, e.g. "hello" becomes "hel".
        return text.substring(0, 3);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 780,
                new Class[]{boolean.class, int.class, int.class, int.class, int.class}).isSupported) {
            return;
        }
        super.onLayout(changed, left, top, right, bottom);


        // Label visibility, padding and background are reset on each layout pass to match the
        // current style.
        switch (style) {
            case DOT:
                label.setVisibility(View.GONE);
                setPadding(0, 0, 0, 0);
                setBackgroundResource(R.drawable.atom_uc_home_tab_red_shape);
                break;
            case TEXT_BUBBLE:
                label.setVisibility(View.VISIBLE);
                // Multi-character text gets 4dp of horizontal padding on each side; a single
                // character stays unpadded so the bubble can stay round.
                if (label.getText().length() > 1) {
                    setPadding(ViewHelper.dip2px(getContext(), 4), 0, ViewHelper.dip2px(getContext(), 4), 0);
                } else {
                    setPadding(0, 0, 0, 0);
                }
                setBackgroundResource(R.drawable.atom_uc_home_tab_red_shape_big);
                break;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 781,
                new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes start at 14dp, so a style value other than the two constants gets a 14dp square.
        int width = ViewHelper.dip2px(getContext(), 14);
        int height = ViewHelper.dip2px(getContext(), 14);
        switch (style) {
            case DOT:
                width = ViewHelper.dip2px(getContext(), 8);
                height = ViewHelper.dip2px(getContext(), 8);
                break;
            case TEXT_BUBBLE:
                // One character gives a fixed 14dp width; longer text uses the label's measured
                // width plus 8dp, never below 14dp, e.g. a 20dp label gives 28dp.
                width = label.getText().length() == 1 ? ViewHelper.dip2px(getContext(), 14) : Math.max(label.getMeasuredWidth() + ViewHelper.dip2px(getContext(), 8), ViewHelper.dip2px(getContext(), 14));
                height = ViewHelper.dip2px(getContext(), 14);
                break;
        }
        // This replaces the size the superclass just measured, so the badge ignores the parent's
        // measure specs.
        setMeasuredDimension(width, height);
    }

    /**
     * Set the content, if text is empty, DOT style will be used.
     *
     * @param style   RedPointView.DOT/RedPointView.TEXT_BUBBLE
     * @param content the red point content text.
     */
    public void setRedPointText(int style, String content) {
        if (PatchProxy.proxy(new Object[]{new Integer(style), content}, this, changeQuickRedirect, false, 783,
                new Class[]{int.class, String.class}).isSupported) {
            return;
        }
        // Creates the label if it is missing so the setText call below has a target.
        if (label == null) {
            initLabel();
        }
        // The stored text is the formatted form, so the bubble check below tests what will
        // actually be shown.
        this.text = formatContent(content);
        label.setText(text);
        this.style = style;
        if (TextUtils.isEmpty(text) && this.style == TEXT_BUBBLE) {
            this.style = DOT;
        }
        // Both a redraw and a relayout are requested so onMeasure and onLayout run again with the
        // new style and text.
        postInvalidate();
        requestLayout();
    }

    public void setTextSize(int textSize) {
        if (PatchProxy.proxy(new Object[]{new Integer(textSize)}, this, changeQuickRedirect, false, 784,
                new Class[]{int.class}).isSupported) {
            return;
        }
        this.textSize = textSize;
        // The size is applied in raw pixels, matching how the constructor sets it.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Only a redraw is requested here; the badge's measured size is recomputed on the next
        // layout pass.
        postInvalidate();
    }

    public void setTextColor(int textColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(textColor)}, this, changeQuickRedirect, false, 785,
                new Class[]{int.class}).isSupported) {
            return;
        }
        this.textColor = textColor;
        // Updates the label directly; the stored field keeps the value for later reads.
        label.setTextColor(textColor);
        postInvalidate();
    }
}

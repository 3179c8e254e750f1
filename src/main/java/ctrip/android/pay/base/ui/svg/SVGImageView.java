/*
 * Shows an image built from an SVG raw resource, optionally recoloured, by parsing it with
 * SvgBuilder into a picture and setting that as the view's drawable. The attribute constructor
 * reads the resource id and paint color and then loads at once. Other callers set the color with
 * setSvgPaintColor and then call loadSvg, because the color is read only while a drawable is being
 * built.
 */
package ctrip.android.pay.base.ui.svg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.pay.R;

public class SVGImageView extends BaseImageView {
    /**
     * -1 is the sentinel for no recolouring. It is also the int value of opaque white, so white
     * cannot act as a paint color.
     */
    private int svgPaintColor = -1;
    private int svgResId;


    public SVGImageView(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        if (svgResId == -1)
            return;
        loadSvg(svgResId, context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SVGViewAttr);
        svgResId = typedArray.getResourceId(R.styleable.SVGViewAttr_svgSrc, -1);
        if (svgPaintColor == -1) {
            svgPaintColor = typedArray.getColor(R.styleable.SVGViewAttr_svgPaintColor, -1);
        }
        typedArray.recycle();

    }

    private PictureDrawable buildDrawable(int resId, Context context) {
        SvgBuilder builder = new SvgBuilder().readFromResource(context.getResources(), resId);
        // 用画笔颜色替换默认颜色(-1)
        if (svgPaintColor != -1) builder = builder.replaceColor(-1, svgPaintColor);

        SvgData svgData = builder.build();
        Drawable svgDrawable = new PictureDrawable(svgData.getPicture());
        return (PictureDrawable) svgDrawable;
    }

    @SuppressLint("NewApi")
    public void loadSvg(int resId, Context context) {
        Drawable svgDrawable = buildDrawable(resId, context);
        super.setImageDrawable(new LayerDrawable(new Drawable[]{svgDrawable}));

        // setLayerType exists only from Honeycomb on, hence the check. The picture is then drawn
        // on a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    public int getSvgPaintColor() {
        return svgPaintColor;
    }

    public void setSvgPaintColor(int svgPaintColor) {
        this.svgPaintColor = svgPaintColor;
    }

}

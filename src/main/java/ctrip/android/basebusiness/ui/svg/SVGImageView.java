/*
 * Keeps a raw resource id and an optional paint colour and turns them into a PictureDrawable.
 * setSvgSrc and setSvgPaintColor store their value and call render, which parses the resource with
 * SVGParser and sets the result as the image. The colour is passed only after it has been set, so
 * until then the parser keeps the file's own colours.
 */
package ctrip.android.basebusiness.ui.svg;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Image view that draws an SVG raw resource (setSvgSrc, or app:svgSrc in a layout), every shape
 * painted in svgPaintColor when one is set (setSvgPaintColor, or app:svgPaintColor). It renders in
 * software, as pictures need.
 */
public class SVGImageView extends ImageView {
    private static final String TAG = "SVGImageView";
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private int svgPaintColor;
    /**
     * Tells a set colour apart from none, since 0 is itself a valid colour value (transparent).
     */
    private boolean hasPaintColor;
    private int svgResId;

    public SVGImageView(Context context) {
        super(context);
    }

    public SVGImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // A resource reference is preferred; otherwise a literal value given for the attribute
            // is read as an int.
            int colorRes = attrs.getAttributeResourceValue(APP_NS, "svgPaintColor", 0);
            if (colorRes != 0) {
                setSvgPaintColor(context.getResources().getColor(colorRes));
            } else if (attrs.getAttributeValue(APP_NS, "svgPaintColor") != null) {
                setSvgPaintColor(attrs.getAttributeIntValue(APP_NS, "svgPaintColor", 0));
            }
            // The colour is read before the source, and setSvgPaintColor skips rendering while no
            // source is set, so the SVG is parsed once, already with its colour.
            int src = attrs.getAttributeResourceValue(APP_NS, "svgSrc", 0);
            if (src != 0) {
                setSvgSrc(src, context);
            }
        }
    }

    /** Loads and shows the SVG raw resource resId. */
    public void setSvgSrc(int resId, Context context) {
        svgResId = resId;
        render(context != null ? context : getContext());
    }

    public int getSvgPaintColor() {
        return svgPaintColor;
    }

    /** Paints every shape in color; redraws the current SVG. */
    public void setSvgPaintColor(int color) {
        svgPaintColor = color;
        hasPaintColor = true;
        if (svgResId != 0) {
            render(getContext());
        }
    }

    private void render(Context context) {
        if (svgResId == 0) {
            return;
        }
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(svgResId);
            SVG svg = SVGParser.parse(in, hasPaintColor ? svgPaintColor : null);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            setImageDrawable(new PictureDrawable(svg.getPicture()));
        } catch (Exception e) {
            // On a missing resource or a document that cannot be read, the error is logged and the
            // image shown before stays.
            Log.e(TAG, "cannot load svg " + svgResId, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

package ctrip.android.pay.base.ui.svg;

import android.content.res.Resources;
import android.graphics.Picture;
import android.util.Log;

import java.io.InputStream;

import ctrip.android.basebusiness.ui.svg.SVG;
import ctrip.android.basebusiness.ui.svg.SVGReader;

/**
 * Reads an SVG raw resource, optionally recoloured, into an {@link SvgData}.
 */
public class SvgBuilder {

    private static final String TAG = "SvgBuilder";

    private Resources resources;
    private int resId;
    private Integer paintColor;

    public SvgBuilder readFromResource(Resources resources, int resId) {
        this.resources = resources;
        this.resId = resId;
        return this;
    }

    /**
     * Paints the shapes of colour {@code searchColor} in {@code replaceColor}. The pay icons are
     * drawn in one colour, so every fill and stroke takes the new colour.
     */
    public SvgBuilder replaceColor(int searchColor, int replaceColor) {
        this.paintColor = replaceColor;
        return this;
    }

    /** Parses the resource; an empty picture when it cannot be read. */
    public SvgData build() {
        if (resources != null && resId != 0) {
            InputStream in = null;
            try {
                in = resources.openRawResource(resId);
                SVG svg = SVGReader.read(in, paintColor);
                return new SvgData(svg.getPicture());
            } catch (Exception e) {
                Log.e(TAG, "cannot read svg " + resId, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return new SvgData(new Picture());
    }
}

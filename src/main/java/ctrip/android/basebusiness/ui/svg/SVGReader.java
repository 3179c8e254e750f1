package ctrip.android.basebusiness.ui.svg;

import java.io.InputStream;

/**
 * Public entry to SVGParser for SVG views outside this package (the pay SvgBuilder).
 */
public final class SVGReader {

    private SVGReader() {
    }

    /** Parses the SVG document; a non-null paintColor replaces every fill and stroke colour. */
    public static SVG read(InputStream in, Integer paintColor) throws Exception {
        return SVGParser.parse(in, paintColor);
    }
}

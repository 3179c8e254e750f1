package ctrip.android.pay.base.ui.svg;

import android.graphics.Picture;

/**
 * A parsed SVG ready to draw: its picture.
 */
public class SvgData {

    private final Picture picture;

    SvgData(Picture picture) {
        this.picture = picture;
    }

    public Picture getPicture() {
        return picture;
    }
}
